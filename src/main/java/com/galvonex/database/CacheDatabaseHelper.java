/*
 * Opens the encrypted WCDB cache database and builds its schema. onCreate creates the person cache
 * table, its index and the secret person table. onUpgrade runs the DbSchemaHelper migration and
 * re-creates the person index only when the old version is 2 or more, then always lets the secret
 * person table upgrade itself. The key string is turned into bytes with the platform default
 * charset and passed with the cipher spec to the WCDB open helper.
 */
package com.galvonex.database;

import android.content.Context;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.SecretPersonDataHelper;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

class CacheDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the DbSchemaHelper made by the latest onUpgrade; it stays null until an upgrade runs.
     */
    DbSchemaHelper migrator = null;

    CacheDatabaseHelper(Context context, String path, int version, String key, SQLiteCipherSpec spec) {
        super(context, path, key.getBytes(), spec, null, version, null);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        migrator = new DbSchemaHelper();
        // Older databases skip both the migration and the index step, so an upgrade from 1 to 5
        // only runs createIndexes.
        if (oldVersion >= 2) {
            migrator.migrate(database);
            upgradeFromV2(database);
        }
        createIndexes(database);
    }

    private void createTables(SQLiteDatabase database) {
        database.execSQL(PersonCache.PersonTable.TABLE.getSQL());
        PersonCache.createIndex(database);
        SecretPersonDataHelper.SecretPersonTable.TABLE.createTable(database);;
    }

    private void createIndexes(SQLiteDatabase database) {
        SecretPersonDataHelper.SecretPersonTable.TABLE.upgradeTable(database);
    }

    private void upgradeFromV2(SQLiteDatabase database) {
        PersonCache.createIndex(database);
    }
}
