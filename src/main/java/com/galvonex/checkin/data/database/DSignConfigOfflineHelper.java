/*
 * Stores sign configs as a config id plus the config text in a table reached through a content
 * URI, using AbstractDataHelper's inherited query, insert, update and delete. Both lookups go
 * through queryFirst, which returns only the first matching row. bulkInsert only appends, so
 * keeping the single stored config that queryAll expects depends on callers clearing or updating
 * the table first, for example deleteAll before bulkInsert.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.galvonex.log.Logger2;

import java.util.Collections;
import java.util.List;

/**
 * 签到配置表：只保存一条配置（配置 id 与配置 json），离线时使用
 */
public class DSignConfigOfflineHelper extends AbstractDataHelper<DASignConfigDBData> {

    public static final class SignConfigOfflineDBInfo implements Table {
        public static final String TABLE_NAME = "checkinconfigofflinedb";
        static final String CONFIG_ID = "configid";
        static final String CONFIG_DATA = "configdata";
        public static final Table2 TABLE = new TableBuilder(TABLE_NAME)
                .addColumn(CONFIG_ID, Column.DataType.TEXT)
                .addColumn(CONFIG_DATA, Column.DataType.TEXT);

        private SignConfigOfflineDBInfo() {
        }
    }

    public DSignConfigOfflineHelper(Context context, String category) {
        super(context, category);
    }

    private ContentValues getContentValues(DASignConfigDBData data) {
        ContentValues values = new ContentValues();
        values.put(SignConfigOfflineDBInfo.CONFIG_ID, data.configId);
        values.put(SignConfigOfflineDBInfo.CONFIG_DATA, data.configData);
        return values;
    }

    /**
     * Reads the cursor's current row; the caller positions the cursor and closes it afterwards.
     */
    private static DASignConfigDBData fromCursor(Cursor cursor) {
        DASignConfigDBData data = new DASignConfigDBData();
        data.configId = cursor.getString(cursor.getColumnIndex(SignConfigOfflineDBInfo.CONFIG_ID));
        data.configData = cursor.getString(cursor.getColumnIndex(SignConfigOfflineDBInfo.CONFIG_DATA));
        return data;
    }

    /**
     * Null selection and args match every row. Returns null when nothing matches or the query
     * throws; the error is only logged and the cursor is closed either way.
     */
    private DASignConfigDBData queryFirst(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = query(null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public DASignConfigDBData query(String configId) {
        // If several rows share this configId, only the first one is returned.
        return queryFirst(SignConfigOfflineDBInfo.CONFIG_ID + "=?", new String[]{configId});
    }

    /**
     * 保存的那一条配置，没有时为 null
     */
    public DASignConfigDBData queryAll() {
        // With several rows stored, this returns just the first one the cursor yields.
        return queryFirst(null, null);
    }

    public void bulkInsert(DASignConfigDBData data) {
        // Wraps one item in a list; data must not be null, since getContentValues reads its
        // fields.
        bulkInsert(Collections.singletonList(data));
    }

    @Override
    public void bulkInsert(List<DASignConfigDBData> items) {
        // items and each of its entries must be non-null; an empty list passes an empty array on,
        // and rows are appended without checking for an existing configId.
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getContentValues(items.get(i));
        }
        bulkInsert(values);
    }

    @Override
    public int update(DASignConfigDBData data) {
        // Returns the number of rows changed; 0 means no row had this configId and nothing was
        // written.
        return update(getContentValues(data), SignConfigOfflineDBInfo.CONFIG_ID + "=?", new String[]{data.configId});
    }

    @Override
    public int delelteItem(DASignConfigDBData data) {
        // Removes every row with this configId.
        return delete(SignConfigOfflineDBInfo.CONFIG_ID + "=?", new String[]{data.configId});
    }

    @Override
    public int deleteMore(int size) {
        // Removes nothing and reports 0, whatever size is.
        return 0;
    }

    @Override
    public int deleteAll() {
        // A null selection matches every row, so the table is emptied.
        return delete(null, null);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.checkinConfigUri;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Loads all rows through the config URI, unfiltered and unsorted.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, null);
    }
}
