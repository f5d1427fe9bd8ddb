/*
 * Stores pending offline check-ins in one provider-backed table, turning each DASignOfflineData
 * into ContentValues through getContentValues for every write and back through
 * DASignOfflineData.fromCursor for every read. The static DBLock is shared by every instance in
 * the process and serializes queryAll, both bulk and single inserts and the deletes. insert is an
 * upsert keyed on the id column: it calls update first and adds a row only when no row matched.
 * Every row is tagged with the category given to the constructor, and deleteAll and
 * getCursorLoader select by that category, while query, queryRecordId and queryAll put no category
 * in their selection.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 离线签到表
 */

public class DASignOfflineHelper extends AbstractDataHelper<DASignOfflineData> {
    private static final String TAG = "SignOfflineHelper";
    /**
     * Static, so one lock covers all instances; query, queryRecordId and update do not take it.
     */
    private static final Object DBLock = new Object();

    /**
     * Column names and schema for the offline check-in table.
     */
    public static final class SignOfflineDBInfo implements Table {

        static final String ATTACHMENT_JSON = "attachmentjson";
        public static final String TABLE_NAME = "checkinsignofflinedb";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        static final String SSID = "ssid";
        static final String BSSID = "bssid";
        static final String PHOTO_IDS = "photoids";
        static final String TOKEN = "token";
        static final String CONFIG_ID = "configid";
        static final String FEATURE = "feature";
        static final String FEATURE_DETAIL = "featuredetail";
        static final String REMARK = "remark";
        static final String POSITION_ID = "positionid";
        static final String RECORD_ID = "recordid";
        static final String TIME = "time";
        static final String CLOCK_IN_TYPE="clockintype";
        static final String X_TOKEN = "xtoken";
        /**
         * Declares 18 TEXT columns; the "id" and "category" names are plain literals here and must
         * stay in step with the same literals in getContentValues, the selections and
         * getCursorLoader.
         */
        public static final Table2 TABLE = new TableBuilder(TABLE_NAME)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("category", Column.DataType.TEXT)
                .addColumn(ATTACHMENT_JSON, Column.DataType.TEXT)//外勤 附件
                .addColumn(LONGITUDE, Column.DataType.TEXT)//经度
                .addColumn(LATITUDE, Column.DataType.TEXT)//纬度
                .addColumn(SSID, Column.DataType.TEXT)//wifi名称
                .addColumn(BSSID, Column.DataType.TEXT)//wifi地址
                .addColumn(PHOTO_IDS, Column.DataType.TEXT)//外勤 拍照 数据
                .addColumn(TOKEN, Column.DataType.TEXT)//token
                .addColumn(CONFIG_ID, Column.DataType.TEXT)//configId
                .addColumn(FEATURE, Column.DataType.TEXT)//插件
                .addColumn(FEATURE_DETAIL, Column.DataType.TEXT)//插件
                .addColumn(REMARK, Column.DataType.TEXT)//外勤 备注
                .addColumn(RECORD_ID, Column.DataType.TEXT)//签到记录id
                .addColumn(TIME, Column.DataType.TEXT)//时间
                .addColumn(CLOCK_IN_TYPE,Column.DataType.TEXT)
                .addColumn(X_TOKEN, Column.DataType.TEXT)
                .addColumn(POSITION_ID, Column.DataType.TEXT);
    }

    /**
     * Maps every field of the record onto its column, plus the helper's own mCategory rather than
     * a field of the record. Both insert and update send this full set, so an update rewrites
     * every column, null fields included.
     */
    private ContentValues getContentValues(DASignOfflineData offlineData) {
        ContentValues values = new ContentValues();
        values.put("id", offlineData.id);
        values.put("category", mCategory);
        values.put(SignOfflineDBInfo.ATTACHMENT_JSON, offlineData.attachmentJson);
        values.put(SignOfflineDBInfo.LONGITUDE, offlineData.lng);//定位 签到用
        values.put(SignOfflineDBInfo.LATITUDE, offlineData.lat);//定位 签到用
        values.put(SignOfflineDBInfo.SSID, offlineData.ssid);//wifi签到用
        values.put(SignOfflineDBInfo.BSSID, offlineData.bssid);//wifi签到用
        values.put(SignOfflineDBInfo.PHOTO_IDS, offlineData.photoIds); //外勤 拍照 照片id
        values.put(SignOfflineDBInfo.TOKEN, offlineData.token);
        values.put(SignOfflineDBInfo.X_TOKEN, offlineData.xtoken);
        values.put(SignOfflineDBInfo.CONFIG_ID, offlineData.configId);
        values.put(SignOfflineDBInfo.FEATURE, offlineData.feature);//插件
        values.put(SignOfflineDBInfo.FEATURE_DETAIL, offlineData.featureDetail);//插件
        values.put(SignOfflineDBInfo.REMARK, offlineData.remark); //外勤 备注
        values.put(SignOfflineDBInfo.RECORD_ID, offlineData.recordId);
        values.put(SignOfflineDBInfo.TIME, offlineData.time);
        values.put(SignOfflineDBInfo.CLOCK_IN_TYPE, offlineData.clockInType);
        values.put(SignOfflineDBInfo.POSITION_ID, offlineData.positionId);
        return values;
    }

