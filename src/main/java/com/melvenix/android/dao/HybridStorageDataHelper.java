/*
 * Keeps string values per app id and key in the HybridStorage table, with a null or empty app id
 * falling back to the shared LocalStorage bucket. putValue and removeValue build an entity and
 * pass it to saveEntry or deleteEntry, and saveEntry tries an update before it inserts. Each
 * method that changes rows notifies observers of the hybrid storage URI when rows were affected.
 * getValue reads a single value, and getTotalSize sums the stored lengths of one app's values.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.domain.HybridStorageDBEntity;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.log.Logger2;

import java.util.List;

public class HybridStorageDataHelper
        extends AbstractDataHelper
{
    /**
     * Used only for change notifications; queries and writes go through the superclass.
     */
    private ContentResolver mContentResolver;

    public HybridStorageDataHelper(Context context) {
        super(context);
        this.mContentResolver = context.getContentResolver();
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    public HybridStorageDBEntity findEntry(String item) {
        return null;
    }

    @Override
    public Object query(String item) {
        return findEntry(item);
    }

    @Override
    public int update(Object item) {
        return updateEntry((HybridStorageDBEntity) item);
    }

    @Override
    public void bulkInsert(List dataList) {
    }

    @Override
    public int delelteItem(Object item) {
        return deleteEntry((HybridStorageDBEntity) item);
    }

    public int updateEntry(HybridStorageDBEntity entity) {
        // An entry is identified by appId plus key. The update rewrites appId, key, value and
        // valueLength from the entity.
        int noticeCount = super.update(toContentValues(entity), "appId = ? and key = ? ", new String[]{entity.mAppId, entity.mKey});
        if (noticeCount > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return noticeCount;
    }


    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int deleteMore(int days) {
        return 0;
    }

    public int deleteEntry(HybridStorageDBEntity entity) {
        int noticeCount = super.delete("appId = ? and key = ? ", new String[]{entity.mAppId, entity.mKey});
        if (noticeCount > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return noticeCount;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.hybridStorageUri;
    }

    /**
     * Returns null for an empty key, when no row matches, or when the query throws. If several
     * rows match, only the first one is read.
     */
    public String getValue(String appId, String key) {
        Cursor cursor = null;
        String value = null;

        try {
            // entries without an app id live in the shared local storage
            if (TextUtils.isEmpty(appId)) {
                appId = "LocalStorage";
            }
            if (TextUtils.isEmpty(key)) {
                return value;
            }
            cursor = super.query(null, "appId = ? and key = ? ", new String[]{appId, key}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("value"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e.getMessage());
        }
        return value;
    }

    public boolean putValue(String appId, String key, String value) {
        HybridStorageDBEntity entity = new HybridStorageDBEntity();
        boolean result = false;
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        entity.mAppId = appId;
        entity.mKey = key;
        entity.mValue = value;
        // valueLength is the Java string length in chars, so "hello" gives 5, and a null value is
        // recorded with length 0.
        entity.mValueLength = (value != null ? value.length() : 0);
        result = saveEntry(entity);
        return result;
    }

    public boolean removeValue(String appId, String key) {
        HybridStorageDBEntity entity = new HybridStorageDBEntity();
        boolean result = false;
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        entity.mAppId = appId;
        entity.mKey = key;
        // True only when at least one row was deleted; deleteEntry has already notified observers.
        result = deleteEntry(entity) > 0;
        return result;
    }

    public boolean clearApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        // Deletes every key of the app and returns true whether or not any rows existed.
        int value = super.delete("appId = ? ", new String[]{appId});
        if (value > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return true;
    }

    // update first, insert only when no row matched
    public boolean saveEntry(HybridStorageDBEntity entity) {
        // updateEntry notifies on its own, so only the insert branch notifies here. The result is
        // false only when neither the update nor the single-row insert changed anything.
        int updateCount = updateEntry(entity);
        if (updateCount > 0)
            return true;
        int addCount = super.bulkInsert(new ContentValues[]{toContentValues(entity)});
        if (addCount > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return addCount > 0;
    }

    public ContentValues toContentValues(HybridStorageDBEntity item) {
        ContentValues values = new ContentValues();
        values.put("appId", StringUtils2.emptyIfNull(item.mAppId));
        values.put("key", StringUtils2.emptyIfNull(item.mKey));
        values.put("value", StringUtils2.emptyIfNull(item.mValue));
        values.put("valueLength", Integer.valueOf(item.mValueLength));
        return values;
    }

    public int getTotalSize(String appId) {
        Cursor cursor = null;

        int size = 0;
        if (TextUtils.isEmpty(appId)) {
            appId = "LocalStorage";
        }
        // SQL sum of the app's valueLength column, aliased as size. For example, the values "ab"
        // and "xyz" give 2 + 3 = 5. size stays 0 when the cursor is null or has no first row.
        cursor = super.query(new String[]{"sum(valueLength) as 'size'"}, "appId = ? ", new String[]{appId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getInt(cursor.getColumnIndex("size"));
            }
            cursor.close();
        }
        return size;
    }

    public static final class HybridStorageTable
            implements Table {
        /**
         * Schema of HybridStorage: appId, key and value as TEXT, and valueLength as INTEGER
         * holding the character count that putValue sets.
         */
        public static final Table2 TABLE = new TableBuilder("HybridStorage").addColumn("appId", Column.DataType.TEXT)
                .addColumn("key", Column.DataType.TEXT).addColumn("value", Column.DataType.TEXT)
                .addColumn("valueLength", Column.DataType.INTEGER);
    }
}
