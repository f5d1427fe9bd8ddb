/*
 * Caches common ads in the XTCommonAdsCache table of the shared database and reads them back.
 * saveAds flattens every CommonAdList into one ContentValues row per ad, then bulkInsert empties
 * the table and inserts the rows in one transaction, so each save replaces the whole cache.
 * queryAds reads rows, optionally for one location, rebuilds each ad with parseAd and keeps only
 * those that AdPolicy reports as active. Every database step holds MelvenixDbManager.DBLock, and
 * Java monitors are reentrant, so the nested locking in saveAds, bulkInsert and clearAll does not
 * block itself.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.prefs.AdPrefs;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AdPolicy;

import java.util.ArrayList;
import java.util.List;

public class CommonAdsCacheDao {
    private final static String TAG = "i";

    /**
     * Lazily created single instance; getInstance checks it once without the lock and again inside
     * it, so concurrent first calls build only one instance.
     */
    private static CommonAdsCacheDao instance;

    public static CommonAdsCacheDao getInstance() {
        if (instance == null) {
            synchronized (CommonAdsCacheDao.class) {
                if (instance == null) {
                    instance = new CommonAdsCacheDao();
                }
            }
        }
        return instance;
    }

    /**
     * Same as queryAds with filtering off, so ads flagged in AdPrefs are still returned.
     */
    public List<CommonAdList> getAds(String location) {
        return queryAds(location, false);
    }

    /**
     * Returns one CommonAdList per stored ad that passes the checks, each holding just that ad,
     * with module set to the ad's location; a null or empty location reads every row. When
     * isFilter is true, an ad with a non-null key for which AdPrefs.getFlag returns true is
     * skipped before the activity check. For example, three stored rows where one is flagged and
     * one is inactive give a single list with one ad.
     */
    public List<CommonAdList> queryAds(String location, boolean isFilter) {
        synchronized (MelvenixDbManager.DBLock) {
            List<CommonAdList> mList = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = MelvenixDbManager.getDbHelper().getReadableDatabase();
                if (StringUtils2.isEmpty(location)) {
                    cursor = db.rawQuery("SELECT * FROM XTCommonAdsCache", null);
                } else {
                    cursor = db.rawQuery("SELECT * FROM XTCommonAdsCache WHERE location = ?", new String[]{location});
                }

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        CommonAd ad = parseAd(cursor);
                        if (ad != null) {
                            if (isFilter && ad.key != null && AdPrefs.getFlag(ad.key)) {
                                continue;
                            }

                            if (AdPolicy.isAdActive(ad)) {
                                CommonAdList adList = new CommonAdList();
                                adList.ads.add(ad);
                                adList.module = ad.location;
                                mList.add(adList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a start or end time that Long.valueOf cannot parse, is
                // logged and the lists built so far are returned instead of throwing.
                Logger2.debug("XTCommonAdsCacheHelper", e.getMessage());
            } finally {
                // Closing in finally releases the cursor after both normal and failed reads.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return mList;
        }
    }

    /**
     * Maps one cursor row to a CommonAd using the column names written by toValues; the
     * resourceType column fills the resouceType field, and canClose is true only for the stored
     * value 1.
     */
    private CommonAd parseAd(Cursor cursor) {
        if (cursor == null)
            return null;
        CommonAd ad = new CommonAd();
        ad.adminRead = cursor.getInt(cursor.getColumnIndex("adminRead"));
        ad.canClose = cursor.getInt(cursor.getColumnIndex("canClose")) == 1;
        ad.closeType = cursor.getInt(cursor.getColumnIndex("closeType"));
        ad.description = cursor.getString(cursor.getColumnIndex("description"));
        ad.detailUrl = cursor.getString(cursor.getColumnIndex("detailUrl"));
        ad.key = cursor.getString(cursor.getColumnIndex("key"));
        ad.personZone = cursor.getInt(cursor.getColumnIndex("personZone"));
        ad.pictureUrl = cursor.getString(cursor.getColumnIndex("pictureUrl"));
        ad.resouceType = cursor.getInt(cursor.getColumnIndex("resourceType"));
        ad.title = cursor.getString(cursor.getColumnIndex("title"));
        ad.transtime = cursor.getInt(cursor.getColumnIndex("transtime"));
        ad.type = cursor.getInt(cursor.getColumnIndex("type"));
        ad.adsItemJson = cursor.getString(cursor.getColumnIndex("adsItemJson"));
        ad.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        ad.location = cursor.getString(cursor.getColumnIndex("location"));
        // Times are stored as TEXT, so they are parsed back to numbers only when present; a null
        // or empty value leaves the field unset.
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        if (!StringUtils2.isEmpty(startTime)) {
            ad.startTime = Long.valueOf(startTime);
        }
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        if (!StringUtils2.isEmpty(endTime)) {
            ad.endTime = Long.valueOf(endTime);
        }
        return ad;
    }

    /**
     * Replaces the cached ads with the given lists. A null or empty argument returns at once and
     * leaves the existing cache untouched, while lists that hold no ads still empty the table,
     * because bulkInsert clears before it checks for rows.
     */
    public void saveAds(List<CommonAdList> adList) {
        if (adList == null || adList.isEmpty())
            return;
        synchronized (MelvenixDbManager.DBLock) {
            try {
                List<ContentValues> contentValues = toValuesList(adList);
                bulkInsert(contentValues);
            } catch (Exception e) {
                Logger2.debug("XTCommonAdsCacheHelper", e.getMessage());
            }
        }
    }

    public void saveAdLists(List<CommonAdList> adList) {
        saveAds(adList);
    }

    /**
     * Flattens the lists into one row per non-null ad, in list order; for example, lists holding
     * three and two ads give five rows. Returns null for null or empty input and skips any
     * CommonAdList whose ads are null or empty.
     */
    public List<ContentValues> toValuesList(List<CommonAdList> adList) {
        if (adList == null || adList.isEmpty())
            return null;
        List<CommonAd> adsResultList = null;
        List<ContentValues> list = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            CommonAdList commonAdList = adList.get(i);
            adsResultList = commonAdList.ads;
            if (adsResultList != null && adsResultList.size() > 0) {
                for (int j = 0; j < adsResultList.size(); j++) {
                    ContentValues values = toValues(adsResultList.get(j));
                    if (values != null)
                        list.add(values);
                }
            }
        }
        return list;
    }

    /**
     * Inverse of parseAd: canClose is stored as 1 or 0, and both times are written in string form
     * to match their TEXT columns.
     */
    public ContentValues toValues(CommonAd ad) {
        if (ad == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("adminRead", ad.adminRead);
        int canClose = 0;
        if (ad.canClose) {
            canClose = 1;
        }
        values.put("canClose", canClose);
        values.put("closeType", ad.closeType);
        values.put("description", ad.description);
        values.put("detailUrl", ad.detailUrl);
        values.put("key", ad.key);
        values.put("personZone", ad.personZone);
        values.put("pictureUrl", ad.pictureUrl);
        values.put("resourceType", ad.resouceType);
        values.put("title", ad.title);
        values.put("transtime", ad.transtime);
        values.put("type", ad.type);
        values.put("adsItemJson", ad.adsItemJson);
        values.put("imageUrl", ad.imageUrl);
        values.put("location", ad.location);
        values.put("startTime", ad.startTime + "");
        values.put("endTime", ad.endTime + "");
        return values;
    }

    /**
     * Deletes every row of the cache table and returns the number removed.
     */
    private int clearAll() {
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            return db.delete("XTCommonAdsCache", null, null);
        }
    }

    /**
     * Clears the table first, then inserts all rows inside one transaction, so the new set is
     * committed together; if an insert throws, the error is logged and endTransaction runs without
     * the success mark, so the inserts are not committed.
     */
    private void bulkInsert(List<ContentValues> contentValues) {
        synchronized (MelvenixDbManager.DBLock) {
            clearAll();
            if (contentValues == null || contentValues.size() == 0)
                return;
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            long begin = System.currentTimeMillis();
            try {
                db.beginTransaction();
                for (ContentValues values : contentValues) {
                    db.insert("XTCommonAdsCache", null, values);
                }
                db.setTransactionSuccessful();
                Logger2.verbose("XTCommonAdsCacheHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - begin) + " ms");
            } catch (Exception e) {
                Logger2.error("bulkUpdateALL-->XTCommonAdsCacheHelper", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Schema of XTCommonAdsCache; the column names must stay in step with toValues and parseAd,
     * which address columns by these names.
     */
    public static class CommonAdTable implements Table {
        public static final Table2 TABLE = new TableBuilder("XTCommonAdsCache")
                .addColumn("adminRead", Column.DataType.INTEGER)
                .addColumn("canClose", Column.DataType.INTEGER)
                .addColumn("closeType", Column.DataType.INTEGER)
                .addColumn("description", Column.DataType.TEXT)
                .addColumn("detailUrl", Column.DataType.TEXT)
                .addColumn("key", Column.DataType.TEXT)
                .addColumn("personZone", Column.DataType.INTEGER)
                .addColumn("pictureUrl", Column.DataType.TEXT)
                .addColumn("resourceType", Column.DataType.INTEGER)
                .addColumn("title", Column.DataType.TEXT)
                .addColumn("transtime", Column.DataType.INTEGER)
                .addColumn("type", Column.DataType.INTEGER)
                .addColumn("adsItemJson", Column.DataType.TEXT)
                .addColumn("imageUrl", Column.DataType.TEXT)
                .addColumn("location", Column.DataType.TEXT)
                .addColumn("startTime", Column.DataType.TEXT)
                .addColumn("endTime", Column.DataType.TEXT);
    }
}
