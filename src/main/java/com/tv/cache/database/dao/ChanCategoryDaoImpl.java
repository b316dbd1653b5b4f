package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.model.ChanCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChanCategoryDao on a RoomDatabase. The constructor builds three statement adapters
 * once; each holds the SQL for insert, delete or update and binds one entity's fields to its
 * placeholders. Every read acquires a pooled RoomSQLiteQuery, maps cursor columns by name and
 * releases the cursor and the statement in finally. Every write, and every override of a concrete
 * parent method, wraps its work in begin, mark successful and end, so the inner calls'
 * transactions nest inside the outer one and commit only when the outermost level ends
 * successfully.
 */
public final class ChanCategoryDaoImpl extends ChanCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChanCategoryEntity> __insertionAdapterOfChanCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<ChanCategoryEntity> __deletionAdapterOfChanCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<ChanCategoryEntity> __updateAdapterOfChanCategoryEntity;

  public ChanCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChanCategoryEntity = new EntityInsertionAdapter<ChanCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 take localId, categoryId, categoryName and code in that order,
        // matching the bind below.
        return "INSERT OR REPLACE INTO `tv_live_category`(`localId`,`categoryId`,`categoryName`,`code`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChanCategoryEntity value) {
        stmt.bindLong(1, value.localId);
        stmt.bindLong(2, value.id);
        // Null strings are bound as SQL NULL explicitly because bindString does not accept null.
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
      }
    };
    this.__deletionAdapterOfChanCategoryEntity = new EntityDeletionOrUpdateAdapter<ChanCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on localId alone, so an entity only needs a correct localId to remove
        // its row.
        return "DELETE FROM `tv_live_category` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChanCategoryEntity value) {
        stmt.bindLong(1, value.localId);
      }
    };
    this.__updateAdapterOfChanCategoryEntity = new EntityDeletionOrUpdateAdapter<ChanCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder repeats localId for the WHERE clause. If localId matches no row,
        // nothing changes. OR REPLACE means that if the new values clash with another row's unique
        // key, that row is removed.
        return "UPDATE OR REPLACE `tv_live_category` SET `localId` = ?,`categoryId` = ?,`categoryName` = ?,`code` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChanCategoryEntity value) {
        stmt.bindLong(1, value.localId);
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        stmt.bindLong(5, value.localId);
      }
    };
  }

  @Override
  public void insertAll(List<ChanCategoryEntity> categories) {
    __db.beginTransaction();
    try {
      // The list is inserted statement by statement inside this one transaction, so a failure
      // part-way rolls back the whole batch.
      __insertionAdapterOfChanCategoryEntity.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  int delete(List<ChanCategoryEntity> categories) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple sums the rows each delete affected. For example, three entities of which
      // one was already gone give 2.
      _total += __deletionAdapterOfChanCategoryEntity.handleMultiple(categories);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.beginTransaction();
    try {
      // The parent's getAll and delete open their own transactions, which nest inside this one.
      super.clearAll();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(List<ChanCategoryEntity> categories) {
    __db.beginTransaction();
    try {
      super.replaceAll(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChanCategory> getCategories() {
    final String _sql = "select categoryId,categoryName,code from tv_live_category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      // The cursor's row count presizes the list so it does not grow while rows are added.
      final List<ChanCategory> _result = new ArrayList<ChanCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChanCategory _item;
        _item = new ChanCategory();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        // code goes through its setter, while id and name are written to the fields directly.
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<ChanCategoryEntity> getAll() {
    final String _sql = "select * from tv_live_category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final List<ChanCategoryEntity> _result = new ArrayList<ChanCategoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChanCategoryEntity _item;
        _item = new ChanCategoryEntity();
        _item.localId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected ChanCategoryEntity getByCategoryId(int categoryId) {
    final String _sql = "select * from tv_live_category where categoryId=?";
    // The second argument is the number of placeholders to bind, here the single categoryId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final ChanCategoryEntity _result;
      // If several rows share the categoryId, only the first row the query returns is used; if
      // there are none, the result is null.
      if (_cursor.moveToFirst()) {
        _result = new ChanCategoryEntity();
        _result.localId = _cursor.getInt(_cursorIndexOfLocalId);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.setCode(_cursor.getString(_cursorIndexOfCode));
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
  protected void update(ChanCategoryEntity category) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here.
      __updateAdapterOfChanCategoryEntity.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNameAndCode(String provinceName, String code) {
    __db.beginTransaction();
    try {
      // The parent's read, change and update of the row all run inside this transaction.
      super.updateNameAndCode(provinceName, code);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
