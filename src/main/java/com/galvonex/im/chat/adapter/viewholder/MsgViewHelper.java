package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.utils.TimeFormatUtils;

/**
 * Small bindings shared by the message rows.
 */
public final class MsgViewHelper {

    private MsgViewHelper() {
    }

    /** Shows the send time ("yyyy-MM-dd HH:mm:ss") in its friendly form; hides the view without one. */
    public static void setTime(TextView timeView, String sendTime) {
        if (timeView == null) {
            return;
        }
        String text = TimeFormatUtils.prettyFromDateTimeString(sendTime);
        timeView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        timeView.setText(text);
    }
}
