/*
 * Shows a social-share dialog for a JS bridge call and reports the outcome from either the
 * dialog's cancel button or a broadcast. The constructor registers inviteReceiver for two actions,
 * so listening starts when the operation is created, not when dispose runs. dispose builds or
 * reuses the dialog on the main thread and sets the excluded channels from "shareWay". The invite
 * broadcast reports success with code 0 or failure with code 1, and cancel reports failure with
 * code 1. Each of these outcomes also unregisters the receiver.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melvenix.android.dailog.ShareSocialDialog;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONException;

public class ShareSocialOperation extends BaseOperation {
    /**
     * Created on the first dispose and reused on later calls.
     */
    private ShareSocialDialog shareDialog = null;

    public ShareSocialOperation(Activity activity, Object... args) {
        super(activity, args);

        // The "define_extcontact_add_friend" action is registered, but onReceive acts only on the
        // invite action, so that broadcast produces no reply.
        IntentFilter filters = new IntentFilter();
        filters.addAction("define_extcontact_add_friend");
        filters.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(inviteReceiver, filters);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);

        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (null == shareDialog) {
                        shareDialog = new ShareSocialDialog(mActivity);
                    }

                    // getString throws JSONException when "shareWay" is absent; the catch below
                    // then answers the caller with an error instead of showing the dialog.
                    shareDialog.setExcludedChannels(req.getParams().getString("shareWay"));
                    shareDialog.showWithTitle(ResourceUtils.getResString(R.string.ext_578));

                    shareDialog.showItems();

                    // The listener is set on each dispose and replies with failure code 1 after
                    // closing the dialog.
                    shareDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            mResp.setSuccess(false);
                            mResp.setError(ResourceUtils.getResString(R.string.user_cancel));
                            mResp.setErrorCode(1);
                            mResp.sendNow();
                            // Only this cancel path, the parameter error path and the invite
                            // broadcast unregister the receiver, so each registration should be
                            // matched by exactly one of them.
                            mActivity.unregisterReceiver(inviteReceiver);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mResp.setSuccess(false);
                    mResp.setError(e.getMessage());
                    mResp.sendNow();
                    mActivity.unregisterReceiver(inviteReceiver);
                }
            }
        });
    }

    /**
     * Handles only the invite action. A missing "isSuccess" extra defaults to false and is
     * reported like a cancel with code 1. On success the share_success text is put in the error
     * field, with code 0.
     */
    private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    mActivity.unregisterReceiver(inviteReceiver);
                    return;
                }
                if (intent.getBooleanExtra("isSuccess", false)) {
                    mResp.setSuccess(true);
                    mResp.setError(ResourceUtils.getResString(R.string.share_success));
                    mResp.setErrorCode(0);

                    mResp.sendNow();
                } else {
                    mResp.setSuccess(false);
                    mResp.setError(ResourceUtils.getResString(R.string.user_cancel));
                    mResp.setErrorCode(1);

                    mResp.sendNow();
                }

                mActivity.unregisterReceiver(inviteReceiver);
            }
        }
    };
}
