/*
 * Reports the map of online participants to a callback once per second on the main thread while
 * polling is on. Polling is switched by togglePolling. A room listener is registered on
 * construction and removed, together with any scheduled report, by release().
 */
package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.Looper;

import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;

import java.util.HashMap;
import java.util.Map;

public class RoomStatsHelper {

    private final static String TAG = "n";
    /**
     * Main-looper handler, so every report and reschedule runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, MeetingParticipantInfo> onlineUsers = new HashMap<>();
    private boolean polling;
    private RoomEventHandler eventHandler;
    private VideoStatsListener pollCallback;
    private RoomStatsListener pollStateListener;
    /**
     * Reports, then reschedules itself 1000 ms later, so the loop keeps running until the
     * handler's callbacks are removed. With no callback set it keeps ticking without reporting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (pollCallback != null) {
                pollCallback.onUsersUpdated(onlineUsers);
            }
            handler.postDelayed(runnable, 1000);
        }
    };
    private String shareUserId;

    public RoomStatsHelper(String shareId) {
        eventHandler = new RoomEventHandler(shareId);
        MeetingController.getInstance().addListener(eventHandler);
    }

    public void setPollCallback(VideoStatsListener pollCallback) {
        this.pollCallback = pollCallback;
    }

    public void setPollStateListener(RoomStatsListener pollStateListener) {
        this.pollStateListener = pollStateListener;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    /**
     * Flips polling and returns the new state: the first call starts it and returns true, the next
     * stops it and returns false.
     */
    public boolean togglePolling() {
        boolean pollState = !polling;
        setPolling(pollState);
        return pollState;
    }

    private void setPolling(boolean polling) {
        this.polling = polling;
        if (polling) {
            // Removing everything before posting keeps a single report loop, even if polling is
            // turned on twice.
            handler.removeCallbacksAndMessages(null);
            handler.post(runnable);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        MeetingController.getInstance().removeListener(eventHandler);
    }

    private class RoomEventHandler extends MeetingEventAdapter {
        private RoomEventHandler(String shareId) {
            super(shareId);
        }
    }

    public interface VideoStatsListener {
        void onUsersUpdated(Map<String, MeetingParticipantInfo> users);
    }

    public interface RoomStatsListener {
    }
}
