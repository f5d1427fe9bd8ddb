/*
 * Reacts to the app coming back by resuming work for a logged-in user. The very first callback is
 * ignored and its flag cleared. After that, when logged in, pending meeting-join intents are
 * launched, and only when none were launched is an active call checked for. Background transitions
 * do nothing.
 */
package com.galvonex.meeting.call;

import android.app.Activity;

import com.galvonex.account.portal.PortalHelper;
import com.galvonex.log.LogUtils;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.utils.AppForegroundMonitor;
import com.zennoria.meeting.app.unify.CallMeetingManager;

class AppForegroundListener implements AppForegroundMonitor.AppStateCallback {
    private static final String TAG = "c";
    /**
     * Instance state, so each registered listener skips its own first callback.
     */
    private boolean firstLaunch = true;
    @Override
    public void onApplicationForeBackground(Activity activity) {
        String className = activity.getLocalClassName();
        LogUtils.debug(TAG, "onApplicationForeBackground: " + className);
        if (firstLaunch) {
            // 首次回调不处理
            firstLaunch = false;
            LogUtils.debug(TAG, "onApplicationForeBackground: isFirstTime");
            return;
        }
        if (!PortalHelper.isLoggedIn()) {
            // 未登录时不处理
            LogUtils.debug(TAG, "onApplicationForeBackground: no login");
            return;
        }
        // The two actions are exclusive: a launched join intent takes priority over restoring an
        // active call.
        if (MeetingJoinManager.getInstance().launchPendingIntents()) {
            LogUtils.debug(TAG, "onApplicationForeBackground: meeting handler");
        } else {
            LogUtils.debug(TAG, "onApplicationForeBackground: app");
            CallMeetingManager.getInstance().checkActiveCall();
        }
    }

    @Override
    public void onApplicationBackground(Activity activity) {
    }
}
