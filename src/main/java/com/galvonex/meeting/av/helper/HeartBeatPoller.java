/*
 * Polls a meeting heartbeat on the main thread every five seconds and turns each response into
 * calls on one MeetingStatusListener. start stores the room id and posts the first run; each run
 * reports network quality, asks the subclass's requestHeartBeat for a result and reposts itself.
 * stop clears the listener and the room id and removes pending runs, and a run that finds no room
 * id returns without rescheduling.
 */
package com.galvonex.meeting.av.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.meeting.av.callback.MeetingStatusListener;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.request.AbsHeartBeatCtoModel;

/**
 * Description：心跳轮询，开启循环后回调结果
 */
public abstract class HeartBeatPoller {
    private Handler handler = new Handler(Looper.getMainLooper());
    private MeetingStatusListener listener;
    private String yzjRoomId;
    private long lastUserChangeTime;
    //每次间隔五秒
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(yzjRoomId)) {
                return;
            }
            if (listener != null) {
                listener.onNetworkStateChanged(MeetingAvManager.getInstance().isNetworkGood());
            }
            requestHeartBeat(yzjRoomId, heartBeatListener);
            handler.postDelayed(this, 5000);
        }
    };
    private HeartBeatListener heartBeatListener = new HeartBeatDispatcher();

    public final void start(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        handler.post(runnable);
    }

    /**
     * Clears the listener only if it is the one registered, so a stale owner cannot remove a newer
     * listener.
     */
    public final void removeListener(MeetingStatusListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public final void setListener(MeetingStatusListener listener) {
        this.listener = listener;
    }

    public final void stop() {
        listener = null;
        yzjRoomId = null;
        handler.removeCallbacksAndMessages(null);
    }

    public final String getRoomId() {
        return yzjRoomId;
    }

    /**
     * 发起请求
     *
     * @param yzjRoomId
     */
    public abstract void requestHeartBeat(String yzjRoomId, HeartBeatListener listener);

    public interface HeartBeatListener {

        void onHeartBeat(AbsHeartBeatCtoModel ctoModel);
    }

    private class HeartBeatDispatcher implements HeartBeatListener {
        @Override
        public void onHeartBeat(AbsHeartBeatCtoModel ctoModel) {
            // Responses that arrive after stop or removeListener are ignored.
            if (listener == null) {
                return;
            }
            if (ctoModel.isRejoin()){
                listener.onRejoin();
            }
            // A change time of 0 always notifies; otherwise only a newer time does, so the times
            // 100, 100 and 150 give two notifications.
            if (ctoModel.isUserChange()) {
                long time = ctoModel.getUserChangeTime();
                if (time == 0) {
                    listener.onUserChanged();
                } else {
                    if (time > lastUserChangeTime) {
                        lastUserChangeTime = time;
                        listener.onUserChanged();
                    }
                }
            }

            // Status 0 reports the end of the meeting and status 1 an ongoing meeting; any other
            // status calls neither.
            switch (ctoModel.getStatus()) {
                case 0:
                    listener.onEnd();
                    break;
                case 1:
                    listener.onMeetingOngoing();
                    break;
            }
        }
    }
}
