package com.galvonex.im.forceTopPub;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The ForceTopPubCache table that ForceTopPubDao reads and writes: one row per force-top public
 * account, with the group it belongs to and its expiry time (a number stored as text).
 */
public class ForceTopPubCache extends Store {

    public static final ForceTopPubCache DUMY = new ForceTopPubCache();
    public static final String TABLE_NAME = "ForceTopPubCache";

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pubId VARCHAR, expireTime VARCHAR, groupId VARCHAR)";
    }
}
