/*
 * Base view model for an audio/video meeting. It turns events into values on its
 * AbsAVDataInstance, which the activity observes. The events come from the heartbeat poller, the
 * AV manager's command and room callbacks, start progress, a countdown timer and app
 * foreground/background changes. Construction registers the command and room listeners, queues an
 * upgrade dialog if the model asks for one, starts the timer from the model's duration, and starts
 * heartbeats for the model's room. onCleared undoes these registrations and stops the timer and
 * pending messages. Meeting end, whether reported by heartbeat or by room destruction, is handled
 * once: the AV session is destroyed and finish is posted. Subclasses supply the poller, the
 * online-user refresh and the opening and closing of the float ball.
 */
package com.galvonex.meeting.av.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.melvenix.android.util.ResourceUtils;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.alert.AlertPermission;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.av.callback.HeartBeatCallbackAdapter;
import com.galvonex.meeting.av.callback.MeetingStatusListener;
import com.galvonex.meeting.av.callback.RoomStateAdapter;
import com.galvonex.meeting.av.callback.RoomStateListener;
import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.av.start.StartCallback;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.common.AppContext;
import com.galvonex.utils.AppForegroundMonitor;
import com.galvonex.utils.CountdownHelper;

/**
 * 音视频会议ViewModel基类
 */
public abstract class AbsAVViewModelImpl extends ViewModel implements IAVViewModel {
    private static final String TAG = "AbsAVViewModelImpl";
    private AbsAVDataInstance avDataInstance = new AbsAVDataInstance();
    protected SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    private MessageHandler myHandler = new MessageHandler();
    private AbsStartCtoModel ctoModel;
    /**
     * Defaults to true, which makes onCleared reset the current meeting in the join manager.
     * askToFloatBall sets it to false, so clearing this view model then leaves the current meeting
     * in place.
     */
    private boolean isDestroyMeeting = true;
    private boolean isShowFloatBallByBackground = false;//true：切到后台时显示了悬浮球
    private CountdownHelper timerHelper = new CountdownHelper();
    private MeetingStatusListener onHeartCallback = new HeartBeatCallback();
    private TencentCmdCallback commonCmdCallback = new CommonCmdCallback();
    private RoomStateListener commonRoomCallback = new CommonRoomCallback();

    protected abstract HeartBeatPoller getHeartBeatHelper();

    public class StartCallbackImpl implements StartCallback {

        /**
         * The starting tip is posted 500 ms later. A start that succeeds or fails within that time
         * clears the pending message through clearMessageAndTip, so the tip never appears.
         */
        @Override
        public void onStart() {
            myHandler.sendDelayedMessage(ResourceUtils.getString(R.string.meeting_av_staring));
        }

        @Override
        public void onLoginRetry() {
        }

        /**
         * After a role is assigned, beauty is enabled, the enter command is sent and the start
         * pulse is posted.
         */
        @Override
        public void onRoleAssigned(LiveRole role) {
            MeetingAvManager.getInstance().enableBeauty2();
            //用户进入房间；流程初始化完毕
            CommandSender.enter();
            getBaseDataInstance().getStartLiveData().setValue(null);
        }

        /**
         * Clears the tip, refreshes online users and posts the init-success pulse. The null check
         * registers the foreground listener only once, so repeated successes do not add duplicate
         * callbacks.
         */
        @Override
        public void onSuccess() {
            myHandler.clearMessageAndTip();
            refreshOnlineUser();
            //初始化成功通知
            getBaseDataInstance().getInitSuccessLiveData().setValue(null);

            if (onForeOrBackgroundListener == null) {
                onForeOrBackgroundListener = new ForegroundListener();
                AppForegroundMonitor.getInstance().addCallback(onForeOrBackgroundListener);
            }
        }

        @Override
        public void onFail(String error) {
            myHandler.clearMessageAndTip();

            notifyDialog(AbsAVDataInstance.CommonDialogType.INIT_FAIL, error);
        }
    }

