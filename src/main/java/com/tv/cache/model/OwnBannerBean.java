/*
 * Holds one banner image as a boxed resource id, which may be null.
 */
package com.tv.cache.model;

/**
 * @Description: 轮播图数据
 */
public class OwnBannerBean {

    public Integer imageRes;

    public OwnBannerBean(Integer imageRes) {
        this.imageRes = imageRes;
    }
}
