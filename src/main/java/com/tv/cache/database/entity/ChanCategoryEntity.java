/*
 * Category record that Room stores in tv_live_category and that Android can pass between
 * components as a Parcelable. Room persists only localId, id (column categoryId), name (column
 * categoryName) and code. The channel count and channel list are marked @Ignore and exist only in
 * memory and in the parcel. writeToParcel and the Parcel constructor handle the same six fields in
 * the same order, and CREATOR builds instances from such a parcel.
 */
package com.tv.cache.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.tv.cache.model.ChanInfoModel;

import java.util.List;

@Entity(tableName = "tv_live_category")
public class ChanCategoryEntity implements Parcelable {
    /**
     * localId, not the category id, is the primary key, so two rows may share a categoryId as long
     * as their localId values differ.
     */
    @PrimaryKey
    public int localId;
    @ColumnInfo(name = "categoryId")
    public int id;
    @ColumnInfo(name = "categoryName")
    public String name;
    @ColumnInfo
    private String code;
    /**
     * Not a table column; on rows loaded by Room it stays 0 until set afterwards.
     */
    @Ignore
    public int categoryChannelNum;
    @Ignore
    public List<ChanInfoModel> channelList;

    public ChanCategoryEntity() {
    }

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

    public int getLocalId() {
        return localId;
    }

    public String getName() {
        return name;
    }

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

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        // code and channelList are left out of this text.
        return "ChanCategory{" +
                " categoryId=" + id +
                " localId=" + localId +
                ", categoryName='" + name + '\'' +
                ", categoryChannelNum=" + categoryChannelNum +
                '}';
    }


    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the read order in ChanCategoryEntity(Parcel); swapping two
        // writes would shift every later field on the reading side.
        dest.writeInt(this.localId);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.categoryChannelNum);
        dest.writeTypedList(this.channelList);
    }

    /**
     * localId and code are not set here and keep their defaults, 0 and null.
     */
    public ChanCategoryEntity( int id, String name, int categoryChannelNum, List<ChanInfoModel> channelList) {
        this.id = id;
        this.name = name;
        this.categoryChannelNum = categoryChannelNum;
        this.channelList = channelList;
    }

    protected ChanCategoryEntity(Parcel in) {
        this.localId = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.categoryChannelNum = in.readInt();
        // The list is rebuilt with ChanInfoModel.CREATOR, matching the writeTypedList call on the
        // writing side.
        this.channelList = in.createTypedArrayList(ChanInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<ChanCategoryEntity> CREATOR = new Parcelable.Creator<ChanCategoryEntity>() {
        @Override
        public ChanCategoryEntity createFromParcel(Parcel source) {
            return new ChanCategoryEntity(source);
        }

        @Override
        public ChanCategoryEntity[] newArray(int size) {
            return new ChanCategoryEntity[size];
        }
    };
}
