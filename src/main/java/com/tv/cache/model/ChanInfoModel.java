/*
 * Channel model holding its category and channel ids, name, VIP and shop flags, shop link and
 * playback sources, with Room column mappings and Parcelable support. Room fills the annotated
 * fields, while the ignored source list and default-channel flag are set in code. writeToParcel
 * writes a fixed sequence that the parcel constructor reads back in the same order, and nested
 * sources are handled by ChanSourceModel.CREATOR.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.util.List;

public class ChanInfoModel implements Parcelable {

    /**
     * Shares the column name categoryId with ChanCategory.id.
     */
    @ColumnInfo(name = "categoryId")
    public int categoryId;
    @ColumnInfo(name = "channelId")
    public int channelId;
    @ColumnInfo(name = "channelName")
    public String name;
    @ColumnInfo
    public boolean vipChannel;
    @ColumnInfo
    public boolean shopChannel;
    @ColumnInfo
    public String shopUrl;
    @ColumnInfo
    public String code;
    /**
     * Not a Room column, so it is false on every instance that Room or the parcel constructor
     * creates until code sets it.
     */
    @Ignore
    public boolean isDefaultChannel = false;
    /**
     * Not a column; it is filled in code and stays null until set.
     */
    @Ignore
    public List<ChanSourceModel> sourceList;

    /**
     * Leaves the ids at 0, the flags false and the references null until they are set.
     */
    public ChanInfoModel() {}

    public int getCategoryId() {
        return categoryId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public List<ChanSourceModel> getSourceList() {
        return sourceList;
    }

    public boolean isShopChannel() {
        return shopChannel;
    }

    public boolean isVipChannel() {
        return vipChannel;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShopChannel(boolean shopChannel) {
        this.shopChannel = shopChannel;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setSourceList(List<ChanSourceModel> sourceList) {
        this.sourceList = sourceList;
    }

    public void setVipChannel(boolean vipChannel) {
        this.vipChannel = vipChannel;
    }

    @Override
    public String toString() {
        return "ChanInfoModel{" +
                "categoryId=" + categoryId +
                ", channelId=" + channelId +
                ", channelName='" + name + '\'' +
                ", vipChannel=" + vipChannel +
                ", shopChannel=" + shopChannel +
                ", shopUrl='" + shopUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeInt(this.channelId);
        dest.writeString(this.name);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.vipChannel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shopChannel ? (byte) 1 : (byte) 0);
        dest.writeString(this.shopUrl);
        dest.writeTypedList(this.sourceList);
    }

    /**
     * Sets every field except code and isDefaultChannel, which stay null and false.
     */
    public ChanInfoModel(int categoryId, int channelId, String channelName, boolean vipChannel, boolean shopChannel, String shopUrl, List<ChanSourceModel> sourceList) {
        this.categoryId = categoryId;
        this.channelId = channelId;
        this.name = channelName;
        this.vipChannel = vipChannel;
        this.shopChannel = shopChannel;
        this.shopUrl = shopUrl;
        this.sourceList = sourceList;
    }

    /**
     * Reads the two ints, the name, two flag bytes, the shop link and the source list in the order
     * writeToParcel wrote them.
     */
    protected ChanInfoModel(Parcel in) {
        this.categoryId = in.readInt();
        this.channelId = in.readInt();
        this.name = in.readString();
        this.vipChannel = in.readByte() != 0;
        this.shopChannel = in.readByte() != 0;
        this.shopUrl = in.readString();
        this.sourceList = in.createTypedArrayList(ChanSourceModel.CREATOR);
    }

    public static final Parcelable.Creator<ChanInfoModel> CREATOR = new Parcelable.Creator<ChanInfoModel>() {
        @Override
        public ChanInfoModel createFromParcel(Parcel source) {
            return new ChanInfoModel(source);
        }

        @Override
        public ChanInfoModel[] newArray(int size) {
            return new ChanInfoModel[size];
        }
    };
}
