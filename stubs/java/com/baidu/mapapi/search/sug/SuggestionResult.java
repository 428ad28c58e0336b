/*
 * Stand-in for the Baidu map SDK's SuggestionResult, which can't be had here (the app's listener
 * receives it but reads nothing from it).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
