/*
 * Stand-in for the Baidu map SDK's nearby search option, which can't be had here: centre, keyword,
 * radius in metres, page size (default 10) and page number (from 0).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    String keyword = "";
    int radius = 1000, pageCapacity = 10, pageNum;

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
