/*
 * Displays a message of unrecognized type as a formatted placeholder string and lets a tap trigger
 * the UnKnowMsgCallback. bind fills the chat_message_type_unkonw string resource with the message
 * content and replaces the click listener on each call.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.LowVersionTipHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;

public class UnKnowMsgHolder extends ContentHolder {

    private Activity activity;
    private TextView contentView;
    private LowVersionTipHandler.UnKnowMsgCallback listener;

    public UnKnowMsgHolder(Activity activity, View view,
                           LowVersionTipHandler.UnKnowMsgCallback listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        contentView = (TextView) view.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bind(RecMessageItem messageItem) {
        // messageItem must be non-null; its content is passed as the single format argument of the
        // string resource.
        String stringArr = activity.getResources().getString(R.string.chat_message_type_unkonw,
                messageItem.content);
        contentView.setText(stringArr);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The callback takes no arguments, so it cannot tell which message was tapped.
                    listener.onClick();
                }
            }
        });
    }
}
