/*
 * Keeps a local copy of the company's app list in one SQLite table. Writes go through
 * deleteAllThenBulkInsertDB or bulkInsertDB, and each wraps the shared insert loop in a
 * transaction. Reads go through read, which turns each row's json column back into a GroupAppBean
 * with the single Gson instance. The groupAppFID and isGlobal columns exist so queries can filter,
 * and every other field is read from the JSON.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.domain.GroupAppBean;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's app list (the apps that groups can show), one row an app, keyed by groupAppFID;
 * each row keeps the whole app as JSON.
 */
public class AppListCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    public static final AppListCacheItem DUMY = new AppListCacheItem();
    public static final String TABLE_NAME = "AppListCacheItem";
    private static final Gson GSON = new Gson();

    @Override
    public String getCreateSQL() {
        // groupAppFID has no UNIQUE constraint; insert keeps one row per id by deleting before
        // inserting, and the autoincrement id gives the insertion order that
        // queryAllGlobalGroupApps sorts by.
        return "CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, groupAppFID VARCHAR, isGlobal INTEGER DEFAULT 0, json VARCHAR)";
    }

    /** Replaces the stored list with the given apps; false where the write failed. */
    public static boolean deleteAllThenBulkInsertDB(List<GroupAppBean> apps) {
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            insert(db, apps);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds the apps, each over a stored app of the same groupAppFID. */
    public static boolean bulkInsertDB(List<GroupAppBean> apps) {
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            insert(db, apps);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static void insert(SQLiteDatabase db, List<GroupAppBean> apps) {
        if (apps == null) {
            return;
        }
        for (GroupAppBean app : apps) {
            if (app == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("groupAppFID", app.getGroupAppFID());
            cv.put("isGlobal", app.getIsGlobal());
            cv.put("json", GSON.toJson(app));
            // Deleting the same groupAppFID first makes a later duplicate in the list win: apps
            // A(v1), A(v2) leave one row holding v2, under a new, higher id, which also moves a
            // re-stored app to the end of the id order.
            db.delete(TABLE_NAME, "groupAppFID=?", new String[]{app.getGroupAppFID()});
            db.insert(TABLE_NAME, null, cv);
        }
    }

    public static boolean hasAppConfig() {
        Cursor c = StoreManager.getDatabase().rawQuery("SELECT 1 FROM " + TABLE_NAME + " LIMIT 1", null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The stored apps of the given ids, in the order of the ids. */
    public static List<GroupAppBean> getAppListByIDs(List<String> ids) {
        List<GroupAppBean> apps = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return apps;
        }
        StringBuilder in = new StringBuilder();
        // Builds one placeholder per id, e.g. three ids give "?,?,?", so the ids are bound as
        // arguments rather than pasted into the SQL.
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        apps = read(StoreManager.getDatabase().rawQuery("SELECT json FROM " + TABLE_NAME
                + " WHERE groupAppFID IN (" + in + ")", ids.toArray(new String[0])));
        // SQL returns the matching rows in no set order, so they are sorted by each app's position
        // in ids; with ids [B, A] the result is B then A.
        java.util.Collections.sort(apps, (a, b) -> ids.indexOf(a.getGroupAppFID()) - ids.indexOf(b.getGroupAppFID()));
        return apps;
    }

    public static List<GroupAppBean> queryAllGlobalGroupApps() {
        return read(StoreManager.getDatabase().rawQuery("SELECT json FROM " + TABLE_NAME
                + " WHERE isGlobal=1 ORDER BY id", null));
    }

    /**
     * Closes the cursor even when a row's JSON fails to parse, and in that case the exception
     * passes on to the caller.
     */
    private static List<GroupAppBean> read(Cursor c) {
        List<GroupAppBean> apps = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                apps.add(GSON.fromJson(c.getString(0), GroupAppBean.class));
            }
        } finally {
            c.close();
        }
        return apps;
    }
}
