/*
 * Static helpers for message slices. isContain tests whether one slice's time range encloses
 * another's, and filterSendable selects which received messages are kept.
 */
package com.galvonex.im.upload.slice;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MsgSliceOperation {

    /**
     * True when dest's range encloses src's, inclusive at both ends, comparing time strings.
     * Example: dest 10..50 with src 20..50 gives true; src 5..20 gives false. A null dest with a
     * non-null src counts as containing; a null src gives false.
     */
    public static boolean isContain(MsgSliceEntity dest, MsgSliceEntity src) {
        boolean result = false;
        if (dest == null && src != null) {
            /*
             * dest为null，不进行包含关系的比较，防止空指针异常
             */
            result = true;
            Logger2.debugLog("yzj-im", "MsgSliceOperation isContain, return " + result + ", cause 1");
            return result;
        }
        if (dest == null || src == null) {
            Logger2.debugLog("yzj-im", "MsgSliceOperation isContain, return " + result + ", cause 2");
            return result;
        }

        try {
            // A null time in either slice throws here and is turned into false by the catch.
            result = dest.beginMsgTime.compareTo(src.beginMsgTime) <= 0 && dest.endMsgTime.compareTo(src.endMsgTime) >= 0;
            Logger2.debugLog("yzj-im", "MsgSliceOperation isContain, return " + result + ", cause compare result is thus");
        } catch (Exception e) {
            result = false;
            Logger2.debugLog("yzj-im", "MsgSliceOperation isContain, return " + result + ", cause exception");
            return result;
        }
        return result;
    }

    /**
     * Returns null for null or empty input, but an empty list when input items exist and all are
     * filtered out. Kept items stay in their original order.
     */
    public static List<RecMessageItem> filterSendable(List<RecMessageItem> msgList) {
        if (msgList == null || msgList.size() == 0) {
            return null;
        }
        List<RecMessageItem> msgs = new ArrayList<>();
        // For example, items (syncFlag 1, status 1), (1, 3) and (0, 2) keep only the first.
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item == null) {
                continue;
            }
            // 只保留syncFlag为1的消息
            if (item.syncFlag != 1) {
                continue;
            }
            // 跳过状态为5或3的消息
            if (item.status == 5
                    || item.status == 3) {
                continue;
            }
            msgs.add(item);
        }
        return msgs;
    }
}
