/*
 * 百度地图 SDK 中 PoiDetailResult 的替身（此处无法获得）：一个地点的详情（应用实现了该回调，
 * 读取 error、getName() 和 getAddress()，但从不请求详情，所以这里不会生成详情）。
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
