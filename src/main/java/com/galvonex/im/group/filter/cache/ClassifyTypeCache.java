/*
 * Supplies the create statement for a Store-backed table of group classifies; DUMY holds one
 * shared instance.
 */
package com.galvonex.im.group.filter.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The ClassifyTypeCache table that ClassifyCache reads and writes: one row per group classify.
 */
public class ClassifyTypeCache extends Store {

    public static final ClassifyTypeCache DUMY = new ClassifyTypeCache();
    public static final String TABLE_NAME = "ClassifyTypeCache";

    @Override
    public String getCreateSQL() {
        // The three INTEGER columns are NOT NULL with default 0, so an insert that leaves out
        // count, order or recommend stores 0, not null; SQLite assigns id.
        return "CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, classifyId VARCHAR, classifyName VARCHAR,"
                + " classifyCount INTEGER NOT NULL DEFAULT 0, classifyOrder INTEGER NOT NULL DEFAULT 0,"
                + " recommend INTEGER NOT NULL DEFAULT 0)";
    }
}
