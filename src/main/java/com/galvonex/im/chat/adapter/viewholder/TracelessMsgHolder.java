/*
 * Wires touch handling for a traceless message's image view. bind stores the entity as the view's
 * tag and installs a touch listener that reads it back and hands the view, event and entity to the
 * TracelessMsgCallback. The callback's return value decides whether the touch is consumed; with no
 * callback it is never consumed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.TracelessMsgListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgHolder extends ContentHolder {
    private TracelessMsgListener.TracelessMsgCallback listener;
    private ImageView tracelessView;

    public TracelessMsgHolder(Activity activity, View view,
                              TracelessMsgListener.TracelessMsgCallback listener) {
        super(view);
        this.listener = listener;
        tracelessView = (ImageView) view.findViewById(R.id.chatting_msg_item_traceless);
    }

    public void bind(TracelessMsgEntity msgEntity) {
        // A null entity leaves the previous tag and touch listener in place.
        if (msgEntity == null) return;
        tracelessView.setTag(msgEntity);
        tracelessView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    TracelessMsgEntity tracelessMsgEntity = (TracelessMsgEntity) v.getTag();
                    return listener.onTouch(v, event, tracelessMsgEntity);
                }
                return false;
            }
        });
    }
}
