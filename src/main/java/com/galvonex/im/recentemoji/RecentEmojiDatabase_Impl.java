/*
 * Implements the recent-emoji Room database on the single table recent_emojis at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and checks that
 * table and hands the result to the configured SQLite helper factory. The invalidation tracker
 * watches the same table, so observed queries refresh after writes. clearAllTables empties the
 * table off the main thread. recentEmojiDao lazily builds one shared DAO instance.
 */
package com.galvonex.im.recentemoji;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentEmojiDatabase_Impl extends RecentEmojiDatabase {
  private volatile RecentEmojiDao _recentEmojiDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 and the two identity strings passed at the end are what
    // RoomOpenHelper uses to decide whether to create, migrate or reject an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is non-null autoincrement. personId and emojiId may hold NULL, while type,
        // lastUseTs and count must always have values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_emojis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personId` TEXT, `emojiId` TEXT, `type` INTEGER NOT NULL, `lastUseTs` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b2e8cd88b903ebf9bbb01c22b58a1b5a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `recent_emojis`");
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
        // The opened database is stored and the invalidation tracker is set up before user
        // callbacks run, so callbacks can already query and observe.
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
        // Each TableInfo.Column gives name, SQL type, not-null flag and primary-key position; only
        // id has position 1. The expected shape must match the on-disk table exactly, including no
        // foreign keys or indices, or opening fails with both shapes printed.
        final HashMap<String, TableInfo.Column> _columnsRecentEmojis = new HashMap<String, TableInfo.Column>(6);
        _columnsRecentEmojis.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentEmojis.put("personId", new TableInfo.Column("personId", "TEXT", false, 0));
        _columnsRecentEmojis.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0));
        _columnsRecentEmojis.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsRecentEmojis.put("lastUseTs", new TableInfo.Column("lastUseTs", "INTEGER", true, 0));
        _columnsRecentEmojis.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEmojis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentEmojis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentEmojis = new TableInfo("recent_emojis", _columnsRecentEmojis, _foreignKeysRecentEmojis, _indicesRecentEmojis);
        final TableInfo _existingRecentEmojis = TableInfo.read(_db, "recent_emojis");
        if (! _infoRecentEmojis.equals(_existingRecentEmojis)) {
          throw new IllegalStateException("Migration didn't properly handle recent_emojis(com.galvonex.im.recentemoji.RecentEmojiEntity).\n"
                  + " Expected:\n" + _infoRecentEmojis + "\n"
                  + " Found:\n" + _existingRecentEmojis);
        }
      }
    }, "b2e8cd88b903ebf9bbb01c22b58a1b5a", "0404db7cd384da2187c2b245200fb769");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registering recent_emojis lets LiveData results such as observeRecentEmojis be re-queried
    // when that table changes.
    return new InvalidationTracker(this, "recent_emojis");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so calling this from the main thread fails immediately.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_emojis`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the deletes into the main file.
      // VACUUM runs only if no outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentEmojiDao recentEmojiDao() {
    // Uses double-checked locking on the volatile field, so concurrent callers all receive the
    // same DAO and only the first pays for the lock.
    if (_recentEmojiDao != null) {
      return _recentEmojiDao;
    } else {
      synchronized(this) {
        if(_recentEmojiDao == null) {
          _recentEmojiDao = new RecentEmojiDao_Impl(this);
        }
        return _recentEmojiDao;
      }
    }
  }
}
