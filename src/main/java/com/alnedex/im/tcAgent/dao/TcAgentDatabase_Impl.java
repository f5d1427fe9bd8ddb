/*
 * Concrete Room database for tc_agent. Its open helper callback creates or drops the table and
 * checks the on-disk schema against the expected columns. On open, the callback stores the
 * database and starts invalidation tracking before running user callbacks. The class also empties
 * the table on request and hands out one shared DAO instance, created lazily.
 */
package com.alnedex.im.tcAgent.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class TcAgentDatabase_Impl extends TcAgentDatabase {
  /**
   * Volatile, so the unlocked first check in getTcAgentDao sees an instance that was fully written
   * under the lock.
   */
  private volatile TcAgentDao _tcAgentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the version declared in @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must agree with validateMigration below. id is an autoincrement key, time
        // and upload are NOT NULL integers, and the other columns are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tc_agent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `language` TEXT, `time` INTEGER NOT NULL, `module` TEXT, `action` TEXT, `s1` TEXT, `s2` TEXT, `s3` TEXT, `s4` TEXT, `s5` TEXT, `upload` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9d43c4c773c20d25c95fe639452fca50\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tc_agent`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so all of them see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTcAgent = new HashMap<String, TableInfo.Column>(11);
        // The last argument is the primary-key position: 1 for id and 0 for every other column.
        _columnsTcAgent.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTcAgent.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsTcAgent.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsTcAgent.put("module", new TableInfo.Column("module", "TEXT", false, 0));
        _columnsTcAgent.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsTcAgent.put("s1", new TableInfo.Column("s1", "TEXT", false, 0));
        _columnsTcAgent.put("s2", new TableInfo.Column("s2", "TEXT", false, 0));
        _columnsTcAgent.put("s3", new TableInfo.Column("s3", "TEXT", false, 0));
        _columnsTcAgent.put("s4", new TableInfo.Column("s4", "TEXT", false, 0));
        _columnsTcAgent.put("s5", new TableInfo.Column("s5", "TEXT", false, 0));
        _columnsTcAgent.put("upload", new TableInfo.Column("upload", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTcAgent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTcAgent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTcAgent = new TableInfo("tc_agent", _columnsTcAgent, _foreignKeysTcAgent, _indicesTcAgent);
        final TableInfo _existingTcAgent = TableInfo.read(_db, "tc_agent");
        // Any difference from the live table in columns, types, nullability, foreign keys or
        // indices aborts the open. The exception message contains both schemas.
        if (! _infoTcAgent.equals(_existingTcAgent)) {
          throw new IllegalStateException("Migration didn't properly handle tc_agent(com.alnedex.im.tcAgent.dao.TcAgentBean).\n"
                  + " Expected:\n" + _infoTcAgent + "\n"
                  + " Found:\n" + _existingTcAgent);
        }
      }
    }, "9d43c4c773c20d25c95fe639452fca50", "18939aebdf0a3dc176b37abd706b01fd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tc_agent is registered, so invalidation notifications cover just this table.
    return new InvalidationTracker(this, "tc_agent");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and vacuum block on disk
    // I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tc_agent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is forced. VACUUM then runs only if no
      // outer transaction is still open, since SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TcAgentDao getTcAgentDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check under the lock stops two concurrent first callers from each creating one.
    if (_tcAgentDao != null) {
      return _tcAgentDao;
    } else {
      synchronized(this) {
        if(_tcAgentDao == null) {
          _tcAgentDao = new TcAgentDaoImpl(this);
        }
        return _tcAgentDao;
      }
    }
  }
}
