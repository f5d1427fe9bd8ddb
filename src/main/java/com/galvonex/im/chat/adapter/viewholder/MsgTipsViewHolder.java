package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.utils.TimeFormatUtils;

/**
 * The time shown above a message: above the first one, and above each one sent more than five
 * minutes after the message before it (or marked forceShowSendTime).
 */
public class MsgTipsViewHolder {

    private static final long TIME_GAP_MILLIS = 5 * 60 * 1000L;

    private final TextView timeView;

    public MsgTipsViewHolder(ChatFragment fragment, View itemView) {
        timeView = itemView.findViewById(R.id.chatting_msg_item_tv_time);
    }

    public void bind(RecMessageItem item, RecMessageItem previous, ChatDataStore dataStore, int position, int count) {
        if (timeView == null) {
            return;
        }
        boolean show = item != null && !TextUtils.isEmpty(item.sendTime)
                && (previous == null || item.forceShowSendTime || gapMillis(previous.sendTime, item.sendTime) > TIME_GAP_MILLIS);
        timeView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            MsgViewHelper.setTime(timeView, item.sendTime);
        }
    }

    /** Milliseconds from one send time to the next; unreadable times count as a long gap. */
    private static long gapMillis(String from, String to) {
        try {
            return TimeFormatUtils.getFullDateTimeFormat().parse(to).getTime()
                    - TimeFormatUtils.getFullDateTimeFormat().parse(from).getTime();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
