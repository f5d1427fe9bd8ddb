/*
 * Routes events from the Tencent iLive SDK to the app's registered meeting, message, room-state
 * and member-status callbacks. The SDK receives four adapter objects through the getters. Each
 * adapter turns raw SDK callbacks (connection, endpoint events, custom command and text messages,
 * room events) into calls on private dispatch helpers. Every helper copies its listener list
 * before iterating, so a listener added or removed during a callback takes effect from the next
 * event. Commands are dropped unless their room id matches the current IM group id, and endpoint
 * video changes reach the constructor's callback before the registered member-status listeners.
 */
package com.galvonex.meeting.av.helper.main;

import android.text.TextUtils;
import android.util.Log;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.tencent.TIMConnListener;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.listener.ILiveMessageListener;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.callback.MemberListener;
import com.galvonex.meeting.av.callback.RoomStateListener;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.callback.TencentMemberStatusCallback;
import com.galvonex.meeting.av.callback.TencentMsgCallback;
import com.galvonex.meeting.av.widget.VideoParams;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * {@link RoomEventListener} 的默认实现类，初始化时需要传入有参构造函数
 * 中需要参数{@link TencentMemberStatusCallback}
 *
 * </p>
 */

public class DefaultRoomEventListener implements RoomEventListener {
    private final static String TAG = "e";

    /**
     * Each list keeps distinct listeners in registration order. The add methods skip a listener
     * that is already present by equals, so registering one twice still gets it called once per
     * event.
     */
    private LinkedList<TencentCmdCallback> meetingListeners = new LinkedList<>();
    private LinkedList<TencentMsgCallback> messageListeners = new LinkedList<>();
    private LinkedList<RoomStateListener> roomEventListeners = new LinkedList<>();
    private LinkedList<TencentMemberStatusCallback> memberStatusListeners = new LinkedList<>();
    private LinkedList<MemberListener> speakerListeners = new LinkedList<>();

    /**
     * One adapter per SDK interface is created with this object, and the getters return that same
     * instance on every call, so repeated registration with the SDK hands over the same object.
     */
    private ConnectionListener connListener = new ConnectionListener();
    private MemberStatusListener memStatusListener = new MemberStatusListener();
    private ILiveMessageListener messageListener = new CmdMessageHandler();
    private ILiveEventHandler eventHandler = new RoomEventHandler();
    /**
     * Receives every endpoint video change before the registered member-status listeners. It is
     * called without a null check, so it must be non-null by the time endpoint events arrive.
     */
    private TencentMemberStatusCallback onTencentMemberStatusCallback;

    public DefaultRoomEventListener(TencentMemberStatusCallback onTencentMemberStatusCallback) {
        this.onTencentMemberStatusCallback = onTencentMemberStatusCallback;
    }

