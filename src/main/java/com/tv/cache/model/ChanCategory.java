/*
 * Channel category model that serves both as a Room column set, through the annotated id, name and
 * code, and as a Parcelable for passing between Android components. The channel count and channel
 * list are ignored by Room and are carried only in memory and through the parcel. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding a field means
 * changing both together.
 */
package com.tv.cache.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.util.List;

public class ChanCategory implements Parcelable {

    @ColumnInfo(name = "categoryId")
    public int id;

    @ColumnInfo(name = "categoryName")
    public String name;

    @ColumnInfo
    private String code;
    /**
     * Not a Room column; it is stored separately from channelList, so it need not equal the list's
     * size.
     */
    @Ignore
    public int categoryChannelNum;

    @Ignore
    public List<ChanInfoModel> channelList;

    // Getters
    public int getCategoryChannelNum() {
        return categoryChannelNum;
    }

    public List<ChanInfoModel> getChannelList() {
        return channelList;
    }

    public String getCode() {
        return code;
    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // Setters
    public void setCategoryChannelNum(int categoryChannelNum) {
        this.categoryChannelNum = categoryChannelNum;
    }

    public void setChannelList(List<ChanInfoModel> channelList) {
        this.channelList = channelList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ChanCategory{" +
                " categoryId=" + id +
                ", categoryName='" + name + '\'' +
                ", categoryChannelNum=" + categoryChannelNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.categoryChannelNum);
        // A null list is written as a marker and read back as null by createTypedArrayList; each
        // element is written through ChanInfoModel's own writeToParcel.
        dest.writeTypedList(this.channelList);
    }

    public ChanCategory() {
    }
    /**
     * Leaves code null; call setCode separately when it is needed.
     */
    public ChanCategory(int id, String name, int categoryChannelNum, List<ChanInfoModel> channelList) {
        this.id = id;
        this.name = name;
        this.categoryChannelNum = categoryChannelNum;
        this.channelList = channelList;
    }

    /**
     * CREATOR calls this when rebuilding a category, and the nested channels are rebuilt through
     * ChanInfoModel.CREATOR.
     */
    protected ChanCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.categoryChannelNum = in.readInt();
        this.channelList = in.createTypedArrayList(ChanInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<ChanCategory> CREATOR = new Parcelable.Creator<ChanCategory>() {
        @Override
        public ChanCategory createFromParcel(Parcel source) {
            return new ChanCategory(source);
        }

        @Override
        public ChanCategory[] newArray(int size) {
            return new ChanCategory[size];
        }
    };
}
