/*
 * Keeps PortalModel entries in the portalmodel table, with each row tagged by network and
 * category. The constructor sets network from the current user's open_eid. The id column holds the
 * app id as a string and is the key for lookups, updates and deletes. seq gives the order that
 * queryAll returns. saveAll and saveOrUpdate insert or update by checking queryById first,
 * updateSeq rewrites seq from list positions, and nextSeq gives the next free seq. The delete
 * methods take DBLock themselves, while the other writes go through BaseDao helpers.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.mapper.PortalModelHelper;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PortalModelDao extends BaseDao<PortalModel> {

    /**
     * Uses an empty category, so these rows are kept apart from rows written under a named
     * category.
     */
    public PortalModelDao() {
        this("");
    }

    public PortalModelDao(String category) {
        super(category);
        // Replaces whatever network BaseDao set with the current user's open_eid, so every query
        // and write is scoped to that user.
        mNetwork = Me.get().open_eid;
    }

    /**
     * The full model is stored as JSON, and the other columns copy single fields so they can be
     * filtered and sorted in SQL. seq is taken from the model's field, so callers set it before
     * saving.
     */
    private ContentValues toValues(PortalModel appMenuModel) {
        ContentValues values = new ContentValues();
        values.put("network", mNetwork);
        values.put("category", mCategory);
        values.put("json", appMenuModel.toJson());
        values.put("id", String.valueOf(appMenuModel.getAppId()));
        values.put("portal_type", appMenuModel.getPortalType());
        values.put("appaction_mode", appMenuModel.getAppActionMode());
        values.put("appType", appMenuModel.getAppType());

        values.put("seq", appMenuModel.seq);
        values.put("appName", appMenuModel.getAppName());
        return values;
    }

    /**
     * Returns the first row with this app id in the current network and category, or null if there
     * is none.
     */
    public PortalModel queryById(String id) {
        PortalModel portalModel = null;
        Cursor cursor = queryTable("portalmodel", null, "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            portalModel = PortalModelHelper.fromCursor(cursor);
        }
        cursor.close();
        return portalModel;
    }

    /** The id column holds the app id. */
    public PortalModel queryByAppId(String appId) {
        return queryById(appId);
    }

    /**
     * Orders the rows by seq ascending. SQL leaves the order of rows with equal seq unspecified.
     */
    public ArrayList<PortalModel> queryAll() {
        ArrayList<PortalModel> list = new ArrayList<>();
        String sequece = " ASC";
        Cursor cursor = queryTable("portalmodel", null, "network=? AND category=?", new String[]{mNetwork, mCategory}, "seq" + sequece);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PortalModel model = PortalModelHelper.fromCursor(cursor);
                list.add(model);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Reads only the ids through fromIdCursor, not whole models.
     */
    public ArrayList<String> queryAllIds() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = queryTable("portalmodel", null, "network=? AND category=?", new String[]{mNetwork, mCategory}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String model = PortalModelHelper.fromIdCursor(cursor);
                list.add(model);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Synchronized on this DAO instance, so two saveAll calls on the same instance do not
     * interleave their check-then-insert steps. A model already stored is updated at once. A new
     * model is collected and inserted in one bulkInsertRows call at the end, so two new models
     * with the same id in one list both get inserted. Every model's logo is preloaded, whether it
     * is new or stored.
     */
    public synchronized void saveAll(List<PortalModel> list) {
        if (list == null || list.size() == 0)
            return;
        ArrayList<ContentValues> updateList = new ArrayList<>();
        for (PortalModel appMenuModel : list) {
            PortalModel model = queryById(String.valueOf(appMenuModel.getAppId()));
            ContentValues values = toValues(appMenuModel);
            ImageLoader.preload(appMenuModel.getAppLogo());
            if (model == null) {
                updateList.add(values);
            } else {
                update("portalmodel", values, "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, model.getAppId()});
            }
        }
        ContentValues[] contentValues = updateList.toArray(new ContentValues[updateList.size()]);
        bulkInsertRows("portalmodel", contentValues);
    }

    /**
     * Sets each model's seq to its list index and writes it back, so [A, B, C] gets seq 0, 1 and
     * 2. A null entry is skipped but still uses up its index. A model that is not already stored
     * is not inserted, because this only updates.
     */
    public void updateSeq(List<PortalModel> mList) {
        for (int i = 0; i < mList.size(); i++) {
            PortalModel model = mList.get(i);
            if (model != null) {
                model.seq = i;
                update("portalmodel", toValues(model), "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, model.getAppId()});
            }
        }
    }

    /**
     * Inserts or updates a single model by app id; two calls racing for a new id can both insert,
     * since this method is not synchronized.
     */
    public void saveOrUpdate(PortalModel appMenuModel) {
        String appid = String.valueOf(appMenuModel.getAppId());
        ContentValues values = toValues(appMenuModel);
        PortalModel model = queryById(appid);
        if (model == null) {
            insertRow("portalmodel", values);
        } else {
            update("portalmodel", values, "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, appid});
        }
    }

    /**
     * Returns the highest seq plus one, so stored seqs 0 to 4 give 5. It returns 0 when no cursor
     * or row comes back.
     */
    public int nextSeq() {
        int res = 0;
        StringBuilder MAX_SEQ = new StringBuilder();
        MAX_SEQ.append(" MAX(").append("seq").append(") ");
        Cursor cursor = queryTable("portalmodel", new String[]{MAX_SEQ.toString()}, "network=? AND category=?", new String[]{mNetwork, mCategory}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int seq = cursor.getInt(0);
                res = seq + 1;
            }
            cursor.close();
        }
        return res;
    }

    public void updateItem(PortalModel appMenuModel) {
        String appid = String.valueOf(appMenuModel.getAppId());
        ContentValues values = toValues(appMenuModel);
        update("portalmodel", values, "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, appid});
    }

    public int deleteAll() {
        int effect = 0;
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            effect = db.delete("portalmodel", "network=? AND category=?", new String[]{mNetwork, mCategory});
        }
        return effect;
    }

    public int deleteItem(PortalModel appMenuModel) {
        int effect = 0;
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            effect = db.delete("portalmodel", "network=? AND category=? AND id=?", new String[]{mNetwork, mCategory, String.valueOf(appMenuModel.getAppId())});
        }
        return effect;
    }

    /**
     * Keeps only rows whose appType is 3 in this scope. A row with a NULL appType is also kept,
     * because NULL NOT IN (3) is not true in SQL.
     */
    public int deleteNonAppType3() {
        int effect = 0;
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            effect = db.delete("portalmodel", "network=? AND category=? AND appType not in (3) ", new String[]{mNetwork, mCategory});
        }
        return effect;
    }

    /**
     * Declares the portal table's columns. The names must match those written in toValues and used
     * in the where clauses above.
     */
    public static final class PortalModelTable implements Table {
        public static final Table2 TABLE = new TableBuilder("portalmodel")
                .addColumn("network", Column.DataType.TEXT)
                .addColumn("category", Column.DataType.TEXT)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("json", Column.DataType.TEXT)
                .addColumn("portal_type", Column.DataType.INTEGER)
                .addColumn("appaction_mode", Column.DataType.INTEGER)
                .addColumn("seq", Column.DataType.INTEGER)
                .addColumn("appName", Column.DataType.TEXT)
                .addColumn("appType", Column.DataType.INTEGER);
    }
}
