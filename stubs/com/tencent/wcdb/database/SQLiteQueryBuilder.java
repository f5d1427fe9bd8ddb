// Stand-in for WCDB (a native SQLite build, not served by the registry): its query builder, handing
// on to android.database.sqlite.SQLiteQueryBuilder.
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return query(db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder, null);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        try {
            return SQLiteDatabase.wrap(builder.query(db.getAndroidDatabase(), projectionIn, selection, selectionArgs,
                    groupBy, having, sortOrder, limit));
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
