/*
 * 百度地图 SDK 中检索结果基类的替身（此处无法获得）：调用方检查的错误码。
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only three codes here, unlike the SDK's ERRORNO, which also has codes such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
