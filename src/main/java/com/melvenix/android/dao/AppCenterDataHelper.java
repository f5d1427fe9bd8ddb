/*
 * Caches app-center PortalModel records in the AppCenter table and limits every read, write and
 * delete to this helper's network and category pair. toContentValues flattens a model into one
 * row, and both the update path and the batch insert path in saveAll use it; reads rebuild models
 * from cursors through PortalModelHelper. For each incoming model, saveAll checks the stored rows
 * and a blocked-id list from PortalModelDao, then chooses update or insert. The generic overrides
 * (query, update, bulkInsert) forward to these typed methods, and getCursorLoader feeds the loader
 * one row per appId.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.mapper.PortalModelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：
 * 1、根据Id，获取应用详情
 * 2、更新状态
 */

public class AppCenterDataHelper extends AbstractDataHelper {

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.appCenterUri;
    }

    @Override
    public int delelteItem(Object data) {
        // The cast means any argument that is not a PortalModel throws ClassCastException before
        // deleteModel runs.
        return deleteModel((PortalModel) data);
    }

    @Override
    public Object query(String id) {
        // Returns null when no row with this appId exists in the current network and category.
        return queryByAppId(id);
    }

    @Override
    public int update(Object data) {
        // Same cast rule as delelteItem: the argument must be a PortalModel.
        return updateModel((PortalModel) data);
    }


    public String getCategory() {
        return mCategory;
    }

    /**
     * If network or category is still null after the superclass constructor, the problem is
     * reported and an empty string is stored instead. This way, every selection-argument array
     * built from these fields below holds non-null strings.
     */
    public AppCenterDataHelper(final Context context, final String category) {
        super(context, category);
        if (mNetwork == null) {
            TrackUtils.reportError("AppCenterDataHelper mNetwork is null");
            mNetwork = "";
        }
        if (mCategory == null) {
            TrackUtils.reportError("AppCenterDataHelper mCategory is null");
            mCategory = "";
        }
    }

    /**
     * Builds one full row. The scope columns network and category come from this helper, not from
     * the model. json stores the model's whole serialized form, and id repeats the appId as a
     * string. isOpen, fIsBout, accessControl and miniApp are written explicitly as 1 or 0 to fit
     * their INTEGER columns. Each key must match a column name declared in AppCenterTable.
     */
    private ContentValues toContentValues(final PortalModel model) {
        final ContentValues cv = new ContentValues();

        cv.put("network", mNetwork);
        cv.put("category", mCategory);
        cv.put("json", model.toJson());
        cv.put("id", String.valueOf(model.getAppId()));

        cv.put("appId", model.getAppId());
        cv.put("appName", model.getAppName());
        cv.put("appLogo", model.getAppLogo());
        cv.put("packageName", model.getPackageName());
        cv.put("appDldURL", model.getAppDldURL());
        cv.put("webURL", model.getWebURL());
        cv.put("appNote", model.getAppNote());
        cv.put("appClientVersion", model.getAppClientVersion());
        cv.put("appType", model.getAppType());
        cv.put("versionUpdateTime", model.getVersionUpdateTime());
        cv.put("deleted", model.isDeleted());
        cv.put("appActionMode", model.getAppActionMode());
        cv.put("portalType", model.getPortalType());
        cv.put("pid", model.getPid());
        cv.put("reqStatus", model.reqStatus);
        cv.put("detailURL", model.getDetailURL());
        cv.put("expUrl", model.getExpUrl());
        cv.put("tagsStr", model.getTagsStr());
        cv.put("fIsFree", model.FIsFree);
        cv.put("isexpired", model.isExpired);
        cv.put("isOrder", model.isOrder);
        cv.put("infoUrlStr", model.infoUrlJson);
        cv.put("isOpen", model.isOpen ? 1 : 0);
        cv.put("fIsBout", model.fIsBout ? 1 : 0);
        cv.put("isAuth", model.authType);
        cv.put("domainName", model.domainName);
        cv.put("accessControl", model.accessControl ? 1 : 0);
        cv.put("accessControlIndexUrl", model.accessControlIndexUrl);
        cv.put("canOpen", model.canOpen);
        cv.put("orderUrl", model.orderUrl);
        cv.put("orderState", model.orderState);
        cv.put("remainDay", model.remainDay);
        cv.put("isPersonal", model.isPersonal);
        cv.put("openStatus", model.openStatus);
        cv.put("supportType", model.supportType);
        cv.put("FProfile", model.FProfile);
        cv.put("miniApp", model.miniApp ? 1 : 0);
        cv.put("extraParam", model.extraParam);


        return cv;
    }

    /**
     * Returns the first matching row in the current network and category, or null when none
     * matches. The cursor is closed before returning in both cases. saveAll relies on the null
     * result to choose between insert and update.
     */
    public PortalModel queryByAppId(String appId) {
        PortalModel model = null;

        Cursor cursor = query(null, "network=? AND category=? AND appId= ?",
                new String[]{mNetwork, mCategory, appId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            model = PortalModelHelper.fromCursorIndex(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return model;
    }

    /**
     * A new cursor starts before the first row, so moveToNext also reads the first row. A null or
     * empty cursor yields an empty list, never null.
     */
    public List<PortalModel> queryAll() {
        List<PortalModel> list = new ArrayList<>();
        final Cursor cursor = query(null, "network=? AND category=?",
                new String[]{mNetwork, mCategory}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final PortalModel model = PortalModelHelper.fromCursorIndex(cursor);
                list.add(model);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes this scope's rows by writing to the AppCenter table directly, holding
     * MelvenixDbManager.DBLock. deleteByNetworkAndCategory does the same filtering through the
     * inherited delete instead.
     */
    @Override
    public int deleteAll() {
        synchronized (MelvenixDbManager.DBLock) {
            return MelvenixDbManager.getDbHelper().getWritableDatabase().delete("AppCenter",
                    "network=? AND category=?", new String[]{mNetwork, mCategory});
        }
    }

    public int deleteByNetworkAndCategory() {
        return delete("network=? AND category=?", new String[]{mNetwork, mCategory});
    }

    public int deleteModel(PortalModel model) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // For each appId, the subquery keeps only the row with the smallest _id in the same scope,
        // so duplicates collapse. For example, rows with _id 3 and 7 both holding appId "A" load
        // only row 3. The network and category arguments appear twice because the outer filter and
        // the subquery each have their own placeholders.
        CursorLoader loader = new CursorLoader(getContext(), getContentUri(), null, "network=? AND "
                + "category=? and _id in (select min(_id) from AppCenter where "
                + "network=? AND category=? group by appId)", new String[]{mNetwork, mCategory, mNetwork, mCategory}, null);
        return loader;
    }

    @Override
    public void bulkInsert(List data) {
        saveAll(data);
    }

    private List<String> loadBlockedAppIds() {
        List<String> appIds = new PortalModelDao("").queryAllIds();
        return appIds;
    }

    @Override
    public int deleteMore(int num) {
        return 0;
    }

    /**
     * Null or empty input does nothing. Each model costs one lookup by appId. A model whose row
     * already exists is rewritten at once through updateModel; new models are collected and
     * written in a single bulkInsert after the loop. Lookups only see rows already stored, so two
     * models in one list with the same new appId are both queued for insertion.
     */
    public void saveAll(final List<PortalModel> modelList) {
        if (modelList == null || modelList.isEmpty())
            return;
        List<ContentValues> valueList = new ArrayList<ContentValues>();
        // Loaded once per call, before the loop, not once per model.
        List<String> blockAppIds = loadBlockedAppIds();
        PortalModel model = null;
        for (PortalModel model2 : modelList) {
            model = queryByAppId(model2.getAppId());
            // A model whose appId is in the blocked list gets reqStatus 2 before being written, on
            // either the update or the insert path.
            if(blockAppIds!=null&&blockAppIds.contains(model2.getAppId())){
                model2.reqStatus = 2;
            }
            if (model != null) {
                updateModel(model2);
            } else {
                valueList.add(toContentValues(model2));
            }
        }
        // The argument is an array, so this resolves to the inherited array overload rather than
        // the List override above and does not recurse into saveAll.
        bulkInsert(valueList.toArray(new ContentValues[valueList.size()]));

    }

    /**
     * Rewrites every column of the rows with this appId in the current scope, using the same
     * ContentValues an insert would use. The result is the affected row count reported by the
     * inherited update.
     */
    public int updateModel(PortalModel portalModel) {
        ContentValues values = toContentValues(portalModel);
        return update(values, "network=? AND category=? AND appId= ?",
                new String[]{mNetwork, mCategory, portalModel.getAppId()});
    }

    /**
     * Declares the AppCenter table that every query in this class targets, with each column typed
     * TEXT or INTEGER.
     */
    public static final class AppCenterTable implements Table {
        public static final Table2 TABLE = new TableBuilder("AppCenter")
                .addColumn("network", Column.DataType.TEXT)
                .addColumn("category", Column.DataType.TEXT)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("json", Column.DataType.TEXT)
                .addColumn("appId", Column.DataType.TEXT)
                .addColumn("appName", Column.DataType.TEXT)
                .addColumn("appLogo", Column.DataType.TEXT)
                .addColumn("packageName", Column.DataType.TEXT)
                .addColumn("appDldURL", Column.DataType.TEXT)
                .addColumn("webURL", Column.DataType.TEXT)
                .addColumn("appNote", Column.DataType.TEXT)
                .addColumn("appClientVersion", Column.DataType.TEXT)
                .addColumn("appType", Column.DataType.INTEGER)
                .addColumn("versionUpdateTime", Column.DataType.TEXT)
                .addColumn("deleted", Column.DataType.INTEGER)
                .addColumn("appActionMode", Column.DataType.INTEGER)
                .addColumn("portalType", Column.DataType.INTEGER)
                .addColumn("pid", Column.DataType.TEXT)
                .addColumn("reqStatus", Column.DataType.INTEGER)
                .addColumn("detailURL", Column.DataType.TEXT)
                .addColumn("expUrl", Column.DataType.TEXT)
                .addColumn("tagsStr", Column.DataType.TEXT)
                .addColumn("fIsFree", Column.DataType.INTEGER)
                .addColumn("isOrder", Column.DataType.INTEGER)
                .addColumn("isexpired", Column.DataType.INTEGER)
                .addColumn("infoUrlStr", Column.DataType.TEXT)
                .addColumn("isOpen", Column.DataType.INTEGER)
                .addColumn("fIsBout", Column.DataType.INTEGER)
                .addColumn("isAuth", Column.DataType.INTEGER)
                .addColumn("domainName", Column.DataType.TEXT)
                .addColumn("accessControl", Column.DataType.INTEGER)
                .addColumn("accessControlIndexUrl", Column.DataType.TEXT)
                .addColumn("canOpen", Column.DataType.INTEGER)
                .addColumn("orderUrl", Column.DataType.TEXT)
                .addColumn("orderState", Column.DataType.INTEGER)
                .addColumn("remainDay", Column.DataType.INTEGER)
                .addColumn("isPersonal", Column.DataType.INTEGER)
                .addColumn("openStatus", Column.DataType.INTEGER)
                .addColumn("supportType", Column.DataType.INTEGER)
                .addColumn("FProfile", Column.DataType.TEXT)
                .addColumn("miniApp", Column.DataType.INTEGER)
                .addColumn("miniAppUrl", Column.DataType.TEXT)
                .addColumn("extraParam", Column.DataType.TEXT);
    }

}
