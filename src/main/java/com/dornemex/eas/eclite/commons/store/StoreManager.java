/*
 * Owns the app's encrypted WCDB database through a lazily built singleton. It registers every
 * table definition (Store) in a static list, creates or opens the file xt2 in the configured
 * directory, and hands out cached writable and readable handles. The nested open helper reads that
 * list to create every table on first open. On upgrade it compares each table's stored CREATE text
 * with the current one and rebuilds changed tables, copying the columns they share, before running
 * version-gated data fixes and column additions. Stores must be registered before the helper first
 * opens the database, because its callbacks iterate the registry.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.GroupRobotCacheItem;
import com.dornemex.eas.eclite.cache.HybridLocalStorageItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgSliceCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.checkin.data.database.DASignConfigOfflineItem;
import com.galvonex.checkin.data.database.DASignItem;
import com.galvonex.checkin.data.database.DASignOfflineItem;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;
import com.galvonex.im.forceTopPub.ForceTopPubCache;
import com.galvonex.im.group.filter.cache.ClassifyTypeCache;
import com.galvonex.log.Logger2;
import com.galvonex.router.actions.UrlKeyHasher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StoreManager {
    private static final String LOG_TAG = "yzj-db";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; reset()
     * sets it back to null so the next getInstance builds a new manager and reopens the database.
     */
    private static volatile StoreManager sInstance;
    public static final Object LOCK = new Object();
    /**
     * Built in initDatabase; openDatabases takes both handles from it.
     */
    private StoreDbHelper dbHelper;

    /**
     * Cached handles, filled lazily by openDatabases and closed and nulled by reset().
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    /**
     * Only the first caller, or the first after reset(), runs the constructor, which opens the
     * database before the instance is published to other threads.
     */
    public static StoreManager getInstance() {
        if (sInstance == null) {
            synchronized (StoreManager.class) {
                if (sInstance == null) {
                    sInstance = new StoreManager(ResourceUtils.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Static registry read by StoreDbHelper's onCreate, onUpgrade and onDowngrade; list order is
     * the order in which tables are created and upgraded.
     */
    private static final List<Store> registeredStores = new ArrayList<>();

    private static void registerAll(Store... stores) {
        for (Store store : stores) {
            register(store);
        }
    }

    private static void register(Store store) {
        registeredStores.add(store);
    }

    /**
     * The registry is static, so the constructor calls this first; without it, building a new
     * instance after reset() would add each store a second time.
     */
    public static void clear() {
        registeredStores.clear();
    }

    /**
     * First use may build the singleton and open the database on the calling thread.
     */
    public static SQLiteDatabase getDatabase() {
        return getInstance().getWritable();
    }

    private StoreManager(final Context context) {
        clear();
        // Registration has to finish before initDatabase, because the helper's create, upgrade and
        // downgrade callbacks iterate this list when the database is first opened.
        registerAll(GroupCacheItem.DUMY,
                MsgCacheItem.DUMY,
                ParticipantCacheItem.DUMY,
                PersonCacheItem.DUMY,
                InviteCacheItem.DUMY,
                PublicGroupCacheItem.DUMY,
                NewColleaguesCacheItem.DUMY,
                TodoMsgStatusCacheItem.DUMY,
                MsgUnreadCacheItem.DUMY,
                TagCacheItem.DUMY,
                TagRingCacheItem.DUMY,
                SignRemindNewCacheItem.DUMY,
                AppListCacheItem.DUMY,
                GroupAppListCacheItem.DUMY,
                RedCircleAppListCacheItem.DUMY,
                ChatTopCacheItem.DUMY,
                MsgSliceCacheItem.DUMY,
                ClassifyTypeCache.DUMY,
                ForceTopPubCache.DUMY,
                HybridLocalStorageItem.DUMY,

                DASignConfigOfflineItem.DUMY,
                DASignItem.DUMY,
                DASignPointItem.DUMY,
                DASignOfflineItem.DUMY,
                FileDownloadStoreItem.DUMY,
                RecentContactCacheItem.DUMY,
                RelatedPersonCacheItem.DUMY,
                GroupRobotCacheItem.DUMY,
                ReadMsgTaskStore.DUMY,
                QuickExprStore.DUMY,
                ReplyMsgStore.DUMY,
                GeneralMsgChgStore.DUMY,
                // 群内昵称
                GroupNicknameStore.DUMY

        );
        initDatabase(context);
        // initDatabase has already set both handles, so this call finds them non-null and does
        // nothing.
        openDatabases();
    }

    private void initDatabase(final Context context) {
        // The key string and this spec, with a 1024-byte page size and SQLCipher version 3, are
        // passed to the helper as the encryption settings for the file.
        final String dbKey = CommonConstants2.getDbKey();
        final SQLiteCipherSpec spec = new SQLiteCipherSpec()
                .setPageSize(1024)
                .setSQLCipherVersion(3);

        // The file path is built by plain concatenation, so dir must already end with a separator
        // for xt2 to sit inside it.
        String dir = CommonConstants2.getDbDir();
        String name = dir + "xt2";
        File path = new File(dir);
        File file = new File(name);
        // Directory and empty file are created up front; a failure to create the file is only
        // printed, and opening still goes ahead.
        if (!path.exists()) {
            path.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // delete xt file
        File xt = new File(dir + "xt");
        // When the older file xt is present, it and its journal are deleted, and the group fetch
        // time and the app update time are reset, the same two markers onDowngrade resets after
        // emptying the tables.
        if (xt.exists()) {
            xt.delete();
            File xtJournal = new File(dir + "xt-journal");
            if (xtJournal.exists()) {
                xtJournal.delete();
            }
            Cache.clearGroupLastFetchTime();
            EmpSettings.getInstance().setAppLastUpdateTime("");
        }
        // Schema version 199 decides whether onCreate, onUpgrade or onDowngrade runs against the
        // file's stored version, so every oldVersion threshold in onUpgrade must stay at or below
        // it.
        dbHelper = new StoreDbHelper(context, name, 199, dbKey, spec);
        reset();
        // Opening here runs any create, upgrade or downgrade callback inside the constructor,
        // before getInstance returns.
        openDatabases();
    }


    /**
     * 打开读写数据库
     */
    private void openDatabases() {
        // Locks the same monitor as getInstance and the static synchronized reset(), so opening
        // and resetting cannot interleave.
        synchronized (StoreManager.class) {
            if (writableDb == null) {
                writableDb = dbHelper.getWritableDatabase();
            }
            if (readableDb == null) {
                readableDb = dbHelper.getReadableDatabase();
            }
        }
    }

    /**
     * If reset() has closed and nulled this instance's handles, the next call reopens them through
     * the same helper.
     */
    public SQLiteDatabase getWritable() {
        openDatabases();
        return writableDb;
    }

    public SQLiteDatabase getReadable() {
        openDatabases();
        return readableDb;
    }

    /**
     * Each handle is closed and nulled only if it is open; then the singleton is dropped, and the
     * next getInstance builds a fresh manager with a new helper, re-registering every store.
     */
    public static synchronized void reset() {
        if (sInstance != null) {
            if (sInstance.writableDb != null && sInstance.writableDb.isOpen()) {
                sInstance.writableDb.close();
                sInstance.writableDb = null;
            }
            if (sInstance.readableDb != null && sInstance.readableDb.isOpen()) {
                sInstance.readableDb.close();
                sInstance.readableDb = null;
            }
            sInstance = null;
        }
    }

    /**
     * Open helper whose callbacks take their table list from the static registry, not from
     * constructor arguments.
     */
    public static class StoreDbHelper extends SQLiteOpenHelper {
        private final Context context;

        public StoreDbHelper(Context context, String name, int version, String password, SQLiteCipherSpec spec) {
            // The key's bytes serve as the cipher password together with the spec.
            super(context, name, password.getBytes(), spec, null, version, null);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger2.i(LOG_TAG, "StoreManager DBOpenHelper onCreate");
            // A SQLException from the loop or from onDatabaseCreated is logged and not rethrown,
            // so the open still completes.
            try {
                // A store whose create statement is empty gets no table.
                for (Store store : registeredStores) {
                    if (!StringUtils2.isEmpty(store.getCreateSQL())) {
                        createTableAndIndexes(db, store);
                    }
                }
                onDatabaseCreated(context, this, db);
            } catch (SQLException e) {
                Logger2.e(LOG_TAG, "appdb create error:", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.i(LOG_TAG, "StoreManager DBOpenHelper onUpgrade,  old version:" + oldVersion + ", new version:" + newVersion);

            // One cursor variable is reused by every query below, and each block closes it in its
            // own finally.
            Cursor cursor = null;
            Map<String, String> tableList = new HashMap<String, String>();
            try {
                try {
                    // Collects each table's name and the CREATE text SQLite kept for it; if this
                    // query fails, the map is left partly or fully empty, and the loop below
                    // treats the missing tables as new.
                    cursor = db.rawQuery("select name, sql from sqlite_master where type=?", new String[]{"table"});
                    cursor.moveToFirst();
                    // The row count is read once and the cursor is advanced by hand; with no
                    // tables the count is 0 and the map stays empty.
                    for (int i = 0, count = cursor.getCount(); i < count; i++) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String sql = cursor.getString(cursor.getColumnIndex("sql"));
                        tableList.put(name, sql);
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Logger2.v(LOG_TAG, e.getMessage(), e);
                }
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            for (Store store : registeredStores) {

                // MsgCacheItem is kept out of the generic rebuild; its new columns come only from
                // the version-gated ALTER statements further down.
                if (!TextUtils.equals(MsgCacheItem.DUMY.getStoreName(), store.getStoreName())) {
                    boolean isNewTable = !tableList.containsKey(store.getStoreName());
                    // Any difference between the stored CREATE text and getCreateSQL counts as a
                    // change, so editing a store's statement in any way rebuilds that table on the
                    // next upgrade.
                    if (isNewTable || !store.getCreateSQL().equals(tableList.get(store.getStoreName()))) {
                        if (isNewTable) {
                            Logger2.i(LOG_TAG, store.getStoreName() + " isNewTable");
                            createTableAndIndexes(db, store);
                        } else {
                            // Rebuild steps: rename the old table to name_tmp, create the new
                            // table and its indexes, copy the shared columns, then drop name_tmp.
                            boolean moveToTmpTable = false;
                            //move to tmp table
                            try {
                                db.execSQL("ALTER TABLE " + store.getStoreName() + " RENAME TO " + store.getStoreName() + "_tmp");
                                moveToTmpTable = true;
                                Logger2.i(LOG_TAG, "move " + store.getStoreName() + " to tmptable");
                            } catch (Exception e) {
                                Logger2.i(LOG_TAG, "move exception, do: DROP TABLE IF EXISTS " + store.getStoreName());
                                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName());
                            }

                            // Runs before any copying, so the rows land in the new schema.
                            createTableAndIndexes(db, store);

                            // if move to tmp table success, move data to new table and drop tmp table
                            if (moveToTmpTable) {
                                // Both column lists are lower-cased with Locale.US, so matching
                                // ignores case and does not depend on the device locale.
                                Set<String> columns = new HashSet<String>();
                                //get new table column list
                                try {
                                    // limit 1 keeps the query cheap; the column names come from
                                    // the result's shape, so this works on an empty table too.
                                    cursor = db.rawQuery("select * from " + store.getStoreName() + " limit 1", new String[0]);
                                    cursor.moveToFirst();
                                    for (String column : cursor.getColumnNames()) {
                                        columns.add(column.toLowerCase(Locale.US));
                                    }
                                } catch (Exception e) {
                                    Logger2.v(LOG_TAG, e.getMessage(), e);
                                } finally {
                                    if (cursor != null && !cursor.isClosed())
                                        cursor.close();
                                }
                                //move
                                String moveColumns = "";
                                try {
                                    cursor = db.rawQuery("select * from " + store.getStoreName() + "_tmp limit 1", new String[0]);
                                    cursor.moveToFirst();
                                    // Only columns present in both tables are copied, in the old
                                    // table's order; for example, old a,B,c and new a,b,d give
                                    // moveColumns "a,b".
                                    for (String column : cursor.getColumnNames()) {
                                        column = column.toLowerCase(Locale.US);
                                        if (columns.contains(column)) {
                                            if (moveColumns.length() > 0) {
                                                moveColumns += ",";
                                            }
                                            moveColumns += column;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.v(LOG_TAG, e.getMessage(), e);
                                } finally {
                                    if (cursor != null && !cursor.isClosed())
                                        cursor.close();
                                }
                                // With no shared column nothing is copied, but the temporary table
                                // is still dropped below.
                                if (moveColumns.length() > 0) {
                                    Logger2.i(LOG_TAG, "move " + store.getStoreName() + " data");
                                    // The same list is named on both sides, so values line up by
                                    // column name, and columns that exist only in the new table
                                    // take their default or NULL.
                                    db.execSQL("insert into " + store.getStoreName() + " (" + moveColumns + ") select " + moveColumns + " from " + store.getStoreName() + "_tmp");
                                }
                                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName() + "_tmp");
                                Logger2.i(LOG_TAG, "DROP " + store.getStoreName() + " tmptable");
                            }
                        }
                    } else {
                        Logger2.i(LOG_TAG, store.getStoreName() + " not need update");
                    }
                }
            }
            // Each block runs when the file was written at a version below its threshold, so a
            // file that skipped several versions runs every block it missed, in order, and all of
            // them run after the table rebuild above.
            if (oldVersion < 34) {
                db.execSQL("update GroupCacheItem set lastChangedTime = lastMsgSendTime");
            }
            if (oldVersion < 36) {
                UiHelper.upgradeLegacyData();
            }
            if (oldVersion < 55) {
                db.execSQL("update GroupCacheItem set stickFlag=10 where groupType=8");
            }
            if (oldVersion < 66) {
                try {
                    // A failure in either of these two statements is logged, and the
                    // Android_PublicAccount update after the finally still runs.
                    db.execSQL("delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)");
                    db.execSQL("update GroupCacheItem set lastUpdateTime='' where groupType=8");
                } catch (Exception e) {
                    Logger2.v(LOG_TAG, e.getMessage(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
                db.execSQL("update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'");
            }
            if (oldVersion < 67) {
                db.execSQL("update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'");
            }
            // Fills participantsMD5 for groups with at most 20 participants, using
            // UrlKeyHasher.md5OfSortedStrings over each group's person ids as listed in
            // participantCacheItem.
            if (oldVersion < 154) {
                try {
                    long timeBegin = System.currentTimeMillis();
                    cursor = db.rawQuery("select groupId,GROUP_CONCAT(personId) as personIds from participantCacheItem group by(groupId) having count(personId) <= 20", null);
                    int workCount = cursor.getCount();
                    final int LIMIT_SQL = 50;
                    List<String> ids = new ArrayList<>();
                    List<Pair<String, String>> argsList = new ArrayList<>(workCount);
                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex("personIds") == -1 || cursor.getColumnIndex("groupId") == -1) {
                            continue;
                        }
                        String personIds = cursor.getString(cursor.getColumnIndex("personIds"));
                        ids.clear();
                        // GROUP_CONCAT joins the ids with commas by default, so splitting on
                        // commas restores the list; ids is reused for every row and is cleared
                        // first.
                        ids.addAll(Arrays.asList(personIds.split(",")));
                        String md5 = UrlKeyHasher.md5OfSortedStrings(ids);
                        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                        argsList.add(new Pair<String, String>(groupId, md5));
                    }
                    int argCount = argsList.size();
                    //每50个群组拼成一条批量更新语句
                    int countByWhile = workCount / LIMIT_SQL;
                    int remainCount = workCount % LIMIT_SQL;
                    if (remainCount > 0)
                        ++countByWhile;
                    int index;
                    Pair<String, String> pair;
                    for (int i = 0; i < countByWhile; ++i) {
                        StringBuilder sqlBuilder = new StringBuilder();
                        // Each statement reads update GroupCacheItem set participantsMD5 = case
                        // groupId when 'g1' then 'h1' ... end where groupId in ('g1',...), so one
                        // statement writes up to 50 groups.
                        sqlBuilder.append("update GroupCacheItem set participantsMD5 = ");
                        sqlBuilder.append("case groupId ");
                        for (int j = 0; j < LIMIT_SQL; ++j) {
                            index = i * LIMIT_SQL + j;
                            if (index < argCount) {
                                sqlBuilder.append(" when '");
                                pair = argsList.get(index);
                                sqlBuilder.append(pair.first);
                                sqlBuilder.append("' then '");
                                sqlBuilder.append(pair.second + "'");
                            } else
                                break;
                        }
                        sqlBuilder.append(" end where groupId in (");

                        for (int j = 0; j < LIMIT_SQL; ++j) {
                            index = i * LIMIT_SQL + j;
                            if (index < argCount) {
                                sqlBuilder.append("'" + argsList.get(index).first + "'");
                                sqlBuilder.append(",");
                            } else
                                break;
                        }
                        // Removes the comma after the last id before the list is closed.
                        sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
                        sqlBuilder.append(")");
                        db.execSQL(sqlBuilder.toString());
                    }
                    Logger2.i(LOG_TAG, "更新md5整个流程结束更新时间==" +
                            ((System.currentTimeMillis() - timeBegin) / 1000.0) + "秒  count=" + workCount);
                } catch (Exception e) {
                    // An exception is logged and stops the remaining batches, while statements
                    // already run stay applied.
                    Logger2.e(LOG_TAG, e.getMessage(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            }
            /**增加签到点数据表字段信息**/
            if (oldVersion < 159) {

                // Drops checkinpointdb and then runs DASignPointItem's current create statement,
                // so that table's rows are discarded.
                db.execSQL("DROP TABLE IF EXISTS checkinpointdb");
                db.execSQL(DASignPointItem.DUMY.getCreateSQL());
            }
            // 消息表新增“个人翻译”字段
            if (oldVersion < 159) {
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
            }
            // 消息表新增文件路径及同步相关字段
            if (oldVersion < 165) {
                // Each ALTER is wrapped on its own, so a column that already exists fails only its
                // own statement, and the others still run.
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN filePath VARCHAR");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN syncFlag INTEGER NOT NULL DEFAULT 1");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN preFetchFlag INTEGER NOT NULL DEFAULT 0");
                } catch (Exception e) {
                }
            }
            // 消息表新增“个人翻译”字段
            if (oldVersion < 172) {
                // For a file below 159, the earlier block has already added these three columns,
                // so here each ALTER fails and the error is swallowed, leaving the table
                // unchanged.
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
                } catch (Exception e) {
                }
            }
            // 消息表新增“本地客户端的msgid”字段
            if (oldVersion < 175) {
                // For a file below 175, this block and the next both run; the second attempt fails
                // on the existing column, and that error is caught and written to the debug log.
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN clientMsgId VARCHAR");
            }
            // 消息表新增“本地客户端的msgid”字段
            if (oldVersion < 179) {
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN clientMsgId VARCHAR");
                } catch (Exception e) {
                    Logger2.logDebugMessage("devlog", "ADD COLUMN clientMsgId 异常：" + e.getMessage());
                }
            }
            // 消息表新增“originalGroupId”字段
            if (oldVersion < 196) {
                // A failure is written to the debug log and not raised, so onDatabaseCreated below
                // still runs.
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN originalGroupId VARCHAR");
                } catch (Exception e) {
                    Logger2.logDebugMessage("devlog", "ADD COLUMN originalGroupId 异常：" + e.getMessage());
                }
            }
            /**新表对应的初始数据在这个方法当中创建**/
            onDatabaseCreated(context, this, db);
        }


        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.i(LOG_TAG, "StoreManager DBOpenHelper onDowngrade, from version " + oldVersion + " to " + newVersion);
            // Downgrade empties every registered table with DELETE and does not drop it; onCreate
            // then re-runs the create statements, whose errors are swallowed inside
            // createTableAndIndexes, and finally the same two markers as in initDatabase are
            // reset.
            for (Store store : registeredStores) {
                db.delete(store.getStoreName(), null, null);
            }
            onCreate(db);
            Cache.clearGroupLastFetchTime();
            EmpSettings.getInstance().setAppLastUpdateTime("");
        }
    }

    /**
     * Runs the create statement, then the single post-create statement, then each entry of
     * getPostCreateSQLs, in that order, skipping null or empty ones. Each SQLException is
     * swallowed on its own, so a failing create, for example on a table that already exists, does
     * not stop its indexes from being tried.
     */
    public static void createTableAndIndexes(SQLiteDatabase db, Store store) {
        Logger2.i(LOG_TAG, "createTableAndIndexes");
        Logger2.i(LOG_TAG, store.getCreateSQL());
        try {
            db.execSQL(store.getCreateSQL());
        } catch (SQLException e) {

        }
        String postCreatSQL = store.getPostCreatSQL();
        if (!StringUtils2.isEmpty(postCreatSQL)) {
            Logger2.i(LOG_TAG, postCreatSQL);
            try {
                db.execSQL(postCreatSQL);
            } catch (SQLException e) {

            }
        }
        if (store.getPostCreateSQLs() != null) {
            for (String sql : store.getPostCreateSQLs()) {
                if (!StringUtils2.isEmpty(sql)) {
                    Logger2.i(LOG_TAG, sql);
                    try {
                        db.execSQL(sql);
                    } catch (SQLException e) {

                    }
                }
            }
        }
    }

    // 建表或升级后写入初始数据的入口，目前没有需要写入的数据
    private static void onDatabaseCreated(Context context, StoreDbHelper dbHelper, SQLiteDatabase db) {
    }

}
