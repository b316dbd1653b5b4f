/*
 * Describes an available app update, including download url, md5, size, version code and name, and
 * a forced-update flag, plus local download state. It is `Parcelable`, so it can be passed between
 * Android components: `writeToParcel` writes fields in one order and the protected `Parcel`
 * constructor must read them back in exactly that order. `installFilePath` is not written to the
 * parcel, so a copy rebuilt by `CREATOR` has it null.
 */
package com.tv.base.entities.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class UpdateBean implements Parcelable {

    public String description;
    public String url;
    public String size;
    public String md5;
    public int versionCode;
    public String versionName;
    public boolean enforce; // 是否强制更新

    public boolean isDownload;
    public File installFilePath;

    public UpdateBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (description, url, versionCode, versionName, size, md5, isDownload,
        // enforce) differs from the field declaration order; any new field must go in the same
        // position here and in the reading constructor.
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.size);
        dest.writeString(this.md5);
        // Booleans are written as one byte each, 1 for true and 0 for false, and read back as true
        // for any nonzero byte.
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enforce ? (byte) 1 : (byte) 0);
    }

    protected UpdateBean(Parcel in) {
        this.description = in.readString();
        this.url = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.size = in.readString();
        this.md5 = in.readString();
        this.isDownload = in.readByte() != 0;
        this.enforce = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances from a `Parcel` and to allocate typed arrays of them.
     */
    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel source) {
            return new UpdateBean(source);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };

}
