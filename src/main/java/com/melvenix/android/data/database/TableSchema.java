package com.melvenix.android.data.database;

/**
 * The name some callers give a table's schema; it is the same thing as {@link Table2}.
 */
public class TableSchema extends Table2 {
    public TableSchema(String tableName) {
        super(tableName);
    }
}
