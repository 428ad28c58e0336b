/*
 * Stand-in for the Baidu map SDK's PoiResult, which can't be had here: one page of places found,
 * and the other cities holding the keyword (members the callers read: error, getAllPoi(),
 * getSuggestCityList()).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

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
