/*
 * Connects the hybrid storage table to Store. Its table name and CREATE statement both come from
 * HybridStorageDataHelper.HybridStorageTable.TABLE, so schema changes belong there, while the
 * post-create SQL is left to Store's default.
 */
package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;

public class HybridLocalStorageItem extends Store
{
    private static final long serialVersionUID = 1L;
    public static final HybridLocalStorageItem DUMY = new HybridLocalStorageItem();

    @Override
    public String getPostCreatSQL() {
        return super.getPostCreatSQL();
    }

    @Override
    public String getStoreName() {
        return HybridStorageDataHelper.HybridStorageTable.TABLE.getTableName();
    }

    @Override
    public String getCreateSQL() {
        return HybridStorageDataHelper.HybridStorageTable.TABLE.getSQL();
    }
}
