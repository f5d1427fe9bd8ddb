package com.melvenix.android.data.database;

/**
 * One column of a table built by {@link TableBuilder}: its name, SQLite type and optional constraint
 * text such as "NOT NULL DEFAULT 0".
 */
public class Column {
    public enum DataType {
        INTEGER, TEXT
    }

    private final String name;
    private final DataType type;
    private final String constraint;

    public Column(String name, DataType type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }

    public String getName() {
        return name;
    }

    /**
     * The column's definition as it stands in CREATE TABLE and ALTER TABLE ADD COLUMN.
     */
    public String getDefinition() {
        return name + " " + type.name() + (constraint == null || constraint.isEmpty() ? "" : " " + constraint);
    }
}
