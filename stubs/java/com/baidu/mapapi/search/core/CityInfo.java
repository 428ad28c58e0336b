/*
 * 百度地图 SDK 中 CityInfo 的替身（此处无法获得）：找到关键字的一个城市（调用方读取 city）。
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
