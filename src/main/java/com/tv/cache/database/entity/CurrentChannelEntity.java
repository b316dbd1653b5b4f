/*
 * Room row for tv_live_current_channel that describes a channel by id, category, name, VIP and
 * shop flags and a shop url, with plain getters and setters around the fields. Its only
 * constructor takes all seven fields, with parameter names matching the fields.
 */
package com.tv.cache.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Separate indexes on channelId and categoryId speed up queries filtering on either column; they
 * do not make either value unique.
 */
@Entity(tableName = "tv_live_current_channel", indices = {@Index(value = "channelId"), @Index(value = "categoryId")})
public class CurrentChannelEntity {

    // autoGenerate is false, so the caller must supply id; a second entity with an existing id
    // collides on the primary key.
    @PrimaryKey(autoGenerate = false)
    @NonNull
    private int id;

    @ColumnInfo
    private int categoryId;

    @ColumnInfo
    private int channelId;

    @ColumnInfo
    private String channelName;

    // Room stores these booleans as integers, 1 for true and 0 for false.
    @ColumnInfo
    private boolean vipChannel;

    @ColumnInfo
    private boolean shopChannel;

    @ColumnInfo
    private String shopUrl;


    public CurrentChannelEntity(int id, int categoryId, int channelId, String channelName, boolean vipChannel, boolean shopChannel, String shopUrl) {
        this.id = id;
        this.categoryId = categoryId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.vipChannel = vipChannel;
        this.shopChannel = shopChannel;
        this.shopUrl = shopUrl;

    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getId() {
        return id;
    }

    // Named get rather than is; Room still pairs it with the shopChannel field.
    public boolean getShopChannel() {
        return shopChannel;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public boolean getVipChannel() {
        return vipChannel;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShopChannel(boolean shopChannel) {
        this.shopChannel = shopChannel;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setVipChannel(boolean vipChannel) {
        this.vipChannel = vipChannel;
    }

    @Override
    public String toString() {
        return "LiveChannelEntity{" +
                "id=" + id +
                ", categoryId=" + categoryId +

                ", channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", vipChannel=" + vipChannel +
                ", shopChannel=" + shopChannel +
                ", shopUrl='" + shopUrl + '\'' +
                '}';
    }
}
