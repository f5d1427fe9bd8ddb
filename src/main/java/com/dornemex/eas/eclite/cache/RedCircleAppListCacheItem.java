/*
 * Keeps a table of app IDs paired with a red-dot timestamp for apps in the light-app list.
 * syncDataFromAppList turns beans into ContentValues and then picks one of two paths. If the table
 * is empty, every bean is inserted. Otherwise only IDs not already stored are inserted.
 * insertOrUpdate and updateRedTimeStamp change single rows, and getRedAppListByIDs reads rows back
 * as beans. Each method that queries or writes the table does so inside the shared DBLock. hasData
 * and the bulk insert in syncDataFromAppList take that lock separately, not as one step.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupAppBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 应用列表轻应用 中应用有红点的缓存
 */
public class RedCircleAppListCacheItem extends Store {

    public static final RedCircleAppListCacheItem DUMY = new RedCircleAppListCacheItem();

    public static final String TABLE_NAME = "RedCircleAppListCacheItem";
    private static final long serialVersionUID = 1L;

    @Override
    public String getCreateSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME);
        sql.append(" (");
        // groupAppFID has no UNIQUE constraint. bulkInsertByQuery and insertOrUpdate keep one row
        // per ID by looking it up before inserting, while bulkInsert inserts without a lookup.
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT").append(" , ");
        sql.append("groupAppFID VARCHAR").append(" , ");
        sql.append("redTimeStamp VARCHAR");
        sql.append(")");

        return sql.toString();
    }

    /**
     * Class-wide monitor that serializes this class's reads and writes on the table.
     */
    private static final Object DBLock = new Object();


    /**
     * Existing rows keep their stored redTimeStamp, because the non-empty path only adds missing
     * IDs. A null or empty list makes getContentValuesList return null, so either path returns
     * false without writing.
     */
    public static boolean syncDataFromAppList(List<GroupAppBean> appList){

        //是否存在
        if (!hasData()) {
            return bulkInsert(getContentValuesList(appList));
        } else {
            return bulkInsertByQuery(getContentValuesList(appList));
        }
    }

    public static boolean hasData() {
        synchronized (DBLock) {
            Cursor c = null;
            boolean flag = false;
            try {
                // Selects all rows just to see whether a first row exists. Any exception is
                // swallowed and reported as false, which sends syncDataFromAppList down the plain
                // bulkInsert path.
                c = StoreManager.getDatabase().query(TABLE_NAME, null,
                        null, null, null, null, null);
                if (c != null && c.moveToFirst()) {//是否存在
                    flag = true;
                }
            } catch (Exception e) {
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }

            return flag;
        }
    }



    /**
     * 获取轻应用列表中的应用有红点
     */
    public static List<GroupAppBean> getRedAppListByIDs(List<String> groupAppFIDs) {
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDatabase();
            List<GroupAppBean> beans = new ArrayList<GroupAppBean>();
            Cursor c = null;
            // Builds a literal IN list with each ID quoted and inner quotes doubled. For example,
            // IDs a and b'c give groupAppFID in ('a','b''c'). String.valueOf turns a null element
            // into the text null.
            String selection = "groupAppFID in (";
            for (int i = 0; i < groupAppFIDs.size(); i++) {
                // 转义单引号，避免拼接 SQL 时被注入
                selection += "'" + String.valueOf(groupAppFIDs.get(i)).replace("'", "''") + "'";
                if (i != groupAppFIDs.size() - 1) {
                    selection += ",";
                }
            }
            selection += ")";
            try {
                c = db.query(TABLE_NAME, null,
                        selection, null, null, null, null);
                // Rows are read in cursor order, exactly getCount times, with one bean added per
                // row.
                c.moveToFirst();
                int count = c.getCount();
                for (int i = 0; i < count; i++) {
                    GroupAppBean appBean = getChatAppBean(c);
                    beans.add(appBean);
                    c.moveToNext();
                }
            } catch (Exception e) {
                // A failed query returns null rather than an empty list, so callers must handle
                // both.
                return null;
            } finally {
                ResourceUtils.closeCursor(c);
            }

            return beans;
        }
    }

    /**
     * Maps only the two stored columns of the cursor's current row, and leaves the cursor position
     * unchanged.
     */
    private static GroupAppBean getChatAppBean(Cursor c) {
        GroupAppBean appBean = new GroupAppBean();
        appBean.setGroupAppFID(c.getString(c.getColumnIndex("groupAppFID")));
        appBean.setRedTimeStamp(c.getString(c.getColumnIndex("redTimeStamp")));


        return appBean;
    }



    public static void insertOrUpdate(GroupAppBean groupAppBean) {
        if (groupAppBean == null) {
            return;
        }
        synchronized (DBLock) {
            ContentValues values = getContentValues(groupAppBean);
            SQLiteDatabase db = StoreManager.getDatabase();
            // Tries an update keyed on groupAppFID first and inserts only when no row matched. A
            // known ID therefore gets its timestamp replaced, and a new ID gets one new row.
            int updated = db.update(TABLE_NAME, values, "groupAppFID = ? ", new String[]{(String) values.get("groupAppFID")});
            if (updated == 0) {
                db.insert(TABLE_NAME, null, values);
            }
        }
    }

    public static void updateRedTimeStamp(GroupAppBean groupAppBean) {
        if (groupAppBean == null) {
            return;
        }
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDatabase();
            ContentValues contentValues = getContentValues(groupAppBean);
            // Writes both columns from the bean but never inserts, so an ID with no row changes
            // nothing.
            db.update(TABLE_NAME, contentValues, "groupAppFID = ?",  new String[]{(String) contentValues.get("groupAppFID")});
        }
    }

    private static boolean bulkInsertByQuery(List<ContentValues> values_list) {
        if (CollectionUtils.isEmpty(values_list)) {
            return false;
        }
        boolean result = false;
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.getDatabase();
            Cursor c = null;
            try {
                db.beginTransaction();
                for (ContentValues values : values_list) {
                    // Closes the previous lookup's cursor before the next query, so at most one
                    // cursor is open. The last one is closed in finally.
                    ResourceUtils.closeCursor(c);
                    c = db.query(TABLE_NAME, null,
                            "groupAppFID = ? ",
                            new String[]{(String) values.get("groupAppFID")}, null, null, null);
                    // Inserts only when the lookup found no row for this ID. Stored rows are never
                    // updated here.
                    if (c != null && c.getCount() <= 0) {
                        db.insert(TABLE_NAME, null, values);
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // endTransaction commits only if setTransactionSuccessful ran. An exception
                    // inside the loop therefore rolls back the whole batch and leaves result
                    // false.
                    db.endTransaction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }

                ResourceUtils.closeCursor(c);
            }
            return result;
        }
    }

    private static boolean bulkInsert(List<ContentValues> values_list) {
        if (CollectionUtils.isEmpty(values_list)) {
            return false;
        }
        boolean result = false;

        synchronized (DBLock) {

            SQLiteDatabase db = StoreManager.getDatabase();

            try {
                db.beginTransaction();
                for (ContentValues values : values_list) {
                    // No existence check is made here. Callers reach this only after hasData
                    // reported an empty table.
                    db.insert(TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }
            }
            return result;
        }
    }

    private static List<ContentValues> getContentValuesList(List<GroupAppBean> beans) {
        // Returns null rather than an empty list. Null beans are dropped because getContentValues
        // returns null for them.
        if (CollectionUtils.isEmpty(beans)) {
            return null;
        }
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (int i = 0; i < beans.size(); i++) {
            ContentValues contentValues = getContentValues(beans.get(i));
            if (contentValues != null) {
                list.add(contentValues);
            }
        }
        return list;
    }


    public static ContentValues getContentValues(GroupAppBean appBean) {
        if (appBean == null) {
            return null;
        }

        ContentValues cValues = new ContentValues();
        cValues.put("groupAppFID", appBean.getGroupAppFID());
        cValues.put("redTimeStamp", appBean.getRedTimeStamp());
        return cValues;
    }


}
