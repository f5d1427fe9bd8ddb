/*
 * Defines the table for per-group robot entries, holding name, image, webhook, status and
 * timestamp fields. Its name comes unchanged from Store's getStoreName.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

public class GroupRobotCacheItem extends Store {

    public static final GroupRobotCacheItem DUMY = new GroupRobotCacheItem();

    @Override
    public String getCreateSQL() {
        // Only _id is a key, so the table does not stop duplicate groupId and robotId pairs.
        return "CREATE TABLE " +
                getStoreName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, robotId TEXT, robotName TEXT, " +
                "robotImg TEXT, robotDesc TEXT, previewUrl TEXT, createTime INTEGER, lastUpdateTime INTEGER, type INTEGER, " +
                "isAdd INTEGER, status INTEGER, fullWebhook TEXT, " +
                " createUserId TEXT, softDel INTEGER, bizType INTEGER, reply INTEGER )";
    }

    @Override
    public String getPostCreatSQL() {
        // Returning null means no index or other statement follows table creation.
        return null;
    }

    @Override
    public String getStoreName() {
        return super.getStoreName();
    }
}
