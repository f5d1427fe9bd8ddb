/*
 * Persists message slices (time ranges of a group's messages bounded by begin and end message ids
 * and times) in the MsgSlice table and reads them back. Each read and write goes through
 * MelvenixDbManager.getStoreDatabase, so a group's slices live in whichever database its id maps
 * to. saveSlice folds a new slice together with a slice it continues and any slices its time range
 * overlaps, deletes those rows and inserts a single merged row. Times are stored as TEXT and
 * compared as text, both in the SQL and in Java, so ordering follows string order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.upload.slice.MsgSliceEntity;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MsgSliceDao {

    /**
     * Maps only the group and the begin/end id and time fields; _id and pairKey are not written.
     */
    private static ContentValues toContentValues(MsgSliceEntity slice) {
        ContentValues values = new ContentValues();
        values.put("groupId", slice.groupId);
        values.put("beginMsgId", slice.beginMsgId);
        values.put("beginMsgTime", slice.beginMsgTime);
        values.put("endMsgId", slice.endMsgId);
        values.put("endMsgTime", slice.endMsgTime);
        return values;
    }

    /**
     * Takes the single row with the greatest endMsgTime for the group. It returns null when the
     * group has no slices or when the query throws.
     */
    public static MsgSliceEntity getLatestSlice(String groupId) {
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, false).query("MsgSlice", null,
                "groupId=?", new String[]{groupId}, null, null, "endMsgTime desc", "1")) {
            if (cursor.moveToFirst()) {
                return cursorToSlice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches slices whose inclusive range covers msgTime. When several match, it returns the
     * first row in the order the database yields them, since no ORDER BY is given; it returns null
     * when none match or the query fails.
     */
    public static MsgSliceEntity findSlice(String msgTime, String groupId) {
        List<MsgSliceEntity> slices = new ArrayList<>();
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, false).query("MsgSlice", null,
                "groupId=? and beginMsgTime <= ? and endMsgTime >= ?", new String[]{groupId, msgTime, msgTime}, null, null, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                slices.add(cursorToSlice(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (slices.size() == 0) {
            return null;
        } else {
            return slices.get(0);
        }
    }

    /**
     * Looks up columns by name, so a missing column makes getColumnIndex return -1 and the read
     * fail; pairKey is not read.
     */
    private static MsgSliceEntity cursorToSlice(Cursor cursor) {
        MsgSliceEntity slice = new MsgSliceEntity();
        slice._id = cursor.getInt(cursor.getColumnIndex("_id"));
        slice.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        slice.beginMsgId = cursor.getString(cursor.getColumnIndex("beginMsgId"));
        slice.beginMsgTime = cursor.getString(cursor.getColumnIndex("beginMsgTime"));
        slice.endMsgId = cursor.getString(cursor.getColumnIndex("endMsgId"));
        slice.endMsgTime = cursor.getString(cursor.getColumnIndex("endMsgTime"));
        return slice;
    }

    /**
     * @param preMsgId   上一段分片的endMsgId，用于判断是否有连续分片需要合并
     * @param afterMsgId 下一段分片的beginMsgId，用于判断是否有连续分片需要合并
     */
    public static void saveSlice(SQLiteDatabase db, MsgSliceEntity newSlice, String preMsgId, String afterMsgId) {
        Logger2.logDebugMessage("yzj-im", "saveSlice start, preMsgId = " + preMsgId + ", afterMsgId = " +
                afterMsgId + ", slice = " + newSlice.toString());

        List<MsgSliceEntity> intersectingSlices = new ArrayList<>();

        if (db == null) {
            db = MelvenixDbManager.getStoreDatabase(newSlice.groupId, true);
        }

        MsgSliceEntity joinableSlice = null;
        String joinableQuery = null;// 查询可连接片段的条件
        String[] joinableArgs = null;
        if (!TextUtils.isEmpty(preMsgId)) {
            joinableQuery = "groupId = ? and endMsgId = ?";
            joinableArgs = new String[]{newSlice.groupId, preMsgId};
        } else if (!TextUtils.isEmpty(afterMsgId)) {
            joinableQuery = "groupId = ? and beginMsgId = ?";
            joinableArgs = new String[]{newSlice.groupId, afterMsgId};
        }

        // A query failure here only leaves joinableSlice null, so the new slice is saved without
        // being joined.
        if (joinableQuery != null) {
            try (Cursor cursor = db.query("MsgSlice", null, joinableQuery, joinableArgs, null, null, null)) {
                joinableSlice = cursor.moveToFirst() ? cursorToSlice(cursor) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger2.logDebugMessage("yzj-im", "saveSlice, joinableSlice is " + (joinableSlice == null ? "null" : joinableSlice.toString()));

        // 查询时间上有交集的片段
        String intersectingQuery = "groupId = ? and (endMsgTime >= ? and beginMsgTime <= ?)";
        String[] intersectingArgs = new String[]{newSlice.groupId, newSlice.beginMsgTime, newSlice.endMsgTime};
        try (Cursor cursor = db.query("MsgSlice", null, intersectingQuery, intersectingArgs, null, null, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                intersectingSlices.add(cursorToSlice(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.logDebugMessage("yzj-im", "saveSlice, intersectingSlices.size is " + intersectingSlices.size());

        // 将newSlice与joinableSlice连接起来
        MsgSliceEntity jointSlice;
        // Extends the continued slice. With preMsgId, a stored slice [t10,t20] that ends at
        // preMsgId plus a new slice [t21,t30] yields [t10,t30]; with afterMsgId, the new slice
        // supplies the beginning instead.
        if (joinableSlice != null) {
            jointSlice = new MsgSliceEntity();
            if (!TextUtils.isEmpty(preMsgId)) {
                jointSlice.groupId = newSlice.groupId;
                jointSlice.beginMsgTime = joinableSlice.beginMsgTime;
                jointSlice.beginMsgId = joinableSlice.beginMsgId;
                jointSlice.endMsgTime = newSlice.endMsgTime;
                jointSlice.endMsgId = newSlice.endMsgId;
            } else {
                jointSlice.groupId = newSlice.groupId;
                jointSlice.beginMsgTime = newSlice.beginMsgTime;
                jointSlice.beginMsgId = newSlice.beginMsgId;
                jointSlice.endMsgTime = joinableSlice.endMsgTime;
                jointSlice.endMsgId = joinableSlice.endMsgId;
            }
        } else {
            jointSlice = new MsgSliceEntity(newSlice);
        }
        Logger2.logDebugMessage("yzj-im", "saveSlice, jointSlice is " + jointSlice.toString());

        // 将jointSlice与intersectingSlices合并成一个覆盖全部时间范围的片段
        if (intersectingSlices.size() > 0) {
            List<MsgSliceEntity> allSlices = new ArrayList<>(intersectingSlices);
            allSlices.add(jointSlice);

            MsgSliceEntity last = null;
            MsgSliceEntity first = null;
            for (MsgSliceEntity s : allSlices) {
                if (first == null || s.beginMsgTime.compareTo(first.beginMsgTime) < 0) {
                    first = s;
                }
                if (last == null || s.endMsgTime.compareTo(last.endMsgTime) > 0) {
                    last = s;
                }
            }

            jointSlice = new MsgSliceEntity();
            jointSlice.groupId = newSlice.groupId;
            jointSlice.beginMsgTime = first.beginMsgTime;
            jointSlice.beginMsgId = first.beginMsgId;
            jointSlice.endMsgTime = last.endMsgTime;
            jointSlice.endMsgId = last.endMsgId;
        }
        Logger2.logDebugMessage("yzj-im", "saveSlice, mergedSlice: " + jointSlice.toString());

        // 删除已被合并的片段
        int _idCount = intersectingSlices.size() + (joinableSlice == null ? 0 : 1);
        String[] _idStrings = new String[_idCount];
        for (int i = 0; i < intersectingSlices.size(); i++) {
            _idStrings[i] = String.valueOf(intersectingSlices.get(i)._id);
        }
        if (joinableSlice != null) {
            _idStrings[_idCount - 1] = String.valueOf(joinableSlice._id);
        }

        if (_idCount > 0) {
            String inClause = "(" + TextUtils.join(",", _idStrings) + ")";
            Logger2.logDebugMessage("yzj-im", "saveSlice, delete _id in " + inClause);
            // The ids are numeric strings built from _id values, so they are placed directly in
            // the IN list. The delete and insert are not wrapped in try/catch, so their errors
            // reach the caller.
            db.delete("MsgSlice", "_id in " + inClause, null);
        } else {
            Logger2.logDebugMessage("yzj-im", "saveSlice, nothing to delete");
        }

        Logger2.logDebugMessage("yzj-im", "saveSlice, do insertion");
        db.insert("MsgSlice", null, MsgSliceDao.toContentValues(jointSlice));
    }

    /**
     * Removes every slice of the group from the group's writable store database.
     */
    public static void deleteSlices(String groupId) {
        MelvenixDbManager.getStoreDatabase(groupId, true).delete("MsgSlice", "groupId = ?", new String[]{groupId});
    }

    public static final class MsgSliceTable implements Table {
        /**
         * groupId is the only NOT NULL column; pairKey is declared, but no method in this class
         * reads or writes it.
         */
        public static final Table2 TABLE = new TableBuilder("MsgSlice")
                .addColumn("groupId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("beginMsgId", Column.DataType.TEXT)
                .addColumn("beginMsgTime", Column.DataType.TEXT)
                .addColumn("endMsgId", Column.DataType.TEXT)
                .addColumn("endMsgTime", Column.DataType.TEXT)
                .addColumn("pairKey", Column.DataType.TEXT);
    }
}
