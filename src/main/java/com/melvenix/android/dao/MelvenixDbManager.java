/*
 * Keeps one lazily built WCDB open helper for the "melvenix.db" file and sends callers either to
 * it or to the StoreManager database. getDbHelper builds the helper on first use and closeDbHelper
 * discards it, so the next call builds a fresh one. resetAllTables and clearTmpTables delete rows
 * through the helper's writable database, and the nested helper creates, upgrades or downgrades
 * the schema toward version 199. getStoreDatabase and getAccountDatabase choose a database from a
 * group id or from a user id suffix.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.account.login.data.LoginAccountDao;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.data.database.DSignConfigOfflineHelper;
import com.galvonex.log.Logger2;
import com.galvonex.search.dao.SearchDao;
import com.galvonex.utils.FileLinkUtils;

/**
 * Holds the single shared open helper for "melvenix.db" and chooses, per group or per user, between
 * that database and the StoreManager one.
 */
public class MelvenixDbManager {
    public static final Object DBLock = new Object();
    /**
     * Null until the first getDbHelper call and again after closeDbHelper; it is only read or
     * written inside the two synchronized static methods, which share the class lock.
     */
    private static MelvenixDbHelper dbHelper;

    /**
     * Because the method locks on the class, two threads calling it at the same time still build
     * one helper; it is built with the application context.
     */
    public synchronized static MelvenixDbHelper getDbHelper() {
        if (MelvenixDbManager.dbHelper == null) {
            MelvenixDbManager.dbHelper = new MelvenixDbHelper(MelvenixApplication.getContext());
        }
        return MelvenixDbManager.dbHelper;
    }

    /**
     * Does nothing when no helper exists; otherwise closes it and clears the field, so the next
     * getDbHelper call opens the file again.
     */
    public synchronized static void closeDbHelper() {
        if (MelvenixDbManager.dbHelper != null) {
            MelvenixDbManager.dbHelper.close();
            MelvenixDbManager.dbHelper = null;
        }
    }

    /**
     * Getting the writable database can first run onCreate, onUpgrade or onDowngrade. Unlike
     * clearTmpTables, any exception here reaches the caller.
     */
    public static void resetAllTables() {
        MelvenixDbHelper dbHelper = MelvenixDbManager.getDbHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        clearTables(db);
    }

    /**
     * Deletes rows but keeps every table. Tables for login accounts, portal models and emotions
     * are not emptied here, so their rows remain.
     */
    private static void clearTables(SQLiteDatabase db) {
        MyFileRecentDao.MyFileRecentTable.TABLE.clear(db);
        SearchDao.SearchTable.TABLE.clear(db);
        MyCompanyDataHelper.MyCompanyTable.TABLE.clear(db);
        PhonePeopleDataHelper.PhonePeopleTable.TABLE.clear(db);
        AppCenterDataHelper.AppCenterTable.TABLE.clear(db);
        AppCategoryDataHelper.AppCategoryTable.TABLE.clear(db);
        XTMessageDataHelper.MessageTable.TABLE.clear(db);
        PersonCache.PersonTable.TABLE.clear(db);
        XTParticipantDataHelper.ParticipantCacheTable.TABLE.clear(db);
        XTMsgCacheDataHelper.MsgCacheTable.TABLE.clear(db);
        XTMsgCacheDataHelper.MsgUnreadCacheTable.TABLE.clear(db);
        DASignRemindHelper.SignRemindNewDbInfo.TABLE.clear(db);
        CommonAdsCacheDao.CommonAdTable.TABLE.clear(db);
        MsgSliceDao.MsgSliceTable.TABLE.clear(db);
        PersonCacheDao.PersonCacheTable.TABLE.clear(db);
        DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clear(db);
        DASignHelper.SignDBInfo.TABLE.clear(db);
        DASignOfflineHelper.SignOfflineDBInfo.TABLE.clear(db);
        RobotDao.RobotTable.TABLE.clear(db);
        // The four store tables have no TABLE object in this class, so they are emptied with raw
        // SQL on their store names; onCreate creates them in this same database.
        db.execSQL("delete from " + QuickExprStore.DUMY.getStoreName());
        db.execSQL("delete from " + ReplyMsgStore.DUMY.getStoreName());
        db.execSQL("delete from " + GeneralMsgChgStore.DUMY.getStoreName());
        db.execSQL("delete from " + GroupNicknameStore.DUMY.getStoreName());
    }

