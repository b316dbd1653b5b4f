/*
 * Declares the Room operations on the province table: an insert that overwrites a row with the
 * same id, and a lookup by id.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tv.cache.database.entity.ProvinceEntity;

@Dao
public interface ProvinceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertProvince(ProvinceEntity province);

    @Query("select * from tv_province_setup where id ==:id")
    ProvinceEntity getProvinceById(int id);
}
