package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.melvenix.android.dao.PersonCache;

/**
 * The person cache table in the store database, with the schema of PersonCache.PersonTable.
 */
public class PersonCacheItem extends Store {

    public static final PersonCacheItem DUMY = new PersonCacheItem();

    @Override
    public String getCreateSQL() {
        return PersonCache.PersonTable.TABLE.getSQL();
    }
}
