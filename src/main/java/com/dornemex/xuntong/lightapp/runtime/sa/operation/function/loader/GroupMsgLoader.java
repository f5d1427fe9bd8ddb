package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.loader;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.fetch.FetchMsgManager;
import com.melvenix.android.dao.MelvenixDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's messages for a page: a page of the stored ones, and a pull of new ones from the
 * server into the store.
 */
public class GroupMsgLoader {

    private static final GroupMsgLoader INSTANCE = new GroupMsgLoader();

    public static GroupMsgLoader getInstance() {
        return INSTANCE;
    }

    /** Page pageNo (from 0) of the group's stored messages, pageSize a page, newest first. */
    public List<RecMessageItem> queryMessages(String groupId, int pageNo, int pageSize) {
        List<RecMessageItem> result = new ArrayList<>();
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, false);
        try (Cursor cursor = db.rawQuery("select * from MsgCacheItem where groupId = ? and msgType != 9"
                        + " order by sendTime desc limit ? offset ?",
                new String[]{groupId, String.valueOf(pageSize), String.valueOf(pageNo * pageSize)})) {
            while (cursor.moveToNext()) {
                result.add(MsgCacheItem.cursorToMsg(cursor));
            }
        }
        return result;
    }

    /** Fetches the group's messages from msgId on in direction; the listener gets them once stored. */
    public void pullMessages(String groupId, String msgId, String direction, int pullType,
                             FetchMsgManager.FetchListener listener) {
        FetchMsgManager manager = new FetchMsgManager(groupId, null, null, listener);
        manager.setPersistMsgs(true);
        manager.fetchMsgList(msgId, direction, pullType);
    }
}
