/*
 * Stores one source record per channel and fetches it by channel id; an insert that conflicts on a
 * key overwrites the stored row.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tv.cache.database.entity.ChannelSourceEntity;

public @Dao
interface ChannelSourceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChannelSourceEntity channelSource);

    @Query("select * from tv_live_channel_source where channelId=:channelId")
    ChannelSourceEntity getByChannelId(int channelId);

}
