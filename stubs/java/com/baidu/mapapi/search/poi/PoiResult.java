/*
 * 百度地图 SDK 中 PoiResult 的替身（此处无法获得）：找到的一页地点，以及含有该关键字的其他城市（调
 * 用方读取的成员：error、getAllPoi()、getSuggestCityList()）。
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * No page counts here, unlike the SDK's PoiResult, which also reports total and current page
 * numbers.
 */
public class PoiResult extends SearchResult {
    final List<PoiInfo> pois = new ArrayList<PoiInfo>();
    final List<CityInfo> cities = new ArrayList<CityInfo>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public List<CityInfo> getSuggestCityList() {
        return cities;
    }
}
