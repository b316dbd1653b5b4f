/*
 * VIP product entry with an id, description, name, price and a price string, passed between
 * components as a Parcelable.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VipProductModel implements Parcelable {

    public int id;
    public String description;
    public String name;
    /**
     * Stored as an int while originalPrice is a string, so the two are parceled with different
     * calls.
     */
    public int price;

    public String originalPrice;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeString(this.originalPrice);
    }

    /**
     * Reads an int, two strings, an int and a string, the exact sequence writeToParcel writes;
     * reordering only one side misreads every later field.
     */
    protected VipProductModel(Parcel in) {
        this.id = in.readInt();
        this.description = in.readString();
        this.name = in.readString();
        this.price = in.readInt();
        this.originalPrice = in.readString();
    }

    public static final Creator<VipProductModel> CREATOR = new Creator<VipProductModel>() {
        @Override
        public VipProductModel createFromParcel(Parcel source) {
            return new VipProductModel(source);
        }

        @Override
        public VipProductModel[] newArray(int size) {
            return new VipProductModel[size];
        }
    };
}
