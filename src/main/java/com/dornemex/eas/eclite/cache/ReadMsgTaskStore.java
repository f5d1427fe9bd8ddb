package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Schema of the queue of read-receipt tasks that ReadMsgTaskQueue keeps: per group the last read
 * message, the newer one to report and the task's status.
 */
public class ReadMsgTaskStore extends Store {

    public static final ReadMsgTaskStore DUMY = new ReadMsgTaskStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT,"
                + " lastReadMsgId TEXT, newReadMsgId TEXT, status INTEGER DEFAULT 0 )";
    }
}
