/*
 * Converts between JSON text and Java objects with Gson. The plain conversions share one default
 * Gson instance, while the date-aware variant builds a fresh Gson on each call that uses the given
 * date pattern.
 */
package com.dranenia.hh.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUtil {

    private static Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 日期字段按 pattern 解析
     */
    public static <T> T jsonToBeanDateSerializer(String json, Class<T> cls, String pattern) {
        // A new Gson is built on each call because the pattern is fixed at build time and can
        // differ between calls.
        return new GsonBuilder().setDateFormat(pattern).create().fromJson(json, cls);
    }

    /**
     * 对象为 null 时得到 "null"
     */
    public static String objectToJson(Object obj) {
        return gson.toJson(obj);
    }

    public static List<String> jsonToList(String json) {
        // The anonymous TypeToken subclass keeps the generic List<String> type at runtime, so Gson
        // knows the element type is String.
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
