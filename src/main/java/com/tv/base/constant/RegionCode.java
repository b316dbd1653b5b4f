/*
 * Maps two-digit region code strings to enum constants that carry a display name, grouped by area
 * in declaration order. Both lookups scan `values()` linearly and return null when nothing
 * matches.
 */
package com.tv.base.constant;

import com.blankj.utilcode.util.StringUtils;

public enum RegionCode {

    /**
     * 华北
     */
    BJ("11", "北京"),
    TJ("12", "天津"),
    HE("13", "河北"),
    SX("14", "山西"),
    NM("15", "内蒙古"),

    /**
     * 东北
     */
    LN("21", "辽宁"),
    JL("22", "吉林"),
    HL("23", "黑龙江"),

    /**
     * 华东
     */
    SH("31", "上海"),
    JS("32", "江苏"),
    ZJ("33", "浙江"),
    AH("34", "安徽"),
    FJ("35", "福建"),
    JX("36", "江西"),
    SD("37", "山东"),

    /**
     * 华中
     */
    HA("41", "河南"),
    HB("42", "湖北"),
    HN("43", "湖南"),

    /**
     * 华南
     */
    GD("44", "广东"),
    GX("45", "广西"),
    HI("46", "海南"),

    /**
     * 西南
     */
    CQ("50", "重庆"),
    SC("51", "四川"),
    GZ("52", "贵州"),
    YN("53", "云南"),
    XZ("54", "西藏"),

    SN("61", "陕西"),
    GS("62", "甘肃"),
    QH("63", "青海"),
    NX("64", "宁夏"),
    XJ("65", "新疆"),

    /**
     * 港澳台
     */
    TW("71", "台湾"),
    HK("81", "香港"),
    MO("82", "澳门");

    private String code;

    private String name;

    RegionCode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Compares each constant's code with `equals`, so "44" returns GD while "99", "4" or null
     * return null; input must be exactly the two-digit string, with no trimming or padding.
     */
    public static RegionCode getByCode(String code) {
        for (RegionCode val : values()) {
            if (val.getCode().equals(code)) {
                return val;
            }
        }
        return null;
    }
    /**
     * Only the first two characters are used, so "110000" maps to BJ. Returns null when
     * StringUtils.isEmpty finds the input empty or it is shorter than two characters.
     */
    public static RegionCode getByZipCode(String zipCode) {
        // The length check keeps `substring` from throwing on one-character input.
        if(StringUtils.isEmpty(zipCode) || zipCode.length() < 2) {
            return null;
        }
        return getByCode(zipCode.substring(0, 2));
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
