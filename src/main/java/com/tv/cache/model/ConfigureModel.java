/*
 * Configuration entry held in public fields and moved between components as a Parcelable; the only
 * constructor reads a parcel, so CREATOR is how instances are built here.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigureModel implements Parcelable {
    public int block;
    public int chooseId;
    public String cover;
    public String ext;
    public String extKey;
    public String extValue;
    public String rule;
    public int type;

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.block);
        dest.writeInt(this.chooseId);
        dest.writeString(this.cover);
        dest.writeString(this.ext);
        dest.writeString(this.extKey);
        dest.writeString(this.extValue);
        dest.writeString(this.rule);
        dest.writeInt(this.type);
    }

    /**
     * Reads two ints, five strings and a final int in the same order as writeToParcel, so both
     * must change together when a field is added.
     */
    protected ConfigureModel(Parcel in) {
        this.block = in.readInt();
        this.chooseId = in.readInt();
        this.cover = in.readString();
        this.ext = in.readString();
        this.extKey = in.readString();
        this.extValue = in.readString();
        this.rule = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<ConfigureModel> CREATOR = new Creator<ConfigureModel>() {
        @Override
        public ConfigureModel createFromParcel(Parcel source) {
            return new ConfigureModel(source);
        }

        @Override
        public ConfigureModel[] newArray(int size) {
            return new ConfigureModel[size];
        }
    };
}
