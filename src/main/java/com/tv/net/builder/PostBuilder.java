/*
 * Turns the collected parameters, or a JSON string, into a request body and sends it through
 * OkHttpUtils.enqueue.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;
import com.tv.net.response.IResponseHandler;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST of a JSON body when jsonParams is set, else of the parameters as a form.
 */
public class PostBuilder extends OkHttpRequestBuilderHasParam<PostBuilder> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Null means send a form.
     */
    private String jsonParams;

    public PostBuilder(OkHttpUtils okHttpUtils) {
        super(okHttpUtils);
    }

    public PostBuilder jsonParams(String json) {
        this.jsonParams = json;
        return this;
    }

    public void enqueue(IResponseHandler handler) {
        RequestBody body;
        // A JSON body wins: any parameters added are ignored.
        if (jsonParams != null) {
            body = RequestBody.create(JSON, jsonParams);
        } else {
            // With no parameters, an empty form body is sent.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        okHttpUtils.enqueue(newRequest().post(body).build(), handler);
    }
}
