package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.ChannelSourceEntity;

/**
 * Implements ChannelSourceDao. A single insertion adapter binds channelId, url and index into an
 * INSERT OR REPLACE statement, and the lookup maps the first matching cursor row into a new entity
 * through its constructor, or returns null when no row matches. Each insert runs in its own
 * transaction, and the read releases its cursor and statement in finally.
 */
public final class ChannelSourceDaoImpl implements ChannelSourceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChannelSourceEntity> __insertionAdapterOfChannelSourceEntity;

  public ChannelSourceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelSourceEntity = new EntityInsertionAdapter<ChannelSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // index is a SQL keyword, so the column name must stay in backticks in this statement.
        return "INSERT OR REPLACE INTO `tv_live_channel_source`(`channelId`,`url`,`index`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelSourceEntity value) {
        stmt.bindLong(1, value.getChannelId());
        // Null url or index is bound as SQL NULL because bindString does not accept null.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getIndex() == null) {
          stmt.bindNull(3);
        } else {
          // index is held and bound as text, not as a number.
          stmt.bindString(3, value.getIndex());
        }
      }
    };
  }

  @Override
  public void insert(ChannelSourceEntity channelSource) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelSourceEntity.insert(channelSource);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChannelSourceEntity getByChannelId(int channelId) {
    final String _sql = "select * from tv_live_channel_source where channelId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final ChannelSourceEntity _result;
      // Only the first matching row is read.
      if (_cursor.moveToFirst()) {
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpIndex;
        _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
        // The constructor arguments must stay in the order channelId, url, index.
        _result = new ChannelSourceEntity(_tmpChannelId,_tmpUrl,_tmpIndex);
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