    private class HeartBeatCallback extends HeartBeatCallbackAdapter {
        private boolean firstBeatDone = false;//第一次执行心跳

        /**
         * Returns false on the first call and true on every later call, so only the first
         * network-state callback is skipped.
         */
        private boolean consumeFirstFlag() {
            if (firstBeatDone) {
                return true;
            }
            firstBeatDone = true;
            return false;
        }

        @Override
        public void onUserChanged() {
            super.onUserChanged();
            refreshOnlineUser();
        }

        @Override
        public void onNetworkStateChanged(boolean isAnchor) {
            super.onNetworkStateChanged(isAnchor);
            // Autoboxing and Boolean.valueOf both return the shared TRUE/FALSE instances, so this
            // reference comparison behaves as an equality check, and an unset null value always
            // counts as different. Example: callbacks true, true, false: the first is skipped, the
            // second posts true if the current value is not already TRUE, and the third posts
            // false.
            if (consumeFirstFlag() && getBaseDataInstance().getLiveStatus().getValue() != Boolean.valueOf(isAnchor)) {
                //主持人是否在线：第一次回调不处理
                getBaseDataInstance().getLiveStatus().setValue(isAnchor);
            }
        }

        @Override
        public void onRejoin() {
            super.onRejoin();
            CommandSender.enter();
            refreshOnlineUser();
        }

        @Override
        public void onEnd() {
            super.onEnd();
            processMeetingEnd();
        }
    }

    private class CommonCmdCallback extends CmdCallbackAdapter {
        //被主持移除会议
        @Override
        public void onAskExit() {
            super.onAskExit();
            notifyDialog(AbsAVDataInstance.CommonDialogType.ASKED_EXIT);
            close();
        }
    }

    private class CommonRoomCallback extends RoomStateAdapter {
        //房间结束
        @Override
        public void onRoomDestroy() {
            // processMeetingEnd runs only once, so a room destroy that follows a heartbeat end
            // does not destroy the session twice. Heartbeats are stopped in either case.
            super.onRoomDestroy();
            processMeetingEnd();
            getHeartBeatHelper().stop();
        }

        //房间连接被切断
        @Override
        public void onRoomDisconnect() {
            // Unlike room destroy, this destroys the session and shows the disconnect dialog but
            // does not post finish.
            super.onRoomDisconnect();
            MeetingAvManager.getInstance().destroy();
            notifyDialog(AbsAVDataInstance.CommonDialogType.ROOM_DISCONNECT);
            getHeartBeatHelper().stop();
        }

        @Override
        public void onNetworkConnected() {
            super.onNetworkConnected();
            //用户重新进入房间
            CommandSender.enter();
            refreshOnlineUser();
        }
    }

    /**
     * Set by the first processMeetingEnd call; every later call returns immediately.
     */
    private boolean isProcessEnd = false;
    protected abstract void refreshOnlineUser();

    private class MessageHandler extends Handler {
        /**
         * The only message code used, shared by the delayed starting tip.
         */
        final int whatCode = 2;

        private void sendDelayedMessage(String msg) {
            Message message = Message.obtain();
            message.what = whatCode;
            message.obj = msg;
            sendMessageDelayed(message, 500);
        }

        /**
         * Drops a pending tip and posts the empty string, which the activity treats as dismiss.
         */
        private void clearMessageAndTip() {
            removeMessages(whatCode);
            getBaseDataInstance().getToastLiveData().setValue("");
        }

