/*
 * Drives the local camera, microphone and speakerphone of a meeting participant through the
 * BeautyManager controller, and reports the device state to the server through MeetingApi. When
 * not yet connected, opening a device goes through performLink: a prepare request whose success
 * leads to startLinkRequest, which opens the hardware and sends the link request. When already
 * connected, the hardware is opened directly and updateDevice reports it. The microphone moves
 * through DeviceStatus: a local open sets an opening state, a 500 ms timer turns OPENING_HIDE into
 * OPENING_SHOW, and a further 5500 ms timer cancels the request in flight and closes it, while
 * server success moves it to OPENED. Both timers share timeoutDisposable, which is disposed when
 * requests finish, and changes made through setMikeStatus are pushed to the registered listener.
 */
package com.zennoria.meeting.app.helper;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LocalDeviceHelper {
    static final String TAG = "LocalDeviceHelper";

    //申请硬件打开的时间戳
    long openTimestamp = 0;//单位：毫秒
    //麦克风状态
    DeviceStatus mikeStatus = DeviceStatus.CLOSED;
    //摄像头是否打开
    boolean cameraOpened = false;
    //扬声器是否打开
    private boolean speakerphoneEnabled = true;
    /**
     * When true, trySetSpeakerphoneEnabled refuses every change; setSpeakerphoneEnabled still
     * writes the flag directly.
     */
    private boolean speakerphoneLocked = false;
    /**
     * Both this flag and linkEstablished count as connected in isConnected and hasActiveDevice;
     * down clears both.
     */
    private boolean pendingConnect = false;
    private boolean linkEstablished = false;
    private boolean sharingFile = false;

    private String roomId;
    private String uid;

    /**
     * Id of the latest prepareConMike or conMike request; the timeout timer cancels whichever
     * request is stored here.
     */
    private String requestId;
    /**
     * Holds whichever mike timer is pending, either the 500 ms reveal or the 5500 ms timeout;
     * dispose clears it.
     */
    private Disposable timeoutDisposable;
    BeautyManager deviceController;
    MeetingCtoModel meetingModel;
    private DeviceChangedListener deviceListener;

    LocalDeviceHelper(String roomId, String uid, BeautyManager controller, MeetingCtoModel cto) {
        this.roomId = roomId;
        this.uid = uid;
        this.deviceController = controller;
        this.meetingModel = cto;
    }

    /**
     * Only the engine is muted; cameraOpened and mikeStatus are left unchanged so that resume can
     * restore from them.
     */
    public void pause() {
        Logger2.debug(TAG, "pause: ");
        if (meetingModel.isContainVideo()) {
            deviceController.enableLocalVideo(false);
            deviceController.muteLocalVideoStream(true);
        }
        deviceController.setAudioCaptureEnabled(false);
        deviceController.muteLocalAudio(true);
    }

    public void resume() {
        Logger2.debug(TAG, "resume: ");
        // The camera comes back only if it was open before the pause and the meeting carries
        // video.
        if (cameraOpened && meetingModel.isContainVideo()) {
            deviceController.enableLocalVideo(true);
            deviceController.muteLocalVideoStream(false);
        }
        // Any status other than CLOSED, including both opening states, re-enables audio capture.
        if (isMikeOpen()) {
            deviceController.setAudioCaptureEnabled(true);
            deviceController.muteLocalAudio(false);
        }
    }


    /**
     * 根据会议类型自动打开摄像头或者麦克风
     */
    public void autoLink(LinkCallback callback) {
        Logger2.debug(TAG, "autoLink: ");
        // Video meetings go through the camera path, which passes true for the mike as well when
        // it has to link; other meetings open only the mike.
        if (meetingModel.isContainVideo()) {
            openCamera(callback);
        } else {
            openMike(callback);
        }
    }

    /**
     * 打开摄像头，若会议未加入或声音未打开，则首先建立连接
     */
    public void openCamera(LinkCallback callback) {
        Logger2.debug(TAG, "openCamera: ");
        if (isConnected()) {
            //如果已经建立连接
            cameraOpened = deviceController.enableLocalVideo(true) && deviceController.muteLocalVideoStream(false);
            updateDevice();
            callback.onCameraResult(cameraOpened);
        } else {
            //否则执行连接，连接完成再打开摄像头
            performLink(true, true, callback);
        }
    }

    /**
     * 关闭摄像头并通知服务端
     */
    public void closeCamera() {
        Logger2.debug(TAG, "closeCamera: ");
        justCloseCamera();
        updateDevice();
    }

    /**
     * 不通知服务端，只关闭当前本地的摄像头
     */
    public void justCloseCamera() {
        Logger2.debug(TAG, "justCloseCamera: ");
        deviceController.muteLocalVideoStream(true);
        deviceController.enableLocalVideo(false);
        cameraOpened = false;

        // Closing the camera can make isConnected false; in that case the role is reset to the one
        // MeetingManager reports.
        if (!isConnected()) {
            //如果会议还在连接时，关闭摄像头不改变角色
            deviceController.setUserRole(uid, MeetingManager.getInstance().getRoleType());
        }
    }

    /**
     * 打开摄像头和麦克风
     */
    public void openCameraAndMike(LinkCallback callback) {
        Logger2.debug(TAG, "openCameraAndMike: ");
        if (isConnected()) {
            // The mike is opened first so that isMikeOpening reflects this call before the reveal
            // timer is scheduled.
            applyOpenedState();
            cameraOpened = realOpenCamera();
            // Only an opening state starts the timers; if capture failed, the status is CLOSED and
            // no timer runs.
            if (isMikeOpening()) {
                scheduleOpenShow();
            }
            updateDevice();
            // isMikeOpen is still true for an opening state here, because the server answer to
            // updateDevice arrives later.
            callback.onDeviceReady(cameraOpened, isMikeOpen());
        } else {
            performLink(true, true, callback);
        }
    }

    /**
     * 只打开麦克风
     */
    public void openMike(LinkCallback callback) {
        Logger2.debug(TAG, "openMike: ");
        if (isConnected()) {
            applyOpenedState();
            if (isMikeOpening()) {
                scheduleOpenShow();
            }
            updateDevice();
        } else {
            performLink(false, true, callback);
        }
    }

    private boolean realOpenCamera() {
        Logger2.debug(TAG, "realOpenCamera: ");
        // Returns true only when both engine calls succeed; the stream is unmuted only after video
        // has been enabled.
        return deviceController.enableLocalVideo(true) && deviceController.muteLocalVideoStream(false);
    }

    /**
     * 申请打开摄像头or麦克风,或取消申请
     */
    public void requestOpenCamera(final OpenCallback callback) {
        // A stored timestamp means an application is outstanding, so this call withdraws it;
        // otherwise it applies. The callback fires only on success: false after a cancel, true
        // after an apply.
        if (isOpenTimestampSet()) {
            MeetingApi.cancelApplyMike(roomId, new StringResponseCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    openTimestamp = 0;
                    callback.onResult(false);
                }
            });
        } else {
            MeetingApi.applyMike(roomId, new StringResponseCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    // The stored apply time lets handleRejoin reopen the devices when the rejoin
                    // comes within 60000 ms.
                    openTimestamp = System.currentTimeMillis();
                    callback.onResult(true);
                }
            });
        }
    }

    /**
     * 关闭麦克风并通知服务端
     */
    public void closeMike() {
        Logger2.debug(TAG, "closeMike: ");
        justCloseMike();
        updateDevice();
    }

    /**
     * 不通知服务端，只关闭当前本地的麦克风
     */
    public void justCloseMike() {
        Logger2.debug(TAG, "justCloseMike: ");
        deviceController.muteLocalAudio(true);
        deviceController.setAudioCaptureEnabled(false);
        setMikeStatus(DeviceStatus.CLOSED);

        if (!isConnected()) {
            //如果会议还在连接时，关闭麦克风不改变角色
            deviceController.setUserRole(uid, MeetingManager.getInstance().getRoleType());
        }
    }

    /**
     * Reports cameraOpened and isMikeOpen to the server; the reported mike value counts the
     * opening states as open.
     */
    private void updateDevice() {
        Logger2.debug(TAG, "updateDevice: " + cameraOpened + "|" + mikeStatus);
        MeetingApi.updateDeviceStatus(roomId, uid, cameraOpened,
                isMikeOpen(), new DeviceRequestCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        // Success promotes an opening mike to OPENED, while a mike that was closed
                        // in the meantime stays CLOSED.
                        if (isMikeOpen()) {
                            setMikeStatus(DeviceStatus.OPENED);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);
                        // In phone meetings a failed report leaves the mike as it is; otherwise a
                        // mike that is still opening is closed locally without sending another
                        // report.
                        if (meetingModel.isPhoneMeeting()) {
                            return;
                        }
                        if (mikeStatus == DeviceStatus.OPENING_HIDE || mikeStatus == DeviceStatus.OPENING_SHOW) {
                            Logger2.debug(TAG, "update device error,and mike set to closed");
                            justCloseMike();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The request is over, so any pending reveal or timeout timer is dropped,
                        // and the status set by the callbacks above is kept.
                        dispose();
                    }
                });
    }

    public void release() {
        dispose();
    }

    /**
     * 设置是否打开扬声器,申请打开扬声器，返回是否打开扬声器
     */
    public boolean trySetSpeakerphoneEnabled(boolean enable) {
        Logger2.debug(TAG, "setEnableSpeakerphone: " + enable);
        // A locked speakerphone refuses both on and off and returns false without touching the
        // engine.
        if (speakerphoneLocked) {
            return false;
        }
        // The field changes only when the engine accepts the switch, so it tracks the last value
        // that succeeded.
        if (deviceController.enableSpeakerphone(enable)) {
            this.speakerphoneEnabled = enable;
            return true;
        }
        return false;
    }

    /**
     * 是否播放其他人的声音：共享屏幕时停止外放
     */
    public void setPlayoutEnabled(boolean enabled) {
        // Enabling playout means unmuting remote audio, hence the negation.
        deviceController.muteAllRemoteAudioStreams(!enabled);
    }

    /**
     * 强制设置是否打开扬声器
     */
    public void setSpeakerphoneEnabled(boolean enable) {
        // Only the field changes; the engine is not called and the lock is ignored.
        this.speakerphoneEnabled = enable;
    }

    /**
     * 根据需求创建连接
     */
    private void performLink(final boolean openCamera, final boolean openMike, final LinkCallback callback) {
        Logger2.debug(TAG, "actionToLink: " + openCamera + "|" + openMike);
        // Phone meetings skip the link requests: a mike open is marked OPENED at once and
        // reported, while the camera flag and the callback go unused.
        if (meetingModel.isPhoneMeeting()) {
            //电话会议直接邀请上麦
            if (openMike) {
                applyOpenedState();
                updateDevice();
            }
            return;
        }
        //如果没有进入会议则需要先调用会议进入预先服务
        requestId = MeetingApi.prepareConMike(roomId, new DeviceRequestCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                startLinkRequest(openCamera, openMike, callback);
            }

            @Override
            public boolean shouldSuppressToast(NetworkException exp) {
                // Error code 6000004 is handed to the caller with its toast suppressed; other
                // codes fall through to DeviceRequestCallback.
                if (exp.getErrorCode() == 6000004) {
                    callback.onErrorCode(exp.getErrorCode());
                    return true;
                }
                return super.shouldSuppressToast(exp);
            }

            @Override
            protected void onFail(NetworkException exp) {
                // A failed prepare stops the timers and closes the mike status; the camera
                // hardware has not been touched at this point.
                super.onFail(exp);
                dispose();
                setMikeStatus(DeviceStatus.CLOSED);
            }
        });
        // Timers start as soon as the prepare request is sent, so the windows cover both the
        // prepare and the link request. Example: if conMike has not finished 500 + 5500 = 6000 ms
        // after this call, requestId is cancelled and the mike goes to CLOSED.
        scheduleOpenShow();
    }

    /**
     * Opens the requested hardware before asking the server, so that conMike carries the real
     * camera and mike results.
     */
    final void startLinkRequest(final boolean openCamera, final boolean openMike, final LinkCallback callback) {
        if (openCamera) {
            cameraOpened = realOpenCamera();
        }
        if (openMike) {
            applyOpenedState();
        }
        //开始请求连接
        requestId = MeetingApi.conMike(roomId, hasActiveDevice(),
                cameraOpened, isMikeOpen(),
                new DeviceRequestCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        //连接成功后，若有设备在用则切换为主播角色
                        if (hasActiveDevice()) {
                            Logger2.debug(TAG, "onSuccess: ROLE_TYPE_MASTER");
                            // Role value 1 is set after success while any device is active; down
                            // and the close methods restore the role that MeetingManager reports.
                            deviceController.setUserRole(uid, 1);
                        }
                        // The callback runs before the mike is promoted, so it sees isMikeOpen
                        // rather than the OPENED state.
                        callback.onDeviceReady(cameraOpened, isMikeOpen());
                        if (isMikeOpen()) {
                            setMikeStatus(DeviceStatus.OPENED);
                        }
                    }

                    @Override
                    public boolean shouldSuppressToast(NetworkException exp) {
                        // Every failure of the link request, not only 6000004, shuts all devices
                        // and clears the connection flags through down before the error is routed.
                        down();
                        if (exp.getErrorCode() == 6000004) {
                            callback.onErrorCode(exp.getErrorCode());
                            return true;
                        }
                        return super.shouldSuppressToast(exp);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Whether the link succeeded or failed, any remaining reveal or timeout
                        // timer is dropped here.
                        dispose();
                    }
                });
    }

    /**
     * Sets OPENING_HIDE, then after 500 ms on the main thread sets OPENING_SHOW and starts the
     * timeout. Disposing first drops any earlier timer, so two sequences never overlap.
     */
    private void scheduleOpenShow() {
        dispose();
        setMikeStatus(DeviceStatus.OPENING_HIDE);
        timeoutDisposable = io.reactivex.Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger2.debug(TAG, "postReadyHttpConnect accept: ");
                        setMikeStatus(DeviceStatus.OPENING_SHOW);
                        scheduleTimeout();
                    }
                });
    }

    private void scheduleTimeout() {
        // Starts 500 ms after scheduleOpenShow, so the mike is given up 6000 ms after opening
        // began unless a finished request disposes this timer first.
        timeoutDisposable = io.reactivex.Observable.timer(5500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Stops the stored request; a CanceledException is reported by
                        // DeviceRequestCallback with the mike timeout message.
                        NetManager.getInstance().cancel(requestId);
                        setMikeStatus(DeviceStatus.CLOSED);
                        Logger2.debug(TAG, "postHttpTimeOut accept: ");
                    }
                });
    }

    /**
     * Nulling the field makes repeated calls from callbacks and from release do nothing.
     */
    final void dispose() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * 关闭所有本地设备并重置连接状态
     */
    public void down() {
        Logger2.debug(TAG, "down: ");

        // Unlike the close methods, this resets the role unconditionally and clears both
        // connection flags, so isConnected becomes false.
        deviceController.muteLocalVideoStream(true);
        deviceController.enableLocalVideo(false);
        deviceController.muteLocalAudio(true);
        deviceController.setAudioCaptureEnabled(false);

        cameraOpened = false;
        setMikeStatus(DeviceStatus.CLOSED);
        linkEstablished = false;
        pendingConnect = false;
        deviceController.setUserRole(uid, MeetingManager.getInstance().getRoleType());
    }

    public boolean getSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public void setSpeakerphoneLocked(boolean speakerphoneLocked) {
        this.speakerphoneLocked = speakerphoneLocked;
    }

    public void setPendingConnect(boolean connect) {
        this.pendingConnect = connect;
    }

    public boolean getPendingConnect() {
        return pendingConnect;
    }

    /**
     * When attendance must be recorded, the user is marked linked with role 1, and a recent
     * application reopens the devices. The application time is cleared either way, and the return
     * value tells whether the mike or camera ended up open.
     */
    public boolean handleRejoin(boolean needAttendRecord) {
        if (needAttendRecord) {
            linkEstablished = true;
            deviceController.setUserRole(uid, 1);
            //申请打开后一分钟内则直接打开设备
            if (System.currentTimeMillis() - openTimestamp <= 60000) {
                applyOpenedState();
                // The camera is reopened only for live meetings.
                if (meetingModel.isLiveMeeting()) {
                    cameraOpened = realOpenCamera();
                }
                if (isMikeOpening()) {
                    scheduleOpenShow();
                }
                updateDevice();
            }
        }
        resetOpenTime();
        return isMikeOpen() || cameraOpened;
    }

    private void applyOpenedState() {
        //需要等待服务端更新成功后才是真正打开
        if (deviceController.setAudioCaptureEnabled(true) && deviceController.muteLocalAudio(false)) {
            // Phone meetings go straight to OPENED, so isMikeOpening is false afterward and
            // callers start no timers for them.
            if (meetingModel.isPhoneMeeting()) {
                setMikeStatus(DeviceStatus.OPENED);
            } else {
                setMikeStatus(DeviceStatus.OPENING_HIDE);
            }
        } else {
            //如果麦克风无法打开，则应该移除开启状态
            setMikeStatus(DeviceStatus.CLOSED);
        }
    }

    public void setCameraOpened(boolean open) {
        this.cameraOpened = open;
    }

    public void resetOpenTime() {
        this.openTimestamp = 0;
    }

    public boolean getSpeakerphoneLocked() {
        return speakerphoneLocked;
    }

    /**
     * Listeners hear only real changes; setting the same status twice logs but does not notify.
     */
    private void setMikeStatus(DeviceStatus status) {
        Logger2.debug(TAG, "updateMikeStatus: " + mikeStatus + "->" + status);
        if (mikeStatus != status) {
            mikeStatus = status;
            if (deviceListener != null) {
                deviceListener.onMikeStatusChanged(status);
            }
        }
    }

    /**
     * Counts OPENING_HIDE and OPENING_SHOW as open, unlike isMikeFullyOpened.
     */
    public boolean isMikeOpen() {
        return mikeStatus != DeviceStatus.CLOSED;
    }

    public boolean isMikeFullyOpened() {
        return mikeStatus == DeviceStatus.OPENED;
    }

    public boolean isMikeOpening() {
        return mikeStatus == DeviceStatus.OPENING_HIDE || mikeStatus == DeviceStatus.OPENING_SHOW;
    }

    public void markOpened() {
        setMikeStatus(DeviceStatus.OPENED);
    }

    public DeviceStatus getMikeStatus() {
        return mikeStatus;
    }

    public boolean getCameraOpened() {
        return cameraOpened;
    }

    /**
     * Differs from hasActiveDevice only in the mike: here it counts only when OPENED, there any
     * status other than CLOSED counts. Example: an OPENING_SHOW mike with no camera and both flags
     * false is active but not connected.
     */
    public boolean isConnected() {
        return mikeStatus == DeviceStatus.OPENED || cameraOpened || pendingConnect || linkEstablished;
    }

    public boolean hasActiveDevice() {
        return mikeStatus != DeviceStatus.CLOSED || cameraOpened || pendingConnect || linkEstablished;
    }

    /**
     * Zero marks that no application is outstanding; it is set on apply and cleared on cancel,
     * rejoin or link.
     */
    public boolean isOpenTimestampSet() {
        return openTimestamp > 0;
    }

    /**
     * 标记是否已建立连接
     */
    public void setLinkEstablished(boolean connected) {
        this.linkEstablished = connected;
        // Once linked, an outstanding application is no longer needed, so its time is cleared.
        if (connected) {
            resetOpenTime();
        }
    }

    public void setDeviceChangedListener(DeviceChangedListener deviceListener) {
        Logger2.debug(TAG, "setOnDeviceChangedListener: ");
        this.deviceListener = deviceListener;
    }

    public void removeDeviceChangedListener(DeviceChangedListener listener) {
        Logger2.debug(TAG, "cleanDeviceChangedListener: start");
        // Only the registered instance is removed, so a stale listener cannot clear a newer one.
        if (deviceListener == listener) {
            Logger2.debug(TAG, "cleanDeviceChangedListener: success");
            this.deviceListener = null;
        }
    }

    /**
     * Whether the current user is the one sharing a file.
     */
    public void setSharingFile(boolean sharingFile) {
        this.sharingFile = sharingFile;
    }

    public boolean isSharingFile() {
        return sharingFile;
    }

    public interface OpenCallback {
        void onResult(boolean success);
    }

    /**
     * onCameraResult serves openCamera when connected, onDeviceReady serves a combined open or a
     * successful link, and onErrorCode carries code 6000004.
     */
    public interface LinkCallback extends OpenCallback {

        void onCameraResult(boolean success);

        void onDeviceReady(boolean cameraOpened, boolean mikeOpened);

        void onErrorCode(int errorCode);
    }

    public interface DeviceChangedListener {
        void onMikeStatusChanged(DeviceStatus newStatus);

        void onError(String message);
    }

    /**
     * The mike moves from CLOSED to OPENING_HIDE, then to OPENING_SHOW after 500 ms, and then to
     * OPENED on server success or to CLOSED on failure or timeout.
     */
    public enum DeviceStatus {
        CLOSED,
        OPENING_HIDE,
        OPENING_SHOW,
        OPENED,
    }


    /**
     * When a listener is set, request errors go to it instead of a toast; without one, the base
     * toast handling applies.
     */
    class DeviceRequestCallback<T> extends ToastResponseCallback<T> {
        @Override
        public boolean shouldSuppressToast(NetworkException e) {
            if (deviceListener != null) {
                if (e instanceof CanceledException) {
                    deviceListener.onError(
                            ResourceUtils.getStringById(R2.string.meeting_toast_open_mike_timeout));
                } else {
                    deviceListener.onError(e.getErrorMessage());
                }
                return true;
            }
            return super.shouldSuppressToast(e);
        }
    }
}
