/*
 * Caches check-in points in a provider-backed table, mapping each PointBean to ContentValues for
 * writes and back through PointBean.fromCursor for reads. Rows are keyed by the point id column:
 * query and update select on it, and insert is an upsert that calls update first and inserts only
 * when no row matched. The static DBLock is shared by all instances and serializes queryAll,
 * bulkInsert, insert and deleteAll. The rows written carry no category column, and deleteAll
 * passes no selection, so it clears the whole table.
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
import com.galvonex.checkin.data.PointBean;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DASignPointHelper extends AbstractDataHelper<PointBean> {
    /**
     * Static lock shared across instances; insert holds it around its update-then-insert pair so
     * no other locked write runs in between.
     */
    private static final Object DBLock = new Object();

    public static final class PointDBInfo implements Table {
        public static final String TABLE_NAME = "checkinpointdb";
        public static final String POINT_ID = "point_id";
        public static final String POINT_NAME = "point_name";
        public static final String POINT_TYPE = "point_type";
        public static final String POINT_INDEX = "point_index";
        public static final String POINT_START_TIME = "point_start_time";
        public static final String POINT_END_TIME = "point_end_time";
        public static final String POINT_MIDDLE_TIME = "point_middle_time";
        public static final String POINT_DESC = "point_desc";
        public static final String RULE_DESC = "rule_desc";

        /**
         * Nine TEXT columns, each filled by getContentValues on every write.
         */
        public static final Table2 TABLE = new TableBuilder(TABLE_NAME)
                .addColumn(POINT_ID, Column.DataType.TEXT)//点id
                .addColumn(POINT_NAME, Column.DataType.TEXT)//点名称
                .addColumn(POINT_TYPE, Column.DataType.TEXT)//点类型
                .addColumn(POINT_INDEX, Column.DataType.TEXT)//pointIndex
                .addColumn(POINT_START_TIME, Column.DataType.TEXT)//startTime
                .addColumn(POINT_END_TIME, Column.DataType.TEXT)//endTime
                .addColumn(POINT_MIDDLE_TIME, Column.DataType.TEXT)//middleTime
                .addColumn(POINT_DESC, Column.DataType.TEXT)//点描述
                .addColumn(RULE_DESC, Column.DataType.TEXT);

        /**
         * Private, so the holder is never instantiated; only its constants are used.
         */
        private PointDBInfo() {}
    }

    public DASignPointHelper(Context context) {
        // The category given here is not written into any row by getContentValues.
        super(context, "");
    }

    /**
     * Every column is written each time, so update replaces the whole row for the matching point
     * id.
     */
    private ContentValues getContentValues(PointBean bean) {
        ContentValues values = new ContentValues();
        values.put(PointDBInfo.POINT_ID, bean.getPointId());
        values.put(PointDBInfo.POINT_NAME, bean.getPointName());
        values.put(PointDBInfo.POINT_TYPE, bean.getPointType());
        values.put(PointDBInfo.POINT_INDEX, bean.getPointIndex());
        values.put(PointDBInfo.POINT_START_TIME, bean.getStartTime());
        values.put(PointDBInfo.POINT_END_TIME, bean.getEndTime());
        values.put(PointDBInfo.POINT_MIDDLE_TIME, bean.getMiddleTime());
        values.put(PointDBInfo.POINT_DESC, bean.getPointDesc());
        values.put(PointDBInfo.RULE_DESC, bean.getRuleDesc());
        return values;
    }

    @Override
    public PointBean query(String id) {
        PointBean model = null;
        Cursor cursor = null;
        try {
            // Selects on point id; returns the first match, or null when nothing matches or
            // reading throws.
            cursor = query(null, PointDBInfo.POINT_ID + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                model = PointBean.fromCursor(cursor);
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

    public List<PointBean> queryAll() {
        synchronized (DBLock) {
            List<PointBean> ops = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = query(null, null, null, null);
                // A null or empty cursor yields an empty list; if reading fails part way, the rows
                // already read are kept.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ops.add(PointBean.fromCursor(cursor));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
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
    public int deleteMore(int maxCount) {
        return 0;
    }

    @Override
    public void bulkInsert(List<PointBean> beans) {
        synchronized (DBLock) {
            ArrayList<ContentValues> values = new ArrayList<>();
            // Null beans are skipped, and rows are added without the update check that insert
            // performs.
            for (PointBean bean : beans) {
                if (bean != null) {
                    ContentValues value = getContentValues(bean);
                    values.add(value);
                }
            }
            bulkInsert(values.toArray(new ContentValues[values.size()]));
        }
    }


    public void insert(PointBean pointBean) {
        synchronized (DBLock) {
            ContentValues values = getContentValues(pointBean);
            // Example: a bean whose point id is already stored updates 1 row, so the insert is
            // skipped and the logged URI is null; a new point id updates 0 rows and is inserted.
            int count = update(pointBean);
            Uri insertResultUri = null;
            if (count == 0) {
                insertResultUri = insert(values);
            }
            Logger2.writeToChannel("checkin", "签到 本地缓存 插入数据库结果：" + insertResultUri);
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            // A null selection deletes every row in the table; the return value is the number
            // removed.
            final int count = delete(null, null);
            return count;
        }
    }


    @Override
    public int delelteItem(PointBean offlineData) {
        return 0;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.checkinPointUri;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, "category=?)", new String[]{""}, null);
    }

    @Override
    public int update(PointBean offlineData) {
        final ContentValues values = getContentValues(offlineData);
        // Not locked itself; insert calls it while holding DBLock. Returns how many rows had that
        // point id.
        final int i = update(values, PointDBInfo.POINT_ID + "=?", new String[]{offlineData.getPointId()});
        return i;
    }
}
