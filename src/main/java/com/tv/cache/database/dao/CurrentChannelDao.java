/*
 * Saves and reads the current-channel record by id; inserting with an existing id replaces the
 * earlier record.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tv.cache.database.entity.CurrentChannelEntity;

public @Dao
interface CurrentChannelDao {

    @Query("select * from tv_live_current_channel where id ==:id")
    CurrentChannelEntity getById(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CurrentChannelEntity currentChannel);
}
