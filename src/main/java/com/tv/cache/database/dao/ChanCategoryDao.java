/*
 * Keeps the channel category table: bulk insert, clearing or wholesale replacement, a light
 * three-column read, and renaming one fixed category. clearAll and replaceAll read every stored
 * row and then delete that exact list by key. Each of these methods runs as one transaction, so in
 * replaceAll the delete and the insert commit together or not at all.
 */
package com.tv.cache.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.model.ChanCategory;

import java.util.List;

public @Dao
abstract class ChanCategoryDao {

    /**
     * A row that collides with a stored one on a unique key overwrites it instead of making the
     * batch fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<ChanCategoryEntity> categories);

    @Query("select * from tv_live_category")
    protected abstract List<ChanCategoryEntity> getAll();

    @Delete
    abstract int delete(List<ChanCategoryEntity> categories);

    @Transaction
    public void clearAll() {
        List<ChanCategoryEntity> curList = getAll();
        // A null or empty result skips the delete call, so an empty table costs no write.
        if (curList != null && curList.size() > 0) {
            delete(curList);
        }
    }

    @Transaction
    public void replaceAll(List<ChanCategoryEntity> categories) {
        List<ChanCategoryEntity> curList = getAll();
        if (curList != null && curList.size() > 0) {
            delete(curList);
        }
        // The insert runs even if nothing was deleted; an empty categories list leaves the table
        // empty.
        insertAll(categories);
    }

    /**
     * Reads into ChanCategory rather than the entity, so the local key column is never loaded
     * here.
     */
    @Query("select categoryId,categoryName,code from tv_live_category")
    public abstract List<ChanCategory> getCategories();

    @Query("select * from tv_live_category where categoryId=:categoryId")
    protected abstract ChanCategoryEntity getByCategoryId(int categoryId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    protected abstract void update(ChanCategoryEntity category);

    @Transaction
    public void updateNameAndCode(String provinceName, String code) {
        // Only the row with categoryId 43 is changed. If no such row exists, nothing is written.
        // The name becomes the province name followed by a fixed suffix.
        ChanCategoryEntity provinceCategory = getByCategoryId(43);
        if (provinceCategory != null) {
            provinceCategory.setName(provinceName + "频道");
            provinceCategory.setCode(code);
            update(provinceCategory);
        }
    }

}
