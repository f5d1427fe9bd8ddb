package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;

/**
 * Reports a link opened from a chat message, with the group, the sender and the message that
 * carried it. Empty values are left out.
 */
public final class MessageLinkTracker {

    private MessageLinkTracker() {
    }

    public static void onLinkOpened(String groupId, PersonDetail person, RecMessageItem message) {
        HashMap<String, String> map = new HashMap<>(3);
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        if (person != null && !TextUtils.isEmpty(person.id)) {
            map.put("personId", person.id);
        }
        if (message != null && !TextUtils.isEmpty(message.msgId)) {
            map.put("messageId", message.msgId);
        }
        TrackUtils.reportEvent("msg_link_open", map);
    }
}
