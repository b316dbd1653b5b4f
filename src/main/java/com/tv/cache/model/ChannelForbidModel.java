/*
 * Describes when a channel is blocked: a date type and rule, a time rule, and a list of start and
 * end time pairs held in ForbidTime. The class is Parcelable, and because the date type is an
 * Integer it is written with a presence byte so that null stays distinct from 0. The parcel
 * constructor is the only constructor, and it is reached through CREATOR.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChannelForbidModel implements Parcelable {

    public int channelId;
    /**
     * Boxed so that an absent date type stays null rather than becoming 0.
     */
    public Integer dateType;
    public String dateRule;
    public String timeRule;
    public List<ForbidTime> forbidTimeList;

    public int getChannelId() {
        return channelId;
    }

    public String getDateRule() {
        return dateRule;
    }

    public Integer getDateType() {
        return dateType;
    }

    public List<ForbidTime> getForbidTimeList() {
        return forbidTimeList;
    }

    public String getTimeRule() {
        return timeRule;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }

    public void setDateType(Integer dateType) {
        this.dateType = dateType;
    }

    public void setForbidTimeList(List<ForbidTime> forbidTimeList) {
        this.forbidTimeList = forbidTimeList;
    }

    public void setTimeRule(String timeRule) {
        this.timeRule = timeRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channelId);
        // A presence byte comes first: 0 means null and nothing follows, 1 means an int follows.
        // For example, dateType 3 is written as byte 1 then int 3, and null as byte 0 alone.
        if (this.dateType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.dateType);
        }
        dest.writeString(this.dateRule);
        dest.writeString(this.timeRule);
    }

    protected ChannelForbidModel(Parcel in) {
        this.channelId = in.readInt();
        // Must mirror writeToParcel, because reading the int without checking the byte would
        // misalign every later field.
        if (in.readByte() == 0) {
            this.dateType = null;
        } else {
            this.dateType = in.readInt();
        }
        this.dateRule = in.readString();
        this.timeRule = in.readString();
    }

    /**
     * Holds one start and end pair as strings exactly as given, without parsing or validating
     * them.
     */
    public static class ForbidTime{
        private String startTime;
        private String endTime;

        public ForbidTime(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    public static final Parcelable.Creator<ChannelForbidModel> CREATOR = new Parcelable.Creator<ChannelForbidModel>() {
        @Override
        public ChannelForbidModel createFromParcel(Parcel source) {
            return new ChannelForbidModel(source);
        }

        @Override
        public ChannelForbidModel[] newArray(int size) {
            return new ChannelForbidModel[size];
        }
    };
}
