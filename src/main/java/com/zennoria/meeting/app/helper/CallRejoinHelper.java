/*
 * Watches the device's call state and network connectivity during a meeting and asks the server to
 * rejoin the room through MeetingApi, retrying when a request fails. start stores the room, device
 * helper and listener, then re-registers a PhoneStateListener and a connectivity broadcast
 * receiver; release unregisters both and sets released, which turns rejoin and the call callback
 * into no-ops. A network that comes back and onCallEnded both go through scheduleRetry, which
 * calls rejoin only while the network is up and no call is active. Each failed rejoin loops back
 * through scheduleRetry until retryCount reaches 3 with the network up and no local call.
 * Call-state changes go to the listener, and a newly started local call is reported to the server.
 */
package com.zennoria.meeting.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.ReJoinCtoModel;

class CallRejoinHelper {
    private static final String TAG = "f";
    private String roomId;
    private LocalDeviceHelper deviceHelper;
    private CallRejoinListener rejoinListener;
    /**
     * Starts true, so a failure before any connectivity broadcast counts as being online; only
     * NetworkChangeReceiver updates it.
     */
    private boolean networkAvailable = true;
    /**
     * True while the telephony call state is anything but idle; it is seeded in
     * registerPhoneListener and updated in PhoneCallListener.
     */
    private boolean localCalling = false;
    private int lastCallState = 0;
    /**
     * Set only when the server accepts the callPhone report while the local call is still active;
     * cleared by onCallEnded (when no local call remains) and by release.
     */
    private boolean remoteCalling = false;
    private boolean released = false;
    /**
     * Counts attempts toward the limit of 3 checked in onFail: from 0 after a success,
     * scheduleRetry makes it 1, 2 and 3 across three failing requests, and the third reports
     * onRejoinFailed; from the initial 1 only two requests run.
     */
    private int retryCount = 1;

    private NetworkChangeReceiver networkReceiver;
    private PhoneStateListener phoneListener;


    /**
     * The unregister calls come before each register because registerPhoneListener does nothing
     * while a listener is still held, so calling start again replaces both watchers instead of
     * keeping stale ones.
     */
    public void start(String roomId, LocalDeviceHelper deviceHelper, CallRejoinListener rejoinListener, boolean skipCallCheck) {
        this.roomId = roomId;
        this.deviceHelper = deviceHelper;
        this.rejoinListener = rejoinListener;
        this.skipCallCheck = skipCallCheck;

        // Cleared so the callbacks react again after an earlier release.
        this.released = false;
        unregisterPhoneListener();
        registerPhoneListener();
        unregisterReceiver();
        registerReceiver();
    }


    void release() {
        unregisterReceiver();
        unregisterPhoneListener();

        localCalling = false;
        remoteCalling = false;
        released = true;
    }

    /**
     * Counts a call on this device or one already accepted by the server; scheduleRetry waits
     * while either holds.
     */
    boolean isCalling() {
        return localCalling || remoteCalling;
    }

    public boolean isLocalCalling() {

        return localCalling;

    }

