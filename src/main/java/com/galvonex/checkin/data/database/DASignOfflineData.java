/*
 * Holds one check-in made on the device: location, Wi-Fi, photos, tokens, config and the record it
 * refers to, plus uploadState. fromCursor reads it back from DASignOfflineHelper's table by that
 * helper's column names and a literal "id" column. Attachments are stored as JSON: callers fill
 * attachment and call attachmentToJson so attachmentJson matches the list before it is stored, and
 * fromCursor parses that JSON back into the list. uploadState is not read back by fromCursor.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.StatusAttachment;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 离线签到记录：网络失败时保存在本地，之后补签
 */
public class DASignOfflineData {
    /**
     * Each new instance gets a fresh random UUID as its local key; fromCursor overwrites it with
     * the stored id.
     */
    public String id = UUID.randomUUID().toString();
    /**
     * attachment and attachmentJson are kept separately; changing the list does not touch the JSON
     * until attachmentToJson runs again.
     */
    public ArrayList<StatusAttachment> attachment;
    public String attachmentJson;
    public double lat;
    public double lng;
    public String ssid;
    public String bssid;
    public String photoIds;
    public String token;
    public String xtoken;
    public String configId;
    public String feature;
    public String featureDetail;
    public String remark;
    public String recordId;
    public long time;
    public int clockInType;
    public String positionId;
    /**
     * 补签状态：0 失败，1 上传中，其他 成功
     */
    public int uploadState;

    public void attachmentToJson() {
        // A null list gives a null JSON, while an empty list gives "[]".
        attachmentJson = attachment == null ? null : new Gson().toJson(attachment);
    }

    /**
     * Reads the cursor's current row without moving or closing it. uploadState is not among the
     * columns read, so it stays 0 on the returned object.
     */
    public static DASignOfflineData fromCursor(Cursor cursor) {
        DASignOfflineData data = new DASignOfflineData();
        data.id = cursor.getString(cursor.getColumnIndex("id"));
        data.attachmentJson = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.ATTACHMENT_JSON));
        // Null or empty JSON leaves attachment null rather than an empty list.
        if (!TextUtils.isEmpty(data.attachmentJson)) {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds StatusAttachment objects instead of plain maps.
            data.attachment = new Gson().fromJson(data.attachmentJson, new TypeToken<ArrayList<StatusAttachment>>() {
            }.getType());
        }
        data.lng = cursor.getDouble(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.LONGITUDE));
        data.lat = cursor.getDouble(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.LATITUDE));
        data.ssid = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.SSID));
        data.bssid = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.BSSID));
        data.photoIds = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.PHOTO_IDS));
        data.token = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.TOKEN));
        data.xtoken = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.X_TOKEN));
        data.configId = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.CONFIG_ID));
        data.feature = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.FEATURE));
        data.featureDetail = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.FEATURE_DETAIL));
        data.remark = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.REMARK));
        data.recordId = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.RECORD_ID));
        data.time = cursor.getLong(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.TIME));
        data.clockInType = cursor.getInt(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.CLOCK_IN_TYPE));
        data.positionId = cursor.getString(cursor.getColumnIndex(DASignOfflineHelper.SignOfflineDBInfo.POSITION_ID));
        return data;
    }

    @Override
    public String toString() {
        // Prints only identifying fields; tokens, location and attachments are left out.
        return "DASignOfflineData{id=" + id + ", recordId=" + recordId + ", clockInType=" + clockInType
                + ", time=" + time + ", feature=" + feature + "}";
    }
}
