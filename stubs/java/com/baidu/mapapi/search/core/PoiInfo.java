/*
 * Stand-in for the Baidu map SDK's PoiInfo, which can't be had here: one place found, with the
 * fields the callers read.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
