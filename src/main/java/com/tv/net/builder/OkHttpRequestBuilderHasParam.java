/*
 * Adds a parameter map to the base builder; GetBuilder puts it in the query and PostBuilder in a
 * form body.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request that also carries named parameters.
 */
public abstract class OkHttpRequestBuilderHasParam<T extends OkHttpRequestBuilderHasParam<T>>
        extends OkHttpRequestBuilder<T> {

    /**
     * Insertion order is kept, so parameters are sent in the order they were added.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    protected OkHttpRequestBuilderHasParam(OkHttpUtils okHttpUtils) {
        super(okHttpUtils);
    }

    /**
     * Adds all the given parameters; null adds none.
     */
    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        if (params != null) {
            // Keys already present take the new map's values.
            this.params.putAll(params);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String key, String value) {
        // A second value for the same key replaces the first.
        params.put(key, value);
        return (T) this;
    }
}
