/*
 * Handles a tapped push notification. If VideoCallHelper.trySuspend returns true, the activity
 * just finishes; otherwise it forwards the intent's "PushMessage" extra to the home class chosen
 * by FoldUtils.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.oppo.video.util.VideoCallHelper;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;

public class PushActionActivity extends KDBaseFragmentActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_push_action);
        if (VideoCallHelper.getInstance().trySuspend(PushActionActivity.this)) {
        	finish();
        } else {
        	launchHome((PushMessage) getIntent().getSerializableExtra("PushMessage"));
        }
    }

    private void launchHome(PushMessage baiduPushMessage) {
        Intent intent = new Intent();
        intent.setClassName(this, FoldUtils.getHomeClass().getName());
        // On devices reporting this manufacturer, the message is sent as a JSON string (null when
        // absent) under a different key than the serialized object, so the receiver must check
        // both keys.
        if("samsung".equalsIgnoreCase(Build.MANUFACTURER)){
            intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR", baiduPushMessage == null ? null : baiduPushMessage.toJSONString());
        }else {
            intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", baiduPushMessage);
        }
        // setFlags overwrites all existing flags, so NEW_TASK has to be added afterwards with
        // addFlags rather than before.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("emp" + AppContext.getClientId() + "://embeded"));
        startActivity(intent);
    }
}
