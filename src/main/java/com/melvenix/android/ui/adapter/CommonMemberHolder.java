package com.melvenix.android.ui.adapter;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.util.DateUtils2;

/**
 * Texts shared by the chat list rows.
 */
public class CommonMemberHolder {

    /**
     * The time of the group's last message as the list shows it; empty when the group has none.
     */
    public static String formatLastMsgTime(Group group) {
        return group == null ? "" : DateUtils2.formatPrettyDate(group.lastMsgSendTime);
    }
}
