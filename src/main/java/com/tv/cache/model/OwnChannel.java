/*
 * Parcelable channel entry with an id, a name and playback sources, built only from a parcel.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OwnChannel implements Parcelable {

    /**
     * The parcel constructor replaces this 2 with whatever value was written.
     */
    public int categoryId = 2;

    public int channelId;

    public String name;

    public List<ChanSourceModel> sourceList;

    /**
     * Reads in the same order writeToParcel writes; a null source list written by writeTypedList
     * comes back as null.
     */
    protected OwnChannel(Parcel in) {
        this.categoryId = in.readInt();
        this.channelId = in.readInt();
        this.name = in.readString();
        this.sourceList = in.createTypedArrayList(ChanSourceModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeInt(this.channelId);
        dest.writeString(this.name);
        dest.writeTypedList(this.sourceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OwnChannel> CREATOR = new Creator<OwnChannel>() {
        @Override
        public OwnChannel createFromParcel(Parcel in) {
            return new OwnChannel(in);
        }

        @Override
        public OwnChannel[] newArray(int size) {
            return new OwnChannel[size];
        }
    };
}
