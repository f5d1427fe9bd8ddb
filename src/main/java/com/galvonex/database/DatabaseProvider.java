/*
 * Gives the app one shared SQLite handle, picking between an encrypted database it opens itself
 * and the database StoreManager supplies. The constructor opens the encrypted file unless
 * DbSchemaHelper reports the special device. On first use, initStore decides which handle
 * getDatabase returns and caches it. reset closes and drops the shared instance so that the next
 * getInstance builds a new one.
 */
package com.galvonex.database;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.log.Logger2;

public final class DatabaseProvider extends AbstractDatabase {

    private static final String TAG = "e";

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * provider.
     */
    private static volatile DatabaseProvider instance;

    /**
     * Encrypted database opened by the constructor; it stays null when
     * DbSchemaHelper.isIntelV891Device() is true.
     */
    private SQLiteDatabase database;
    /**
     * Set once by initStore and never chosen again, so a later change to the encryption pref takes
     * effect only after reset builds a new provider.
     */
    private SQLiteDatabase store;

    public static DatabaseProvider getInstance() {
        // double check
        if (instance == null) {
            synchronized (DatabaseProvider.class) {
                if(instance == null) {
                    instance = new DatabaseProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Locks the class, the same lock as the inner block of getInstance, so a reset and a creation
     * cannot interleave.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public synchronized void clearPersonCache(){
        // The encrypted file is never opened on some devices, so database may be null.
        if (database != null) {
            database.execSQL("DELETE FROM PersonCacheItem");
        }
    }

    private DatabaseProvider() {
        if (!DbSchemaHelper.isIntelV891Device()) {
            String key = CommonConstants2.getDbKey();
            String dbCachePath = CommonConstants2.getDbDir() + "yzj.db";

            // An encrypted file opens only if these page-size and cipher-version settings match
            // the ones it was written with.
            SQLiteCipherSpec spec = new SQLiteCipherSpec()
                    .setPageSize(1024)
                    .setSQLCipherVersion(3);

            CacheDatabaseHelper databaseHelper = new CacheDatabaseHelper(MelvenixApplication.getContext(),
                    dbCachePath, 5, key, spec);
            // Opens the file right away, so the first getInstance call bears the open cost on the
            // calling thread.
            database = databaseHelper.getWritableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getDatabase() {
        initStore();
        return store;
    }

    public SQLiteDatabase getDatabase2() {
        return database;
    }

    /**
     * Returns "_id" whenever initStore has left a non-null store, and "id" otherwise.
     */
    public String getPrimaryKeyColumn() {
        // 主键列名随当前所用存储的类型而不同
        initStore();
        if (store instanceof SQLiteDatabase) {
            return "_id";
        }
        return "id";
    }

    /**
     * Drops the person table in the chosen store, so DbMigrationHelper can create it anew.
     */
    public synchronized void resetDatabase() {
        // Goes through getDatabase, so it drops the table in whichever store initStore chose,
        // which is not always the encrypted one.
        getDatabase().execSQL("DROP TABLE IF EXISTS PersonCacheItem");
    }

    private void initStore() {
        if (store != null) {
            return;
        }
        // The device check repeats the constructor's, because database is null on that device and
        // must not become the store.
        if (AppPrefs.isEncryptDbEnable() && !DbSchemaHelper.isIntelV891Device()) {
            Logger2.info(TAG, "[数据库加密]使用加密数据库");
            store = getDatabase2();
        } else {
            Logger2.info(TAG, "[数据库加密]使用非加密数据库");
            store = StoreManager.getDatabase();
        }
    }
}
