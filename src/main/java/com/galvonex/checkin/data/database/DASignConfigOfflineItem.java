package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store of the XT database for DSignConfigOfflineHelper: name and schema come from its table.
 */
public class DASignConfigOfflineItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final DASignConfigOfflineItem DUMY = new DASignConfigOfflineItem();

    @Override
    public String getStoreName() {
        return DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.getSQL();
    }
}
