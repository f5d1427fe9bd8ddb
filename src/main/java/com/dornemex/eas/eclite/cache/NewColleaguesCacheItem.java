package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Schema of the cached new colleagues who joined the company: each record's id and its JSON.
 */
public class NewColleaguesCacheItem extends Store {

    public static final NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, json TEXT )";
    }
}
