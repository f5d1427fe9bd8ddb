/*
 * Rebuilds the PersonCacheItem table to the current schema while keeping its rows. renameToTmp
 * moves the old table to PersonCacheItem_tmp and creates the new table. loadColumns and
 * loadSharedColumns then record, in instance fields, the new table's columns and the columns both
 * tables share. migrate or onUpgrade copies the shared columns back and drops the temp table. For
 * old versions, onUpgrade first fills a helper PersonSortLetterCacheItem table from each old row
 * and joins it by personId to set sortLetter and sortLetterSort. The fields are shared state, so
 * loadColumns must run before loadSharedColumns on the same instance.
 */
package com.galvonex.database;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.PinyinUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.galvonex.log.Logger2;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class DbSchemaHelper {

    /**
     * Comma-separated column names of the new PersonCacheItem, as the cursor reports them and in
     * table order; null until loadColumns runs.
     */
    StringBuilder allColumns = null;
    /**
     * The same names lower-cased with Locale.US, so loadSharedColumns can match old columns
     * regardless of case.
     */
    Set<String> allColumnsLower = null;
    /**
     * Lower-cased old-table columns that also exist in the new table, comma-separated in old-table
     * order; empty when nothing matches or the query failed.
     */
    StringBuilder sharedColumns = null;
    /**
     * The shared names prefixed with "PersonCacheItem_tmp.", so they stay unambiguous in the join,
     * where both tables have personId.
     */
    StringBuilder sharedColumnsQualified = null;

    public static boolean isIntelV891Device() {
        // Both values must equal the literals exactly; String.equals is case-sensitive.
        return "intel".equals(Build.BRAND) && "V891_DUAL_OS".equals(Build.MODEL);
    }

    /**
     * The migration check is skipped on the devices where the encrypted database is never opened.
     */
    public static boolean isMigrationCheckDisabled() {
        return isIntelV891Device();
    }

    /**
     * True when the stored CREATE statement of tableName names columnName.
     */
    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        // The test is a LIKE substring match on the table's whole CREATE text, so "name" also
        // counts for a table that only has a "nickname" column.
        return tableDefinitionContains(db, tableName, columnName);
    }

    /**
     * Creates the person table with the current schema where it is missing.
     */
    public void createTables(SQLiteDatabase db) {
        PersonCache.PersonTable.TABLE.create(db);
    }

    /**
     * Runs the rebuild without the sort-letter step. If no old table existed, the fields keep
     * their prior values, which on a fresh instance leaves sharedColumns null and copies nothing.
     */
    public void migrate(SQLiteDatabase db) {
        if (renameToTmp(db)) {
            loadColumns(db, "PersonCacheItem");
            loadSharedColumns(db, "PersonCacheItem");
        }
        if (sharedColumns != null && sharedColumns.length() > 0) {
            db.execSQL("insert into PersonCacheItem (" + sharedColumns + ") "
                    + "select " + sharedColumns + " from PersonCacheItem"
                    + "_tmp");
        }

        // Runs even when nothing was renamed; IF EXISTS makes it a no-op then.
        db.execSQL("DROP TABLE IF EXISTS PersonCacheItem" + "_tmp");
        Logger2.info("DB_Operate_Utils", "整个流程结束更新时间");
    }

    /**
     * Always returns true; errors surface as exceptions from the execSQL calls. v2v3Compat picks
     * the version below which the helper table is built and joined: 148 when set, 2 otherwise. For
     * example, oldVersion 147 with the flag set takes the join path, while 148 takes the plain
     * copy.
     */
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, final boolean v2v3Compat) throws SQLiteException {
        Logger2.info("DB_Operate_Utils", "db update " + " oldversion:" + oldVersion + "   newversion:" + newVersion);
        if (renameToTmp(db)) {
            loadColumns(db, "PersonCacheItem");
            loadSharedColumns(db, "PersonCacheItem");
            long currentTimeMillis = System.currentTimeMillis();
            if ((v2v3Compat && oldVersion < 148) || (!v2v3Compat && oldVersion < 2)) {
                Logger2.info("DB_Operate_Utils", "开始创建sortLetter表=" + DateUtils.getCurrentDateTimeMs());
                createSortLetterTable(db);
                fillSortLetterTable(db);
            }
            if (sharedColumns.length() > 0) {
                String sql = null;
                if ((v2v3Compat && oldVersion < 148) || (!v2v3Compat && oldVersion < 2)) {
                    // The insert lines up only when allColumns equals the shared columns in the
                    // same order, followed by sortLetter and sortLetterSort. It is an inner join,
                    // so an old row with no helper row is not copied.
                    sql = "insert into "
                            + "PersonCacheItem (" + allColumns.toString()
                            + ") select " + sharedColumnsQualified.toString()
                            + ", PersonSortLetterCacheItem.sortLetter"
                            + ", PersonSortLetterCacheItem.sortLetterSort"
                            + " from PersonCacheItem_tmp,"
                            + "PersonSortLetterCacheItem where PersonCacheItem_tmp.personId"
                            + " = PersonSortLetterCacheItem.personId";
                } else {
                    // Copies the shared columns by name; any new column gets its default value.
                    sql = "insert into PersonCacheItem (" + sharedColumns + ") "
                            + "select " + sharedColumns + " from PersonCacheItem"
                            + "_tmp";
                }
                db.execSQL(sql);
            }
            db.execSQL("DROP TABLE IF EXISTS PersonCacheItem" + "_tmp");
            // The helper table exists only for the migration and is removed on both paths; IF
            // EXISTS covers the path that never created it.
            db.execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            Logger2.info("DB_Operate_Utils", "整个流程结束更新时间==" + ((System.currentTimeMillis() - currentTimeMillis) / 1000.0) + "秒");
        }
        return true;
    }

    /**
     * 把表建成临时表 _tmp
     */
    private boolean renameToTmp(SQLiteDatabase db) {
        // Returns whether an old table was carried over. If the rename fails for any reason, the
        // catch drops PersonCacheItem, so its rows are not kept. The current CREATE statement then
        // runs in both cases.
        boolean legacyExists = false;
        // Move existing table and data to tmptable
        try {
            db.execSQL("ALTER TABLE PersonCacheItem RENAME TO "
                    + "PersonCacheItem" + "_tmp");
            legacyExists = true;
            Logger2.info("DB_Operate_Utils", "move "
                    + "PersonCacheItem" + " to tmptable");
        } catch (Exception ex) {
            Logger2.info("DB_Operate_Utils", "DROP TABLE IF EXISTS " + "PersonCacheItem");
            db.execSQL("DROP TABLE IF EXISTS " + "PersonCacheItem");
        }

        final String createDdl = PersonCache.PersonTable.TABLE.getSQL();
        Logger2.info("DB_Operate_Utils", createDdl);

        // Create the table with the current schema
        db.execSQL(createDdl);
        return legacyExists;
    }

    /**
     * Reads names from the cursor's column metadata, which exists even when the table has no rows;
     * "limit 1" keeps the query cheap. On an exception, the fields keep whatever was gathered,
     * possibly nothing.
     */
    private void loadColumns(SQLiteDatabase db, String tableName) {
        allColumns = new StringBuilder();
        allColumnsLower = new HashSet<>();
        Cursor c = null;
        try {
            final String sql = "select * from " + tableName + " limit 1";
            c = db.rawQuery(sql, new String[0]);
            c.moveToFirst();
            for (String col : c.getColumnNames()) {
                // Locale.US keeps the case mapping independent of the device locale, for example
                // the Turkish dotless i.
                allColumnsLower.add(col.toLowerCase(Locale.US));
                if (allColumns.length() > 0) {
                    allColumns.append(",");
                }
                allColumns.append(col);
            }
        } catch (Exception ex) {
            Logger2.verbose("DB_Operate_Utils", ex.getMessage(), ex);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Needs allColumnsLower from loadColumns. For example, old columns personId,name,oldFlag
     * against new personId,name,sortLetter give "personid,name" and
     * "PersonCacheItem_tmp.personid,PersonCacheItem_tmp.name".
     */
    private void loadSharedColumns(SQLiteDatabase db, String tableName) {
        sharedColumnsQualified = new StringBuilder();
        sharedColumns = new StringBuilder();
        Cursor c = null;
        try {
            final String sql = "select * from " + tableName + "_tmp limit 1";
            c = db.rawQuery(sql, new String[0]);
            c.moveToFirst();
            for (String col : c.getColumnNames()) {
                String lowerCaseCol = col.toLowerCase(Locale.US);
                if (allColumnsLower.contains(lowerCaseCol)) {
                    if (sharedColumns.length() > 0) {
                        sharedColumns.append(",");
                    }
                    // The lower-cased name is written into the SQL; SQLite resolves column names
                    // case-insensitively, so it still refers to the same column.
                    sharedColumns.append(lowerCaseCol);
                    if (sharedColumnsQualified.length() > 0) {
                        sharedColumnsQualified.append(",");
                    }
                    sharedColumnsQualified.append(tableName + "_tmp." + lowerCaseCol);
                }
            }
        } catch (Exception ex) {
            Logger2.verbose("DB_Operate_Utils", ex.getMessage(), ex);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    private void createSortLetterTable(SQLiteDatabase db) {
        // personId has no unique constraint, so each old row adds its own helper row even when
        // personIds repeat.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS PersonSortLetterCacheItem("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + " personId VARCHAR NOT NULL , "
                        + "sortLetterSort VARCHAR ,"
                        + "sortLetter VARCHAR "
                        + ")");
    }

    /**
     * Writes one helper row per old row. The first letter of pinyin is used when it is A-Z, and
     * the name is consulted only when pinyin is empty. Anything else gets "#" with sort key "Z#":
     * pinyin "1abc" gives "#" and "Z#", while "zhang" gives "Z" twice. A name whose pinyin lookup
     * fails also gets "#"; any other exception stops the loop and is only logged.
     */
    private void fillSortLetterTable(SQLiteDatabase db) {
        Cursor c = null;
        try {
            Logger2.info("DB_Operate_Utils", "开始升级更新数据库......");
            long millis = System.currentTimeMillis();
            c = db.rawQuery("select name, personId, pinyin from PersonCacheItem" + "_tmp", null);
            c.moveToFirst();
            // The loop runs getCount times instead of testing moveToNext; an empty table gives
            // zero iterations.
            int numRow = c.getCount();
            Logger2.info("DB_Operate_Utils", "需要更新的表行数：numRow == " + numRow);
            for (int i = 0; i < numRow; i++) {
                String strPersonID = c.getString(c.getColumnIndex("personId"));
                String strPinyin = c.getString(c.getColumnIndex("pinyin"));
                String strName = c.getString(c.getColumnIndex("name"));
                String firstPY = "#";
                String lastPY = "Z#";
                if (!TextUtils.isEmpty(strPinyin)) {
                    // Only the first character is tested, upper-cased with the default locale.
                    String py = strPinyin.substring(0, 1).toUpperCase();
                    if (py.matches("[A-Z]")) {
                        firstPY = py;
                        lastPY = firstPY;
                    }
                } else {
                    if (!StringUtils2.isBlank(strName)) {
                        try {
                            String py = PinyinUtils.getPinyin(strName).substring(0, 1).toUpperCase();
                            if (py.matches("[A-Z]")) {
                                firstPY = py;
                                lastPY = firstPY;
                            }
                        } catch (Exception ex) {
                            Logger2.info("DB_Operate_Utils", "sortLetter " + strPersonID + " " + ex.getMessage());
                        }
                    }
                }
                ContentValues result = new ContentValues();
                result.put("sortLetter", firstPY);
                result.put("sortLetterSort", lastPY);
                result.put("personId", strPersonID);
                // No _id is supplied, so CONFLICT_REPLACE never finds a clash on the key and every
                // call inserts a row.
                db.insertWithOnConflict("PersonSortLetterCacheItem", null, result, SQLiteDatabase.CONFLICT_REPLACE);
                c.moveToNext();
            }
            long endMillis = System.currentTimeMillis();
            Logger2.info("DB_Operate_Utils", "更新PersonSortLetterCacheItem结束总时间......" + ((endMillis - millis) / 1000.0) + "秒");
        } catch (Exception ex) {
            // An error here leaves the helper table partly filled. onUpgrade still runs the join,
            // which then copies only the rows that got helper entries.
            Logger2.info("DB_Operate_Utils", "更新数据库出现异常......" + ex.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static boolean tableDefinitionContains(SQLiteDatabase db,
                                                  String tableName, String fragment) {
        Cursor c = null;
        boolean result = false;
        try {
            // Matches any sqlite_master entry with that name. The fragment is bound inside a LIKE
            // pattern, so a % or _ in it acts as a wildcard, and ASCII letters match without
            // regard to case.
            c = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + fragment + "%"});
            if ((c != null) && (c.moveToFirst())) {
                result = true;
            }
        } catch (Exception ex) {
            // A failed query counts as false.
            Logger2.info("DB_Operate_Utils", "checkColumnExists2..." + ex.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }
}
