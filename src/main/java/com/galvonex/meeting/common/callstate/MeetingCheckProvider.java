package com.galvonex.meeting.common.callstate;

import android.app.Activity;

/**
 * Runs a permission check before a meeting action.
 */
public interface MeetingCheckProvider {

    /**
     * 权限检查请求
     *
     * @param activity
     * @param reason   请求权限理由
     * @param callback 授权回调
     */
    void checkPermission(Activity activity, int reason, CheckListener callback);


    interface CheckListener {
        /**
         * The outcome arrives as a boolean rather than as separate success and failure callbacks.
         */
        void onSuccess(boolean success);
    }
}
