/*
 * 百度地图 SDK 中检索建议监听器的替身（此处无法获得）。
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
