/*
 * Menu entry pairing a name with an image id and a type number, passed between components as a
 * Parcelable.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuFuncModel implements Parcelable {

    private int imgId;
    private String name;
    private int type;

    public MenuFuncModel(String name, int imgId, int type) {
        this.name = name;
        this.imgId = imgId;
        this.type = type;
    }

    /**
     * The order is name, image id, type, matching writeToParcel and the public constructor's
     * arguments rather than the field declaration order; both parcel methods must change together.
     */
    protected MenuFuncModel(Parcel in) {
        this.name = in.readString();
        this.imgId = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<MenuFuncModel> CREATOR = new Creator<MenuFuncModel>() {
        @Override
        public MenuFuncModel createFromParcel(Parcel in) {
            return new MenuFuncModel(in);
        }

        @Override
        public MenuFuncModel[] newArray(int size) {
            return new MenuFuncModel[size];
        }
    };

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes in the order the parcel constructor reads, because a mismatch would silently swap the
     * two ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.imgId);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
