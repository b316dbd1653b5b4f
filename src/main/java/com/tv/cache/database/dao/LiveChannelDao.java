/*
 * Queries a table whose rows repeat channel and category columns beside each source's type and
 * url, so one channel can span several rows. Most reads collapse these rows into distinct channels
 * or categories, filtered by category, code or the shop flag and ordered by row id. deleteFromId
 * removes every row from a given id upward by reading those rows first and deleting them by key,
 * all in one transaction.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.tv.cache.database.entity.LiveChannelEntity;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;

import java.util.List;

public @Dao
abstract class LiveChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<LiveChannelEntity> channels);

    @Query("select * from tv_live_channel")
    abstract List<LiveChannelEntity> getAllChannels();

    /**
     * The bound is inclusive: with id 100, the row with id 100 and every row above it are
     * returned.
     */
    @Query("select * from tv_live_channel where  id>=:id")
    abstract List<LiveChannelEntity> getChannelsFromId(int id);

    @Query("select count(*) from tv_live_channel")
    public abstract int countChannels();

    @Delete
    abstract int delete(List<LiveChannelEntity> channels);

    @Transaction
    public void deleteFromId(int id) {
        List<LiveChannelEntity> curList = getChannelsFromId(id);
        // An empty or null result skips the delete call.
        if (curList != null && curList.size() > 0) {
            delete(curList);
        }
    }

    /**
     * DISTINCT merges rows only when all seven selected columns are equal, so a channel whose rows
     * differ in any of them appears more than once.
     */
    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=:categoryId order by id")
    public abstract List<ChanInfoModel> getChannelsByCategory(int categoryId);

    /**
     * GROUP BY channelId returns one row per channel even when the channel's rows differ in other
     * columns.
     */
    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  code=:code group by channelId order by id")
    public abstract List<ChanInfoModel> getChannelsByCode(String code);

    /**
     * The boolean is compared with the stored integer, so true matches 1 and false matches 0.
     */
    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=:categoryId and shopChannel=:shopChannel order by id")
    public abstract List<ChanInfoModel> getChannelsByCategoryAndShop(int categoryId, boolean shopChannel);

    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  code=:code and shopChannel=:shopChannel group by channelId order by id")
    public abstract List<ChanInfoModel> getChannelsByCodeAndShop(String code, boolean shopChannel);

    /**
     * GROUP BY categoryId gives each category exactly one entry.
     */
    @Query("select distinct categoryId,categoryName,code from tv_live_channel group by categoryId order by id")
    public abstract List<ChanCategory> getCategories();

    /**
     * There is no GROUP BY here, so a category whose rows differ in name or code appears once for
     * each distinct combination.
     */
    @Query("select distinct categoryId,categoryName,code from tv_live_channel where shopChannel=:shopChannel order by id")
    public abstract List<ChanCategory> getCategoriesByShop(boolean shopChannel);

    @Query("select type,url from tv_live_channel where  channelId=:channelId order by id")
    public abstract List<ChanSourceModel> getSourcesByChannel(int channelId);

    /**
     * Sources are ordered by type first, with id breaking ties among sources of the same type.
     */
    @Query("select type,url from tv_live_channel where  channelId=:channelId  order by type,id ")
    public abstract List<ChanSourceModel> getSourcesByChannelSorted(int channelId);

    /**
     * Rows whose code is NULL never satisfy code != :code, so they are left out along with the
     * excluded code.
     */
    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=:categoryId and code!=:code order by id")
    public abstract List<ChanInfoModel> getChannelsByCategoryExcludingCode(int categoryId, String code);

    @Query("select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=:categoryId and code!=:code and shopChannel=:shopChannel order by id")
    public abstract List<ChanInfoModel> getChannelsByCategoryExcludingCodeAndShop(int categoryId, String code, boolean shopChannel);

}
