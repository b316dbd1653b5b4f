/*
 * Adds every collected parameter to the url's query and sends a GET through OkHttpUtils.enqueue.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;
import com.tv.net.response.IResponseHandler;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET with the parameters in the query string.
 */
public class GetBuilder extends OkHttpRequestBuilderHasParam<GetBuilder> {

    public GetBuilder(OkHttpUtils okHttpUtils) {
        super(okHttpUtils);
    }

    public void enqueue(IResponseHandler handler) {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, on the caller's
        // thread, before anything is sent.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each value is encoded by HttpUrl and added after any query the url already had.
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        okHttpUtils.enqueue(newRequest().url(urlBuilder.build()).get().build(), handler);
    }
}
