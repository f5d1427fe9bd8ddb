/*
 * Keeps the client-side state of one voice meeting and connects it to AgoraClient. The constructor
 * hands two callback objects to AgoraClient. The RTC handler maps uids to accounts for volume,
 * mute and route events. The signaling callback tracks login, channel membership, user lists,
 * channel messages and channel attributes. Local mute, speak permission and host mode are applied
 * to the engine and published as person_ or meeting_ channel attributes, which are sent only while
 * joined; incoming attributes update the granted and muted account lists and the local state, and
 * most results are posted on EventBus.
 */
package com.galvonex.meeting.audio.control;

import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.model2.AudioRouteEvent;
import com.galvonex.meeting.audio.model2.ChannelAttrUpdate;
import com.galvonex.meeting.audio.model2.JoinEvent;
import com.galvonex.meeting.audio.model2.JoinEvent2;
import com.galvonex.meeting.audio.model2.LoginEvent;
import com.galvonex.meeting.audio.model2.MediaEvent;
import com.galvonex.meeting.audio.record.RecordFileHelper;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.helper.FloatTipWindow;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAudioManager {

    private static final String TAG = MeetingAudioManager.class.getSimpleName();

    private static volatile MeetingAudioManager instance;
    /**
     * Local login account, empty when logged out; isAccountMuted and isAccountGranted compare
     * other accounts against it.
     */
    private String account = "";

    /**
     * Uid assigned by signaling login, reset to 0 on logout, and used by AgoraClient to join the
     * RTC channel.
     */
    private int uid = 0;
    /**
     * Current meeting, null before setGroup and after clearChannel; getChannelId and
     * getCallCreator then return empty strings.
     */
    private XVoiceGroup group;

    private boolean speakerOn = false;
    private boolean muted = true;
    private boolean allowSpeak = false;
    private boolean hostMode = false;
    private boolean loggedIn = false;
    private boolean channelJoined = false;
    private boolean speakerRouted = false;
    /**
     * Maps remote uids to accounts. Callbacks and callers on different threads use it, so it is
     * locked on its own monitor.
     */
    private HashMap<Integer, String> userAccounts = new HashMap<>();
    /**
     * Accounts seen with person status 2. add checks and inserts under the Vector's lock, so no
     * account is stored twice.
     */
    private final Vector<String> grantedAccounts = new Vector<>();
    private final Vector<String> mutedAccounts = new Vector<>();
    /**
     * Buffer reused for each volume report; a copy is posted, so event readers never see the next
     * clear.
     */
    private ArrayList<MediaEvent.UserVolume> volumeList = new ArrayList<>();
    private Timer heartbeatTimer;
    /**
     * Quit messages by message ID, kept until the send succeeds or fails.
     */
    private ArrayMap<String, AudioMessage> sentMessages = new ArrayMap<>();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static MeetingAudioManager getInstance() {
        if (instance == null) {
            synchronized (MeetingAudioManager.class) {
                if (instance == null) {
                    instance = new MeetingAudioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists, so it never creates one just to log out.
     */
    public static void release() {
        if (instance != null) {
            instance.logout();
        }
    }

    public static boolean isInChannel() {
        return instance == null ? false : instance.isChannelJoined();
    }


    private IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandlerEx() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            log("onJoinChannelSuccess");
            // Only the call creator records, and only when the plugin helper is enabled.
            if (Me.get().isCurrentMe(group.callCreator)
                    && AudioConfig.getInstance().getPluginHelper().isEnable()) {
                if (!RecordFileHelper.startRecording(AgoraClient.getInstance().getRtcEngine(),
                        group.channelId, group.title, group.createTime)) {
                    //如果录音开启失败
                    EventBus.post(new JoinEvent2());
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            log("onRejoinChannelSuccess");
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Only the local user's quality (uid 0) is posted, using its receive quality.
            if (uid == 0) {
                EventBus.post(new MediaEvent(0, rxQuality));
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            boolean known;
            synchronized (userAccounts) {
                known = userAccounts.containsKey(uid);
            }
            // A mute event can arrive before the signaling user list names the uid. This waits one
            // second on the callback thread and checks again; if the uid is still unknown, the
            // event is dropped.
            if (!known) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            synchronized (userAccounts) {
                if (userAccounts.containsKey(uid)) {
                    String account = userAccounts.get(uid);
                    if (muted) {
                        addMutedAccount(account);
                    } else {
                        removeMutedAccount(account);
                    }
                    EventBus.post(new MediaEvent(2, new MediaEvent.SpeakEntry(account, muted)));
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null)
                return;
            volumeList.clear();
            synchronized (userAccounts) {
                // Silent entries are skipped. Uid 0 is the local user and is reported under
                // getAccount; other uids not in the map are dropped.
                for (AudioVolumeInfo info : speakers) {
                    if (info.volume <= 0)
                        continue;
                    if (userAccounts.containsKey(info.uid)) {
                        volumeList.add(new MediaEvent.UserVolume(userAccounts.get(info.uid), info.volume));
                    } else if (info.uid == 0) {
                        volumeList.add(new MediaEvent.UserVolume(getAccount(), info.volume));
                    }
                }
            }

            EventBus.post(new MediaEvent(1, new ArrayList<>(volumeList)));
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            Logger2.debug(TAG, "onAudioRouteChanged: " + routing);

            // Routes 0, 2 and 5 set speakerRouted and post true on every report. Any other route
            // posts false only when leaving a routed state, so repeats are not posted.
            switch (routing) {
                case 0:
                case 2:
                case 5:
                    speakerRouted = true;
                    EventBus.post(new AudioRouteEvent(true));
                    break;
                default:
                    if (speakerRouted) {
                        speakerRouted = false;
                        EventBus.post(new AudioRouteEvent(false));
                    }
                    break;
            }
        }
    };

    private NativeAgoraAPI.CallBack signalCallback = new NativeAgoraAPI.CallBack() {

        @Override
        public void onLoginSuccess(int uid, int fd) {
            log("login success:" + uid);
            // This uid is later passed to the RTC join.
            MeetingAudioManager.this.uid = uid;
            setLoggedIn(true);
            EventBus.post(new LoginEvent(1, fd));
        }

        @Override
        public void onLoginFailed(final int err) {
            log("login failed " + err);
            setLoggedIn(false);
            setChannelJoined(false);
            EventBus.post(new LoginEvent(-1, 0, err));
        }

        @Override
        public void onLogout(final int err) {
            log("onlogout" + err);
            stopHeartbeat();
            uid = 0;
            setLoggedIn(false);
            setChannelJoined(false);
            // Any error other than 102 also leaves the channel and clears the group and account
            // lists; with 102 they are kept, although channelJoined is still cleared.
            if (102 != err) {
                leaveChannel();
            }
            EventBus.post(new LoginEvent(0, 0, err));
        }

        @Override
        public void onReconnecting(int nretry) {
            log("onReconnecting nretry:" + nretry);
            // Posts the reconnecting state only on the first retry, so a long outage gives one
            // event.
            if (nretry == 1) {
                EventBus.post(new LoginEvent(2));
            }
        }

        @Override
        public void onReconnected(int fd) {
            log("onReconnected fd:" + fd);
            // Rejoins the current group's channel; channelJoin ignores an empty ID, so with no
            // group nothing is sent.
            channelJoin(getChannelId());
        }

        @Override
        public void onMessageSendSuccess(final String msgID) {
            // Whether the quit message is delivered or fails, the local side leaves once the send
            // finishes.
            AudioMessage message = sentMessages.remove(msgID);
            if (message != null && "quit".equals(message.getContent())) {
                leaveChannel();
            }
        }

        @Override
        public void onMessageChannelReceive(final String channelID,
                                            final String account, int uid,
                                            final String msg) {
            log("onMessageChannelReceive:" + msg);
            // Messages for another channel are ignored; the ID comparison ignores case.
            if (!getChannelId().equalsIgnoreCase(channelID)) {
                return;
            }
            handleChannelMessage(msg, account);
        }

        @Override
        public void onMessageSendError(String msgID, int err) {
            AudioMessage message = sentMessages.remove(msgID);
            if (message != null && "quit".equals(message.getContent())) {
                leaveChannel();
            }
        }

        @Override
        public void onLog(String txt) {
        }


        @Override
        public void onChannelJoined(String channelID) {
            log("onChannelJoined " + channelID);
            // Marked joined before setMute, so sendPersonStatus can publish; setChannelAttr drops
            // updates while not joined.
            setChannelJoined(true);
            startHeartbeat();
            // Example: a non-creator in a group call joins muted, while the creator, or anyone in
            // a single-type call, joins unmuted.
            setMute(!Me.get()
                    .isCurrentMe(getCallCreator()) && (group == null || !group.isSingleType()));
            setSpeakerphone(isSpeakerOn());
            if (!Me.get()
                    .isCurrentMe(getCallCreator())) {
                // Republishes a non-creator's current permission: status 2 if allowed, otherwise
                // the mute status.
                setAllowSpeak(isAllowSpeak());
            }
            EventBus.post(new JoinEvent(0, getAccount()));
        }

        @Override
        public void onChannelJoinFailed(String channelID, int err) {
            // Retries the join at once, then reports the failure.
            channelJoin(getChannelId());
            EventBus.post(new JoinEvent(-1, getAccount()));
        }

        @Override
        public void onChannelLeaved(String channelID, int err) {
            log("onChannelLeaved " + err);
            stopHeartbeat();
            setChannelJoined(false);
            EventBus.post(new JoinEvent(1, getAccount()));
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
            // Adds the uid mapping that mute and volume events use to name a speaker.
            log("onChannelUserJoined " + account);
            synchronized (userAccounts) {
                userAccounts.put(uid, account);
            }
            EventBus.post(new JoinEvent(3, account));
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            log("onChannelUserLeaved " + account);
            synchronized (userAccounts) {
                userAccounts.remove(uid);
            }
            // A leaving user also loses any speaking grant.
            removeGrantedAccount(account);
            EventBus.post(new JoinEvent(4, account));
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            // Mismatched arrays are ignored; otherwise the map is replaced, not merged.
            if (accounts == null || uids == null
                    || accounts.length != uids.length) {
                return;
            }
            log("onChannelUserList size:" + accounts.length);
            synchronized (userAccounts) {
                userAccounts.clear();
                for (int i = 0; i < uids.length; i++) {
                    userAccounts.put(uids[i], accounts[i]);
                }
            }
            EventBus.post(new JoinEvent(getUserAccounts()));
        }

        @Override
        public void onChannelAttrUpdated(String channelID, String name, String value,
                                         String action) {
            log("onChannelAttrUpdated:" + action + " " + name + ":" + value);
            if (!getChannelId().equalsIgnoreCase(channelID)) {
                return;
            }
            ChannelAttrUpdate attr = new ChannelAttrUpdate(name, value);
            // A delete removes the target's grant and is not posted.
            if (ChannelAttrUpdate.isDelete(action)) {
                removeGrantedAccount(attr.getTargetId());
                return;
            }
            // Type 0 updates a person and type 1 the meeting; other types are ignored.
            if (attr.getType() == 0) {
                handleAttrUpdate(attr);
            } else if (attr.getType() == 1) {
                handleMeetingTypeUpdate(attr);
            }
        }
    };

    private MeetingAudioManager() {
        AgoraClient.getInstance().init(AppContext.getApplication(), rtcHandler, signalCallback);
    }

    private void startHeartbeat() {
        // Replaces any running timer, then sends a heartbeat for the group's channel every 5 s,
        // starting 5 s after the join.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Catching here keeps an exception from ending the Timer thread, which would
                // cancel all later beats.
                try {
                    AudioMeetingHelper.sendHeartbeat(group.channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000, 5000);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public void setSpeakerphone(boolean speakerOn) {
        this.speakerOn = speakerOn;
        AgoraClient.getInstance().setSpeakerphone(speakerOn);
    }

    /**
     * Applies the mute to the engine, then publishes this user's person_ attribute with status 3
     * when muted and 4 otherwise.
     */
    public void setMute(boolean muted) {
        this.muted = muted;
        AgoraClient.getInstance().setLocalMute(muted);
        sendPersonStatus();
    }

    public int getUid() {
        return uid;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isAllowSpeak() {
        return allowSpeak;
    }

    public boolean isHostMode() {
        return hostMode;
    }

    public boolean isAccountMuted(String account) {
        // The local account is answered from its own muted flag, every other account from
        // mutedAccounts.
        return this.account.equals(account) ? muted : mutedAccounts.contains(account);
    }

    private void addMutedAccount(String account) {
        synchronized (mutedAccounts) {
            if (!mutedAccounts.contains(account)) {
                mutedAccounts.add(account);
            }
        }
    }

    private void removeMutedAccount(String account) {
        // Vector.remove is synchronized itself, so no outer lock is needed here.
        mutedAccounts.remove(account);
    }

    public boolean isAccountGranted(String account) {
        return this.account.equals(account) ? allowSpeak : grantedAccounts.contains(account);
    }

    private void addGrantedAccount(String account) {
        synchronized (grantedAccounts) {
            if (!grantedAccounts.contains(account)) {
                grantedAccounts.add(account);
            }
        }
    }

    private void removeGrantedAccount(String account) {
        grantedAccounts.remove(account);
    }

    public void login(String account, String passwordMD5) {
        // The MD5 password is passed to signaling as the login token.
        this.account = account;
        AgoraClient.getInstance().login2(account, passwordMD5);
    }

    public void logout() {
        AgoraClient.getInstance().logout();
        account = "";
    }

    public void channelJoin(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            AgoraClient.getInstance().channelJoin(channelId);
        }
    }

    public void leaveChannel() {
        // AgoraClient leaves using its own remembered channel; after that the heartbeat stops and
        // all per-meeting state is reset.
        AgoraClient.getInstance().leaveChannel2();
        stopHeartbeat();
        clearChannel();
        FloatTipWindow.getInstance().dismiss(true);
    }

    private void clearChannel() {
        // Restores defaults: muted, speaker off, no speak permission, no host mode, and a null
        // group, which empties getChannelId and getCallCreator.
        speakerOn = false;
        muted = true;
        allowSpeak = false;
        hostMode = false;
        channelJoined = false;
        group = null;
        mutedAccounts.clear();
        grantedAccounts.clear();
        synchronized (userAccounts) {
            userAccounts.clear();
        }
    }

    public void sendQuitMessage() {
        AudioMessage message = AudioMeetingHelper.buildQuitMessage(getCallCreator());
        // Recorded before sending, so the success or error callback can find it. When not joined,
        // nothing is sent and the entry stays.
        sentMessages.put(message.getId(), message);
        sendSignalMessage(message.getId(), message.toJson());
    }

    private void sendSignalMessage(String id, String msg) {
        if (isChannelJoined()) {
            AgoraClient.getInstance().sendChannelMessage(msg, id);
        }
    }

    private void handleChannelMessage(String msg, String account) {
        AudioMessage message = AudioMessage.fromJson3(msg);
        // A quit from the call creator makes this client leave; the message is posted in every
        // case.
        if (message.isQuitBy(getCallCreator())) {
            leaveChannel();
        }
        EventBus.post(message);
    }

    public void leaveAndNotify() {
        // The creator is read before leaveChannel sets group to null, after which getCallCreator
        // would return an empty string.
        String creator = getCallCreator();
        leaveChannel();
        EventBus.post(AudioMeetingHelper.buildQuitMessage(creator));
    }

    private void sendPersonStatus() {
        ChannelAttrUpdate.PersonStatus personInfo = new ChannelAttrUpdate.PersonStatus(getAccount(),
                muted ? 3
                        : 4);
        setChannelAttr("person_" + getAccount(), personInfo.toJson());
    }

    public void setAllowSpeak(boolean allowSpeak) {
        setAllowSpeakInternal(allowSpeak, true);
    }

    /**
     * sync false is used when reacting to remote updates, so the change is applied locally without
     * being republished. With sync true, granting publishes status 2 and revoking republishes the
     * mute status.
     */
    private void setAllowSpeakInternal(boolean allowSpeak, boolean sync) {
        this.allowSpeak = allowSpeak;
        if (sync) {
            if (allowSpeak) {
                sendAllowSpeakStatus();
            } else {
                sendPersonStatus();
            }
        }
    }

    private void sendAllowSpeakStatus() {
        if (allowSpeak) {
            ChannelAttrUpdate.PersonStatus personInfo = new ChannelAttrUpdate.PersonStatus(
                    getAccount(), 2);
            setChannelAttr("person_" + getAccount(), personInfo.toJson());
        }
    }

    // Only the call creator may change another participant's speaking state.
    public void sendPersonMute(String account, boolean unmute) {
        // The attribute key names the target account, while the value carries the sender's account
        // and status 0 when unmute is true, 1 otherwise; receivers act on it only in host mode.
        if (getAccount().equalsIgnoreCase(getCallCreator())) {
            ChannelAttrUpdate.PersonStatus personInfo = new ChannelAttrUpdate.PersonStatus(
                    getAccount(), unmute ? 0
                    : 1);
            setChannelAttr("person_" + account, personInfo.toJson());
        }
    }

    public void setHostMode(boolean hostMode) {
        // hostMode is set locally for anyone. Only the creator publishes the meeting_ attribute (2
        // on, 0 off) and, when turning it on, a disablemic channel message whose random ID is not
        // kept in sentMessages.
        this.hostMode = hostMode;
        if (getAccount().equalsIgnoreCase(getCallCreator())) {
            ChannelAttrUpdate.MeetingStatus2 meetingStatus = new ChannelAttrUpdate.MeetingStatus2(
                    getAccount(), hostMode ? 2 : 0);
            setChannelAttr("meeting_" + getChannelId(), meetingStatus.toJson());
            if (hostMode) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "0");
                    object.put("content", "disablemic");
                    object.put("createtime", System.currentTimeMillis());
                    object.put("createby", getCallCreator());
                    sendSignalMessage(UUID.randomUUID().toString(), object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setChannelAttr(String key, String value) {
        if (isChannelJoined()) {
            AgoraClient.getInstance().setChannelAttr(key, value);
        }
    }

    private void handleAttrUpdate(ChannelAttrUpdate attr) {
        // Every status except 2 removes the grant. 2 grants and marks muted; 3 and 4 only change
        // the muted list. 0 or 1 acts only in host mode when aimed at this user, dropping its
        // permission and unmuting (0) or muting (1); otherwise it returns without posting.
        int status = attr.getPerson().getPersonStatus();
        if (2 == status) {
            addGrantedAccount(attr.getTargetId());
            addMutedAccount(attr.getTargetId());
        } else {
            removeGrantedAccount(attr.getTargetId());
            if (3 == status) {
                addMutedAccount(attr.getTargetId());
            } else if (4 == status) {
                removeMutedAccount(attr.getTargetId());
            } else if (status == 0) {
                if (hostMode && Me.get().isCurrentMe(attr.getTargetId())) {
                    setAllowSpeakInternal(false, false);
                    setMute(false);
                } else {
                    return;
                }
            } else if (1 == status) {
                if (hostMode && Me.get().isCurrentMe(attr.getTargetId())) {
                    setAllowSpeakInternal(false, false);
                    setMute(true);
                } else {
                    return;
                }
            }
        }
        EventBus.post(attr);
    }

    private void handleMeetingTypeUpdate(ChannelAttrUpdate attr) {
        // Meeting type 0 clears every grant; the creator's own mute and host state are not changed
        // here.
        if (attr.getMeeting().getMeetingType() == 0) {
            grantedAccounts.clear();
        }
        if (!Me.get()
                .isCurrentMe(getCallCreator())) {
            if (2 == attr.getMeeting().getMeetingType()) {
                hostMode = true;
                setMute(true);
            } else if (attr.getMeeting().getMeetingType() == 0) {
                hostMode = false;
                // Example: a non-creator who was granted but still muted when host mode ends loses
                // the grant and is unmuted.
                if (isMuted() && isAllowSpeak()) {
                    setAllowSpeakInternal(false, false);
                    setMute(false);
                }
            }
        }
        EventBus.post(attr);
    }

    public void setAppId2(String appId) {
        // A non-empty ID tears down both Agora clients; they are rebuilt on next use.
        AgoraClient.getInstance().setAppId(appId);
    }

    public void setGroup(XVoiceGroup group) {
        // The heartbeat, the recording check and the channel-ID filters all read this group.
        this.group = group;
    }

    public final String getChannelId() {
        return group == null || TextUtils.isEmpty(group.channelId) ? "" : group.channelId;
    }

    public final String getCallCreator() {
        return group == null ? "" : group.callCreator;
    }

    public final String getAccount() {
        return account;
    }

    public boolean isChannelJoined() {
        return channelJoined;
    }

    private void setChannelJoined(boolean channelJoined) {
        this.channelJoined = channelJoined;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public ArrayList<String> getUserAccounts() {
        // Returns a copy, so callers can iterate without holding the lock.
        synchronized (userAccounts) {
            return new ArrayList<>(userAccounts.values());
        }
    }

    public boolean containsAccount(String account) {
        synchronized (userAccounts) {
            return userAccounts.containsValue(account);
        }
    }

    private void log(String log) {
        // Tags each log line with whether it runs on the Android main thread.
        boolean isMainThread = Thread.currentThread() == Looper
                .getMainLooper().getThread();
        Logger2.info("AgoraManager", "isMainThread:" + isMainThread + "\n" + log);
    }
}
