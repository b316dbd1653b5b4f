/*
 * The fields have no setters; they are only filled when an answer is parsed from JSON.
 */
package com.tv.net.bean;

import com.google.gson.JsonElement;

/**
 * The envelope of every server answer: {code, msg, data, time}. code 200 means success; data is
 * left as JSON for the handler to read into its own type.
 */
public class BaseBean {

    /**
     * 200 means success; any other value comes with msg describing it.
     */
    private int code;
    private String msg;
    private JsonElement data;
    private long time;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
