/*
 * Static wrappers over one shared AsyncHttpClient with a 15-second timeout, so every request made
 * through them uses the same client settings. Responses go to the given ResponseHandlerInterface.
 * The RequestParams overloads send params, while the entity overloads of post and put send the
 * body with an application/json content type.
 */
package com.dranenia.hh.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * 网络请求：所有请求共用一个 AsyncHttpClient
 */
public class HttpUtil {

    private static final String JSON = "application/json";
    /**
     * Static and shared; any setting changed on it affects all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 15000 ms, applied once when the class loads.
        client.setTimeout(15000);
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    /**
     * The client appends params to the URL as a query string.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        client.post(url, handler);
    }

    /**
     * 表单提交
     */
    public static void postForm(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    /**
     * JSON 提交
     */
    public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface handler) {
        client.post(context, url, entity, JSON, handler);
    }

    public static void put(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.put(url, params, handler);
    }

    public static void put(Context context, String url, HttpEntity entity, ResponseHandlerInterface handler) {
        client.put(context, url, entity, JSON, handler);
    }

    public static void delete(String url, ResponseHandlerInterface handler) {
        client.delete(url, handler);
    }
}
