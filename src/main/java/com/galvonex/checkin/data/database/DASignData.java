/*
 * Holds one check-in record as kept in DASignHelper's table; fromCursor reads each field by the
 * column names in DASignHelper.SignDBInfo, and DASignHelper writes the same nine fields back, so a
 * field added here needs a column there too.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

/**
 * 本地保存的一条签到记录
 */
public class DASignData {
    public String recordId;
    public long time;
    public int clockInType;
    public String feature;
    public String featureDetail;
    public String photoIds;
    public String pointId;
    public int pointIndex;
    public String pointType;

    /**
     * Reads the row the cursor currently points at without moving or closing it, so the caller
     * positions it first (DASignHelper uses moveToFirst or moveToNext). Each column must be in the
     * cursor's projection, since getColumnIndex returns -1 for a missing name.
     */
    public static DASignData fromCursor(Cursor cursor) {
        DASignData data = new DASignData();
        data.recordId = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.RECORD_ID));
        data.time = cursor.getLong(cursor.getColumnIndex(DASignHelper.SignDBInfo.TIME));
        data.clockInType = cursor.getInt(cursor.getColumnIndex(DASignHelper.SignDBInfo.CLOCK_IN_TYPE));
        data.feature = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.FEATURE));
        data.featureDetail = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.FEATURE_DETAIL));
        data.photoIds = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.PHOTO_IDS));
        data.pointId = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.POINT_ID));
        data.pointIndex = cursor.getInt(cursor.getColumnIndex(DASignHelper.SignDBInfo.POINT_INDEX));
        data.pointType = cursor.getString(cursor.getColumnIndex(DASignHelper.SignDBInfo.POINT_TYPE));
        return data;
    }

    /**
     * Prints only recordId, clockInType, time, feature and pointId.
     */
    @Override
    public String toString() {
        return "DASignData{recordId=" + recordId + ", clockInType=" + clockInType + ", time=" + time
                + ", feature=" + feature + ", pointId=" + pointId + "}";
    }
}
