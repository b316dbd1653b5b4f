/*
 * Stores and reads live TV channel rows in the tv_live_channel table through one RoomDatabase
 * handle that every method shares. Writes go through two adapters built once in the constructor:
 * one upserts whole rows by binding twelve columns, and the other deletes rows matched by id.
 * Batch writes run inside a transaction, so a failure partway through leaves the table as it was.
 * Each read acquires a query, binds its arguments in placeholder order, copies the cursor into a
 * new list, and then closes the cursor and releases the query in a finally block. Booleans are
 * stored as 1 or 0. Full-row reads rebuild LiveChannelEntity objects, while narrower reads fill
 * ChanCategory, ChanInfoModel or ChanSourceModel.
 */
package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.LiveChannelEntity;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state beyond the three final fields set in the constructor. Each query opens
 * and closes its own cursor and statement, so nothing borrowed from the database outlives a single
 * call.
 */
public final class LiveChannelDaoImpl extends LiveChannelDao {
    /**
     * Database handle used both for transactions and for queries. The two adapters are built on
     * this same instance, so their writes join any transaction opened on it.
     */
    private final RoomDatabase __db;

    /**
     * Upsert adapter. Its statement text and its bind method must change together: twelve
     * placeholders are bound at indexes 1 through 12, in the order of the column list.
     */
    private final EntityInsertionAdapter<LiveChannelEntity> __insertionAdapterOfLiveChannelEntity;

    /**
     * Delete adapter keyed only on id. Every other field of an entity passed to delete is ignored
     * when rows are matched.
     */
    private final EntityDeletionOrUpdateAdapter<LiveChannelEntity> __deletionAdapterOfLiveChannelEntity;

