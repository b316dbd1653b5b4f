/*
 * Pairs a channel id with a flag that marks that channel as forbidden. Both values are set in the
 * constructor and can be changed later through setters, so a holder can reuse one instance.
 */
package com.tv.base.entities.bean;

public class ForbidInfo {

    private boolean forbid;
    private int channelId;

    public ForbidInfo(boolean forbid, int channelId) {
        this.forbid = forbid;
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }
}
