/*
 * Base ContentProvider that runs query, insert, bulk insert, delete and update on the database
 * returned by DatabaseProvider.getInstance(). Each operation maps the URI to a table through the
 * subclass's getStoreName. Subclasses register their paths on the shared static uriMatcher through
 * registerTable, under one fixed authority. Every write notifies observers of its URI so that
 * cursors from queryTable can refresh.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.database.DatabaseProvider;

/**
 * 用于数据库操作的ContentProvider基类，每个uri映射到一个真实表上。
 *
 */
public abstract class YZJMelvenixBaseProvider extends ContentProvider {
	/**
	 * Static, so every subclass in the process shares one matcher and must use distinct codes.
	 */
	protected final static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		return true;
	}

	protected abstract String getStoreName(Uri uri);

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return queryTable(uri, projection, selection, selectionArgs,
				sortOrder);
	}

	protected static void registerTable(String tableName, int tableCode) {
		uriMatcher.addURI("com.alnedex.im.yzj.db", tableName,
				tableCode);
	}

	/**
	 * Cursor请使用WCDB的Cursor！！！！
	 */
	public com.tencent.wcdb.Cursor queryTable(Uri uri, String[] projection,
									String selection, String[] selectionArgs, String sortOrder) {
		// Every operation holds MelvenixDbManager.DBLock, which keeps it in order with other users
		// of that lock.
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(getStoreName(uri));
			SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
			com.tencent.wcdb.Cursor c = qb.query(db, projection, selection, selectionArgs,
					null, null, sortOrder);
			// Registering the URI lets the cursor's observers hear the notifyChange calls that
			// insert, bulkInsert, delete and update send for the same URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
			throws SQLException {
		synchronized (MelvenixDbManager.DBLock) {
			String tableName = getStoreName(uri);
			SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
			long rowId = 0;
			db.beginTransaction();
			try {
				// db.insert returns -1 when it fails without throwing. The rowId > 0 test below
				// therefore catches that case as well as an exception.
				rowId = db.insert(tableName, null, initialValues);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// 插入失败时 rowId 保持为 0，下面抛出 SQLException
			} finally {
				db.endTransaction();
			}
			if (rowId > 0) {
				// Appends the new row id to the table URI; for example, rowId 42 turns .../table
				// into .../table/42.
				Uri resultUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
				return resultUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		synchronized (MelvenixDbManager.DBLock) {
			String tableName = getStoreName(uri);
			SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
			db.beginTransaction();
			try {
				for (ContentValues initialValues : values) {
					// CONFLICT_IGNORE skips a row that breaks a constraint instead of failing. The
					// method still returns values.length, so the count is rows attempted, not rows
					// inserted. Any exception rolls back the whole batch and surfaces as an
					// SQLException.
					db.insertWithOnConflict(tableName, "_id",
							initialValues, SQLiteDatabase.CONFLICT_IGNORE);
				}
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			} catch (Exception exception) {

			} finally {
				db.endTransaction();
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
			String tableName = getStoreName(uri);
			int retVal = 0;
			db.beginTransaction();
			try {
				retVal = db.delete(tableName, where, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Notification happens after the transaction ends, even when no row was deleted. If
			// delete throws, the transaction rolls back and the exception propagates before this
			// line runs.
			getContext().getContentResolver().notifyChange(uri, null);
			return retVal;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
			String tableName = getStoreName(uri);
			int retVal = 0;
			db.beginTransaction();
			try {
				retVal = db.update(tableName, values, where, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// As in delete, observers are told of a change even when zero rows matched.
			getContext().getContentResolver().notifyChange(uri, null);
			return retVal;
		}
	}
}
