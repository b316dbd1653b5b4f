/*
 * Room row for tv_live_channel carrying a channel's category, name, VIP and shop flags, shop url,
 * type, code, stream url and quality. Of the two constructors, the ten-argument one is marked
 * @Ignore, so Room creates rows only through the eleven-argument one, which also takes code.
 * quality is in neither constructor, so Room fills it through setQuality after construction. code
 * stays null on objects built with the ten-argument constructor until setCode runs.
 */
package com.tv.cache.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Both indexes are non-unique, so many rows may share a channelId or a categoryId; only id is
 * unique.
 */
@Entity(tableName = "tv_live_channel", indices = {@Index(value = "channelId"), @Index(value = "categoryId")})
public class LiveChannelEntity {

    // Uniqueness rests on id alone, not on channelId; @NonNull has no effect on a primitive int.
    @PrimaryKey
    @NonNull
    private int id;

    @ColumnInfo
    private int categoryId;

    @ColumnInfo
    private String categoryName;

    @ColumnInfo
    private int channelId;

    @ColumnInfo
    private String channelName;

    @ColumnInfo
    private boolean vipChannel;

    @ColumnInfo
    private boolean shopChannel;

    @ColumnInfo
    private String shopUrl;

    @ColumnInfo
    private int type;

    @ColumnInfo
    private String code;

    @ColumnInfo
    private String url;

    // Neither constructor sets quality, so it is 0 until setQuality runs, which Room does when
    // loading a row.
    @ColumnInfo
    private int quality;


    @Ignore
    public LiveChannelEntity(int id, int categoryId, String categoryName, int channelId, String channelName, boolean vipChannel, boolean shopChannel, String shopUrl, int type, String url) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.channelId = channelId;
        this.channelName = channelName;
        this.vipChannel = vipChannel;
        this.shopChannel = shopChannel;
        this.shopUrl = shopUrl;
        this.type = type;
        this.url = url;
    }


    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public int getQuality() {
        return quality;
    }

    public boolean getShopChannel() {
        return shopChannel;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean getVipChannel() {
        return vipChannel;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setShopChannel(boolean shopChannel) {
        this.shopChannel = shopChannel;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVipChannel(boolean vipChannel) {
        this.vipChannel = vipChannel;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, including code, url and quality, which the constructors may
        // leave null or 0.
        return "LiveChannelEntity{" +
                "id=" + id +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", vipChannel=" + vipChannel +
                ", shopChannel=" + shopChannel +
                ", shopUrl='" + shopUrl + '\'' +
                ", type=" + type +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", quality=" + quality +
                '}';
    }

    // The constructor Room uses when reading rows; it sets every column except quality.
    public LiveChannelEntity(int id, int categoryId, String categoryName, int channelId, String channelName, boolean vipChannel, boolean shopChannel, String shopUrl, int type, String url, String code) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.channelId = channelId;
        this.channelName = channelName;
        this.vipChannel = vipChannel;
        this.shopChannel = shopChannel;
        this.shopUrl = shopUrl;
        this.type = type;
        this.url = url;
        this.code = code;
    }

}