    public LiveChannelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a row that collides with a stored row on a primary key or unique
        // column replaces that row instead of raising a constraint error. Calling insertAll with
        // an entity whose id already exists therefore overwrites the stored row.
        this.__insertionAdapterOfLiveChannelEntity = new EntityInsertionAdapter<LiveChannelEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tv_live_channel`(`id`,`categoryId`,`categoryName`,`channelId`,`channelName`,`vipChannel`,`shopChannel`,`shopUrl`,`code`,`type`,`url`,`quality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LiveChannelEntity value) {
                // Bind indexes are 1-based and follow the column list in createQuery, from id at 1
                // to quality at 12. Each nullable string is tested first, and bindNull is used
                // when it is absent rather than passing null to bindString, which Android
                // statement bindings reject.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCategoryId());
                if (value.getCategoryName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryName());
                }
                stmt.bindLong(4, value.getChannelId());
                if (value.getChannelName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChannelName());
                }
                final int _tmp;
                // SQLite has no boolean type, so vipChannel is stored as the integer 1 or 0. Reads
                // turn it back with a non-zero test.
                _tmp = value.getVipChannel() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                final int _tmp_1;
                // shopChannel uses the same 1 or 0 encoding. The shop-filtered queries below
                // depend on it, because they bind their boolean argument as 1 or 0 too.
                _tmp_1 = value.getShopChannel() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.getShopUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getShopUrl());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCode());
                }
                // type is bound as an integer. The sorted source query orders by this stored
                // value.
                stmt.bindLong(10, value.getType());
                if (value.getUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUrl());
                }
                // quality is written here at index 12, but on reads it is applied through a
                // setter, not the constructor.
                stmt.bindLong(12, value.getQuality());
            }
        };
        this.__deletionAdapterOfLiveChannelEntity = new EntityDeletionOrUpdateAdapter<LiveChannelEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches a single row by id. Entities whose id is absent from the table delete
                // nothing.
                return "DELETE FROM `tv_live_channel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LiveChannelEntity value) {
                // Only the id is bound. For example, deleting an entity with id 7 removes the row
                // with id 7, whatever the entity's other fields hold.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    /**
     * Inserts the whole list in one transaction, so either every row is written or none is. An
     * empty list commits a transaction that changes nothing.
     */
    @Override
    public void insertAll(final List<LiveChannelEntity> channel) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLiveChannelEntity.insert(channel);
            // Writes commit only if this line is reached before endTransaction. If the insert
            // throws, this line is skipped and endTransaction rolls back. For example, in a list
            // of three where the third row fails, none of the three is kept.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows were removed. For example, deleting entities with ids 4, 7 and 99,
     * where no row has id 99, returns 2. Like insertAll, the batch commits or rolls back as a
     * whole.
     */
    @Override
    int delete(final List<LiveChannelEntity> channel) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the delete once per entity and sums the rows affected. _total
            // starts at 0, so an empty list returns 0.
            _total += __deletionAdapterOfLiveChannelEntity.handleMultiple(channel);
            __db.setTransactionSuccessful();
            // The return value is computed before the finally block runs, so endTransaction
            // commits first and the count then reaches the caller.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads every row with no ORDER BY, so the list follows whatever order SQLite returns. An
     * empty table gives an empty list, never null.
     */
    @Override
    List<LiveChannelEntity> getAllChannels() {
        final String _sql = "select * from tv_live_channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a name is missing, so renaming a table column
            // without changing these strings fails when the query runs.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
            // Sizing the list from getCount lets it hold every row without regrowing.
            final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpCategoryName;
                _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                final String _tmpChannelName;
                _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final boolean _tmpVipChannel;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
                // Any non-zero stored value reads as true, so a stored 2 also becomes true.
                _tmpVipChannel = _tmp != 0;
                final boolean _tmpShopChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_1 != 0;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // The constructor takes its arguments in a different order from the columns: type
                // and url come before code, and quality is not an argument at all. url and code
                // are both Strings, so swapping them would still compile and would quietly store
                // each value in the other field.
                _item = new LiveChannelEntity(_tmpId,_tmpCategoryId,_tmpCategoryName,_tmpChannelId,_tmpChannelName,_tmpVipChannel,_tmpShopChannel,_tmpShopUrl,_tmpType,_tmpUrl,_tmpCode);
                final int _tmpQuality;
                _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
                // quality is applied after construction because the constructor has no parameter
                // for it.
                _item.setQuality(_tmpQuality);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether the mapping finishes or throws. The cursor is closed before the query
            // is released, so the statement is returned only after nothing reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one ChanCategory per categoryId, because GROUP BY folds all rows of a category into
     * one. categoryName and code are not grouped, so SQLite takes them from one row of each group.
     * If rows of the same category hold different codes, the query does not fix which code is
     * returned.
     */
    @Override
    public List<ChanCategory> getCategories() {
        final String _sql = "select distinct categoryId,categoryName,code from tv_live_channel group by categoryId order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanCategory> _result = new ArrayList<ChanCategory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanCategory _item;
                // id and name are set as public fields, while code goes through setCode.
                _item = new ChanCategory();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.id = _tmpId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.name = _tmpName;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Unlike getCategories, this query has no GROUP BY. DISTINCT only merges rows that are equal
     * in all three selected columns, so a category whose rows hold two different codes appears
     * twice. The shop flag is bound as 1 or 0 to match how shopChannel is stored.
     */
    @Override
    public List<ChanCategory> getCategoriesByShop(final boolean shop) {
        final String _sql = "select distinct categoryId,categoryName,code from tv_live_channel where shopChannel=? order by id";
        // The argument count given to acquire must equal the number of placeholders in the SQL,
        // here one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = shop ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanCategory> _result = new ArrayList<ChanCategory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanCategory _item;
                _item = new ChanCategory();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.id = _tmpId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.name = _tmpName;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the channels of one category ordered by id. DISTINCT spans only the seven selected
     * columns, so rows that differ only in columns left out, such as id, type, url or quality,
     * merge into one item. For example, channel 5 with two source urls in category 2 appears once.
     * An unknown categoryId gives an empty list.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCategory(final int categoryId) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=? order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // categoryId is bound through bindLong, and an int widens to long without loss.
        _statement.bindLong(_argIndex, categoryId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                // Each ChanInfoModel is filled through public fields. vipChannel and shopChannel
                // are decoded with the same non-zero test as full rows.
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_1 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same result as getChannelsByCategory, limited to rows whose shopChannel equals the flag.
     * Arguments bind in placeholder order: categoryId first, then shop.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCategoryAndShop(final int categoryId, final boolean shop) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=? and shopChannel=? order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        // The argument index is set explicitly before each bind. Reordering the conditions in the
        // SQL would also require reordering these binds.
        _argIndex = 2;
        final int _tmp;
        _tmp = shop ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                // The temporaries here are named _tmp_1 and _tmp_2 because _tmp already holds the
                // bound shop flag in this method.
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp_1 != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_2 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the channels that carry the given code. GROUP BY channelId ensures at most one item
     * per channelId, even when rows of that channel differ in the other selected columns. Those
     * columns then come from one row of the group that SQLite picks.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCode(final String code) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  code=? group by channelId order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null code binds SQL NULL. Because code = NULL is never true in SQL, a null argument
        // returns an empty list rather than the rows whose code is null.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_1 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getChannelsByCode with a shopChannel filter added. It still yields at most one item per
     * channelId. Arguments bind in placeholder order: code first, then shop.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCodeAndShop(final String code, final boolean shop) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  code=? and shopChannel=? group by channelId order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The null rule from getChannelsByCode applies here: a null code matches no rows.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        _argIndex = 2;
        final int _tmp;
        _tmp = shop ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp_1 != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_2 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a category's channels whose code differs from the argument. Since any comparison
     * with NULL is not true, rows whose stored code is null are left out as well. A null argument
     * gives an empty list, because code != NULL never holds.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCategoryExcludingCode(final int categoryId,
            final String code) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=? and code!=? order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        _argIndex = 2;
        // The null check is needed because bindString does not accept null; the bound NULL then
        // makes the != comparison fail for every row.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_1 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Adds a shopChannel filter to getChannelsByCategoryExcludingCode. The three placeholders bind
     * in order: categoryId, then code, then shop. The null rules for code still apply.
     */
    @Override
    public List<ChanInfoModel> getChannelsByCategoryExcludingCodeAndShop(final int categoryId,
            final String code, final boolean shop) {
        final String _sql = "select distinct channelId,channelName,vipChannel,shopChannel,shopUrl,categoryId,code from tv_live_channel where  categoryId=? and code!=? and shopChannel=? order by id";
        // Three placeholders in the SQL, so acquire is given 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        _argIndex = 2;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        _argIndex = 3;
        final int _tmp;
        _tmp = shop ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final List<ChanInfoModel> _result = new ArrayList<ChanInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanInfoModel _item;
                _item = new ChanInfoModel();
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.channelId = _tmpChannelId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfChannelName);
                _item.name = _tmpName;
                final boolean _tmpVipChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp_1 != 0;
                _item.vipChannel = _tmpVipChannel;
                final boolean _tmpShopChannel;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_2 != 0;
                _item.shopChannel = _tmpShopChannel;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                _item.shopUrl = _tmpShopUrl;
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.categoryId = _tmpCategoryId;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts every row in the table, including several rows for one channel, so it measures source
     * rows rather than distinct channels.
     */
    @Override
    public int countChannels() {
        final String _sql = "select count(*) from tv_live_channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // count(*) yields one row even on an empty table, and that row reads 0. The else
            // branch also yields 0 if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows whose id is at least the argument, so the bound is inclusive. For example,
     * 10 returns the rows with ids 10, 11 and up. With no ORDER BY, the list follows whatever
     * order SQLite returns.
     */
    @Override
    List<LiveChannelEntity> getChannelsFromId(final int id) {
        final String _sql = "select * from tv_live_channel where  id>=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
            final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
            final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
            final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
            final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpCategoryName;
                _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                final String _tmpChannelName;
                _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                final boolean _tmpVipChannel;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
                _tmpVipChannel = _tmp != 0;
                final boolean _tmpShopChannel;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
                _tmpShopChannel = _tmp_1 != 0;
                final String _tmpShopUrl;
                _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // This uses the same argument order as getAllChannels: type and url come before
                // code, and quality is set afterwards.
                _item = new LiveChannelEntity(_tmpId,_tmpCategoryId,_tmpCategoryName,_tmpChannelId,_tmpChannelName,_tmpVipChannel,_tmpShopChannel,_tmpShopUrl,_tmpType,_tmpUrl,_tmpCode);
                final int _tmpQuality;
                _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
                _item.setQuality(_tmpQuality);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every source row of one channel ordered by id, with no DISTINCT, so a url stored
     * twice appears twice. An unknown channelId gives an empty list.
     */
    @Override
    public List<ChanSourceModel> getSourcesByChannel(final int channelId) {
        final String _sql = "select type,url from tv_live_channel where  channelId=? order by id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, channelId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final List<ChanSourceModel> _result = new ArrayList<ChanSourceModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanSourceModel _item;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // ChanSourceModel takes type first, then url.
                _item = new ChanSourceModel(_tmpType,_tmpUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Orders by type first and then by id. For example, rows (id 1, type 2) and (id 2, type 1)
     * come back as type 1 then type 2 here, but as type 2 then type 1 from getSourcesByChannel.
     */
    @Override
    public List<ChanSourceModel> getSourcesByChannelSorted(final int channelId) {
        final String _sql = "select type,url from tv_live_channel where  channelId=?  order by type,id ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, channelId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final List<ChanSourceModel> _result = new ArrayList<ChanSourceModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChanSourceModel _item;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item = new ChanSourceModel(_tmpType,_tmpUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * If the inherited call throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back every write made inside it. The table then stays as it was before the call.
     */
    @Override
    public void deleteFromId(final int id) {
        // Runs the inherited delete logic inside a single transaction
        __db.beginTransaction();
        try {
            super.deleteFromId(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
