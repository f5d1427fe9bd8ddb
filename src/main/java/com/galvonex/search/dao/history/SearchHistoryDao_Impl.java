package com.galvonex.search.dao.history;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.io.Serializable;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  private final SearchHistoryCodec __searchHistoryCodec = new SearchHistoryCodec();

  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory_1;

  private final EntityDeletionOrUpdateAdapter<SearchHistory> __deletionAdapterOfSearchHistory;

  private final EntityDeletionOrUpdateAdapter<SearchHistory> __updateAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `recent_searches` (`id`,`eId`,`person_id`,`key_word`,`update_time`,`search_type`,`search_info_id`,`search_info`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPersonId());
        }
        if (value.getKeyWord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeyWord());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdateTime());
        }
        if (value.getSearchType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSearchType());
        }
        if (value.getSearchInfoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearchInfoId());
        }
        final byte[] _tmp;
        _tmp = __searchHistoryCodec.serialize(value.getSearchInfo());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, _tmp);
        }
      }
    };
    this.__insertionAdapterOfSearchHistory_1 = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_searches` (`id`,`eId`,`person_id`,`key_word`,`update_time`,`search_type`,`search_info_id`,`search_info`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPersonId());
        }
        if (value.getKeyWord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeyWord());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdateTime());
        }
        if (value.getSearchType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSearchType());
        }
        if (value.getSearchInfoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearchInfoId());
        }
        final byte[] _tmp;
        _tmp = __searchHistoryCodec.serialize(value.getSearchInfo());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, _tmp);
        }
      }
    };
    this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recent_searches` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `recent_searches` SET `id` = ?,`eId` = ?,`person_id` = ?,`key_word` = ?,`update_time` = ?,`search_type` = ?,`search_info_id` = ?,`search_info` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPersonId());
        }
        if (value.getKeyWord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeyWord());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdateTime());
        }
        if (value.getSearchType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSearchType());
        }
        if (value.getSearchInfoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearchInfoId());
        }
        final byte[] _tmp;
        _tmp = __searchHistoryCodec.serialize(value.getSearchInfo());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_searches";
        return _query;
      }
    };
  }

  @Override
  public void insertNew(final SearchHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SearchHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory_1.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(final List<SearchHistory> histories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SearchHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSearchHistory.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchHistory>> observeByKeys(final String eId, final String personId,
      final List<Integer> searchTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM recent_searches WHERE eId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND person_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND search_type IN (");
    final int _inputSize = searchTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY update_time DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (eId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eId);
    }
    _argIndex = 2;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personId);
    }
    _argIndex = 3;
    for (Integer _item : searchTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_searches"}, false, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEId = CursorUtil.getColumnIndexOrThrow(_cursor, "eId");
          final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
          final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "key_word");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
          final int _cursorIndexOfSearchInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_info_id");
          final int _cursorIndexOfSearchInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "search_info");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item_1;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpEId;
            _tmpEId = _cursor.getString(_cursorIndexOfEId);
            final String _tmpPersonId;
            _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
            final String _tmpKeyWord;
            _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
            final Long _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            final Integer _tmpSearchType;
            if (_cursor.isNull(_cursorIndexOfSearchType)) {
              _tmpSearchType = null;
            } else {
              _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
            }
            final String _tmpSearchInfoId;
            _tmpSearchInfoId = _cursor.getString(_cursorIndexOfSearchInfoId);
            final Serializable _tmpSearchInfo;
            final byte[] _tmp;
            _tmp = _cursor.getBlob(_cursorIndexOfSearchInfo);
            _tmpSearchInfo = __searchHistoryCodec.deserialize(_tmp);
            _item_1 = new SearchHistory(_tmpId,_tmpEId,_tmpPersonId,_tmpKeyWord,_tmpUpdateTime,_tmpSearchType,_tmpSearchInfoId,_tmpSearchInfo);
            _result.add(_item_1);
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
  public SearchHistory findOne(final String eId, final String personId, final String searchInfoId) {
    final String _sql = "SELECT * FROM recent_searches WHERE eId = ? AND person_id = ? AND search_info_id = ? ORDER BY update_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (eId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eId);
    }
    _argIndex = 2;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personId);
    }
    _argIndex = 3;
    if (searchInfoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchInfoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEId = CursorUtil.getColumnIndexOrThrow(_cursor, "eId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "key_word");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
      final int _cursorIndexOfSearchInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_info_id");
      final int _cursorIndexOfSearchInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "search_info");
      final SearchHistory _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEId;
        _tmpEId = _cursor.getString(_cursorIndexOfEId);
        final String _tmpPersonId;
        _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
        final String _tmpKeyWord;
        _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        final Integer _tmpSearchType;
        if (_cursor.isNull(_cursorIndexOfSearchType)) {
          _tmpSearchType = null;
        } else {
          _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
        }
        final String _tmpSearchInfoId;
        _tmpSearchInfoId = _cursor.getString(_cursorIndexOfSearchInfoId);
        final Serializable _tmpSearchInfo;
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfSearchInfo);
        _tmpSearchInfo = __searchHistoryCodec.deserialize(_tmp);
        _result = new SearchHistory(_tmpId,_tmpEId,_tmpPersonId,_tmpKeyWord,_tmpUpdateTime,_tmpSearchType,_tmpSearchInfoId,_tmpSearchInfo);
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
