/*
 * Bridges the shared MeetingAudioManager singleton and a meeting screen. It reads login, channel
 * and mute state from the manager, reacts to login, join, media, broadcast and channel-attribute
 * events posted on the EventBus, and reports the results through a MeetingEventListener. The
 * constructor starts a worker HandlerThread; init registers for events and aligns login and
 * channel state with the XVoiceGroup; unInit unregisters and stops the thread. Participant details
 * are looked up on the worker thread, cached in a ConcurrentHashMap keyed by account, then sorted
 * by speaking status and published on the main thread. When details are missing, a server preload
 * runs on the io scheduler and is followed by another lookup.
 */
package com.galvonex.meeting.audio.model;

import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.FileExtConfig;
import com.galvonex.meeting.audio.model.MemberInfo;
import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.model2.ChannelAttrUpdate;
import com.galvonex.meeting.audio.model2.JoinEvent;
import com.galvonex.meeting.audio.model2.LoginEvent;
import com.galvonex.meeting.audio.model2.MediaEvent;
import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 声网SDK接入
 */
public class AgoraModel {
    /**
     * 是否强制重新登录
     * 登陆成功则重新加入频道
     */
    private boolean needRelogin = false;

    /**
     * 会议信息（包含各会议必须的信息）
     */
    private XVoiceGroup voiceGroup;

    /**
     * 会议中的事件监听
     */
    private MeetingEventListener listener;

    /**
     * Shared singleton that holds login, channel, mute, speaker and host-mode state; this class
     * reads those values back from it instead of keeping its own copies, so UI callbacks reflect
     * whatever the manager reports.
     */
    private MeetingAudioManager agoraManager;

    /**
     * 会议中的参会者缓存信息
     */
    private ConcurrentHashMap<String, MemberInfo> personCache = new ConcurrentHashMap<>();
    /**
     * 会议中参会者信息处理耗时操作线程
     */
    private HandlerThread personSyncThread;
    private String meetingName = "";
    /**
     * Passed as the extra argument of STATUS_CREATOR_CLOSED in onBrocastEvent.
     */
    private String creatorName = "";

    /**
     * The worker thread is started here, before init, so its Looper exists when loadPersons or
     * fetchPersonAsync build a scheduler from it.
     */
    public AgoraModel(XVoiceGroup voiceGroup, MeetingEventListener listener) {
        personSyncThread = new HandlerThread("PersonSyncThread");
        this.voiceGroup = voiceGroup;
        this.listener = listener;
        this.agoraManager = MeetingAudioManager.getInstance();
        personSyncThread.start();
    }

    public void init() {
        registerEventBus();
        syncJoinState();
    }

    /**
     * quitSafely exists only from API 18, so older versions fall back to quit. Once the thread has
     * stopped, isAlive is false and loadPersons and fetchPersonAsync return without doing
     * anything.
     */
    public void unInit() {
        unregisterEventBus();
        if (Build.VERSION.SDK_INT >= 18) {
            personSyncThread.quitSafely();
        } else {
            personSyncThread.quit();
        }
    }

    private MeetingAudioManager getAgoraManager() {
        return agoraManager;
    }

    private MeetingEventListener getUiCallback() {
        return listener;
    }

    /**
     * 判断当前登陆用户是否为会议的创建者
     *
     * @return boolean
     */
    private boolean isCreatorMe() {
        return Me.get().isCurrentMe(getCallCreator());
    }

    public String getChannelId2() {
        return voiceGroup.channelId;
    }

    public String getCallCreator() {
        return voiceGroup.callCreator;
    }

    private void registerEventBus() {
        EventBus.register(this);
    }

    private void unregisterEventBus() {
        EventBus.unregister(this);
    }

    /**
     * Clears the flag before syncing so that syncJoinState can set it again, for example when it
     * logs out a different account.
     */
    private void resumePendingLogin() {
        if (needRelogin) {
            needRelogin = false;
            syncJoinState();
        }
    }

    /**
     * page is visiable to invitee or audience
     */
    public void notifyOutTime() {
        // Reports the out-of-time kick only when the manager has no joined channel; while still
        // joined, nothing is sent.
        if (!isInMeeting()) {
            getUiCallback().onMeetingStatus(MeetingStatus.STATUS_OUTTIME_KICKED);
        }
    }

