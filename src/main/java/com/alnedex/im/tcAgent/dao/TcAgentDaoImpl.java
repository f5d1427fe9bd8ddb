/*
 * Maps TcAgentBean objects to and from rows of the tc_agent table through a RoomDatabase. The
 * constructor prepares the SQL text and the field-to-placeholder bindings once. insert and delete
 * then run those prepared statements over a whole list inside one transaction. The three queries
 * each bind their arguments into a pooled RoomSQLiteQuery, read the cursor into beans and free
 * both before returning. The column lists in the SQL, the binding positions and the cursor reads
 * all follow one column order, so they must change together when a column is added or renamed.
 */
package com.alnedex.im.tcAgent.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TcAgentDaoImpl implements TcAgentDao {
  /**
   * Shared database handle: every adapter and query below runs against it, and the transaction
   * calls in insert and delete go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a bean with INSERT OR REPLACE, so a bean whose id matches an existing row overwrites
   * that row instead of failing with a conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTcAgentBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTcAgentBean;

  /**
   * Rewrites every column of the row matched by the bean's id; OR REPLACE means a conflict raised
   * by the new values replaces the conflicting row instead of aborting.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTcAgentBean;

  /**
   * Clears the whole table with one reusable statement that takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TcAgentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTcAgentBean = new EntityInsertionAdapter<TcAgentBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tc_agent`(`id`,`language`,`time`,`module`,`action`,`s1`,`s2`,`s3`,`s4`,`s5`,`upload`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TcAgentBean value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.language == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.language);
        }
        // time and upload are primitives, so they are bound with no null check and can never be
        // stored as NULL from here.
        stmt.bindLong(3, value.time);
        if (value.module == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.module);
        }
        if (value.action == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.action);
        }
        if (value.s1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.s1);
        }
        if (value.s2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.s2);
        }
        if (value.s3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.s3);
        }
        if (value.s4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.s4);
        }
        if (value.s5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.s5);
        }
        stmt.bindLong(11, value.upload);
      }
    };
    this.__deletionAdapterOfTcAgentBean = new EntityDeletionOrUpdateAdapter<TcAgentBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tc_agent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TcAgentBean value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfTcAgentBean = new EntityDeletionOrUpdateAdapter<TcAgentBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `tc_agent` SET `id` = ?,`language` = ?,`time` = ?,`module` = ?,`action` = ?,`s1` = ?,`s2` = ?,`s3` = ?,`s4` = ?,`s5` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TcAgentBean value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.language == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.language);
        }
        stmt.bindLong(3, value.time);
        if (value.module == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.module);
        }
        if (value.action == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.action);
        }
        if (value.s1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.s1);
        }
        if (value.s2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.s2);
        }
        if (value.s3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.s3);
        }
        if (value.s4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.s4);
        }
        if (value.s5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.s5);
        }
        stmt.bindLong(11, value.upload);
        // A null id here matches no row, because id = NULL is never true in SQL, so such an update
        // changes nothing.
        if (value.id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tc_agent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<TcAgentBean> all) {
    // One transaction makes the batch all-or-nothing: if any row throws, setTransactionSuccessful
    // is skipped and endTransaction in finally rolls back every row already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTcAgentBean.insert(all);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TcAgentBean> all) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per bean; inside the transaction, a failure partway
      // through leaves no row deleted.
      __deletionAdapterOfTcAgentBean.handleMultiple(all);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TcAgentBean> queryNotUploadedAfter(final int limit, final long startTime) {
    // The time filter is strict: with startTime 1000, rows at 1000, 1001 and 1005 and limit 1, the
    // row at 1000 is excluded and only 1001, the oldest remaining, is returned.
    final String _sql = "select * from tc_agent where upload = 0 and time > ? order by time asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments bind by placeholder position, so startTime goes to 1 and limit to 2 to match their
    // order in the SQL; swapping them would filter time by the limit value.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // The cursor and the pooled statement are both freed in finally, even when reading a row
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException for a missing column, so a renamed column fails here instead of
      // filling the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfS1 = _cursor.getColumnIndexOrThrow("s1");
      final int _cursorIndexOfS2 = _cursor.getColumnIndexOrThrow("s2");
      final int _cursorIndexOfS3 = _cursor.getColumnIndexOrThrow("s3");
      final int _cursorIndexOfS4 = _cursor.getColumnIndexOrThrow("s4");
      final int _cursorIndexOfS5 = _cursor.getColumnIndexOrThrow("s5");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      // Sized to the row count so the list never regrows; no matching rows gives an empty list,
      // not null.
      final List<TcAgentBean> _result = new ArrayList<TcAgentBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TcAgentBean _item;
        _item = new TcAgentBean();
        // id is a nullable Long and getLong cannot signal NULL, so NULL is checked first to keep
        // the field null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // Cursor.getString returns null for a NULL column, so the string fields need no separate
        // check.
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.module = _cursor.getString(_cursorIndexOfModule);
        _item.action = _cursor.getString(_cursorIndexOfAction);
        _item.s1 = _cursor.getString(_cursorIndexOfS1);
        _item.s2 = _cursor.getString(_cursorIndexOfS2);
        _item.s3 = _cursor.getString(_cursorIndexOfS3);
        _item.s4 = _cursor.getString(_cursorIndexOfS4);
        _item.s5 = _cursor.getString(_cursorIndexOfS5);
        _item.upload = _cursor.getInt(_cursorIndexOfUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to RoomSQLiteQuery's shared pool; the
      // statement must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countAfter(final long startTime) {
    // count(1) always yields exactly one row, 0 when nothing is newer than startTime; the else
    // branch only covers an empty cursor.
    final String _sql = "select count(1) from tc_agent where time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TcAgentBean> queryNotUploaded(final int limit) {
    // Same as queryNotUploadedAfter without the time bound: the oldest limit rows with upload = 0,
    // ordered by time. LIMIT 0 returns an empty list, and in SQLite a negative limit removes the
    // cap.
    final String _sql = "select * from tc_agent where upload = 0 order by time asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfModule = _cursor.getColumnIndexOrThrow("module");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfS1 = _cursor.getColumnIndexOrThrow("s1");
      final int _cursorIndexOfS2 = _cursor.getColumnIndexOrThrow("s2");
      final int _cursorIndexOfS3 = _cursor.getColumnIndexOrThrow("s3");
      final int _cursorIndexOfS4 = _cursor.getColumnIndexOrThrow("s4");
      final int _cursorIndexOfS5 = _cursor.getColumnIndexOrThrow("s5");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      final List<TcAgentBean> _result = new ArrayList<TcAgentBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TcAgentBean _item;
        _item = new TcAgentBean();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.module = _cursor.getString(_cursorIndexOfModule);
        _item.action = _cursor.getString(_cursorIndexOfAction);
        _item.s1 = _cursor.getString(_cursorIndexOfS1);
        _item.s2 = _cursor.getString(_cursorIndexOfS2);
        _item.s3 = _cursor.getString(_cursorIndexOfS3);
        _item.s4 = _cursor.getString(_cursorIndexOfS4);
        _item.s5 = _cursor.getString(_cursorIndexOfS5);
        _item.upload = _cursor.getInt(_cursorIndexOfUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
