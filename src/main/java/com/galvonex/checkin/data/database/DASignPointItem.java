package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store of the XT database for DASignPointHelper: name and schema come from its table.
 */
public class DASignPointItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final DASignPointItem DUMY = new DASignPointItem();

    @Override
    public String getStoreName() {
        return DASignPointHelper.PointDBInfo.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return DASignPointHelper.PointDBInfo.TABLE.getSQL();
    }
}