    //语音会议的状态同步
    private void syncJoinState() {
        // cahce channel
        getAgoraManager().setGroup(voiceGroup);
        // Three cases: not logged in leads to login, and the join follows from the login-success
        // event; logged in with this group's account leads to a join or a refresh; logged in with
        // another account leads to a logout with a relogin flagged.
        if (!getAgoraManager().isLogin()) {
            // login
            getAgoraManager().login(voiceGroup.getProviderAccountAttrs().getAccount(),
                    voiceGroup.getProviderAccountAttrs().getToken());
        } else if (TextUtils.equals(getAgoraManager().getAccount(), voiceGroup.getProviderAccountAttrs().getAccount())) {
            // already login with the same account
            // check if channel exactly equals to login success one
            boolean notThisChannel = getAgoraManager().isChannelJoined()
                    && !getAgoraManager().getChannelId().equals(voiceGroup.channelId);

            // Together with notThisChannel: joined to another channel id, or joined to none, both
            // lead to joinChannel; only a join to this exact channel goes straight to refreshing
            // the UI and the members.
            boolean notCurrentChannel = !getAgoraManager().isChannelJoined();

            if (notCurrentChannel || notThisChannel) {
                // join the exactly one
                joinChannel();
            } else {
                // do sync, refresh member list
                // get the latest ui state of hand up and host and mute
                initUIStatus();

                // Refreshes members from the accounts the manager already tracks in the channel
                // instead of waiting for a join event list.
                loadPersons(getAgoraManager().getUserAccounts());
            }
        } else {
            // relogin
            needRelogin = true;
            // The flag is consumed by resumePendingLogin when a later login event of type -1 or 0
            // arrives.
            getAgoraManager().logout();
        }
    }

