/*
 * An immutable pair of region code and name.
 */
package com.tv.cache.model;

/**
 * A selectable province: its two-digit region code and its name.
 */
public class ProvinceModel {

    private String code;
    private String name;

    public ProvinceModel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
