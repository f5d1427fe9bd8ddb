/*
 * Reports an open event and then starts the merged chat record screen for a clicked merged
 * message, passing its merge id and title as extras.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgHandler {
    /**
     * Reads activity when it is called, not when it is created, so the constructors' assignment is
     * already in place.
     */
    public MergeMsgCallback mergeMsgListener = new MergeMsgCallback() {
        @Override
        public void openMergeMsg(MergeMsgEntitiy data) {
            TrackUtils.reportEvent("merge_chatlog_open");
            Intent intent = new Intent(activity, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId", data.mergeId);
            intent.putExtra("title", data.title);
            activity.startActivity(intent);
        }
    };
    private Activity activity;

    public MergeMsgHandler(Activity activity) {
        this.activity = activity;
    }

    public MergeMsgHandler(ChatAdapterHost hub) {
        this.activity = hub.mActivity;
    }

    public interface MergeMsgCallback {
        void openMergeMsg(MergeMsgEntitiy data);
    }
}
