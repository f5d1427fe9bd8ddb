/*
 * Supplies the CREATE TABLE statement for the tag table, named by the inherited getStoreName. Each
 * row holds a tag's category, display texts, image and link fields, and creation and update times.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Schema of the tag cache that TagCacheDao reads and writes, by category.
 */
public class TagCacheItem extends Store {

    public static final TagCacheItem DUMY = new TagCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, tagId TEXT, category TEXT,"
                + " title TEXT, titleDesc TEXT, headUrl TEXT, type INTEGER, text TEXT, imgUrl TEXT, icon TEXT,"
                + " header TEXT, uri TEXT, createTime INTEGER, updateTime INTEGER, calendarId TEXT )";
    }
}
