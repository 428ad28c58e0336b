/*
 * Stand-in for the Baidu map SDK's SuggestionSearch, which can't be had here. The app creates one,
 * sets its listener and destroys it, but never asks for suggestions, so it has only those members.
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
