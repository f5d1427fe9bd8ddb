/*
 * Maps rows of the portal app table into `PortalModel` objects. `fromCursor` rebuilds a whole
 * model from the serialized "json" column, and `fromIdCursor` reads only the id. `fromCursorIndex`
 * copies the individual columns and takes just the hybrid settings from the "json" column. Every
 * method reads the cursor's current row, so the caller must position it first.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public final class PortalModelHelper {

    public static PortalModel fromCursor(Cursor cursor) {
        // A fresh default `Gson` is used here, whereas `fromCursorIndex` uses the serialize-nulls
        // instance from `GsonProvider`.
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), PortalModel.class);
    }

    public static String fromIdCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("id"));
    }

    /**
     * Integer flag columns such as deleted, isOpen, fIsBout, accessControl and miniApp become true
     * only when they equal 1. Some column names differ from their fields, for example "isAuth"
     * feeds `authType` and "infoUrlStr" feeds the info URL JSON.
     */
    public static PortalModel fromCursorIndex(Cursor cursor) {
        PortalModel t = new PortalModel();
        try {
            t.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
            t.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            t.setAppLogo(cursor.getString(cursor.getColumnIndex("appLogo")));
            t.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
            t.setAppDldURL(cursor.getString(cursor.getColumnIndex("appDldURL")));
            t.setWebURL(cursor.getString(cursor.getColumnIndex("webURL")));
            t.setAppNote(cursor.getString(cursor.getColumnIndex("appNote")));
            t.setAppClientVersion(cursor.getString(cursor.getColumnIndex("appClientVersion")));
            t.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
            t.setVersionUpdateTime(cursor.getString(cursor.getColumnIndex("versionUpdateTime")));
            t.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")) == 1);

            t.setAppActionMode(cursor.getInt(cursor.getColumnIndex("appActionMode")));
            t.setPortalType(cursor.getInt(cursor.getColumnIndex("portalType")));
            t.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            t.setDetailURL(cursor.getString(cursor.getColumnIndex("detailURL")));
            t.setExpUrl(cursor.getString(cursor.getColumnIndex("expUrl")));

            t.reqStatus = cursor.getInt(cursor.getColumnIndex("reqStatus"));
            t.setTagsStr(cursor.getString(cursor.getColumnIndex("tagsStr")));
            t.FIsFree = cursor.getInt(cursor.getColumnIndex("fIsFree"));
            t.isOrder = cursor.getInt(cursor.getColumnIndex("isOrder"));
            t.isExpired = cursor.getInt(cursor.getColumnIndex("isexpired"));
            t.setInfoUrlJson(cursor.getString(cursor.getColumnIndex("infoUrlStr")));

            t.isOpen = 1 == (cursor.getInt(cursor.getColumnIndex("isOpen")));
            t.fIsBout = 1 == (cursor.getInt(cursor.getColumnIndex("fIsBout")));
            t.authType = cursor.getInt(cursor.getColumnIndex("isAuth"));
            t.domainName = cursor.getString(cursor.getColumnIndex("domainName"));
            t.accessControl = 1 == cursor.getInt(cursor.getColumnIndex("accessControl"));
            t.accessControlIndexUrl = cursor.getString(cursor.getColumnIndex("accessControlIndexUrl"));
            t.canOpen = cursor.getInt(cursor.getColumnIndex("canOpen"));
            t.orderUrl = cursor.getString(cursor.getColumnIndex("orderUrl"));
            t.orderState = cursor.getInt(cursor.getColumnIndex("orderState"));
            t.remainDay = cursor.getInt(cursor.getColumnIndex("remainDay"));
            t.isPersonal = cursor.getInt(cursor.getColumnIndex("isPersonal"));
            t.openStatus = cursor.getInt(cursor.getColumnIndex("openStatus"));
            t.supportType = cursor.getInt(cursor.getColumnIndex("supportType"));
            t.FProfile = cursor.getString(cursor.getColumnIndex("FProfile"));

            t.miniApp = 1 == cursor.getInt(cursor.getColumnIndex("miniApp"));
            t.extraParam = cursor.getString(cursor.getColumnIndex("extraParam"));
            // Only `isEnableHybrid` and `hybridInfo` are taken from the serialized copy; every
            // other field comes from its own column.
            PortalModel portalModel = GsonProvider.getGsonSerializeNulls().fromJson(cursor.getString(cursor.getColumnIndex("json")), PortalModel.class);
            t.isEnableHybrid = portalModel.isEnableHybrid;
            t.hybridInfo = portalModel.hybridInfo;

        } catch (Exception e) {
            // Any failure, including a null model parsed from an empty "json" column, is only
            // printed. The fields set before the failure stay on the returned model.
            e.printStackTrace();
        }

        return t;
    }
}
