package com.melvenix.android.data.database;

/**
 * Marks a class that holds a table's schema in its TABLE field.
 */
public interface Table {
}
