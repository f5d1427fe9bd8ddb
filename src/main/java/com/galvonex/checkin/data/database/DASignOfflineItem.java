package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store of the XT database for DASignOfflineHelper: name and schema come from its table.
 */
public class DASignOfflineItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final DASignOfflineItem DUMY = new DASignOfflineItem();

    @Override
    public String getStoreName() {
        return DASignOfflineHelper.SignOfflineDBInfo.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return DASignOfflineHelper.SignOfflineDBInfo.TABLE.getSQL();
    }
}
