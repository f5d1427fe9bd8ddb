/*
 * Reacts when the app comes back to the foreground. It ignores the first report, then stops early
 * when no login token is stored or when MeetingJoinManager has pending intents to launch. Only
 * when neither applies does it ask VideoCallHelper to check the meeting status, and only for a
 * FragmentActivity. Going to the background does nothing.
 */
package com.oppo.video.livecall;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.AppConfig2;
import com.oppo.video.util.VideoCallHelper;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.utils.AppForegroundMonitor;

public class ForegroundWatcher implements AppForegroundMonitor.AppStateCallback {

    private static final String TAG = "a";

    /**
     * Cleared on the first callback, so only the second and later callbacks reach the checks
     * below.
     */
    private boolean firstTime = true;

    @Override
    public void onApplicationForeBackground(Activity forebackAct) {
        String className = forebackAct.getLocalClassName();
        Logger2.debug(TAG, "onApplicationForeBackground: " + className);
        if (firstTime) {
            Logger2.debug(TAG, "onApplicationForeBackground: isFirstTime");
            firstTime = false;
            return;
        }

        if (!AppConfig2.hasStoredToken()) {
            Logger2.debug(TAG, "onApplicationForeBackground: no login");
            return;
        }

        // A true result means pending meeting intents were launched, and those take the place of
        // the meeting-status check.
        if (MeetingJoinManager.getInstance().launchPendingIntents()) {
            Logger2.debug(TAG, "onApplicationForeBackground: meeting handler");
            return;
        }
        Logger2.debug(TAG, "onApplicationForeBackground: app");
        // checkMeetingStatus needs a FragmentActivity, so other Activity types get no check at
        // all.
        if (forebackAct instanceof FragmentActivity) {
            VideoCallHelper.getInstance().checkMeetingStatus((FragmentActivity) forebackAct);
        }
    }

    @Override
    public void onApplicationBackground(Activity backgroundAct) {

    }
}
