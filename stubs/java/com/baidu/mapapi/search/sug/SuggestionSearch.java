/*
 * 百度地图 SDK 中 SuggestionSearch 的替身（此处无法获得）。应用会创建一个、设置其监听器并销毁它，
 * 但从不请求检索建议，所以它只有这些成员。
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
