package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.melvenix.android.dao.MsgSliceDao;

/**
 * The "MsgSlice" table of fetched message ranges in the store database, with the schema of
 * MsgSliceDao.MsgSliceTable.
 */
public class MsgSliceCacheItem extends Store {

    public static final MsgSliceCacheItem DUMY = new MsgSliceCacheItem();

    @Override
    public String getStoreName() {
        return MsgSliceDao.MsgSliceTable.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return MsgSliceDao.MsgSliceTable.TABLE.getSQL();
    }
}
