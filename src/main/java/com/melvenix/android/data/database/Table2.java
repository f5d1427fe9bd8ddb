package com.melvenix.android.data.database;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table's schema: its name and columns, after an "_id" integer primary key. It creates, drops,
 * empties and upgrades the table in a database.
 */
public class Table2 {
    public static final String ID = "_id";

    protected final String tableName;
    protected final List<Column> columns = new ArrayList<>();

    public Table2(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", ").append(column.getDefinition());
        }
        return sql.append(")").toString();
    }

    public void create(SQLiteDatabase db) {
        db.execSQL(getSQL());
    }

    public void createTable(SQLiteDatabase db) {
        create(db);
    }

    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public void clear(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + tableName);
    }

    public void resetTable(SQLiteDatabase db) {
        drop(db);
        create(db);
    }

    /**
     * Creates the table if it is missing, else adds each column that the stored table lacks.
     */
    public void upgradeTable(SQLiteDatabase db) {
        create(db);
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        for (Column column : columns) {
            if (!existing.contains(column.getName())) {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column.getDefinition());
            }
        }
    }
}
