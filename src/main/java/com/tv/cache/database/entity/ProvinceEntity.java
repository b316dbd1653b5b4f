/*
 * Room row for tv_province_setup holding a province id, code, name and an isManual flag; the
 * caller supplies id because it is not generated.
 */
package com.tv.cache.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tv_province_setup")
public class ProvinceEntity {

    @PrimaryKey(autoGenerate = false)
    @NonNull
    private int id;

    @ColumnInfo
    private String code;

    @ColumnInfo
    private String name;
    /**
     * The column default only applies to inserts that omit isManual; ProvinceDaoImpl's insert
     * always binds it, so saved rows take the object's value.
     */
    @ColumnInfo(defaultValue = "false")
    private boolean isManual;

    public ProvinceEntity(int id, String code, String name, boolean isManual) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.isManual = isManual;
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

    public boolean  isManual() {
        return isManual;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setName(String name) {
        this.name = name;
    }
}
