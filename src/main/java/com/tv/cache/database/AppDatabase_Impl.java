/*
 * Implements AppDatabase. It opens the database file named by the Room configuration through the
 * configured open-helper factory, creates the six tables and their indexes when the file is new,
 * and after a migration checks that every table's columns and indexes match the expected shape. It
 * registers the same six tables with an invalidation tracker so observers learn of writes. DAO
 * implementations are created lazily, once per database object, and each receives this database.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.tv.cache.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tv.cache.database.dao.ChanCategoryDao;
import com.tv.cache.database.dao.ChanCategoryDaoImpl;
import com.tv.cache.database.dao.ChannelSourceDao;
import com.tv.cache.database.dao.ChannelSourceDaoImpl;
import com.tv.cache.database.dao.CurrentChannelDao;
import com.tv.cache.database.dao.CurrentChannelDaoImpl;
import com.tv.cache.database.dao.LiveChannelDao;
import com.tv.cache.database.dao.LiveChannelDaoImpl;
import com.tv.cache.database.dao.LiveProgramDao;
import com.tv.cache.database.dao.LiveProgramDaoImpl;
import com.tv.cache.database.dao.ProvinceDao;
import com.tv.cache.database.dao.ProvinceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until its accessor is first called. Volatile so the unlocked read in the
  // accessor sees a fully constructed object published by another thread.
  private volatile LiveChannelDao liveChannelDao;

  private volatile CurrentChannelDao currentChannelDao;

  private volatile ChannelSourceDao channelSourceDao;

  private volatile ChanCategoryDao chanCategoryDao;

  private volatile ProvinceDao provinceDao;

  private volatile LiveProgramDao liveProgramDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version, 12, matches the @Database version. On open, RoomOpenHelper compares
    // the two hash arguments at the end of this call with the hash stored in room_master_table,
    // and refuses to open a file whose stored schema hash differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key id has no AUTOINCREMENT, so inserts must supply it, and a row with an
        // existing id conflicts or replaces depending on the DAO's strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_live_channel` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `categoryName` TEXT, `channelId` INTEGER NOT NULL, `channelName` TEXT, `vipChannel` INTEGER NOT NULL, `shopChannel` INTEGER NOT NULL, `shopUrl` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `quality` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Non-unique indexes, so many rows may share one channelId or categoryId, and lookups by
        // either column avoid a full scan.
        _db.execSQL("CREATE  INDEX `index_tv_live_channel_channelId` ON `tv_live_channel` (`channelId`)");
        _db.execSQL("CREATE  INDEX `index_tv_live_channel_categoryId` ON `tv_live_channel` (`categoryId`)");
        // Same channel columns as tv_live_channel without categoryName, code, type, url and
        // quality, with the same two non-unique indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_live_current_channel` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `channelName` TEXT, `vipChannel` INTEGER NOT NULL, `shopChannel` INTEGER NOT NULL, `shopUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_tv_live_current_channel_channelId` ON `tv_live_current_channel` (`channelId`)");
        _db.execSQL("CREATE  INDEX `index_tv_live_current_channel_categoryId` ON `tv_live_current_channel` (`categoryId`)");
        // Keyed by channelId, so each channel has at most one source row. The column `index` needs
        // backticks because INDEX is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_live_channel_source` (`channelId` INTEGER NOT NULL, `url` TEXT, `index` TEXT, PRIMARY KEY(`channelId`))");
        // Keyed by localId rather than categoryId, so the same categoryId may appear in several
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_live_category` (`localId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `categoryName` TEXT, `code` TEXT, PRIMARY KEY(`localId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_province_setup` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT, `isManual` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // startTime is TEXT, so the startTime index and any ORDER BY on it compare strings, not
        // numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tv_live_program` (`id` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `startTime` TEXT, `programName` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_tv_live_program_channelId` ON `tv_live_program` (`channelId`)");
        _db.execSQL("CREATE  INDEX `index_tv_live_program_startTime` ON `tv_live_program` (`startTime`)");
        // room_master_table holds the schema hash that later opens check. INSERT OR REPLACE on a
        // fixed id keeps exactly one row even if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d847bfc578681d3505c1997ec470687a\")");
      }

      // Runs when a migration falls back to destruction. Only the six entity tables are dropped,
      // and createAllTables then rebuilds them and rewrites the hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tv_live_channel`");
        _db.execSQL("DROP TABLE IF EXISTS `tv_live_current_channel`");
        _db.execSQL("DROP TABLE IF EXISTS `tv_live_channel_source`");
        _db.execSQL("DROP TABLE IF EXISTS `tv_live_category`");
        _db.execSQL("DROP TABLE IF EXISTS `tv_province_setup`");
        _db.execSQL("DROP TABLE IF EXISTS `tv_live_program`");
      }

      // Runs after createAllTables on a new file and forwards the event to every callback
      // registered on the builder, in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set up before the callbacks run, so a callback
      // that queries or writes during onOpen uses a ready database and its writes are tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, builds the expected shape and compares it with what TableInfo.read finds
      // in the file. Column arguments are name, SQL type, not-null flag and primary-key position,
      // which is 1 for the single key column and 0 otherwise. The first mismatch throws
      // IllegalStateException, so a migration that leaves the schema wrong stops the open instead
      // of letting queries run against it.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTvLiveChannel = new HashMap<String, TableInfo.Column>(12);
        _columnsTvLiveChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTvLiveChannel.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsTvLiveChannel.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsTvLiveChannel.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
        _columnsTvLiveChannel.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
        _columnsTvLiveChannel.put("vipChannel", new TableInfo.Column("vipChannel", "INTEGER", true, 0));
        _columnsTvLiveChannel.put("shopChannel", new TableInfo.Column("shopChannel", "INTEGER", true, 0));
        _columnsTvLiveChannel.put("shopUrl", new TableInfo.Column("shopUrl", "TEXT", false, 0));
        _columnsTvLiveChannel.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTvLiveChannel.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTvLiveChannel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTvLiveChannel.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvLiveChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvLiveChannel = new HashSet<TableInfo.Index>(2);
        _indicesTvLiveChannel.add(new TableInfo.Index("index_tv_live_channel_channelId", false, Arrays.asList("channelId")));
        _indicesTvLiveChannel.add(new TableInfo.Index("index_tv_live_channel_categoryId", false, Arrays.asList("categoryId")));
        final TableInfo _infoTvLiveChannel = new TableInfo("tv_live_channel", _columnsTvLiveChannel, _foreignKeysTvLiveChannel, _indicesTvLiveChannel);
        // If an older file lacked the quality column, the map read here has no quality entry,
        // equals fails, and the message prints both shapes.
        final TableInfo _existingTvLiveChannel = TableInfo.read(_db, "tv_live_channel");
        if (! _infoTvLiveChannel.equals(_existingTvLiveChannel)) {
          throw new IllegalStateException("Migration didn't properly handle tv_live_channel(com.tv.cache.database.entity.LiveChannelEntity).\n"
                  + " Expected:\n" + _infoTvLiveChannel + "\n"
                  + " Found:\n" + _existingTvLiveChannel);
        }
        final HashMap<String, TableInfo.Column> _columnsTvLiveCurrentChannel = new HashMap<String, TableInfo.Column>(7);
        _columnsTvLiveCurrentChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTvLiveCurrentChannel.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsTvLiveCurrentChannel.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
        _columnsTvLiveCurrentChannel.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
        _columnsTvLiveCurrentChannel.put("vipChannel", new TableInfo.Column("vipChannel", "INTEGER", true, 0));
        _columnsTvLiveCurrentChannel.put("shopChannel", new TableInfo.Column("shopChannel", "INTEGER", true, 0));
        _columnsTvLiveCurrentChannel.put("shopUrl", new TableInfo.Column("shopUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvLiveCurrentChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvLiveCurrentChannel = new HashSet<TableInfo.Index>(2);
        _indicesTvLiveCurrentChannel.add(new TableInfo.Index("index_tv_live_current_channel_channelId", false, Arrays.asList("channelId")));
        _indicesTvLiveCurrentChannel.add(new TableInfo.Index("index_tv_live_current_channel_categoryId", false, Arrays.asList("categoryId")));
        final TableInfo _infoTvLiveCurrentChannel = new TableInfo("tv_live_current_channel", _columnsTvLiveCurrentChannel, _foreignKeysTvLiveCurrentChannel, _indicesTvLiveCurrentChannel);
        final TableInfo _existingTvLiveCurrentChannel = TableInfo.read(_db, "tv_live_current_channel");
        if (! _infoTvLiveCurrentChannel.equals(_existingTvLiveCurrentChannel)) {
          throw new IllegalStateException("Migration didn't properly handle tv_live_current_channel(com.tv.cache.database.entity.CurrentChannelEntity).\n"
                  + " Expected:\n" + _infoTvLiveCurrentChannel + "\n"
                  + " Found:\n" + _existingTvLiveCurrentChannel);
        }
        // Index sets here and for the next two tables are empty, so an extra index left behind by
        // a migration also fails the comparison.
        final HashMap<String, TableInfo.Column> _columnsTvLiveChannelSource = new HashMap<String, TableInfo.Column>(3);
        _columnsTvLiveChannelSource.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 1));
        _columnsTvLiveChannelSource.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTvLiveChannelSource.put("index", new TableInfo.Column("index", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvLiveChannelSource = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvLiveChannelSource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTvLiveChannelSource = new TableInfo("tv_live_channel_source", _columnsTvLiveChannelSource, _foreignKeysTvLiveChannelSource, _indicesTvLiveChannelSource);
        final TableInfo _existingTvLiveChannelSource = TableInfo.read(_db, "tv_live_channel_source");
        if (! _infoTvLiveChannelSource.equals(_existingTvLiveChannelSource)) {
          throw new IllegalStateException("Migration didn't properly handle tv_live_channel_source(com.tv.cache.database.entity.ChannelSourceEntity).\n"
                  + " Expected:\n" + _infoTvLiveChannelSource + "\n"
                  + " Found:\n" + _existingTvLiveChannelSource);
        }
        final HashMap<String, TableInfo.Column> _columnsTvLiveCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsTvLiveCategory.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1));
        _columnsTvLiveCategory.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsTvLiveCategory.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsTvLiveCategory.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvLiveCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvLiveCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTvLiveCategory = new TableInfo("tv_live_category", _columnsTvLiveCategory, _foreignKeysTvLiveCategory, _indicesTvLiveCategory);
        final TableInfo _existingTvLiveCategory = TableInfo.read(_db, "tv_live_category");
        if (! _infoTvLiveCategory.equals(_existingTvLiveCategory)) {
          throw new IllegalStateException("Migration didn't properly handle tv_live_category(com.tv.cache.database.entity.ChanCategoryEntity).\n"
                  + " Expected:\n" + _infoTvLiveCategory + "\n"
                  + " Found:\n" + _existingTvLiveCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTvProvinceSetup = new HashMap<String, TableInfo.Column>(4);
        _columnsTvProvinceSetup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTvProvinceSetup.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTvProvinceSetup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTvProvinceSetup.put("isManual", new TableInfo.Column("isManual", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvProvinceSetup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvProvinceSetup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTvProvinceSetup = new TableInfo("tv_province_setup", _columnsTvProvinceSetup, _foreignKeysTvProvinceSetup, _indicesTvProvinceSetup);
        final TableInfo _existingTvProvinceSetup = TableInfo.read(_db, "tv_province_setup");
        if (! _infoTvProvinceSetup.equals(_existingTvProvinceSetup)) {
          throw new IllegalStateException("Migration didn't properly handle tv_province_setup(com.tv.cache.database.entity.ProvinceEntity).\n"
                  + " Expected:\n" + _infoTvProvinceSetup + "\n"
                  + " Found:\n" + _existingTvProvinceSetup);
        }
        // Four columns with two non-unique indexes, mirroring the tv_live_program statements in
        // createAllTables. The two must be changed together or every migrated file is rejected.
        final HashMap<String, TableInfo.Column> _columnsTvLiveProgram = new HashMap<String, TableInfo.Column>(4);
        _columnsTvLiveProgram.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTvLiveProgram.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
        _columnsTvLiveProgram.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsTvLiveProgram.put("programName", new TableInfo.Column("programName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvLiveProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvLiveProgram = new HashSet<TableInfo.Index>(2);
        _indicesTvLiveProgram.add(new TableInfo.Index("index_tv_live_program_channelId", false, Arrays.asList("channelId")));
        _indicesTvLiveProgram.add(new TableInfo.Index("index_tv_live_program_startTime", false, Arrays.asList("startTime")));
        final TableInfo _infoTvLiveProgram = new TableInfo("tv_live_program", _columnsTvLiveProgram, _foreignKeysTvLiveProgram, _indicesTvLiveProgram);
        final TableInfo _existingTvLiveProgram = TableInfo.read(_db, "tv_live_program");
        if (! _infoTvLiveProgram.equals(_existingTvLiveProgram)) {
          throw new IllegalStateException("Migration didn't properly handle tv_live_program(com.tv.cache.database.entity.LiveProgramEntity).\n"
                  + " Expected:\n" + _infoTvLiveProgram + "\n"
                  + " Found:\n" + _existingTvLiveProgram);
        }
      }
    }, "d847bfc578681d3505c1997ec470687a", "8484920c6afb3625c698571188591f43");
    // Wraps the file name from the Room configuration and the callback above into the
    // configuration that the factory needs to build the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Every table must be listed so that writes to it notify observers. A table missing here would
    // never trigger refreshes of queries that read it.
    return new InvalidationTracker(this, "tv_live_channel","tv_live_current_channel","tv_live_channel_source","tv_live_category","tv_province_setup","tv_live_program");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though AppDatabase allows main-thread queries
    // for the DAOs.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tv_live_channel`");
      _db.execSQL("DELETE FROM `tv_live_current_channel`");
      _db.execSQL("DELETE FROM `tv_live_channel_source`");
      _db.execSQL("DELETE FROM `tv_live_category`");
      _db.execSQL("DELETE FROM `tv_province_setup`");
      _db.execSQL("DELETE FROM `tv_live_program`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it also runs after a failed delete. The checkpoint copies write-ahead
      // log pages into the main file before compaction. VACUUM cannot run inside a transaction, so
      // it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The first call locks on this database, builds the implementation
  // bound to it and caches it, and later calls return the cached field without locking. The
  // remaining five accessors follow the same pattern, each with its own field.
  @Override
  public LiveChannelDao liveChannelDao() {
    if (liveChannelDao != null) {
      return liveChannelDao;
    } else {
      synchronized(this) {
        if(liveChannelDao == null) {
          liveChannelDao = new LiveChannelDaoImpl(this);
        }
        return liveChannelDao;
      }
    }
  }

  // Shares the lock on this database with the other accessors, so concurrent first calls to
  // different DAOs briefly wait on one another.
  @Override
  public CurrentChannelDao currentChannelDao() {
    if (currentChannelDao != null) {
      return currentChannelDao;
    } else {
      synchronized(this) {
        if(currentChannelDao == null) {
          currentChannelDao = new CurrentChannelDaoImpl(this);
        }
        return currentChannelDao;
      }
    }
  }

  @Override
  public ChannelSourceDao channelSourceDao() {
    if (channelSourceDao != null) {
      return channelSourceDao;
    } else {
      synchronized(this) {
        if(channelSourceDao == null) {
          channelSourceDao = new ChannelSourceDaoImpl(this);
        }
        return channelSourceDao;
      }
    }
  }

  @Override
  public ChanCategoryDao chanCategoryDao() {
    if (chanCategoryDao != null) {
      return chanCategoryDao;
    } else {
      synchronized(this) {
        if(chanCategoryDao == null) {
          chanCategoryDao = new ChanCategoryDaoImpl(this);
        }
        return chanCategoryDao;
      }
    }
  }

  @Override
  public ProvinceDao provinceDao() {
    if (provinceDao != null) {
      return provinceDao;
    } else {
      synchronized(this) {
        if(provinceDao == null) {
          provinceDao = new ProvinceDaoImpl(this);
        }
        return provinceDao;
      }
    }
  }

  // After the first call, every later call returns the same LiveProgramDaoImpl for the life of
  // this database object.
  @Override
  public LiveProgramDao liveProgramDao() {
    if (liveProgramDao != null) {
      return liveProgramDao;
    } else {
      synchronized(this) {
        if(liveProgramDao == null) {
          liveProgramDao = new LiveProgramDaoImpl(this);
        }
        return liveProgramDao;
      }
    }
  }
}
