/*
 * The base of every request builder.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * The parts every request has: its url and headers. T is the concrete builder, so that each
 * setter returns it for chaining.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected final OkHttpUtils okHttpUtils;
    protected String url;
    /**
     * One value per name: a later addHeader with the same name replaces the earlier one. Headers
     * are sent in the order they were first added.
     */
    protected Map<String, String> headers = new LinkedHashMap<>();

    protected OkHttpRequestBuilder(OkHttpUtils okHttpUtils) {
        this.okHttpUtils = okHttpUtils;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // The cast holds because every subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    protected Request.Builder newRequest() {
        // url must have been set before this is called; the headers are then copied onto the new
        // OkHttp builder.
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }
}
