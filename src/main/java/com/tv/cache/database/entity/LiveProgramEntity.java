/*
 * Room row for tv_live_program: one scheduled program per id, linked to a channel by channelId,
 * with a start time and a name. Indexes on channelId and startTime support the per-channel,
 * time-ordered lookups in LiveProgramDaoImpl.
 */
package com.tv.cache.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "tv_live_program", indices = {@Index(value = "channelId"), @Index(value = "startTime")})
public class LiveProgramEntity {
    @PrimaryKey
    @NonNull
    private int id;

    @ColumnInfo
    private int channelId;


    // Held as text, so the DAO's <, <= and ORDER BY compare it as a string, not as a time value.
    @ColumnInfo
    private String startTime;

    @ColumnInfo
    private String programName;

    public LiveProgramEntity(int id, int channelId, String startTime, String programName) {
        this.id = id;
        this.channelId = channelId;
        this.startTime = startTime;
        this.programName = programName;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getId() {
        return id;
    }

    public String getProgramName() {
        return programName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
