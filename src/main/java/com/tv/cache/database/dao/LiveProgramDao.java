/*
 * Caches program schedule rows per channel and answers which program is on now, which is next, and
 * the full schedule of a channel.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.tv.cache.database.entity.LiveProgramEntity;

import java.util.List;

public @Dao
abstract class LiveProgramDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<LiveProgramEntity> programs);

    @Query("select * from tv_live_program")
    public abstract List<LiveProgramEntity> getAll();

    @Delete
    abstract int delete(List<LiveProgramEntity> programInfos);

    /**
     * All old rows are deleted and the new list is inserted inside one transaction, so the table
     * is swapped as a whole.
     */
    @Transaction
    public void replaceAll(List<LiveProgramEntity> newprograms) {
        List<LiveProgramEntity> oldPrograms = getAll();
        delete(oldPrograms);
        insertAll(newprograms);
    }

    /**
     * startTime is compared as text, so its format must sort lexically in time order; the single
     * result is the latest program starting at or before curTime.
     */
    @Query("select * from tv_live_program where  channelId=:channelId and startTime<=:curTime order by startTime desc")
    public abstract LiveProgramEntity getCurrentProgram(int channelId, String curTime);

    /**
     * The ascending order makes the single result the earliest program starting strictly after
     * curTime, or null if there is none.
     */
    @Query("select * from tv_live_program where  channelId=:channelId and startTime>:curTime order by startTime asc")
    public abstract LiveProgramEntity getNextProgram(int channelId, String curTime);

    @Query("select * from tv_live_program where  channelId=:channelId  order by startTime asc")
    public abstract List<LiveProgramEntity> getProgramsByChannel(int channelId);

}
