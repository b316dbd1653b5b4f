package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.CurrentChannelEntity;

/**
 * Implements CurrentChannelDao. One insertion adapter writes the seven fields of a
 * CurrentChannelEntity, storing the two booleans as integers, and getById reads the first matching
 * row back through the entity's constructor. If no row has the id, getById returns null. The
 * insert runs in its own transaction, and the read closes its cursor and releases its pooled
 * statement in finally.
 */
public final class CurrentChannelDaoImpl implements CurrentChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CurrentChannelEntity> __insertionAdapterOfCurrentChannelEntity;

  public CurrentChannelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentChannelEntity = new EntityInsertionAdapter<CurrentChannelEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 7 follow the column order listed here; the bind calls below must keep
        // the same numbering.
        return "INSERT OR REPLACE INTO `tv_live_current_channel`(`id`,`categoryId`,`channelId`,`channelName`,`vipChannel`,`shopChannel`,`shopUrl`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentChannelEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindLong(3, value.getChannelId());
        if (value.getChannelName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannelName());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = value.getVipChannel() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShopChannel() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // shopUrl may be null and is then stored as SQL NULL.
        if (value.getShopUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getShopUrl());
        }
      }
    };
  }

  @Override
  public void insert(CurrentChannelEntity currentChannel) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrentChannelEntity.insert(currentChannel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CurrentChannelEntity getById(int id) {
    // In SQLite, == and = are the same equality operator.
    final String _sql = "select * from tv_live_current_channel where id ==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
      final int _cursorIndexOfVipChannel = _cursor.getColumnIndexOrThrow("vipChannel");
      final int _cursorIndexOfShopChannel = _cursor.getColumnIndexOrThrow("shopChannel");
      final int _cursorIndexOfShopUrl = _cursor.getColumnIndexOrThrow("shopUrl");
      final CurrentChannelEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final boolean _tmpVipChannel;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVipChannel);
        // Any non-zero stored value reads back as true, so 2 would also give true.
        _tmpVipChannel = _tmp != 0;
        final boolean _tmpShopChannel;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShopChannel);
        _tmpShopChannel = _tmp_1 != 0;
        final String _tmpShopUrl;
        _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
        // The arguments must match the constructor's parameter order; swapping the two booleans or
        // the two ints would still compile.
        _result = new CurrentChannelEntity(_tmpId,_tmpCategoryId,_tmpChannelId,_tmpChannelName,_tmpVipChannel,_tmpShopChannel,_tmpShopUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
