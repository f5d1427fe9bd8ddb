package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store of the XT database for DASignHelper: name and schema come from its table.
 */
public class DASignItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final DASignItem DUMY = new DASignItem();

    @Override
    public String getStoreName() {
        return DASignHelper.SignDBInfo.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return DASignHelper.SignDBInfo.TABLE.getSQL();
    }
}
