package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Schema of the people related to the user that RelatedPersonDataHelper keeps: one row per
 * person, with its state and priority.
 */
public class RelatedPersonCacheItem extends Store {

    public static final RelatedPersonCacheItem DUMY = new RelatedPersonCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT UNIQUE,"
                + " state INTEGER DEFAULT 0, priority INTEGER DEFAULT 0 )";
    }
}
