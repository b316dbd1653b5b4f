/*
 * Room implementation of ProvinceDao for tv_province_setup. The constructor prepares an
 * insert-or-replace adapter, and insertProvince runs it inside a transaction. getProvinceById maps
 * at most one matching row back to a ProvinceEntity. The isManual flag is stored as integer 1 or 0
 * and read back as true for any nonzero value.
 */
package com.tv.cache.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tv.cache.database.entity.ProvinceEntity;

public final class ProvinceDaoImpl implements ProvinceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfProvinceEntity;

    public ProvinceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProvinceEntity = new EntityInsertionAdapter<ProvinceEntity>(__db) {
            @Override
            public String createQuery() {
                // An existing row with the same id is replaced whole, so code, name and isManual
                // all take the new values.
                return "INSERT OR REPLACE INTO `tv_province_setup`(`id`,`code`,`name`,`isManual`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProvinceEntity value) {
                stmt.bindLong(1, value.getId());
                // bindString rejects null, so a missing code or name is stored as SQL NULL.
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                final int _tmp;
                // SQLite has no boolean type, so true is written as 1 and false as 0.
                _tmp = value.isManual() ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
    }

    @Override
    public void insertProvince(ProvinceEntity province) {
        // The transaction makes the single insert commit or roll back as a unit; endTransaction in
        // finally closes it even if binding throws.
        __db.beginTransaction();
        try {
            __insertionAdapterOfProvinceEntity.insert(province);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ProvinceEntity getProvinceById(int id) {
        // '==' is SQLite's equality operator, the same as '='; because id is the primary key, at
        // most one row matches.
        final String _sql = "select * from tv_province_setup where id ==?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsManual = _cursor.getColumnIndexOrThrow("isManual");
            final ProvinceEntity _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final boolean _tmpIsManual;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsManual);
                // Any nonzero stored value reads as true, so 1 or 2 gives true and 0 gives false.
                _tmpIsManual = _tmp != 0;
                _result = new ProvinceEntity(_tmpId, _tmpCode, _tmpName, _tmpIsManual);
            } else {
                // An id with no row returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            // Close and release run even if mapping throws, so neither the cursor nor the pooled
            // statement is left open.
            _cursor.close();
            _statement.release();
        }
    }
}
