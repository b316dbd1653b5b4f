/*
 * A value holder for one guide entry.
 */
package com.tv.cache.model;

/**
 * One programme of a channel's guide: its start time (HH:mm), its name and the tip shown beside
 * it. Built from the database for today; read from the answer of /channelItem/find for other
 * days, whose items have the fields channelId, name and time.
 */
public class ProgramModel {

    private int channelId;
    private String name;
    private String time;
    /**
     * The only field that can change after construction.
     */
    private String tip;

    public ProgramModel(int channelId, String name, String time, String tip) {
        this.channelId = channelId;
        this.name = name;
        this.time = time;
        this.tip = tip;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
