/*
 * Stores check-in records (DASignData) in a table reached through a content URI, using the
 * inherited query, insert, update and delete of AbstractDataHelper. getContentValues and
 * DASignData.fromCursor are the two halves of the row mapping and must list the same columns.
 * queryAll and the writes other than update run under the class-wide DBLock, and insert updates by
 * recordId first and inserts only when no row changed, so recordId acts as the key for records
 * saved that way. deleteMore removes nothing.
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
 * 签到记录表，按签到记录 id 区分
 */
public class DASignHelper extends AbstractDataHelper<DASignData> {
    private static final String TAG = "SignHelper";
    /**
     * Static, so one lock is shared by every DASignHelper instance in the process.
     */
    private static final Object DBLock = new Object();

    public static final class SignDBInfo implements Table {
        public static final String TABLE_NAME = "checkinsigndb";
        static final String RECORD_ID = "recordid";
        static final String TIME = "time";
        static final String CLOCK_IN_TYPE = "clockintype";
        static final String FEATURE = "feature";
        static final String FEATURE_DETAIL = "featuredetail";
        static final String PHOTO_IDS = "photoids";
        static final String POINT_ID = "pointid";
        static final String POINT_INDEX = "pointindex";
        static final String POINT_TYPE = "pointtype";
        /**
         * Schema of the table; DASignItem takes its name and create SQL from here, and
         * DASignData.fromCursor reads rows back by these column names.
         */
        public static final Table2 TABLE = new TableBuilder(TABLE_NAME)
                .addColumn(RECORD_ID, Column.DataType.TEXT)
                .addColumn(TIME, Column.DataType.INTEGER)
                .addColumn(CLOCK_IN_TYPE, Column.DataType.INTEGER)
                .addColumn(FEATURE, Column.DataType.TEXT)
                .addColumn(FEATURE_DETAIL, Column.DataType.TEXT)
                .addColumn(PHOTO_IDS, Column.DataType.TEXT)
                .addColumn(POINT_ID, Column.DataType.TEXT)
                .addColumn(POINT_INDEX, Column.DataType.INTEGER)
                .addColumn(POINT_TYPE, Column.DataType.TEXT);

        private SignDBInfo() {
        }
    }

    public DASignHelper(Context context, String category) {
        super(context, category);
    }

    private ContentValues getContentValues(DASignData data) {
        ContentValues values = new ContentValues();
        values.put(SignDBInfo.RECORD_ID, data.recordId);
        values.put(SignDBInfo.TIME, data.time);
        values.put(SignDBInfo.CLOCK_IN_TYPE, data.clockInType);
        values.put(SignDBInfo.FEATURE, data.feature);
        values.put(SignDBInfo.FEATURE_DETAIL, data.featureDetail);
        values.put(SignDBInfo.PHOTO_IDS, data.photoIds);
        values.put(SignDBInfo.POINT_ID, data.pointId);
        values.put(SignDBInfo.POINT_INDEX, data.pointIndex);
        values.put(SignDBInfo.POINT_TYPE, data.pointType);
        return values;
    }

    /**
     * Returns the first row whose recordId matches, or null when none matches or the query throws;
     * the error is only logged and the cursor is closed either way.
     */
    @Override
    public DASignData query(String recordId) {
        Cursor cursor = null;
        try {
            cursor = query(null, SignDBInfo.RECORD_ID + "=?", new String[]{recordId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return DASignData.fromCursor(cursor);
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

    /**
     * TIME is passed as the sort order, so records come back by ascending time. The result is
     * never null: it is empty when the table is empty or the query fails.
     */
    public List<DASignData> queryAll() {
        synchronized (DBLock) {
            List<DASignData> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = query(null, null, null, SignDBInfo.TIME);
                while (cursor != null && cursor.moveToNext()) {
                    list.add(DASignData.fromCursor(cursor));
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Null entries are dropped, and an empty or all-null list still reaches the base bulkInsert as
     * an empty array. Rows are added as given, without the update-first check that insert makes,
     * so a recordId already stored can end up in two rows.
     */
    @Override
    public void bulkInsert(List<DASignData> datas) {
        synchronized (DBLock) {
            ArrayList<ContentValues> values = new ArrayList<>();
            for (DASignData data : datas) {
                if (data != null) {
                    values.add(getContentValues(data));
                }
            }
            bulkInsert(values.toArray(new ContentValues[values.size()]));
        }
    }

    /**
     * 按记录 id 更新，没有则插入
     */
    public void insert(DASignData data) {
        synchronized (DBLock) {
            // Holding the lock across both steps keeps another insert through this class from
            // adding the same recordId between an update that found 0 rows and the insert; two
            // calls for record r1 end with one row.
            if (update(data) == 0) {
                Uri uri = insert(getContentValues(data));
                Logger2.debug(TAG, "insert result：" + uri);
            }
        }
    }

    /**
     * Rewrites every row with this recordId and returns how many changed; insert treats 0 as the
     * sign to add a new row.
     */
    @Override
    public int update(DASignData data) {
        return update(getContentValues(data), SignDBInfo.RECORD_ID + "=?", new String[]{data.recordId});
    }

    public int delete(String recordId) {
        synchronized (DBLock) {
            return delete(SignDBInfo.RECORD_ID + "=?", new String[]{recordId});
        }
    }

    @Override
    public int delelteItem(DASignData data) {
        // Goes through delete(String), so it takes DBLock as well.
        return delete(data.recordId);
    }

    @Override
    public int deleteMore(int maxCount) {
        // Removes nothing and reports 0, whatever maxCount is.
        return 0;
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            // A null selection matches every row, so the whole table is cleared.
            return delete(null, null);
        }
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.checkinSignUri;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Loads the whole table through the content URI, with no selection and no sort order.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, null);
    }
}
