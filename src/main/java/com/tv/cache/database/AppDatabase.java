/*
 * Declares the Room database over six channel, category, province and program tables and keeps one
 * process-wide instance of it. The instance is built when the class is initialized, using the
 * application context from AppContextHolder. Callers fetch it through getInstance and reach each
 * table through its abstract DAO accessor, which Room implements.
 */
package com.tv.cache.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tv.base.app.AppContextHolder;
import com.tv.cache.database.dao.ChanCategoryDao;
import com.tv.cache.database.dao.ChannelSourceDao;
import com.tv.cache.database.dao.CurrentChannelDao;
import com.tv.cache.database.dao.LiveChannelDao;
import com.tv.cache.database.dao.LiveProgramDao;
import com.tv.cache.database.dao.ProvinceDao;
import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.database.entity.ChannelSourceEntity;
import com.tv.cache.database.entity.CurrentChannelEntity;
import com.tv.cache.database.entity.LiveChannelEntity;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.database.entity.ProvinceEntity;

/**
 * Version 12 must match the version the open helper is built with. With the destructive fallback
 * below, a version change that has no migration drops and recreates every table, so cached rows
 * are lost.
 */
@Database(
        entities = {
                LiveChannelEntity.class,
                CurrentChannelEntity.class,
                ChannelSourceEntity.class,
                ChanCategoryEntity.class,
                ProvinceEntity.class,
                LiveProgramEntity.class,
        },
        version = 12)
public abstract class AppDatabase extends RoomDatabase {

    public abstract LiveChannelDao liveChannelDao();

    public abstract CurrentChannelDao currentChannelDao();

    public abstract ChannelSourceDao channelSourceDao();

    public abstract ChanCategoryDao chanCategoryDao();

    public abstract ProvinceDao provinceDao();

    public abstract LiveProgramDao liveProgramDao();

    // Built eagerly during class initialization, so AppContextHolder must already hold a context
    // before AppDatabase is first touched. allowMainThreadQueries lets DAO calls run on the UI
    // thread.
    private static final AppDatabase INSTANCE = Room.databaseBuilder(
            AppContextHolder.getContext(), AppDatabase.class, "db_channel")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build();

    // Returns the same object on every call.
    public static AppDatabase getInstance() {
        return INSTANCE;
    }
}
