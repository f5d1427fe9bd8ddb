/*
 * Plain record of one group's read sync: the group, two message IDs, a row id and an int status
 * next to four STATUS_ code constants, with no logic.
 */
package com.dornemex.eas.eclite.model;

public class ReadSyncTask {
    public static final int STATUS_WAITING_NEW_READ_ID = 1;
    public static final int STATUS_PENDING_EXECUTE = 2;
    public static final int STATUS_RUNNING = 3;
    public static final int STATUS_FAIL = 4;

    public long _id;
    public String groupId;
    public String newReadMsgId;
    public String lastReadMsgId;
    public int status;
}
