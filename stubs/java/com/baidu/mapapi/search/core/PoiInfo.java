/*
 * 百度地图 SDK 中 PoiInfo 的替身（此处无法获得）：找到的一个地点，带有调用方读取的字段。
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
