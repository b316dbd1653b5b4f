/*
 * Room data-access implementation for the tv_live_program table, extending LiveProgramDao. The
 * constructor builds two reusable statement adapters on the shared RoomDatabase: one inserts or
 * replaces rows, the other deletes by id. insertAll and delete run those adapters inside a
 * transaction. Each read method acquires a pooled query, binds its arguments, maps cursor rows to
 * LiveProgramEntity objects through the four columns, then closes the cursor and releases the
 * query in a finally block. Program lookups filter and sort on startTime, a text column, so
 * comparisons follow SQLite string order.
 */
package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.LiveProgramEntity;

import java.util.ArrayList;
import java.util.List;

public final class LiveProgramDaoImpl extends LiveProgramDao {
  /**
   * Database that every adapter and query in this class runs against; each beginTransaction here
   * is paired with endTransaction on the same object.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert statement reused by insertAll; the column list in createQuery and the bind
   * positions must stay in the same order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLiveProgramEntity;

  /**
   * Delete statement keyed only on id, used by delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLiveProgramEntity;

  public LiveProgramDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveProgramEntity = new EntityInsertionAdapter<LiveProgramEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose id already exists is overwritten instead of raising a
        // primary-key constraint error.
        return "INSERT OR REPLACE INTO `tv_live_program`(`id`,`channelId`,`startTime`,`programName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveProgramEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChannelId());
        // bindString rejects null, so a null start time or program name is written as SQL NULL
        // instead.
        if (value.getStartTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartTime());
        }
        if (value.getProgramName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProgramName());
        }
      }
    };
    this.__deletionAdapterOfLiveProgramEntity = new EntityDeletionOrUpdateAdapter<LiveProgramEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tv_live_program` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveProgramEntity value) {
        // Only the id is bound, so the other fields of the passed entity do not affect which row
        // is removed.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<LiveProgramEntity> entities) {
    // One transaction around the whole list makes the batch all-or-nothing: if any row throws,
    // endTransaction runs without setTransactionSuccessful and every row rolls back. An empty list
    // commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveProgramEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  int delete(List<LiveProgramEntity> entities) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and adds up the affected row counts; an id
      // with no matching row adds 0, so deleting entities with ids 3 and 3 when row 3 exists
      // returns 1.
      _total += __deletionAdapterOfLiveProgramEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LiveProgramEntity> getAll() {
    final String _sql = "select * from tv_live_program";
    // acquire takes a statement from Room's shared pool, sized here for 0 arguments; release in
    // the finally block returns it, so it is not used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is absent, so a schema mismatch fails instead of reading wrong columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("programName");
      // getCount presizes the list; an empty table yields an empty list, not null.
      final List<LiveProgramEntity> _result = new ArrayList<LiveProgramEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveProgramEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpProgramName;
        _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
        _item = new LiveProgramEntity(_tmpId,_tmpChannelId,_tmpStartTime,_tmpProgramName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveProgramEntity getNextProgram(final int channelId, final String startTime) {
    // Strings compare character by character, so with equal-width times '0930' > '0900' holds as
    // expected, but '930' > '1000' also holds; only fixed-width formats sort in time order.
    final String _sql = "select * from tv_live_program where  channelId=? and startTime>? order by startTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    // A null startTime makes 'startTime > NULL' unknown for every row, so nothing matches and the
    // method returns null.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("programName");
      final LiveProgramEntity _result;
      // Only the first row, the earliest start strictly after the given time, is mapped; later
      // rows are ignored, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpProgramName;
        _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
        _result = new LiveProgramEntity(_tmpId,_tmpChannelId,_tmpStartTime,_tmpProgramName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveProgramEntity getCurrentProgram(final int channelId, final String startTime) {
    // Picks the latest program starting at or before the given time. Example: with rows at 0800,
    // 0900 and 1000 and startTime 0930, 1000 is filtered out and descending order puts 0900 first,
    // so 0900 is returned; a startTime of exactly 0900 also returns it because of <=.
    final String _sql = "select * from tv_live_program where  channelId=? and startTime<=? order by startTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("programName");
      final LiveProgramEntity _result;
      // No program at or before the time, including the case of a null startTime, yields null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpProgramName;
        _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
        _result = new LiveProgramEntity(_tmpId,_tmpChannelId,_tmpStartTime,_tmpProgramName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveProgramEntity> getProgramsByChannel(final int channelId) {
    // Rows come back in ascending startTime string order; a channel with no programs gives an
    // empty list.
    final String _sql = "select * from tv_live_program where  channelId=?  order by startTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfProgramName = _cursor.getColumnIndexOrThrow("programName");
      final List<LiveProgramEntity> _result = new ArrayList<LiveProgramEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LiveProgramEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpProgramName;
        _tmpProgramName = _cursor.getString(_cursorIndexOfProgramName);
        _item = new LiveProgramEntity(_tmpId,_tmpChannelId,_tmpStartTime,_tmpProgramName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void replaceAll(List<LiveProgramEntity> entities) {
    // Runs the superclass's replaceAll inside one transaction, so its writes commit together, or
    // roll back together if it throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      super.replaceAll(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
