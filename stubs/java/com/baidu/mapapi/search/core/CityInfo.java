/*
 * Stand-in for the Baidu map SDK's CityInfo, which can't be had here: a city where a keyword was
 * found (the caller reads city).
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