    public DASignOfflineHelper(Context context, String category) {
        super(context, category);
    }

    @Override
    public DASignOfflineData query(String id) {
        DASignOfflineData model = null;
        Cursor cursor = null;
        try {
            // Selects by the id column alone; if several rows share an id, moveToFirst takes
            // whichever the provider returns first.
            cursor = query(null, "id=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                model = DASignOfflineData.fromCursor(cursor);
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null, the same result as no match.
            Logger2.error(e.getMessage());
        } finally {
            // Runs on every path, so the cursor is closed even when fromCursor throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * Same lookup as query but keyed on the record id column; returns null when nothing matches or
     * reading fails.
     */
    public DASignOfflineData queryRecordId(String recoredId) {
        DASignOfflineData model = null;
        Cursor cursor = null;
        try {
            cursor = query(null, SignOfflineDBInfo.RECORD_ID + "=?", new String[]{recoredId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                model = DASignOfflineData.fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return model;
    }

    public List<DASignOfflineData> queryAll() {
        synchronized (DBLock) {
            List<DASignOfflineData> ops = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = query(null, null, null, null);
                // A null or empty cursor skips the loop, so the result is an empty list, never
                // null.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ops.add(DASignOfflineData.fromCursor(cursor));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // If reading fails part way through, the rows already added are kept and returned.
                Logger2.error(e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return ops;
        }
    }

    @Override
    public void bulkInsert(List<DASignOfflineData> datas) {
        synchronized (DBLock) {
            ArrayList<ContentValues> values = new ArrayList<>();
            // Null entries are dropped, so a list of only nulls produces a zero-length array.
            for (DASignOfflineData offlineData : datas) {
                if (offlineData != null) {
                    ContentValues value = getContentValues(offlineData);
                    values.add(value);
                }
            }
            // Calls the base class's ContentValues[] overload; unlike insert, rows are added
            // without first trying an update on their id.
            bulkInsert(values.toArray(new ContentValues[values.size()]));
        }
    }


    public void insert(DASignOfflineData offlineData) {
        synchronized (DBLock) {
            ContentValues values = getContentValues(offlineData);
            // Update runs first with the same id; a count of 0 means no row had it, so the values
            // are inserted. Example: saving a record whose id is already stored rewrites that row
            // and logs a null URI.
            int count = update(offlineData);
            Uri insertResultUri = null;
            if (count == 0) {
                insertResultUri = insert(values);
            }
            Logger2.debug(TAG, "insert result：" + insertResultUri);
        }
    }
    @Override
    public int deleteMore(int maxCount) {
        return 0;
    }
    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            // Removes only this helper's category, so helpers built with other categories keep
            // their rows.
            final int count = delete("category=?", new String[]{mCategory});
            Logger2.debug(TAG, "deleteAll result：" + count);
            return count;
        }
    }

    public int delete(String id) {
        synchronized (DBLock) {
            // Matches the record id column, not id, so it pairs with queryRecordId rather than
            // query.
            final int count = delete(SignOfflineDBInfo.RECORD_ID + "=?" , new String[]{id});
            Logger2.debug(TAG, "delete result：" + count);
            return count;
        }
    }

    @Override
    public int delelteItem(DASignOfflineData offlineData) {
        synchronized (DBLock) {
            // Matches on the id column, so every row sharing that id is removed; offlineData must
            // be non-null.
            final int count = delete("id=?" , new String[]{offlineData.id});
            Logger2.debug(TAG, "deleteItem result：" + count);
            return count;
        }
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.checkinSignOfflineUri;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Filters on this helper's category, whereas queryAll passes no selection at all.
        return new CursorLoader(getContext(), getContentUri(), null, "category=?", new String[]{mCategory}, null);
    }

    @Override
    public int update(DASignOfflineData offlineData) {
        // Not guarded by DBLock itself; insert calls it while already holding the lock. Returns
        // how many rows had that id.
        final ContentValues values = getContentValues(offlineData);
        final int i = update(values, "id=?", new String[]{offlineData.id});
        return i;
    }

}
