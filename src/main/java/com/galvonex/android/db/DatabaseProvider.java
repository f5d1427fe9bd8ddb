package com.galvonex.android.db;

import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Gives the registry the helper of the app's main database.
 */
public interface DatabaseProvider {

    SQLiteOpenHelper getDatabaseHelper();
}
