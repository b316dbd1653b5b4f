/*
 * Room row for tv_live_channel_source holding a url and an index string per channel. channelId is
 * the primary key, so the table keeps at most one row per channel; @NonNull on the int key adds
 * nothing, since an int is never null.
 */
package com.tv.cache.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tv_live_channel_source")
public class ChannelSourceEntity {
    @PrimaryKey
    @NonNull
    private int channelId;
    @ColumnInfo
    private String url;
    @ColumnInfo
    private String index;

    public ChannelSourceEntity(int channelId, String url, String index) {
        this.channelId = channelId;
        this.url = url;
        this.index = index;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