    private void initUIStatus() {
        // Pushes the manager's current host mode, mute, allow-speak and speaker state to the UI in
        // one go, with needUpdate true; used after a fresh join and when re-entering an already
        // joined channel.
        getUiCallback().onMeetingStatus(getAgoraManager().isHostMode() ? MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);

        getUiCallback().onMuteChanged(getAgoraManager().isMuted(), true);
        getUiCallback().onAllowSpeakChanged(getAgoraManager().isAllowSpeak());
        getUiCallback().onHandUpChanged(getAgoraManager().isSpeakerOn());
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        // Type -1 retries at once by forcing needRelogin and resuming. Type 0 checks extra: 100 or
        // 103 go to onLogoutKicked, 201 goes to onNetworkKicked, and 102 only flags a relogin;
        // resumePendingLogin then reruns syncJoinState if any relogin is flagged, including one
        // left by syncJoinState's logout. Type 1 clears the flag and joins this group's channel.
        switch (loginEvent.getType()) {
            case -1://登录失败
                needRelogin = true;
                resumePendingLogin();
                break;
            case 0://被踢
                if (103 == loginEvent.getExtra()
                        || 100 == loginEvent.getExtra()) {
                    onLogoutKicked();
                } else if (201 == loginEvent.getExtra()) {
                    onNetworkKicked();
                } else if (102 == loginEvent.getExtra()) {
                    needRelogin = true;
                }
                resumePendingLogin();
                break;
            case 1://登录成功
                needRelogin = false;
                joinChannel();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onJoinEvent(JoinEvent joinEvent) {
        // Type 2 merges a full member list into personCache; the cache is not cleared, so the
        // published list also keeps members cached earlier. Types 3 and 4 add or drop one member.
        switch (joinEvent.getType()) {
            case -1://加入频道失败
                getUiCallback().onJoinStatus(JoinStatus.STATUS_JOIN_FAILED);
                break;
            case 0://加入频道成功
                getUiCallback().onJoinStatus(JoinStatus.STATUS_JOIN_SUCCESS);
                initUIStatus();
                break;
            case 2://获取频道内用户
                loadPersons(joinEvent.getUserIds());
                break;
            case 3://有用户加入频道
                fetchPersonAsync(joinEvent.getAccount());
                break;
            case 4://有用户离开频道
                removePerson(joinEvent.getAccount());
                break;
            default:
                break;
        }
    }

    /**
     * 频道消息只会影响creator
     */
    @Subscribe
    public void onBrocastEvent(AudioMessage audioMessage) {
        // Only a quit message from the call creator ends the meeting for this client; quit
        // messages from other members are ignored.
        if (audioMessage.isQuitBy(getCallCreator())) {
            getUiCallback().onMeetingStatus(MeetingStatus.STATUS_CREATOR_CLOSED, creatorName);
        }
    }

    @Subscribe
    public void onMediaEvent(MediaEvent mediaEvent) {
        // The payload type depends on the event type: an Integer level for 0, a list of per-user
        // volumes for 1, a SpeakEntry for 2. Other types are ignored.
        switch (mediaEvent.getType()) {
            case 0://音量
                getUiCallback().onVolume((Integer) mediaEvent.getData());
                break;
            case 1:
                updateVolumeList((List<MediaEvent.UserVolume>) mediaEvent.getData());
                break;
            case 2:
                onSpeakEntryChanged((MediaEvent.SpeakEntry) mediaEvent.getData());
                break;
            default:
                break;
        }
    }

    //语音会议属性变更
    @Subscribe
    public void onChannelEvent(ChannelAttrUpdate channelAttrUpdate) {
        // Type 0 carries one member's status change; type 1 carries the meeting's speak mode.
        switch (channelAttrUpdate.getType()) {
            case 0://频道属性
                onChannelUserChanged(channelAttrUpdate.getTargetId(), channelAttrUpdate.getPerson());
                break;
            case 1://会议类型
                onMeetingTypeChanged(channelAttrUpdate.getMeeting());
                break;
            default:
                break;
        }
    }

    public void setRemoteMute(String account, boolean mute) {
        // The flag is inverted before it reaches the manager: setRemoteMute(a, true) calls
        // sendPersonMute(a, false).
        getAgoraManager().sendPersonMute(account, !mute);
    }

    /**
     * Whatever the argument, speaking is reported as not allowed; onMuteChanged receives the
     * inverse of the argument, with needUpdate false.
     */
    private void applyMuteState(boolean mute) {
        // not allowed to speak
        getUiCallback().onAllowSpeakChanged(false);
        // set mute
        getUiCallback().onMuteChanged(!mute, false);
    }

    private void onChannelUserChanged(String account, ChannelAttrUpdate.PersonStatus personState) {
        // Statuses 0 and 1 only matter for the current user: 0 leads to onMuteChanged(false,
        // false) and 1 to onMuteChanged(true, false), both with allow-speak false. Status 2 marks
        // a cached member as hand-up. Statuses 3 and 4 become a SpeakEntry whose flag is true only
        // for 3, and are then handled like a media speak event. Other values change nothing.
        switch (personState.getPersonStatus()) {
            case 0:
                if (Me.get().isCurrentMe(account)) {
                    applyMuteState(true);
                }
                break;
            case 1:
                if (Me.get().isCurrentMe(account)) {
                    applyMuteState(false);
                }
                break;

            case 2://申请发言
                if (personCache.containsKey(account)) {
                    getUiCallback().onPersonStatusChanged(personCache.get(account), RemotePersonStatus.STATUS_HANDUP);
                }
                break;
            case 3:
            case 4:
                onSpeakEntryChanged(new MediaEvent.SpeakEntry(account, personState.getPersonStatus() == 3));
                break;
        }
    }

    private void onMeetingTypeChanged(ChannelAttrUpdate.MeetingStatus2 status2) {
        // Meeting type 2 means host-speak mode; every other value means free-speak.
        getUiCallback().onMeetingStatus(2 == status2.getMeetingType() ?
                MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);
        // The creator's own allow-speak and mute state are left alone; everyone else re-reads them
        // from the manager after the mode switch.
        if (!isCreatorMe()) {
            // if not creator, sync allow-speak and mute state
            getUiCallback().onAllowSpeakChanged(getAgoraManager().isAllowSpeak());
            getUiCallback().onMuteChanged(getAgoraManager().isMuted(), true);
        }
    }

    /**
     * 用户发言回调
     *
     * @param speakEntry 发言者信息
     */
    private void onSpeakEntryChanged(MediaEvent.SpeakEntry speakEntry) {
        // Null entries and accounts not in personCache are ignored, so speak updates for members
        // whose details are not loaded yet are dropped. A muted speaker shows as hand-up when the
        // manager has granted the account, and as muted otherwise.
        if (speakEntry != null && personCache.containsKey(speakEntry.userId)) {
            if (!speakEntry.mute) {//false:正在发言
                getUiCallback().onPersonStatusChanged(personCache.get(speakEntry.userId), RemotePersonStatus.STATUS_SPEAK);
            } else {
                getUiCallback().onPersonStatusChanged(
                        personCache.get(speakEntry.userId),
                        getAgoraManager().isAccountGranted(speakEntry.userId) ? RemotePersonStatus.STATUS_HANDUP : RemotePersonStatus.STATUS_MUTE);
            }
        }
    }

    private void updateVolumeList(List<MediaEvent.UserVolume> userVolumes) {
        // A null list is skipped.
        if (userVolumes != null) {
            getUiCallback().onUserVolumes(userVolumes);
        }
    }

    /**
     * 切换自己的语音静音状态
     */
    public void toggleMute() {
        // Reads the current state from the manager rather than from the UI, so repeated taps stay
        // in step with it.
        setMute2(!getAgoraManager().isMuted());
    }

    public void setMute2(boolean flag) {
        // The UI is told first, then the manager; both receive the same flag.
        getUiCallback().onMuteChanged(flag, true);
        getAgoraManager().setMute(flag);
    }

    /**
     * hand up控制语音输出方式（免提还是听筒）
     */
    public void toggleHandUp() {
        setHandUp(!getAgoraManager().isSpeakerOn());
    }

    private void setHandUp(boolean flag) {
        getUiCallback().onHandUpChanged(flag);
        getAgoraManager().setSpeakerphone(flag);
    }

    /**
     * 申请或者放弃自己发言
     */
    public void toggleHostState() {
        // Flips the manager's allow-speak flag, updating the UI before the manager.
        setHostState(!getAgoraManager().isAllowSpeak());
    }

    private void setHostState(boolean allow) {
        getUiCallback().onAllowSpeakChanged(allow);
        getAgoraManager().setAllowSpeak(allow);
    }

    /**
     * 在自由发言或者主持人发言模式之间切换
     */
    public void switchHostMode() {
        // Only the call creator may switch modes; for anyone else the call does nothing.
        if (!isCreatorMe()) {
            return;
        }
        getAgoraManager().setHostMode(!getAgoraManager().isHostMode());
    }

    /**
     * 异步加载单个参会者信息，并缓存在本地
     */
    private void fetchPersonAsync(final String account) {
        // Skips empty accounts, accounts already cached, and calls made after unInit has stopped
        // the worker thread.
        if (TextUtils.isEmpty(account) || personCache.containsKey(account) || !personSyncThread.isAlive()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<MemberInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MemberInfo> e) throws Exception {
                try {
                    // Runs on personSyncThread. When the account has no local person record, a
                    // server preload starts and nothing is emitted now; requestPersons later calls
                    // fetchPersonAsync again if the manager still has the account.
                    MemberInfo info = loadPersonDetail(account);
                    if (info != null) {
                        e.onNext(info);
                    } else {
                        // 更新本地缓存，可能有新人员加入
                        requestPersonByAccount(account);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // onComplete runs in finally so the stream ends even when the lookup throws or
                    // finds nothing.
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(personSyncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MemberInfo>() {
                    @Override
                    public void accept(MemberInfo memberInfo) throws Exception {
                        // The current user is cached but never reported as an added person.
                        if (!Me.get().isCurrentMe(account)) {
                            getUiCallback().onPersonChanged(memberInfo, true,
                                    getPersonStatus(account));
                        }
                    }
                });
    }

    private void removePerson(String account) {
        if (!TextUtils.isEmpty(account) && personCache.containsKey(account)) {
            // Every account is removed from the cache, but only other people are reported to the
            // UI, with STATUS_UNKNOW.
            MemberInfo info = personCache.remove(account);
            if (!Me.get().isCurrentMe(account)) {
                getUiCallback().onPersonChanged(info, false, RemotePersonStatus.STATUS_UNKNOW);
            }
        }
    }

    private RemotePersonStatus getPersonStatus(String account) {
        // Muted and granted gives STATUS_HANDUP, muted and not granted gives STATUS_MUTE, and not
        // muted gives STATUS_SPEAK; no other value is returned.
        if (getAgoraManager().isAccountMuted(account)) {
            // 处于等待发言状态
            if (getAgoraManager().isAccountGranted(account)) {
                return RemotePersonStatus.STATUS_HANDUP;
            } else {
                // 处于静音状态
                return RemotePersonStatus.STATUS_MUTE;
            }
        } else {
            // 处于正在发言状态
            return RemotePersonStatus.STATUS_SPEAK;
        }
    }

    /**
     * 异步批量加载参会者信息，并缓存在本地
     */
    private void loadPersons(List<String> accounts) {
        // Does nothing once the worker thread has stopped.
        if (!personSyncThread.isAlive()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<MemberInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MemberInfo>> e) throws Exception {
                try {
                    int count = 0;
                    try {
                        for (String account : accounts) {
                            MemberInfo info = loadPersonDetail(account);
                            if (info != null) {
                                // Every member found through a bulk load gets status 1.
                                info.status = 1;
                                ++count;
                                // A snapshot of the whole cache is emitted after every 20th found
                                // member and once at the end. For 45 found accounts that gives
                                // lists at 20 and 40 plus a final one, three publishes in all.
                                // Accounts that are not found do not count.
                                if (count % 20 == 0) {
                                    // 每加载20条信息，更新一次列表
                                    e.onNext(new ArrayList<>(personCache.values()));
                                }
                            } else {
                                // 更新本地缓存，可能有新人员加入
                                requestPersonByAccount(account);
                            }
                        }

                        // The snapshot holds the entire cache, not just these accounts, in a fresh
                        // ArrayList.
                        e.onNext(new ArrayList<>(personCache.values()));
                    } catch (Exception ex) {
                        // A failure stops the loop; snapshots already emitted remain, and no final
                        // snapshot follows.
                        ex.printStackTrace();
                    }
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(personSyncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MemberInfo>>() {
                    @Override
                    public void accept(List<MemberInfo> memberInfos) throws Exception {
                        sortAndPublishPersons(memberInfos);
                    }
                });
    }

    private MemberInfo loadPersonDetail(String account) {
        // Checks the cache first, then the local person provider. Only found records are cached,
        // so a miss is tried again on the next call.
        MemberInfo memberInfo = personCache.get(account);
        if (memberInfo == null) {
            PersonDetail detail = FeedbackHelper.getInstance().getPersonProvider().findPerson(account);
            if (detail != null) {
                memberInfo = new MemberInfo(account, detail);
                personCache.put(account, memberInfo);
            }
        }

        return memberInfo;
    }

    /**
     * Rebuilds the given list in place as speakers, then hand-up members, then muted members, with
     * a parallel status list of equal length. Speakers are inserted at the front and hand-ups at
     * index speakCount, so both groups come out in reverse order of arrival. Example: A mute, B
     * speak, C hand-up, D speak gives [D, B, C, A].
     */
    private void sortAndPublishPersons(List<MemberInfo> list) {
        List<RemotePersonStatus> statusList = new ArrayList<>();
        List<MemberInfo> infos = new ArrayList<>();
        infos.addAll(list);
        // The list is a copy emitted by loadPersons, so clearing it leaves personCache untouched.
        list.clear();

        int speakCount = 0;

        for (MemberInfo info : infos) {
            RemotePersonStatus status = getPersonStatus(info.account);
            if (RemotePersonStatus.STATUS_SPEAK == status) {
                // push forward
                list.add(0, info);
                statusList.add(0, status);
                ++speakCount;
            } else if (RemotePersonStatus.STATUS_HANDUP == status) {
                // right after the speaking persons
                list.add(speakCount, info);
                statusList.add(speakCount, status);
            } else if (RemotePersonStatus.STATUS_MUTE == status) {
                list.add(info);
                statusList.add(status);
            }
        }

        getUiCallback().onPersonListChanged(list, statusList);
    }

    private void requestPersonByAccount(String account) {
        // The account is passed on as the manager knows it; requestPersons adds the suffix, only
        // when it is missing, for the sync itself.
        if (account.endsWith(FileExtConfig.extSuffix)) {
            requestPersons(Arrays.asList(account));
        } else {
            requestPersons(Arrays.asList(account));
        }
    }

    /**
     * request server to restore person in local database
     *
     * @param accounts
     */
    private void requestPersons(final List<String> accounts) {
        // On the io scheduler, appends the suffix to accounts that lack it and preloads them
        // synchronously. Then, on the main thread, it refetches each original account that the
        // manager still lists. If preloading throws, nothing is emitted and no refetch happens.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                try {
                    List<String> requestAccounts = new ArrayList<>();
                    for (String aac : accounts) {
                        requestAccounts.add(aac.endsWith(FileExtConfig.extSuffix) ? aac : aac + FileExtConfig.extSuffix);
                    }

                    // sync req
                    FeedbackHelper.getInstance().getPersonProvider().preloadPersons(requestAccounts);

                    emitter.onNext(accounts);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {

                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // Iterates the captured accounts; the emitted list is that same list.
                        for (String contactAccount : accounts) {
                            if (getAgoraManager().containsAccount(contactAccount)) {
                                fetchPersonAsync(contactAccount);
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否在会议中
     *
     * @return boolean
     */
    public boolean isInMeeting() {
        // Being in the meeting means only that the manager reports a joined channel.
        return getAgoraManager().isChannelJoined();
    }

    private void joinChannel() {
        // Joins the channel id from the XVoiceGroup, whichever channel the manager held before.
        getAgoraManager().channelJoin(getChannelId2());
    }

    /**
     * 网络断开
     */
    private void onNetworkKicked() {
        // Leaves the channel before telling the UI.
        getAgoraManager().leaveChannel();
        getUiCallback().onMeetingStatus(MeetingStatus.STATUS_NETWORK_KICKED);
    }

    /**
     * 其他端登录：被Kick了
     */
    private void onLogoutKicked() {
        getAgoraManager().leaveChannel();
        getUiCallback().onMeetingStatus(MeetingStatus.STATUS_LOGOUT_KICKED);
    }

    public void leaveChannel() {
        // Only sends the quit message; it does not call the manager's leaveChannel, which
        // stopMeeting does.
        getAgoraManager().sendQuitMessage();
    }

    public void stopMeeting() {
        getAgoraManager().leaveChannel();
    }

    /**
     * Reasons and modes given to onMeetingStatus; in this class only STATUS_CREATOR_CLOSED carries
     * an extra argument.
     */
    public enum MeetingStatus {
        STATUS_OUTTIME_KICKED,
        STATUS_NETWORK_KICKED,
        STATUS_LOGOUT_KICKED,
        STATUS_CREATOR_CLOSED,
        STATUS_HOST_SPEAK,
        STATUS_FREE_SPEAK
    }

    public enum JoinStatus {
        STATUS_JOIN_SUCCESS,
        STATUS_JOIN_FAILED
    }

    /**
     * Callbacks from the async person loads arrive on the Android main thread; event-driven
     * callbacks run on whatever thread the EventBus delivers on.
     */
    public interface MeetingEventListener {
        /**
         * 提示情况（被踢掉等）
         */
        void onMeetingStatus(MeetingStatus meetingStatus, Object... args);

        /**
         * 麦克风是否开启
         *
         * @param isMute     麦克风静音状态
         * @param needUpdate 是否需要更新麦克风状态（true表示可操纵麦克风）
         */
        void onMuteChanged(boolean isMute, boolean needUpdate);

        /**
         * 免提状态是否开启
         *
         * @param isHandUp 免提状态
         */
        void onHandUpChanged(boolean isHandUp);

        /**
         * 是否允许发言
         *
         * @param b isAllowSpeak
         */
        void onAllowSpeakChanged(boolean b);

        /**
         * 加入频道结果，通知界面更新
         *
         * @param joinSuccess 加入成功或失败
         */
        void onJoinStatus(JoinStatus joinSuccess);

        /**
         * 人员变动
         *
         * @param info 成员信息
         */
        void onPersonChanged(MemberInfo info, boolean add, RemotePersonStatus status);

        /**
         * 人员变动
         *
         * @param memberInfos  成员信息列表
         * @param statusLevels statusLevels
         */
        void onPersonListChanged(List<MemberInfo> memberInfos, List<RemotePersonStatus> statusLevels);

        /**
         * 人员状态更新
         *
         * @param info 成员信息
         */
        void onPersonStatusChanged(MemberInfo info, RemotePersonStatus personStatus);

        /**
         * 音量仪表
         *
         * @param db 音量值
         */
        void onVolume(int db);

        /**
         * 音量信息变动
         *
         * @param userVolumes 各用户音量
         */
        void onUserVolumes(List<MediaEvent.UserVolume> userVolumes);
    }
}
