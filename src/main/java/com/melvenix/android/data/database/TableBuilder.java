/*
 * Collects a table's columns in the order they are added, after the "_id" key; every addColumn
 * form returns this builder so calls chain, and the list feeds getSQL and upgradeTable.
 */
package com.melvenix.android.data.database;

/**
 * Builds a table's schema one column at a time.
 */
public class TableBuilder extends TableSchema {
    public TableBuilder(String tableName) {
        super(tableName);
    }

    public TableBuilder addColumn(String name, Column.DataType type) {
        // A null constraint leaves the column definition as just its name and type.
        return addColumn(name, type, null);
    }

    public TableBuilder addColumn(String name, Column.DataType type, String constraint) {
        columns.add(new Column(name, type, constraint));
        return this;
    }

    public TableBuilder addColumnWithConstraint(String name, Column.DataType type, String constraint) {
        return addColumn(name, type, constraint);
    }
}
