/*
 * One playback source of a channel, a type number and a URL, mapped to Room columns and made
 * Parcelable so it can travel inside a channel's source list.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

public class ChanSourceModel implements Parcelable {

    @ColumnInfo(name = "type")
    public int type;
    @ColumnInfo(name = "url")
    public String url;

    public ChanSourceModel(int type, String url) {
        this.type = type;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    @Override
    public String toString() {
        return "ChanSourceModel{" +
                "type=" + type +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Reads type then url, the order writeToParcel writes them; ChanInfoModel and OwnChannel
     * rebuild their source lists through CREATOR, which calls this.
     */
    protected ChanSourceModel(Parcel in) {
        this.type = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ChanSourceModel> CREATOR = new Parcelable.Creator<ChanSourceModel>() {
        @Override
        public ChanSourceModel createFromParcel(Parcel source) {
            return new ChanSourceModel(source);
        }

        @Override
        public ChanSourceModel[] newArray(int size) {
            return new ChanSourceModel[size];
        }
    };
}
