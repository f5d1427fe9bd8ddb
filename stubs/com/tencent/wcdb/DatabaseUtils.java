// Stand-in for WCDB (a native SQLite build, not served by the registry): its DatabaseUtils, handing
// on to android.database.DatabaseUtils.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {
    public static long queryNumEntries(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db.getAndroidDatabase(), table);
    }

    public static String dumpCursorToString(android.database.Cursor cursor) {
        return android.database.DatabaseUtils.dumpCursorToString(cursor);
    }
}
