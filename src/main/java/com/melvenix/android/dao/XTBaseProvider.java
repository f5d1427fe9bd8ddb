/*
 * Base content provider that runs query, insert, bulk insert, delete and update on the database
 * from StoreManager, picking the table from the URI through the subclass's getTableName. Each
 * operation holds MelvenixDbManager.DBLock, and writes run in a transaction and notify observers
 * of the URI when they succeed, so cursors from queryRows re-query. Subclasses register their
 * paths on the shared matcher with addUri.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.log.Logger;

/**
 * 供应商
 */
public abstract class XTBaseProvider extends ContentProvider {

	/**
	 * Static, so all subclasses share one matcher under authority com.alnedex.im.xt.
	 */
	protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		// Does no setup; each operation fetches the database from StoreManager when it runs.
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return queryRows(url, projection, selection, selectionArgs, sortOrder);
	}

	protected static void addUri(String path, int code) {
		// Adds a path under the fixed authority to the shared matcher; each code should be unique
		// across all subclasses.
		uriMatcher.addURI("com.alnedex.im.xt", path, code);
	}

	public com.tencent.wcdb.Cursor queryRows(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(getTableName(uri));
			SQLiteDatabase db = StoreManager.getInstance().getWritable();
			// A closed database yields a null cursor instead of an exception; the query helpers in
			// MyCompanyDataHelper check for it.
			if (!db.isOpen()) {
				Logger.error("XTBaseProvider#query action is stoped because db is closed");
				return null;
			}
			com.tencent.wcdb.Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// Ties the cursor to this URI, so a later notifyChange on it tells loaders holding the
			// cursor to reload.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) throws SQLException {
		synchronized (MelvenixDbManager.DBLock) {
			String tableName = getTableName(uri);
			SQLiteDatabase db = StoreManager.getInstance().getWritable();
			// id stays 0 if the insert throws; SQLiteDatabase.insert returns -1 on failure. Either
			// way the check below throws SQLException.
			long id = 0;
			try {
				db.beginTransaction();
				id = db.insert(tableName, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			if (id > 0) {
				// The new row id is appended to the table URI, while observers are notified on the
				// table URI itself.
				Uri resultUri = ContentUris.withAppendedId(uri, id);
				getContext().getContentResolver().notifyChange(uri, null);
				return resultUri;
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
	}
    /**
     * 批量插入，已存在的行忽略
     */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		synchronized (MelvenixDbManager.DBLock) {
			String tableName = getTableName(uri);
			SQLiteDatabase db = StoreManager.getInstance().getWritable();
			try {
				db.beginTransaction();
				for (ContentValues cValues : values) {
					db.insertWithOnConflict(tableName, "_id", cValues, 4);
				}
				db.setTransactionSuccessful();
				// Notifies before endTransaction commits the batch.
				getContext().getContentResolver().notifyChange(uri, null);
				// Returns the number of ContentValues passed in, which counts rows skipped as
				// already existing, not only rows inserted.
				return values.length;
			} catch (Exception e) {
				Log.e("BaseProvider", e.getMessage());
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			// Reached only when an exception was caught above, after the batch has been rolled
			// back.
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteDatabase db = StoreManager.getInstance().getWritable();
			int rowId = 0;
			String tableName = getTableName(uri);
			try {
				db.beginTransaction();
				// Returns the number of rows deleted, 0 when the selection matches nothing.
				rowId = db.delete(tableName, selection, selectionArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				throw new SQLException("Failed to delete rows from " + uri + ": " + e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			// Notifies only after the delete succeeded; a failure throws SQLException.
			getContext().getContentResolver().notifyChange(uri, null);
			return rowId;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		synchronized (MelvenixDbManager.DBLock) {
			SQLiteDatabase db = StoreManager.getInstance().getWritable();
			int rowId = 0;
			String tableName = getTableName(uri);
			try {
				db.beginTransaction();
				// A selection that matches nothing returns 0 without an exception, which
				// upsertContact uses to decide on an insert.
				rowId = db.update(tableName, values, selection, selectionArgs);
				db.setTransactionSuccessful();
				// Update notifies only on success. A failure throws SQLException rather than
				// returning 0.
				getContext().getContentResolver().notifyChange(uri, null);
			} catch (Exception e) {
				throw new SQLException("Failed to update rows in " + uri + ": " + e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
			return rowId;
		}
	}

	/**
	 * Called at the start of every operation; the returned name is used directly as the SQL table.
	 */
	protected abstract String getTableName(Uri uri);

}
