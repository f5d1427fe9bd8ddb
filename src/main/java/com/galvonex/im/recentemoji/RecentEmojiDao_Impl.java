package com.galvonex.im.recentemoji;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentEmojiDao_Impl implements RecentEmojiDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentEmojiEntity> __insertionAdapterOfRecentEmojiEntity;

  private final EntityDeletionOrUpdateAdapter<RecentEmojiEntity> __updateAdapterOfRecentEmojiEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentEmojiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentEmojiEntity = new EntityInsertionAdapter<RecentEmojiEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `recent_emojis` (`id`,`personId`,`emojiId`,`type`,`lastUseTs`,`count`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
        stmt.bindLong(1, value.id);
        if (value.personId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.personId);
        }
        if (value.emojiId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.emojiId);
        }
        stmt.bindLong(4, value.type);
        stmt.bindLong(5, value.lastUseTs);
        stmt.bindLong(6, value.count);
      }
    };
    this.__updateAdapterOfRecentEmojiEntity = new EntityDeletionOrUpdateAdapter<RecentEmojiEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `recent_emojis` SET `id` = ?,`personId` = ?,`emojiId` = ?,`type` = ?,`lastUseTs` = ?,`count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
        stmt.bindLong(1, value.id);
        if (value.personId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.personId);
        }
        if (value.emojiId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.emojiId);
        }
        stmt.bindLong(4, value.type);
        stmt.bindLong(5, value.lastUseTs);
        stmt.bindLong(6, value.count);
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_emojis";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentEmojiEntity emoji) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentEmojiEntity.insert(emoji);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentEmojiEntity emoji) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentEmojiEntity.handle(emoji);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecentEmojiEntity>> observeRecentEmojis(final String pid) {
    final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? ORDER BY lastUseTs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_emojis"}, false, new Callable<List<RecentEmojiEntity>>() {
      @Override
      public List<RecentEmojiEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastUseTs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUseTs");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final List<RecentEmojiEntity> _result = new ArrayList<RecentEmojiEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentEmojiEntity _item;
            _item = new RecentEmojiEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.personId = _cursor.getString(_cursorIndexOfPersonId);
            _item.emojiId = _cursor.getString(_cursorIndexOfEmojiId);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.lastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public RecentEmojiEntity findByPersonAndEmoji(final String pid, final String eid) {
    final String _sql = "SELECT * FROM recent_emojis WHERE personId = ? AND emojiId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    if (eid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLastUseTs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUseTs");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final RecentEmojiEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new RecentEmojiEntity();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.personId = _cursor.getString(_cursorIndexOfPersonId);
        _result.emojiId = _cursor.getString(_cursorIndexOfEmojiId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.lastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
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
