package com.galvonex.im.chat.adapter;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * Merging of fetched messages into a shown list.
 */
public final class ReplyListUtils {

    private ReplyListUtils() {
    }

    /**
     * Each message replaces the one with its msgId at or after fromIndex of the list, or is
     * appended when the list has none. Null messages are skipped.
     */
    public static void mergeInto(List<RecMessageItem> list, List<RecMessageItem> msgs, int fromIndex) {
        if (list == null || msgs == null) {
            return;
        }
        for (RecMessageItem msg : msgs) {
            if (msg == null) {
                continue;
            }
            int found = -1;
            for (int i = Math.max(fromIndex, 0); i < list.size(); i++) {
                if (list.get(i) != null && TextUtils.equals(list.get(i).msgId, msg.msgId)) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                list.set(found, msg);
            } else {
                list.add(msg);
            }
        }
    }
}
