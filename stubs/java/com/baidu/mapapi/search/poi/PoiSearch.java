/*
 * 百度地图 SDK 中 PoiSearch 的替身（此处无法获得，其地图服务器也没有）。
 * 它在资源 /places.json（stubs/data/places.json）的地点中检索：searchNearby 保留半径内名称或标签含
 * 有关键字的地点，由近到远排列，并像 SDK 一样在主线程上答复所请求的那一页（页码从 0 开始）。
 * 半径内没有地点匹配而别处有地点匹配时，它答复 AMBIGUOUS_KEYWORD，并附上那些地点所在的城市。
 * 本应用调用的成员：newInstance()、setOnGetPoiSearchResultListener、searchNearby、destroy()。
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static JSONArray places;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> near = new ArrayList<PoiInfo>();
        JSONArray all = places();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (!p.optString("name").contains(option.keyword) && !p.optString("tag").contains(option.keyword)) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.uid = p.optString("uid");
            info.name = p.optString("name");
            info.address = p.optString("address");
            info.city = p.optString("city");
            info.location = new LatLng(p.optDouble("lat"), p.optDouble("lon"));
            if (distance(option.location, info.location) <= option.radius) {
                near.add(info);
            } else if (!hasCity(result, info.city)) {
                CityInfo city = new CityInfo();
                city.city = info.city;
                result.cities.add(city);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(option.location, p.location)));
        int from = option.pageNum * option.pageCapacity;
        if (near.isEmpty() && !result.cities.isEmpty()) {
            result.error = PoiResult.ERRORNO.AMBIGUOUS_KEYWORD;
        } else if (from < 0 || from >= near.size()) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
            result.cities.clear();
        } else {
            result.pois.addAll(near.subList(from, Math.min(from + option.pageCapacity, near.size())));
            result.cities.clear();
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        // Always true here, since nothing is sent anywhere; the SDK returns false when it cannot
        // start the search.
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static boolean hasCity(PoiResult result, String city) {
        for (CityInfo c : result.cities) {
            if (c.city.equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** 大圆距离，单位为米。 */
    private static double distance(LatLng a, LatLng b) {
        double r = Math.PI / 180;
        double dLat = (b.latitude - a.latitude) * r, dLon = (b.longitude - a.longitude) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized JSONArray places() {
        if (places == null) {
            try (InputStream in = PoiSearch.class.getResourceAsStream("/places.json")) {
                places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("places.json", e);
            }
        }
        return places;
    }
}