        /**
         * A null token removes every pending message and callback. It is called from onCleared so
         * that no tip is posted after the view model is gone.
         */
        private void close() {
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case whatCode:
                    String text = (String) msg.obj;
                    getBaseDataInstance().getToastLiveData().setValue(text);
                    break;
            }
        }
    }

    private AppForegroundMonitor.AppStateCallback onForeOrBackgroundListener;

    /**
     * Background: if the overlay permission check passes, the float ball is shown and the flag
     * records it. Foreground: checkFloatBallAndNext closes only a float ball opened that way.
     */
    private class ForegroundListener implements AppForegroundMonitor.AppStateCallback {
        @Override
        public void onApplicationForeBackground(Activity activity) {
            Logger2.debug(TAG, "onApplicationForeBackground: ");
            checkFloatBallAndNext();
        }

        @Override
        public void onApplicationBackground(Activity activity) {
            Logger2.debug(TAG, "onApplicationBackground: ");
            if (SystemAlertHelper.checkPermission(AppContext.getCurrentActivity(),
                    new AlertPermission.AlertCallback())) {
                isShowFloatBallByBackground = true;
                goToOpenFloatBall(false);
            }
        }
    }

    /**
     * initBase calls the abstract getHeartBeatHelper during construction, before subclass field
     * initializers run, so its implementation must not depend on those fields.
     */
    public AbsAVViewModelImpl(AbsStartCtoModel ctoModel) {
        this.ctoModel = ctoModel;
        Log.d(TAG, "AbsAVViewModelImpl: ctoModel");
        initBase();
    }

    private void initBase() {
        MeetingAvManager.getInstance().getCallbacks().addMeetingListener(commonCmdCallback).addRoomEventListener(commonRoomCallback);
        //本地弹窗：升级提醒
        if (ctoModel.isUpgradeRemind()) {
            notifyDialog(AbsAVDataInstance.CommonDialogType.UPGRADE_REMIND);
        }

        //计时器定时、赋值设置工作
        timerHelper.setListener(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(long currentInterval, String time) {
                super.onTick(currentInterval, time);
                getBaseDataInstance().getTimerLiveData().setValue(time);
            }

            @Override
            public void onStart(long currentInterval, String time) {
                super.onStart(currentInterval, time);
                getBaseDataInstance().getTimerLiveData().setValue(time);
            }
        });
        timerHelper.start(ctoModel.getRealDuration());
        getHeartBeatHelper().setListener(onHeartCallback);
        // Heartbeats are started only for a different room id. If the poller already tracks this
        // room, it keeps running and just receives the new listener.
        if (!TextUtils.equals(getHeartBeatHelper().getRoomId(), ctoModel.getYzjRoomId())) {
            getHeartBeatHelper().start(ctoModel.getYzjRoomId());
        }
    }

    @Override
    protected void onCleared() {
        // Skipped after askToFloatBall has cleared isDestroyMeeting.
        if (isDestroyMeeting) {
            MeetingJoinManager.getInstance().resetCurrentMeeting();
        }

        //移除前后台监听
        if (onForeOrBackgroundListener != null) {
            AppForegroundMonitor.getInstance().removeCallback(onForeOrBackgroundListener);
            onForeOrBackgroundListener = null;
        }
        myHandler.close();
        timerHelper.stop();
        MeetingAvManager.getInstance().getCallbacks().removeMeetingListener(commonCmdCallback).removeRoomEventListener(commonRoomCallback);
        getHeartBeatHelper().removeListener(onHeartCallback);
        super.onCleared();
    }

    public void setDestroyMeeting(boolean destroyMeeting) {
        isDestroyMeeting = destroyMeeting;
    }

    public boolean isDestroyMeeting() {
        return isDestroyMeeting;
    }

    @Override
    public void refresh() {
        refreshOnlineUser();
    }

    @Override
    public void askToFloatBall(FragmentActivity activity) {
        //是否拥有系统权限显示；否则通过系统设置开启权限
        systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {
            @Override
            public void onSuccess(boolean hasPermissions, boolean needRequest) {
                super.onSuccess(hasPermissions, needRequest);
                // Marks the meeting as one to keep, posts true so the activity finishes, then
                // opens the float ball with granted set to true.
                isDestroyMeeting = false;
                getBaseDataInstance().getFloatBallLiveData().setValue(true);
                goToOpenFloatBall(true);
            }
        });
    }

    /**
     * 销毁弹窗：主持和普通用户的弹窗
     */
    @Override
    public void readyClose() {
        // The meeting creator gets the DESTROY dialog; everyone else gets EXIT.
        notifyDialog(isCreator() ? AbsAVDataInstance.CommonDialogType.DESTROY : AbsAVDataInstance.CommonDialogType.EXIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        systemAlertHelper.onActivityResult(requestCode);
    }

    @Override
    public void onNewIntent() {
        //小屏切回本页
        checkFloatBallAndNext();
    }

    @Override
    public void pauseLive() {
        MeetingAvManager.getInstance().pauseLive();
    }

    @Override
    public void resumeLive() {
        MeetingAvManager.getInstance().resumeLive();
    }

    @Override
    public AbsAVDataInstance getBaseDataInstance() {
        return avDataInstance;
    }

    /**
     * Sizes the float ball from the first room view's image, swapping width and height when the
     * image angle is odd. Example: a 640x480 image with angle 1 is passed as width 480, height
     * 640. With no room views, 0 and 0 are passed.
     */
    private void goToOpenFloatBall(boolean isGranted) {
        ILiveRootView[] roomViews = MeetingAvManager.getInstance().getRoomViews();
        if (roomViews != null && roomViews.length > 0) {
            //按视频画面角度取宽高
            BaseVideoView videoView = roomViews[0].getVideoView();
            if (videoView.getImageAngle() % 2 == 0) {
                goToOpenFloatBall(isGranted, videoView.getImageWidth(), videoView.getImageHeight());
            } else {
                goToOpenFloatBall(isGranted, videoView.getImageHeight(), videoView.getImageWidth());
            }
        } else {
            goToOpenFloatBall(isGranted, 0, 0);
        }
    }

    private void checkFloatBallAndNext() {
        // Acts only for a float ball opened by backgrounding. It then closes the ball, clears the
        // flag and posts a refresh so the activity binds its views again.
        if (isShowFloatBallByBackground) {
            closeFloatBall();
            isShowFloatBallByBackground = false;
            getBaseDataInstance().getRefreshLiveData().setValue(true);
        }
    }

    private int cutoutHeight;

    @Override
    public void onConfigurationChanged(Activity activity) {
        // Does nothing until a positive cutout height has been set. With a height of 80, landscape
        // posts 0 and portrait posts 80.
        if (cutoutHeight > 0) {
            //横竖屏监听
            boolean isHoriScreen = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            avDataInstance.getCutoutHeightLiveData().setValue(isHoriScreen ? 0 : cutoutHeight);
        }
    }

    /**
     * 设置刘海高度
     */
    @Override
    public void setCutoutHeight(int cutoutHeight) {
        this.cutoutHeight = cutoutHeight;
        avDataInstance.getCutoutHeightLiveData().setValue(cutoutHeight);
    }

    @Override
    public void close() {
        //关摄像头、麦克风、暂停直播
        MeetingAvManager.getInstance().enableCamera2(false);
        MeetingAvManager.getInstance().enableMic2(false);
        MeetingAvManager.getInstance().pauseLive();
        //释放资源，失去media-focus焦点
        AudioPlayerManager.getInstance().release();
    }

    private void notifyDialog(AbsAVDataInstance.CommonDialogType type) {
        notifyDialog(type, "");
    }

    private void notifyDialog(AbsAVDataInstance.CommonDialogType type, String message) {
        getBaseDataInstance().getDialogLiveData().setValue(Pair.create(type, message));
    }

    /**
     * The isProcessEnd guard makes this idempotent: the session is destroyed and finish is posted
     * only on the first call.
     */
    protected void processMeetingEnd() {
        if (isProcessEnd) {
            return;
        }
        isProcessEnd = true;
        MeetingAvManager.getInstance().destroy();
        getBaseDataInstance().getFinishLiveData().setValue(true);
    }

    protected abstract void goToOpenFloatBall(boolean isGranted, int width, int height);

    protected abstract void closeFloatBall();
}