    /**
     * 监听电话状态
     */
    private void registerPhoneListener() {
        final Context app = AppContext.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null && phoneListener == null) {
            phoneListener = new PhoneCallListener();
            // Seeding localCalling and lastCallState from the current state means a callback that
            // carries the same state reports no change to the listener.
            final int state = tm.getCallState();
            localCalling = state != TelephonyManager.CALL_STATE_IDLE;
            lastCallState = state;
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        final Context app = AppContext.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneListener != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    /**
     * 监听网络状态恢复
     */

    private void registerReceiver() {
        // Drops any earlier receiver so that only one is registered at a time.
        unregisterReceiver();
        networkReceiver = new NetworkChangeReceiver();
        try {
            final Context app = AppContext.getApplication();
            // Registration errors are printed and swallowed, and networkReceiver stays assigned
            // even when registration throws.
            app.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        if (networkReceiver != null) {
            try {
                final Context app = AppContext.getApplication();
                app.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even when unregistering throws, so a later call does not try the same
                // receiver again.
                networkReceiver = null;
            }
        }
    }

    /**
     * Sends the current camera and microphone state with the rejoin request, so the server sees
     * the device as it is now.
     */
    private void rejoin() {
        if (released) {
            return;
        }

        if (rejoinListener.shouldStopRejoin()) {
            return;
        }

        MeetingApi.rejoinMeeting(roomId, deviceHelper.getCameraOpened(), deviceHelper.isMikeOpen(), new ToastResponseCallback <ReJoinCtoModel>(true) {
            @Override
            protected void onSuccess(ReJoinCtoModel result) {
                super.onSuccess(result);
                // Resets to 0 so the next series of failures again gets three requests.
                retryCount = 0;


                rejoinListener.onRejoinSuccess(result);
            }


            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                // Stops retrying only when the failure happened with the network up and no local
                // call; otherwise scheduleRetry either sends another request or resets the count
                // and waits for a network or call event.
                if (networkAvailable && !localCalling && retryCount >= 3) {//是可用的网络，停止重试
                    rejoinListener.onRejoinFailed(exception);
                } else {
                    scheduleRetry();
                }

            }
        });
    }

    private void scheduleRetry() {
        //网络可用，不在通电话
        if (!networkAvailable || isCalling()) {
            retryCount = 0;
        } else {
            retryCount++;
            rejoin();
        }
    }

    /**
     * When true, a new local call is not reported through callPhone, so remoteCalling stays false.
     */
    private boolean skipCallCheck;

    /**
     * Ignored while the device is still on a call; otherwise it clears remoteCalling so that
     * isCalling can become false before the retry check.
     */
    void onCallEnded() {
        if (!localCalling) {
            remoteCalling = false;
            scheduleRetry();
        }
    }

    protected interface CallRejoinListener {
        void onLocalCallingChanged(boolean calling);

        void onPhoneStateChanged(int state);

        /**
         * 重连失败回调，由外部决定错误处理
         *
         * @param e
         */
        void onRejoinFailed(NetworkException e);

        /**
         * Checked before each request, so the owner can stop retries without calling release.
         */
        boolean shouldStopRejoin();

        void onRejoinSuccess(ReJoinCtoModel data);
    }

    /**
     * Only a change from unavailable to available starts a retry; repeated connected broadcasts
     * just keep the flag, and a disconnect clears it.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            final boolean has = ResourceUtils.DeviceUtils.isConnected();
            Logger2.d(TAG, "onReceive: " + has);
            if (has && !networkAvailable) {
                Logger2.d(TAG, "onReceive: to available");
                networkAvailable = true;
                scheduleRetry();
            } else {
                networkAvailable = has;
            }
        }
    }

    /**
     * 电话状态
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Reports localCalling changes and raw state changes separately, so a move from ringing to
         * off-hook still reaches onPhoneStateChanged even though the calling flag stays true.
         */
        @Override

        public void onCallStateChanged(int state, String phoneNumber) {

            Logger2.d(TAG, "onCallStateChanged: " + state + "|" + phoneNumber);
            if (released) {
                return;
            }

            boolean calling = state != TelephonyManager.CALL_STATE_IDLE;
            if (localCalling != calling) {

                localCalling = calling;
                // Only the start of a call is reported to the server; the end of a call sends
                // nothing from here.
                if (localCalling && !skipCallCheck) {
                    MeetingApi.callPhone(roomId, new StringResponseCallback() {
                        @Override
                        protected void onSuccess(String result) {
                            super.onSuccess(result);
                            // Re-checked because the response can arrive after release or after
                            // the call has already ended.
                            if (!released && localCalling) {
                                remoteCalling = true;
                            }
                        }
                    });

                }

                rejoinListener.onLocalCallingChanged(localCalling);
            }

            if (lastCallState != state) {
                lastCallState = state;
                rejoinListener.onPhoneStateChanged(lastCallState);
            }
        }

    }

}