    /**
     * Empties a smaller set than clearTables: recent files, search, app center, app category, sign
     * remind and ads rows remain. An exception is only printed, so a failure partway leaves
     * earlier tables empty and later ones untouched.
     */
    public static void clearTmpTables() {
        Logger2.info("yzj-db",
                "MelvenixDbBuilder clearTmpTable");
        try {
            MelvenixDbHelper dbHelper = MelvenixDbManager.getDbHelper();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            MyCompanyDataHelper.MyCompanyTable.TABLE.clear(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.clear(db);
            XTMessageDataHelper.MessageTable.TABLE.clear(db);
            PersonCache.PersonTable.TABLE.clear(db);
            XTParticipantDataHelper.ParticipantCacheTable.TABLE.clear(db);
            XTMsgCacheDataHelper.MsgCacheTable.TABLE.clear(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.TABLE.clear(db);
            MsgSliceDao.MsgSliceTable.TABLE.clear(db);
            PersonCacheDao.PersonCacheTable.TABLE.clear(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clear(db);
            DASignHelper.SignDBInfo.TABLE.clear(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.clear(db);
            RobotDao.RobotTable.TABLE.clear(db);
            db.execSQL("delete from " + QuickExprStore.DUMY.getStoreName());
            db.execSQL("delete from " + ReplyMsgStore.DUMY.getStoreName());
            db.execSQL("delete from " + GeneralMsgChgStore.DUMY.getStoreName());
            db.execSQL("delete from " + GroupNicknameStore.DUMY.getStoreName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The private constructor means only getDbHelper can build an instance.
     */
    public static class MelvenixDbHelper extends SQLiteOpenHelper {

        private MelvenixDbHelper(Context context) {
            // With a null cursor factory and version 199, opening a file stored at a lower version
            // runs onUpgrade, and opening one at a higher version runs onDowngrade.
            super(context, "melvenix.db", null, 199);
        }

        /**
         * For a new file, the tables in createTables are made first. PersonTable and the four
         * store tables are then made separately, because createTables does not cover them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger2.info("yzj-db",
                    "MelvenixDbBuilder MelvenixDBHelper onCreate");
            this.createTables(db);
            PersonCache.PersonTable.TABLE.create(db);
            StoreManager.createTableAndIndexes(db, QuickExprStore.DUMY);
            StoreManager.createTableAndIndexes(db, ReplyMsgStore.DUMY);
            StoreManager.createTableAndIndexes(db, GeneralMsgChgStore.DUMY);
            StoreManager.createTableAndIndexes(db, GroupNicknameStore.DUMY);
        }

        /**
         * Every upgrade, from any old version, first drops all tables listed in dropTables, so
         * their cached rows are lost. The version checks that follow then add only what the old
         * file lacked.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.info("yzj-db",
                    "MelvenixDbBuilder MelvenixDBHelper onUpgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
            this.dropTables(db);

            // Only files older than 80 reset the app's last update time.
            if (oldVersion < 80) {
                EmpSettings.getInstance().setAppLastUpdateTime("");
            }
            // Below 148 PersonTable is kept but emptied through its literal table name, and the
            // ext-person sync time is reset so the data is fetched again. From 148 the table is
            // dropped and rebuilt together with its index.
            if (oldVersion < 148) {
                AccountHelper.setExtPersonUpdateTime("");
                db.delete("XTContactExtPersonCacheItem", null, null);
            } else {
                PersonCache.PersonTable.TABLE.drop(db);
                PersonCache.PersonTable.TABLE.create(db);
                PersonCache.createIndex(db);
            }

            // Recreates the tables dropped above, including the message cache table and its index.
            this.createTables(db);

            // From 184 onward the quick-expression store already exists and is not in dropTables,
            // so it is created only for older files. For example, oldVersion 185 skips this step
            // but still creates the reply, general-change and group-nickname stores and rebuilds
            // the index below.
            if (oldVersion < 184) {
                StoreManager.createTableAndIndexes(db, QuickExprStore.DUMY);
            }
            if (oldVersion < 186) {
                StoreManager.createTableAndIndexes(db, ReplyMsgStore.DUMY);
                StoreManager.createTableAndIndexes(db, GeneralMsgChgStore.DUMY);
            }
            if (oldVersion < 187) {
                StoreManager.createTableAndIndexes(db, GroupNicknameStore.DUMY);
            }
            // The old index is dropped first because "if not exists" would otherwise keep an
            // existing index with that name unchanged, not replace it with the unique one on
            // (personId, eid).
            if (oldVersion < 199) {
                // 升级索引
                db.execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
                db.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid);");
            }
            // Runs on every upgrade, after all schema steps, and sets the stored update time to an
            // empty string.
            AccountHelper.setUpdateTime("");
        }

        /**
         * Deletes rows through clearTables and does not drop any table, then runs onCreate on the
         * same database. Login account, portal model and emotion rows are not cleared on this
         * path.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.info("yzj-db",
                    "MelvenixDbBuilder MelvenixDBHelper onDowngrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
            MelvenixDbManager.clearTables(db);
            this.onCreate(db);
        }

        /**
         * The message cache table is created before XTMsgCacheDataHelper.createIndex, because that
         * index is built on the table.
         */
        private void createTables(SQLiteDatabase db) {
            LoginAccountDao.LoginAccountTable.TABLE.create(db);
            PortalModelDao.PortalModelTable.TABLE.create(db);
            MyFileRecentDao.MyFileRecentTable.TABLE.create(db);
            SearchDao.SearchTable.TABLE.create(db);
            MyCompanyDataHelper.MyCompanyTable.TABLE.create(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.create(db);
            AppCenterDataHelper.AppCenterTable.TABLE.create(db);
            AppCategoryDataHelper.AppCategoryTable.TABLE.create(db);
            XTMessageDataHelper.MessageTable.TABLE.create(db);
            XTParticipantDataHelper.ParticipantCacheTable.TABLE.create(db);
            XTMsgCacheDataHelper.MsgCacheTable.TABLE.create(db);
            XTMsgCacheDataHelper.createIndex(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.TABLE.create(db);
            DASignRemindHelper.SignRemindNewDbInfo.TABLE.create(db);
            EmotionDataHelper.EmotionTable.TABLE.create(db);
            CommonAdsCacheDao.CommonAdTable.TABLE.create(db);
            MsgSliceDao.MsgSliceTable.TABLE.create(db);
            PersonCacheDao.PersonCacheTable.TABLE.create(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.create(db);
            DASignHelper.SignDBInfo.TABLE.create(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.create(db);
            RobotDao.RobotTable.TABLE.create(db);
        }

        /**
         * PersonTable and the four StoreManager stores are not listed here. onUpgrade handles
         * PersonTable by version, and the store tables keep their rows across upgrades.
         */
        private void dropTables(SQLiteDatabase db) {
            LoginAccountDao.LoginAccountTable.TABLE.drop(db);
            PortalModelDao.PortalModelTable.TABLE.drop(db);
            MyFileRecentDao.MyFileRecentTable.TABLE.drop(db);
            SearchDao.SearchTable.TABLE.drop(db);
            MyCompanyDataHelper.MyCompanyTable.TABLE.drop(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.drop(db);
            AppCenterDataHelper.AppCenterTable.TABLE.drop(db);
            AppCategoryDataHelper.AppCategoryTable.TABLE.drop(db);
            XTMessageDataHelper.MessageTable.TABLE.drop(db);
            XTParticipantDataHelper.ParticipantCacheTable.TABLE.drop(db);
            XTMsgCacheDataHelper.MsgCacheTable.TABLE.drop(db);
            XTMsgCacheDataHelper.MsgUnreadCacheTable.TABLE.drop(db);
            DASignRemindHelper.SignRemindNewDbInfo.TABLE.drop(db);
            EmotionDataHelper.EmotionTable.TABLE.drop(db);
            CommonAdsCacheDao.CommonAdTable.TABLE.drop(db);
            MsgSliceDao.MsgSliceTable.TABLE.drop(db);
            PersonCacheDao.PersonCacheTable.TABLE.drop(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.drop(db);
            DASignHelper.SignDBInfo.TABLE.drop(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.drop(db);
            RobotDao.RobotTable.TABLE.drop(db);
        }
    }

    /**
     * 获取数据库实例，gid 为群id
     */
    public static SQLiteDatabase getStoreDatabase(String gid, boolean isWritable) {
        // Ids that isExtGroup accepts use the shared helper database. All other ids use
        // StoreManager: its static getDatabase for writes and its instance's getReadable for
        // reads.
        if (FileLinkUtils.isExtGroup(gid)) {
            MelvenixDbManager.MelvenixDbHelper dbHelper = MelvenixDbManager.getDbHelper();
            SQLiteDatabase db = isWritable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
            return db;
        } else {
            return isWritable ? StoreManager.getDatabase() : StoreManager.getInstance().getReadable();
        }
    }

    /**
     * 按用户Id的后缀选择数据库实例
     */
    public static SQLiteDatabase getAccountDatabase(String userId, boolean isWritable) {
        // A null userId, or one without the configured suffix, goes to StoreManager. For example,
        // an id made of any prefix followed by AppConfig.USER_ID_SUFFIX opens the shared helper
        // database in the requested mode.
        if (userId != null && userId.endsWith(AppConfig.USER_ID_SUFFIX)) {
            MelvenixDbManager.MelvenixDbHelper dbHelper = MelvenixDbManager.getDbHelper();
            SQLiteDatabase db = isWritable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
            return db;
        } else {
            return isWritable ? StoreManager.getDatabase() : StoreManager.getInstance().getReadable();
        }
    }
}