    /**
     * Returns this so registrations can be chained, for example
     * addMeetingListener(a).addMessageListener(b).
     */
    @Override
    public RoomEventListener addMeetingListener(TencentCmdCallback listener) {
        if (!meetingListeners.contains(listener)) {
            meetingListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomEventListener removeMeetingListener(TencentCmdCallback listener) {
        // LinkedList.remove drops the first equal entry, which is the only one because of the
        // no-duplicates rule. Removing a listener that was never added changes nothing.
        meetingListeners.remove(listener);
        return this;
    }

    @Override
    public RoomEventListener addMessageListener(TencentMsgCallback listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomEventListener removeMessageListener(TencentMsgCallback listener) {
        messageListeners.remove(listener);
        return this;
    }

    @Override
    public RoomEventListener addRoomEventListener(RoomStateListener listener) {
        if (!roomEventListeners.contains(listener)) {
            roomEventListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomEventListener removeRoomEventListener(RoomStateListener listener) {
        roomEventListeners.remove(listener);
        return this;
    }

    @Override
    public RoomEventListener addMemberStatusListener(TencentMemberStatusCallback listener) {
        if (!memberStatusListeners.contains(listener)) {
            memberStatusListeners.add(listener);
        }
        return this;
    }

    @Override
    public RoomEventListener removeMemberStatusListener(TencentMemberStatusCallback listener) {
        memberStatusListeners.remove(listener);
        return this;
    }

    /**
     * Handed to the SDK as its IM connection listener. Of its callbacks, only onConnected reaches
     * the room-state listeners.
     */
    @Override
    public TIMConnListener getConnListener() {
        return connListener;
    }

    @Override
    public ILiveMemStatusLisenter getMemStatusListener() {
        return memStatusListener;
    }

    @Override
    public ILiveMessageListener getMessageListener() {
        return messageListener;
    }

    @Override
    public ILiveEventHandler getEventHandler() {
        return eventHandler;
    }


    /**
     * Bridges TIMConnListener to the room-state listeners through dispatchConnected.
     */
    private class ConnectionListener implements TIMConnListener {
        @Override
        public void onConnected() {
            dispatchConnected();
        }

        @Override
        public void onDisconnected(int i, String s) {

        }

        @Override
        public void onWifiNeedAuth(String s) {

        }
    }

    /**
     * Each notify helper below wraps one TencentCmdCallback method in a MeetingAction. What a
     * listener sees is the callback method invoked here, and CmdMessageHandler's switch decides
     * which helper a command code reaches.
     */
    private void notifyBeforeQuit() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onAskExit();
            }
        });
    }

    private void notifyMemberJoin(final String uid) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onBroadcastAskExit(uid);
            }
        });
    }

    private void notifyMemberQuit(final String uid) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onRequestConnect(uid);
            }
        });
    }

    private void notifyHostChanged() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onAgreeConnect();
            }
        });
    }

    private void notifyVideoOn(final String uid) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onRejectConnect(uid);
            }
        });
    }

    private void notifyLiveStart() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onInviteConnect();
            }
        });
    }

    /**
     * 邀请其他人
     *
     * @param uids 被邀请的成员uid集合
     */
    private void notifyMembersInvited(final List<String> uids) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onInvitePeople(uids);
            }
        });
    }

    /**
     * 切换主画面
     *
     * @param liveMasterId 主画面成员ID
     * @param srcType      视频源类型
     */
    private void notifyLiveMaster(final String liveMasterId, final int srcType) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onChangeMainScreen(liveMasterId, srcType);
            }
        });
    }

    private void notifyLiveEnd() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onAskDown();
            }
        });
    }

    private void notifyShareStart(final String senderId) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onEnterRoom(senderId);
            }
        });
    }

    private void notifyShareStop(final String senderId) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onExitRoom(senderId);
            }
        });
    }

    private void notifyRecordStart() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onAskCloseSpeaker();
            }
        });
    }

    private void notifyRecordStop() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onClosedSpeakResult();
            }
        });
    }

    private void notifyMemberKicked(final String uid) {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onDownVideo(uid);
            }
        });
    }

    private void notifyMeetingEnd() {
        forEachMeetingListener(new MeetingAction() {
            @Override
            public void apply(TencentCmdCallback listener) {
                listener.onAskMute();
            }
        });
    }

    /**
     * Iterates a snapshot so a listener that removes itself or another listener inside its
     * callback cannot cause a ConcurrentModificationException. Such a change applies only to later
     * events.
     */
    private void forEachMeetingListener(MeetingAction action) {
        LinkedList<TencentCmdCallback> temp = new LinkedList<>(meetingListeners);
        for (TencentCmdCallback listener : temp) {
            action.apply(listener);
        }
    }

    /**
     * Called only from onTextMessage inside its try block, so an exception from one listener is
     * caught there and the listeners after it are skipped for that message.
     */
    private void dispatchTextMessage(MsgParamsBean params) {
        LinkedList<TencentMsgCallback> temp = new LinkedList<>(messageListeners);
        for (TencentMsgCallback listener : temp) {
            listener.onMsgCallback(params);
        }
    }

    private void dispatchGroupDisband() {
        forEachRoomEventListener(new RoomEventAction() {
            @Override
            public void apply(RoomStateListener listener) {
                listener.onRoomDestroy();
            }
        });
    }

    /**
     * Triggered by ConnectionListener.onConnected and reported to room-state listeners as
     * onNetworkConnected.
     */
    private void dispatchConnected() {
        forEachRoomEventListener(new RoomEventAction() {
            @Override
            public void apply(RoomStateListener listener) {
                listener.onNetworkConnected();
            }
        });
    }

    private void dispatchRoomDisconnected() {
        forEachRoomEventListener(new RoomEventAction() {
            @Override
            public void apply(RoomStateListener listener) {
                listener.onRoomDisconnect();
            }
        });
    }

    private void forEachRoomEventListener(RoomEventAction action) {
        LinkedList<RoomStateListener> temp = new LinkedList<>(roomEventListeners);
        for (RoomStateListener listener : temp) {
            action.apply(listener);
        }
    }

    /**
     * For each listener, join chooses between onMemberAdded (event 5) and onMemberRemoved (event
     * 6) with the same endpoint id.
     */
    private void dispatchMemberChange(String id, boolean join) {
        LinkedList<MemberListener> temp = new LinkedList<>(speakerListeners);
        for (MemberListener listener : temp) {
            if (join) {
                listener.onMemberAdded(id);
            } else {
                listener.onMemberRemoved(id);
            }
        }
    }

    /**
     * Turns SDK endpoint events into VideoParams changes. Each endpoint in one event produces its
     * own callbacks.
     */
    private class MemberStatusListener implements ILiveMemStatusLisenter {
        @Override
        public boolean onEndpointsUpdateInfo(int eventId, String[] endpoints) {
            Log.d(TAG, "onEndpointsUpdateInfo: " + eventId + "|" + Arrays.toString(endpoints));
            // A null or empty array skips the loop entirely, and the method still returns false.
            if (endpoints != null && endpoints.length > 0) {
                for (String endpoint : endpoints) {
                    // 视频源类型：1 摄像头，2 屏幕，3 其他
                    int srcType = 3;
                    // A state of 1 means opened. Events 9 and 10 leave srcType at 3: event 9 sets
                    // state to 1 and reports opened, while event 10 keeps state 0 and reports
                    // closed.
                    int state = 0;
                    // Events 3/4 mean camera on/off, 7/8 screen on/off, and 9/10 the other source
                    // on/off. Events 5 and 6 go to member listeners and move on to the next
                    // endpoint, so every endpoint in the array is dispatched for them. Unknown events
                    // return before any callback.
                    switch (eventId) {
                        case 3:
                            srcType = 1;
                            state = 1;
                            break;
                        case 4:
                            srcType = 1;
                            state = 0;
                            break;
                        case 5:
                            dispatchMemberChange(endpoint, true);
                            continue;
                        case 6:
                            dispatchMemberChange(endpoint, false);
                            continue;
                        case 7:
                            srcType = 2;
                            state = 1;
                            break;
                        case 8:
                            srcType = 2;
                            state = 0;
                            break;
                        case 9:
                            state = 1;
                            break;
                        case 10:
                            break;
                        default:
                            return false;
                    }
                    // Example: event 7 with endpoints ["a","b"] calls
                    // onChanged(VideoParams("a",2), true) and then the same for "b". Each endpoint
                    // goes first to the constructor callback, then to every registered
                    // member-status listener.
                    VideoParams params = new VideoParams(endpoint, srcType);
                    onTencentMemberStatusCallback.onChanged(params, 1 == state);
                    notifyMemberStatusChanged(params, 1 == state);
                }
            }
            // Every path through this method returns false.
            return false;
        }
    }

    /**
     * Public, so code outside the SDK path can also push a change to the registered listeners.
     * params is dereferenced for logging, so it must not be null. The constructor callback is not
     * invoked from here.
     */
    @Override
    public void notifyMemberStatusChanged(VideoParams params, boolean open) {
        Log.d(TAG, "notifyMemberStatusChanged: " + params.toString() + "|" + open);
        LinkedList<TencentMemberStatusCallback> temp = new LinkedList<>(memberStatusListeners);
        for (TencentMemberStatusCallback l : temp) {
            l.onChanged(params, open);
        }
    }

    /**
     * Parses command payloads, filters them by the current room, and maps each command code to one
     * meeting notification.
     */
    private class CmdMessageHandler extends BaseLiveMessageListener {

        @Override
        public void onCmdMessage(String senderId, int cmd, String params) {
            Logger2.debug(TAG, "onCmdListener: " + senderId + "|" + cmd + "|" + params);
            CmdParamsBean p;
            // If parsing throws, p becomes null. The command can then still be handled, but only
            // when the raw params string itself equals the group id.
            try {
                p = GsonProvider.getGson().fromJson(params, CmdParamsBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                p = null;
            }
            // Example: a payload that parses with roomId2 of 123 gives "123", which must then
            // equal the current IM group id. An unparsable payload is compared as its raw text.
            String roomId = p != null ? String.valueOf(p.getRoomId2()) : params;
            // TextUtils.equals treats two nulls as equal and null against a value as unequal. A
            // command for another room, or one received while no group id is set, returns before
            // any notification.
            if (!TextUtils.equals(ILiveRoomManager.getInstance().getIMGroupId(), roomId)) {
                return;
            }
            // Codes 2050, 2051 and 1790 need fields from the parsed payload. The other codes need
            // at most the sender id, so they still fire when the payload did not parse.
            switch (cmd) {
                case 2060:
                    notifyMemberKicked(senderId);
                    break;
                case 2063:
                    notifyMeetingEnd();
                    break;
                case 2049:
                    notifyBeforeQuit();
                    break;
                case 2050:
                    // A missing or empty web id drops the command without notifying anyone.
                    if (p != null && !TextUtils.isEmpty(p.getWebId())) {
                        notifyMemberJoin(p.getWebId());
                    }
                    break;
                case 2051:
                    // An invitee list that is null or empty does not notify anyone.
                    if (p != null && p.getInviteeIds() != null && !p.getInviteeIds().isEmpty()) {
                        notifyMembersInvited(p.getInviteeIds());
                    }
                    break;
                case 2052:
                    notifyShareStart(senderId);
                    break;
                case 2054:
                    notifyRecordStart();
                    break;
                case 2055:
                    notifyRecordStop();
                    break;
                case 2053:
                    notifyShareStop(senderId);
                    break;
                case 1798:
                    notifyHostChanged();
                    break;
                case 1799:
                    notifyVideoOn(senderId);
                    break;
                case 1795:
                    notifyLiveStart();
                    break;
                case 1790:
                    // Passes the payload's source type alongside the uid. The uid must be
                    // non-empty for anything to fire.
                    if (p != null && !TextUtils.isEmpty(p.getLiveMasterUid())) {
                        notifyLiveMaster(p.getLiveMasterUid(), p.getLiveMasterSrcType());
                    }
                    break;
                case 1797:
                    notifyLiveEnd();
                    break;
                case 1791:
                    notifyMemberQuit(senderId);
                    break;
                // Codes not listed above are ignored without logging.
                default:
                    break;
            }
        }

        @Override
        public void onTextMessage(String senderId, String text) {
            Logger2.debug(TAG, "onTextListener: " + senderId + "|" + text);
            // A payload that fails to parse is logged through printStackTrace and never
            // dispatched.
            try {
                MsgParamsBean params = GsonProvider.getGson().fromJson(text, MsgParamsBean.class);
                dispatchTextMessage(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lets forEachMeetingListener share one copy-then-iterate loop across all the command
     * notifications.
     */
    private interface MeetingAction {
        void apply(TencentCmdCallback listener);
    }

    /**
     * The same pattern as MeetingAction, applied to room-state listeners.
     */
    private interface RoomEventAction {
        void apply(RoomStateListener listener);
    }

    /**
     * Extends the SDK's event handler. Only room disconnection and group disband reach listeners;
     * the other overrides just log after the base behavior.
     */
    private class RoomEventHandler extends ILiveEventHandler {

        @Override
        public void onRoomDisconnected(int errCode, String errMsg, int sdkNewCode, String sdkNewMsg) {
            // The base handler runs first, so listeners are notified after the SDK's own handling
            // of the disconnect.
            super.onRoomDisconnected(errCode, errMsg, sdkNewCode, sdkNewMsg);
            dispatchRoomDisconnected();
        }

        @Override
        public void onGroupDisband(int errCode, String msg) {
            super.onGroupDisband(errCode, msg);
            // Room-state listeners see this event as onRoomDestroy.
            dispatchGroupDisband();
        }

        @Override
        public void onForceOffline(String errMsg, String testCaseName, int errId, String setId) {
            super.onForceOffline(errMsg, testCaseName, errId, setId);
            // A forced offline event is logged but not passed to any listener.
            Logger2.debug(TAG, "onForceOffline: ");
        }

        @Override
        public void onLoginSuccess(String testCaseName) {
            super.onLoginSuccess(testCaseName);
            Logger2.debug(TAG, "onLoginSuccess: ");
        }

        @Override
        public void onLogoutFailed(String errMsg, String testCaseName, int errId, String setId) {
            super.onLogoutFailed(errMsg, testCaseName, errId, setId);
            Logger2.debug(TAG, "onLogoutFailed: ");
        }

        @Override
        public void onLogoutSuccess(String testCaseName) {
            super.onLogoutSuccess(testCaseName);
            Logger2.debug(TAG, "onLogoutSuccess: ");
        }
    }
}
