/*
 * Wraps one voice RTC engine and one signaling client behind a lazily created singleton. init
 * supplies the application context and the two callback handlers that are used whenever either
 * client is created. getSignal and getRtcEngine build their clients on demand and rebuild them
 * when the app ID recorded at signaling creation differs from the current one, while setAppId
 * tears both down. Join and leave go to both clients; attribute and message calls go to signaling,
 * using the channel ID remembered by channelJoin.
 */
package com.galvonex.meeting.audio.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.log.Logger2;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.helper.FloatTipWindow;
import com.galvonex.utils.DeviceIdProvider;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;

public class AgoraClient {

    private static final String TAG = MeetingAudioManager.class.getSimpleName();
    private Context context;
    private IRtcEngineEventHandler rtcHandler;
    private RtcEngine rtcEngine;
    private AgoraAPIOnlySignal signal;
    private IAgoraAPI.ICallBack signalCallback;

    private static AgoraClient instance;

    private String mChannelId = null;
    private String account = null;
    private String appId = "YOUR_AGORA_APP_ID";
    private String signalAppId;

    private AgoraClient() {

    }

    /**
     * Keeps the application context instead of the passed one, so this long-lived singleton does
     * not hold on to a caller's Activity.
     */
    void init(Context context, IRtcEngineEventHandler rtcHandler, IAgoraAPI.ICallBack signalCallback) {
        this.context = context.getApplicationContext();
        this.rtcHandler = rtcHandler;
        this.signalCallback = signalCallback;
    }

    /**
     * Null or empty IDs are ignored. A new ID destroys the engine and the signaling client; the
     * next getSignal sees signalAppId differ from appId and builds both again with the new ID.
     */
    void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
            RtcEngine.destroy();
            if (signal != null) {
                signal.destroy();
                signal = null;
            }
        }
    }

    public static synchronized AgoraClient getInstance() {
        if (instance == null) {
            instance = new AgoraClient();
        }
        return instance;
    }

    public RtcEngine getRtcEngine() {
        // Rebuilds the engine when none exists or when the app ID has changed since signaling was
        // last created.
        if (rtcEngine == null || !TextUtils.equals(signalAppId, appId)) {
            createRtcEngine();
        }
        return rtcEngine;
    }

    private void createRtcEngine() {
        try {
            this.rtcEngine = RtcEngineEx.create(context, appId, rtcHandler);
            rtcEngine.setLogFile(
                    AudioConfig.getInstance().getLogPathProvider().getLogParentPath() + "agora.log");
            rtcEngine.disableVideo();
            rtcEngine.enableAudio();
            // Reports speaker volumes every 350 ms with a smoothing factor of 3 and no local voice
            // detection; the results arrive in the handler's onAudioVolumeIndication.
            rtcEngine.enableAudioVolumeIndication(350, 3, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a partly created engine before rethrowing, so the next attempt starts from
            // null.
            if (rtcEngine != null) {
                RtcEngine.destroy();
                rtcEngine = null;
            }
            throw new IllegalStateException("Failed to create RtcEngine", e);
        }
    }

    private AgoraAPIOnlySignal getSignal() {
        // Recreating signaling also recreates the engine. Only this method updates signalAppId,
        // which ends the mismatch that also makes getRtcEngine rebuild.
        if (signal == null || !TextUtils.equals(signalAppId, appId)) {
            if (signal != null) {
                signal.destroy();
            }
            signal = AgoraAPIOnlySignal.getInstance(context, appId);
            signal.callbackSet(signalCallback);
            signal.start();
            createRtcEngine();
            signalAppId = appId;
        }
        return signal;
    }

    private void doChannelJoin(String channelID) {
        Log.d("AgoraManager", "apiChannelJoin: ");
        getSignal().channelJoin(channelID);
        // Joins the RTC channel with no token and with the uid assigned at signaling login, so
        // media and signaling know the user by the same number.
        getRtcEngine().joinChannel(null, channelID, "", MeetingAudioManager.getInstance().getUid());
    }

    private void doChannelLeave(String channelID) {
        Log.d("AgoraManager", "apiChannelLeave: ");
        getSignal().channelLeave(channelID);
        getRtcEngine().leaveChannel();
    }

    protected void login2(String account, String token) {
        this.account = account;
        // getSignal runs before signalAppId is read as an argument, so the login uses the app ID
        // the client was just created with.
        getSignal().login(signalAppId, account, token, 0, DeviceIdProvider.getInstance().getDeviceId());
    }

    /**
     * Any remembered channel is left first, so its person_ attribute is deleted while still logged
     * in.
     */
    protected void logout() {
        if (getSignal() != null) {
            if (!TextUtils.isEmpty(mChannelId)) {
                leaveChannel2();
            }
            getSignal().logout();
        }
        account = null;
    }

    /**
     * onJoined runs right after the join requests are issued, not when the servers confirm the
     * join.
     */
    protected void channelJoin(String channelId) {
        this.mChannelId = channelId;
        doChannelJoin(channelId);
        onJoined();
    }

    protected void leaveChannel2() {
        if (getSignal() != null && !TextUtils.isEmpty(mChannelId)) {
            // Deletes this user's person_ attribute before leaving; mChannelId is cleared
            // afterwards whether or not a channel was set.
            getSignal().channelDelAttr(mChannelId, "person_" + account);
            doChannelLeave(mChannelId);
        }
        this.mChannelId = null;
        FloatTipWindow.getInstance().dismiss(true);
        onLeft();
    }

    protected void setChannelAttr(String key, String value) {
        Logger2.debug(TAG, "sendChannelAttr: " + key + "|" + value);
        getSignal().channelSetAttr(mChannelId, key, value);
    }

    protected void sendChannelMessage(String msg, String msgId) {
        Logger2.debug(TAG, "sendChannelMsg: " + msg + "|" + msgId);
        getSignal().messageChannelSend(mChannelId, msg, msgId);
    }

    protected void setSpeakerphone(boolean speakerOn) {
        getRtcEngine().setEnableSpeakerphone(speakerOn);
    }

    protected void setLocalMute(boolean muted) {
        getRtcEngine().muteLocalAudioStream(muted);
    }

    // Hook for subclasses, called after joining a channel.
    protected void onJoined() {
    }

    // Hook for subclasses, called after leaving a channel.
    protected void onLeft() {
    }
}
