/*
 * 百度地图 SDK 中 SuggestionResult 的替身（此处无法获得；应用的监听器会收到它，
 * 但不从中读取任何内容）。
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
