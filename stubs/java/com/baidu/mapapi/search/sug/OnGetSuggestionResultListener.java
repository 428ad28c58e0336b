/*
 * Stand-in for the Baidu map SDK's suggestion listener, which can't be had here.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
