/*
 * Stand-in for the Baidu map SDK's PoiDetailResult, which can't be had here: the details of one
 * place (the app implements the callback, reading error, getName() and getAddress(), but never asks
 * for details, so none is made here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name, address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
