/*
 * Decides whether person data has to be migrated, and rebuilds the person tables when it does.
 * checkDbMigrationNeeded reads the encrypt flag from AppPrefs to pick which database to inspect.
 * It uses hasPersonData, a row count on PersonCacheItem, together with sortLetter column checks to
 * decide. resetPersonCache clears the cached person state and sync preferences and empties the
 * table in the StoreManager database. It then drops and recreates the PersonCacheItem tables and
 * the PersonCacheItem_PID index in both the DatabaseProvider database and the MelvenixDbManager
 * database.
 */
package com.galvonex.utils;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.database.DbSchemaHelper;
import com.galvonex.log.Logger2;

/**
 * 检测数据库迁移的辅助类
 */
public final class DbMigrationHelper {
    private static final String TAG = "n";

    /**
     * 检测是否需要做数据库迁移
     */
    public static boolean checkDbMigrationNeeded() {
        Logger2.info(TAG, "开始检查是否需要做数据库迁移");
        // When the check is disabled, no migration is reported and no database is opened.
        if (DbSchemaHelper.isMigrationCheckDisabled()) {
            return false;
        }

        boolean isEncryptEnabled = AppPrefs.isEncryptDbEnable();
        Logger2.info(TAG, "开始检查是否需要做数据库迁移，离线参数值：" + isEncryptEnabled);
        if (isEncryptEnabled) {
            // Encrypted path: a non-empty table in the DatabaseProvider database still needs
            // migration unless both databases have the sortLetter column. An empty table falls
            // through to the final true.
            if (hasPersonData(DatabaseProvider.getInstance().getDatabase())) {
                // 人员表缺少 sortLetter 列时需要执行升级脚本
                if (!DbSchemaHelper.hasColumn(DatabaseProvider.getInstance().getDatabase(),
                        "PersonCacheItem",
                        "sortLetter")) {
                    Logger2.info(TAG, "[加密数据库]内部PersonCacheItem表中版本小于2，需要执行升级脚本");
                    return true;
                }

                // The MelvenixDbManager database is checked only after the DatabaseProvider table
                // is known to have the column, so a missing column in either one returns true.
                if (!DbSchemaHelper.hasColumn(MelvenixDbManager.getDbHelper().getWritableDatabase(),
                        "PersonCacheItem",
                        "sortLetter")) {
                    Logger2.info(TAG, "[外部数据库]PersonCacheItem表中版本小于148，需要执行升级脚本");
                    return true;
                }
                Logger2.info(TAG, "[加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                return false;
            } else {
                Logger2.info(TAG, "[加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
            }
        } else {
            // Unencrypted path: only the row count in the StoreManager database decides, and no
            // column is checked.
            if (hasPersonData(StoreManager.getDatabase())) {
                Logger2.info(TAG, "[非加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                return false;
            } else {
                Logger2.info(TAG, "[非加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
            }
        }
        // Reached whenever the chosen table has no rows, cannot be queried or its database is
        // null, because hasPersonData returns false in each of those cases.
        return true;
    }

    /**
     * 判断本地数据库中是否存在人员数据
     */
    private static boolean hasPersonData(SQLiteDatabase targetDb) {
        // A null database counts as having no data, which makes the caller report that migration
        // is needed.
        if (targetDb == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = targetDb.rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of true, so the cursor is always
            // closed.
            ResourceUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * 清空人员缓存，并在两个数据库中重建人员表及其索引
     */
    public static void resetPersonCache() {
        Cache.setPersonVersion("");
        Cache.clearPersonCache();
        AccountHelper.setLastUpdateContactTime("");
        // 先删除PersonCacheItem的数据
        StoreManager.getDatabase().execSQL("DELETE FROM PersonCacheItem");

        // Clearing this preference and the person version together resets the sync markers to
        // empty strings before the tables are rebuilt.
        AccountHelper.setPersonSyncInfo("");

        // 删除PersonCacheItem_PID索引
        DatabaseProvider.getInstance().getDatabase()
                .execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");

        // The index is dropped in the MelvenixDbManager database as well, so both databases get
        // the same index from the creation steps below.
        MelvenixDbManager.getDbHelper().getWritableDatabase()
                .execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");

        PersonCache.PersonTable.TABLE.resetTable(MelvenixDbManager.getDbHelper().getWritableDatabase());

        // The DatabaseProvider database is reset before tables are created, so the getDatabase
        // calls below use the handle obtained after the reset.
        DatabaseProvider.getInstance().resetDatabase();

        // 删除后再建立新表
        DbSchemaHelper dbSchemaHelper = new DbSchemaHelper();
        // Tables come from DbSchemaHelper first. The unique index on (personId, eid) is added
        // afterwards, so each person and eid pair can appear in at most one row.
        dbSchemaHelper.createTables(DatabaseProvider.getInstance().getDatabase());
        DatabaseProvider.getInstance().getDatabase()
                .execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid);");

        // The same create-then-index sequence is repeated for the MelvenixDbManager database.
        dbSchemaHelper.createTables(MelvenixDbManager.getDbHelper().getWritableDatabase());
        MelvenixDbManager.getDbHelper().getWritableDatabase()
                .execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid);");
    }
}
