/*
 * Keeps this client's view of file sharing, screen sharing and the live main screen in step with
 * the room, and publishes changes to the UI by setting values on the holders from getLiveState().
 * Input arrives three ways: room push events through ShareEventHandler, full state snapshots and
 * apply changes through MeetingStateHandler, and local share actions posted on the EventBus to
 * ShareEventSubscriber. Share records live in objects taken from the MeetingShareState singleton,
 * so other code that reads that singleton sees the same state. Local page turns pass through a
 * one-second debounce before flipPage is sent. The constructor registers all three inputs, and
 * release() undoes those registrations.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingContext;
import com.zennoria.meeting.app.ui.common.DialogParams;
import com.zennoria.meeting.app.ui.common.LiveScreenData;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.main.MeetingShareState;
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LinkHelper extends ForwardingMeetingView {
    private static final String TAG = "k";
    /**
     * Holds the singleton's screenShare object; this class keeps the file share's id, sharer,
     * confirmed page index and pending id in it.
     */
    private MeetingShareState.ScreenShareState shareFileState = MeetingShareState.getInstance().screenShare;                   //当前正在共享文件
    /**
     * Holds the singleton's fileShare object; this class keeps the screen share's sharer and
     * stream id in it.
     */
    private MeetingShareState.FileShareState screenShareState = MeetingShareState.getInstance().fileShare;               //当前正在共享屏幕
    /**
     * Last main-screen user, stream uid and camera status applied in a live meeting, compared
     * against incoming status changes.
     */
    private MeetingShareState.MainUserState liveUserSnapshot = MeetingShareState.getInstance().mainUser;
    private Disposable rxDisposable;
    /**
     * Set only when the debounce stream's subscribe callback runs, so it stays null until then.
     */
    private Emitter<Integer> pendingEmitter;
    private MeetingEventListener stateListener = new MeetingStateHandler();
    /**
     * Id of the latest getShareFile request from fetchFileShare; "-1" means none has been issued,
     * and notifyShareFileQuit cancels any other value.
     */
    private String fileRequestId = "-1";
    private ShareEventSubscriber eventSubscriber = new ShareEventSubscriber();
    /**
     * Count of consecutive non-polling state snapshots whose online total disagreed with the local
     * count.
     */
    private int onlineCountErrorCount = 0;
    private ShareEventHandler roomEventHandler;

    /**
     * Registers the room listener, the lifecycle listener, the debounce stream and the EventBus
     * subscriber, all of which release() takes down again.
     */
    public LinkHelper(MeetingContext meetingContext) {
        super(meetingContext);
        roomEventHandler = new ShareEventHandler(getRoomId());
        MeetingController.getInstance().addListener(roomEventHandler);
        MeetingManager.getInstance().addLifeCycleListener(stateListener);
        setupIndexDebounce();
        EventBus.getInstance().register(eventSubscriber);
    }

    /**
     * Call once this helper is no longer used, so the singletons stop calling into it.
     */
    public void release() {
        MeetingController.getInstance().removeListener(roomEventHandler);
        MeetingManager.getInstance().removeLifeCycleListener(stateListener);
        pendingEmitter.onComplete();
        rxDisposable.dispose();
        EventBus.getInstance().unregister(eventSubscriber);
    }

    /**
     * Records the share, loads the sharer's name in the background, and shows the file at the
     * given page. The device helper's sharing-file flag is true only when the sharer is the local
     * user.
     */
    private void startFileShare(ShareFileCtoModel shareFileCtoModel, int index) {
        shareFileState.update(shareFileCtoModel.getId(), shareFileCtoModel.getShareUserId(), index);
        loadShareUserName(shareFileCtoModel.getShareUserId(), true);
        getLiveState().getShareSelectionData().setValue(new ShareSelection(true, shareFileCtoModel).setIndex(index));
        MeetingManager.getInstance().getDeviceHelper().setSharingFile(Me.get().isCurrentMe(shareFileCtoModel.getShareUserId()));
    }

    /**
     * Builds the page-flip debounce: each value pushed through pendingEmitter waits 1000 ms and is
     * dropped if another arrives first. For example, requestPageIndex(3), (4) and (5) within one
     * second send only page 5, one second after the last call.
     */
    private void setupIndexDebounce() {
        rxDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                pendingEmitter = e;
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) {
                        sendPageIndex(index);
                    }
                });
    }

    /**
     * Asks the server to start sharing this file as the local user. On success the local user
     * becomes the sharer and the file opens at page 0.
     */
    private void fetchAndShareFile(final ShareFileCtoModel shareFile) {
        MeetingApi.shareFile(getRoomId(), shareFile.getId(), new StringResponseCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                shareFile.setShareUserId(MeetingManager.getInstance().getMyUserId());
                startFileShare(shareFile, 0);
            }

            @Override
            public boolean shouldSuppressToast(NetworkException e) {
                // For these two error codes the server's message is shown in a dialog and the
                // toast is suppressed; other codes keep the default toast decision.
                if (e.getErrorCode() == 6000003
                        || e.getErrorCode() == 6000011) {
                    getLiveState().getDialogEvent().setValue(new DialogParams(ResourceUtils.getStringById(R2.string.meeting_dialog_share_file_error), e.getErrorMessage()).setHint(ResourceUtils.getStringById(R2.string.meeting_dialog_i_known)));
                    return true;
                } else {
                    return super.shouldSuppressToast(e);
                }
            }
        });
    }

    /**
     * Clears the shown share and the sharing-file flag but leaves shareFileState as it is;
     * endFileShareIfActive resets it first.
     */
    private void stopFileShare() {
        getLiveState().getShareSelectionData().setValue(new ShareSelection());
        MeetingManager.getInstance().getDeviceHelper().setSharingFile(false);
    }

    /**
     * Entry point for local page turns. Until the debounce stream is subscribed, the index is sent
     * at once instead of being dropped.
     */
    public void requestPageIndex(final int index) {
        if (pendingEmitter != null) {
            pendingEmitter.onNext(index);
        } else {
            sendPageIndex(index);
        }
    }

    /**
     * Needs an active file share id. currentIndex changes only after the server accepts the flip.
     * On failure it posts (last confirmed index, requested index): confirmed 2 and requested 5
     * gives Pair(2, 5).
     */
    private void sendPageIndex(final int index) {
        if (shareFileState.shareId == null) {
            return;
        }
        MeetingApi.flipPage(getRoomId(), shareFileState.shareId, index, new ToastResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                shareFileState.currentIndex = index;
            }

            @Override
            protected void onFail(NetworkException e) {
                super.onFail(e);
                getLiveState().getSizeChange().setValue(Pair.create(shareFileState.currentIndex, index));
            }
        });
    }

    /**
     * For the share already recorded, only a changed page is published, so repeated snapshots with
     * the same index cause no update. A different sharer or file fetches the file's details first.
     */
    private void handleFileShareIndex(String sharerUserId, String shareId, int index) {
        if (shareFileState.matches(sharerUserId, shareId)) {
            if (shareFileState.currentIndex == index) {
                return;
            }
            shareFileState.currentIndex = index;
            getLiveState().getPageCount().setValue(index);
        } else {
            fetchFileShare(sharerUserId, shareId, index);
        }
    }

    /**
     * The returned request id is kept so a later quit event can cancel this fetch. The sharer id
     * from the event is set on the fetched model before it is shown.
     */
    private void fetchFileShare(final String shareUserId, String shareFileId, final int index) {
        fileRequestId = MeetingApi.getShareFile(getRoomId(), shareFileId, new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleShareFile((ShareFileCtoModel) o);
            }

            protected void handleShareFile(ShareFileCtoModel data) {
                super.onSuccess(data);
                if (data.isSuccess()) {
                    data.setShareUserId(shareUserId);
                    startFileShare(data, index);
                }
            }
        });
    }

    /**
     * Returns early when the same sharer and stream are already recorded, so repeated snapshots do
     * not re-post the same screen.
     */
    private void handleScreenShare(String sharerUserId, String streamId) {
        if (screenShareState.matches(sharerUserId, streamId)) {
            return;
        }
        startScreenShare(sharerUserId, streamId);
    }

    private void startScreenShare(String sharerUserId, String streamId) {
        screenShareState.update(sharerUserId, streamId);
        loadShareUserName(sharerUserId, false);
        getLiveState()
                .getShareSelectionData()
                .setValue(new ShareSelection(true, ShareScreenModel.newInstance(streamId)));
    }

    /**
     * Applies a full state snapshot, and does nothing at all for phone meetings. At most one share
     * is applied. Screen share wins over file share, and each resets the other's record. The live
     * main screen is updated only when neither is present.
     */
    private void handleMeetingState(MeetingStateBean state, boolean isPolling) {
        if (getMeetingInfo().isPhoneMeeting()) {
            return;
        }
        // 处理所有状态的通用信息如静音和标题
        MeetingShareState.getInstance().setMuteAll(state.isMuteAll());
        getSessionState().setRestrictions(state.isMuteAll(), state.isMuteStatus());
        getSessionState().updateTitle(state.getTitle());

        //在线人数不一致，则拉取用户列表
        if (!isPolling && !getMeetingInfo().isLiveMeeting()) {
            int localOnlineCount = getRoomConfig().getTotalUserCount();
            // Totals are treated as equal when both exceed 500. Local 600 against server 800
            // matches, while local 10 against server 12 does not.
            boolean onlineCountEquals = localOnlineCount == state.getTotal() ||
                    (localOnlineCount > 500 && state.getTotal() > 500);
            // A zero or negative server total resets the counter instead of counting as a
            // mismatch.
            if (!onlineCountEquals && state.getTotal() > 0) {
                onlineCountErrorCount++;
                Logger2.d(TAG, "handle: continueOnlineCountError = " + onlineCountErrorCount);
            } else {
                onlineCountErrorCount = 0;
                Logger2.d(TAG, "handle: continueOnlineCountError reset to 0 ");
            }
            // The full refresh starts at the second consecutive mismatch. The counter is not reset
            // here, so each later mismatch also refreshes until a snapshot matches.
            if (onlineCountErrorCount >= 2) {
                getSessionState().refreshAll();
            }
        }
        //当前正在共享屏幕
        final String shareScreenId = state.getShareScreenUid();
        final String shareScreenSharerId = state.getShareScreenUserId();                //该人ID
        if (!TextUtils.isEmpty(shareScreenId) && !TextUtils.isEmpty(shareScreenSharerId)) {
            handleScreenShare(shareScreenSharerId, shareScreenId);
            shareFileState.reset();
            return;
        }
        //当前正在共享文件
        final String shareId = state.getFileBizId();
        final String shareFileUserId = state.getShareFileUserId();
        if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(shareFileUserId)) {
            handleFileShareIndex(shareFileUserId, shareId, state.getIndex());
            screenShareState.reset();
            return;
        }
        //若之前正在共享文件或屏幕，且当前没有人在共享，那么清空记录
        if (screenShareState.isActive() || shareFileState.isActive()) {
            screenShareState.reset();
            shareFileState.reset();
            getLiveState().getShareSelectionData().setValue(new ShareSelection());
        }
        if (getMeetingInfo().isLiveMeeting()) {
            updateLiveUserStatus(state.getMainScreenUserId(), state.getMainScreenUid(),
                    state.getMainScreenCameraStatus());
        }
    }

    //用户状态发生变化时
    public void onUserStatusChanged(MeetingUserStatusModel model) {
        if (getMeetingInfo().isLiveMeeting()) {
            //直播摄像头状态变化
            if (!MeetingShareState.getInstance().isSharing() && TextUtils.equals(model.getUserId(),
                    liveUserSnapshot.userId)
                    && TextUtils.equals(model.getUid(), liveUserSnapshot.uid)
                    && model.getCameraStatus() != liveUserSnapshot.cameraStatus) {
                updateLiveUserStatus(model.getUserId(), model.getUid(), model.getCameraStatus());
            }
        } else if (getMeetingInfo().isVideoMeeting()) {
            //视频会议，只关注大视图相关的状态是否改变
            if (TextUtils.equals(model.getUid(), MeetingManager.getInstance().getFullScreenUid())) {
                getLiveState().getFullScreenStatusData().setValue(model);
            }
        }
    }

    //直播/视频高清，大视窗内容发生变化
    public void updateLiveUserStatus(String userId, String uid, int state) {
        int cameraStatus = state;
        if (Me.get().isCurrentMe(userId)) {
            //直播模式员工ID 与自己相同时，摄像头状态与本地摄像头状态一直
            cameraStatus = getLocalDeviceHelper().getCameraOpened() ? 1 : 0;
        }
        //sharing
        if (getLiveState().getShareSelectionData().getValue() != null && !getLiveState().getShareSelectionData().getValue().isEmpty()) {
            getLiveState().getShareSelectionData().setValue(new ShareSelection());
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uid)) {
            return;
        }
        //不变
        if (!liveUserSnapshot.update(userId, uid, cameraStatus)) {
            return;
        }
        getRoomController().setShareUserId(uid);
        getLiveState().getToastEvent().setValue(new LiveScreenData(userId, uid, cameraStatus));
    }

    /**
     * Runs when the apply state comes back online. If a file is pending, it fetches that file's
     * details and then starts sharing it through fetchAndShareFile.
     */
    private void fetchApplyShareFile() {
        if (TextUtils.isEmpty(shareFileState.pendingId)) {
            return;
        }
        MeetingApi.getShareFile(getRoomId(), shareFileState.pendingId,
                new ToastResponseCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleShareFile((ShareFileCtoModel) o);
                    }

                    protected void handleShareFile(ShareFileCtoModel data) {
                        super.onSuccess(data);
                        if (data.isSuccess()) {
                            fetchAndShareFile(data);
                        }
                    }
                });
    }

    /**
     * Acts only when the local user is the recorded file sharer, resetting the record before
     * clearing the UI.
     */
    public void endFileShareIfActive() {
        if (shareFileState.isMeUser()) {
            shareFileState.reset();
            stopFileShare();
        }
    }

    public int getCurrentIndex() {
        return shareFileState.currentIndex;
    }

    /**
     * The name arrives asynchronously. It is published as the share name and stored on the file or
     * screen record, chosen by isShareFile.
     */
    private void loadShareUserName(final String userId, final boolean isShareFile) {
        getCommonHelper().fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
            @Override
            public void onPersonLoaded(ConnectMember meetingPerson) {
                String name = meetingPerson.getPersonDetail().name;
                getLiveState().getShareName().setValue(name);
                if (isShareFile) {
                    shareFileState.setExtra(userId, name);
                } else {
                    screenShareState.setExtra(userId, name);
                }
            }
        });
    }

    /**
     * True when userId is the local user according to MeetingManager.isCurrentUser. The event
     * handlers use it to skip events the local user caused.
     */
    private boolean isUserInMeeting(String userId) {
        return MeetingManager.getInstance().isCurrentUser(userId);
    }


    /**
     * Room push handler bound to this room's id. Each override calls the adapter first, and most
     * of them ignore events while MeetingManager reports a call in progress.
     */
    private class ShareEventHandler extends MeetingEventAdapter {
        private ShareEventHandler(String meetingId) {
            super(meetingId);
        }

        @Override
        public void notifyShareFile(String meetingId, String sharerFromId, String shareFileId, int index) {
            super.notifyShareFile(meetingId, sharerFromId, shareFileId, index);

            //通话场景下
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }

            //自己
            if (isUserInMeeting(sharerFromId)) {
                return;
            }

            screenShareState.reset();
            handleFileShareIndex(sharerFromId, shareFileId, index);
            PersonDetail person = getCommonHelper().getPersonDetail(sharerFromId);
            if (person == null) {
                return;
            }
            getLiveState().getToastData().setValue(
                    ResourceUtils.getStringFormatted(R2.string.meeting_toast_someone_share_file, person.name));
        }

        @Override
        public void notifyFlipPage(String meetingId, String sharerFromId, String shareFileId, int index) {
            super.notifyFlipPage(meetingId, sharerFromId, shareFileId, index);

            // 通话场景下
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }

            // 自己
            if (isUserInMeeting(sharerFromId)) {
                return;
            }

            if (TextUtils.equals(shareFileState.shareId, shareFileId)) {
                shareFileState.currentIndex = index;
                getLiveState().getPageCount().setValue(index);
            }
        }

        @Override
        public void notifyShareFileQuit(String meetingId, String operateUserId, String shareFileId, String quiteFileId) {
            super.notifyShareFileQuit(meetingId, operateUserId, shareFileId, quiteFileId);

            // 通话场景下
            if (MeetingManager.getInstance().isCalling()) {
                return;
            }

            //销毁请求
            if (!"-1".equals(fileRequestId)) {
                NetManager.getInstance().cancel(fileRequestId);
            }
            if (isUserInMeeting(operateUserId) && isUserInMeeting(quiteFileId)) {
                if (TextUtils.equals(shareFileState.shareId, shareFileId)) {
                    shareFileState.reset();
                }
                return;
            }

            if (TextUtils.equals(shareFileState.shareId, shareFileId)) {
                getLiveState().getShareSelectionData().setValue(new ShareSelection());
            }

            if (MeetingManager.getInstance().isCurrentUser(quiteFileId)) {
                getLiveState().getDialogEvent().setValue(new DialogParams(ResourceUtils.getStringById(R2.string.meeting_dialog_tip_file_quit_by_host)));
            }
            shareFileState.reset();
        }

        @Override
        public void notifyShareFileDeleted(String meetingId, String operateUserId, String shareFileId, String quiteFileId) {
            super.notifyShareFileDeleted(meetingId, operateUserId, shareFileId, quiteFileId);
            if (isUserInMeeting(operateUserId)) {
                return;
            }
            if (TextUtils.equals(shareFileState.pendingId, shareFileId)) {
                shareFileState.clearPending();
            }
        }

        @Override
        public void notifyShareScreen(String meetingId, String sharerFromId, String streamId) {
            super.notifyShareScreen(meetingId, sharerFromId, streamId);

            if (MeetingManager.getInstance().isCalling()) {
                return;
            }

            shareFileState.reset();
            handleScreenShare(sharerFromId, streamId);

            PersonDetail person = getCommonHelper().getPersonDetail(sharerFromId);
            if (person == null) {
                return;
            }
            getLiveState().getToastData().setValue(
                    ResourceUtils.getStringFormatted(R2.string.meeting_toast_someone_share_screen, person.name));
        }

        @Override
        public void notifyShareScreenQuit(String meetingId, String userId, String streamId, String serial) {
            super.notifyShareScreenQuit(meetingId, userId, streamId, serial);

            if (MeetingManager.getInstance().isCalling()) {
                return;
            }

            if (screenShareState.isActive()) {
                getLiveState().getShareSelectionData().setValue(new ShareSelection());
            }
            screenShareState.reset();
        }

        @Override
        public void notifyMainScreenChanged(String meetingId, String userId, String streamId, int state) {
            super.notifyMainScreenChanged(meetingId, userId, streamId, state);

            if (getMeetingInfo().isLiveMeeting()) {
                shareFileState.reset();
                screenShareState.reset();
                updateLiveUserStatus(userId, streamId, state);
            }
        }

        @Override
        public void notifyMuteUser(String meetingId, int allowSpeak, boolean mute) {
            super.notifyMuteUser(meetingId, allowSpeak, mute);
            if (mute) {
                getSessionState().setSpeakerRestricted(allowSpeak == 1);
            } else {
                boolean restricted = allowSpeak == 1;
                getSessionState().setRaiseHandRestricted(restricted);
                if (restricted && !getMeetingInfo().isHost()) {
                    getLiveState().getToastData().setValue(ResourceUtils.getStringById(R2.string.meeting_toast_be_mute));
                }
            }
        }

        @Override
        public void notifyMeetingConfig(String meetingId, String newTitle, int onlineCount, int allowSpeak, int voice) {
            super.notifyMeetingConfig(meetingId, newTitle, onlineCount, allowSpeak, voice);
            getSessionState().updateTitle(newTitle);
        }
    }

    /**
     * Lifecycle listener registered with MeetingManager that forwards state snapshots and apply
     * changes.
     */
    private class MeetingStateHandler extends MeetingEventListener.MeetingListenerAdapter {

        @Override
        public void onMeetingStateUpdate(MeetingStateBean bean, boolean polling) {
            super.onMeetingStateUpdate(bean, polling);
            handleMeetingState(bean, polling);
        }

        @Override
        public void onApplyChanged(boolean online, boolean applying, boolean sharing) {
            super.onApplyChanged(online, applying, sharing);
            if (online) {
                fetchApplyShareFile();
            } else {
                shareFileState.clearPending();
            }
        }
    }

    /**
     * Otto subscriber on the EventBus for share actions started or ended locally.
     */
    private class ShareEventSubscriber {
        @com.squareup.otto.Subscribe
        public void onActiveQuitShareEvent(ShareEventPoster.ActiveQuitShareEvent activeQuitShareEvent) {
            if (activeQuitShareEvent.isFile()) {
                stopFileShare();
            } else {
                getLiveState().getShareSelectionData().setValue(new ShareSelection());
            }
        }

        @com.squareup.otto.Subscribe
        public void onActiveShareFileEvent(ShareEventPoster.ActiveShareFileEvent activeShareFileEvent) {
            startFileShare(activeShareFileEvent.getShareFileCtoModel(), activeShareFileEvent.getIndex());
        }
    }
}
