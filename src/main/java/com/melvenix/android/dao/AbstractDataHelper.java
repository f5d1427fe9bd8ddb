/*
 * Gives the DAOs one base: each subclass names its content URI, and the shared insert, bulkInsert,
 * update, delete and query methods pass that URI and the caller's arguments to the
 * ContentResolver. The network is read once, when the helper is built, so a helper built while
 * Me.get() returns null starts with a null network.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.dornemex.eas.eclite.model.Me;

import java.util.List;

/**
 * Base of the DAOs that reach their table through a content provider at getContentUri(). Rows may
 * be scoped by the current network (the signed-in company's eid) and a category.
 */
public abstract class AbstractDataHelper<T> {
    protected final Context mContext;
    /**
     * Filled from Me.get() in the constructor and not read again, so a later change of company is
     * not seen by an existing helper.
     */
    protected String mNetwork;
    /**
     * Null when the one-argument constructor is used.
     */
    protected String mCategory;

    public AbstractDataHelper(Context context) {
        this(context, null);
    }

    public AbstractDataHelper(Context context, String category) {
        mContext = context;
        mCategory = category;
        Me me = Me.get();
        mNetwork = me == null ? null : me.open_eid;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Every shared method below routes through this URI, so it fixes which provider table a helper
     * reads and writes.
     */
    protected abstract Uri getContentUri();

    public abstract void bulkInsert(List<T> items);

    public abstract int deleteAll();

    public abstract CursorLoader getCursorLoader();

    public abstract int deleteMore(int size);

    public abstract int delelteItem(T item);

    public abstract T query(String key);

    public abstract int update(T item);

    /**
     * Returns the resolver's result URI unchanged; what it holds on failure depends on the
     * provider behind getContentUri().
     */
    public Uri insert(ContentValues values) {
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return mContext.getContentResolver().delete(getContentUri(), where, whereArgs);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Takes the URI as a parameter, so a caller can query a URI other than getContentUri(); the
     * four-argument overload above passes getContentUri() to it.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
