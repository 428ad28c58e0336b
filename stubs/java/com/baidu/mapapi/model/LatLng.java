/*
 * 百度地图 SDK 中 LatLng 的替身（此处无法获得）：一个坐标点，纬度在前。
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
