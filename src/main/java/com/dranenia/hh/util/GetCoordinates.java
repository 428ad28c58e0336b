/*
 * Reads the last known location from every enabled provider, keeps the newest by timestamp, and
 * returns it under the keys latitude and longitude.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 取最近一次定位的经纬度，没有定位时都为 0
 */
public class GetCoordinates {

    public static Map<String, Double> getCoordinates(Context context) {
        Map<String, Double> map = new HashMap<String, Double>();
        double latitude = 0;
        double longitude = 0;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            // getProviders(true) lists only enabled providers; with none, or none holding a last
            // fix, both values stay 0.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Example: an older network fix is replaced by a GPS fix whose time is larger.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace(); // 未授权定位
        }
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }
}
