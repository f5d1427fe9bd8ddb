/*
 * Base screen for an audio/video meeting. It takes audio focus when created, asks for microphone,
 * camera and phone-state permissions, and passes control to the subclass once they are granted.
 * The subclass provides the main video view through setMainVideoView, and onViewsUpdated provides
 * the secondary views. Once both exist, they are merged into one array with the main view first
 * and handed to MeetingAvManager. The first merge also subscribes to the view model's live data,
 * registers a call-state listener and calls onVideoViewsReady. Results, new intents, configuration
 * changes and back presses are forwarded to the view model from getViewModel.
 */
package com.galvonex.meeting.av.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.common.permission.PermissionCallback;
import com.galvonex.meeting.common.permission.PermissionHelper;
import com.galvonex.meeting.common.flow.AbsFlowActivity;
import com.galvonex.ui.dialog.MeetingDialogFragment;

/**
 * 音视频会议页面基类：权限申请、视频视图组装、通话状态监听
 */
public abstract class AbsAVMeetingActivity extends AbsFlowActivity implements RootViewsListener {
    private static final String TAG = "AbsAVMeetingActivity";

    private PermissionHelper permissionHelper;

    /**
     * Kept in a field because it is registered with observeForever, which is not tied to the
     * lifecycle. onDestroy must remove this same instance, or the live data would keep calling
     * finish on a dead activity.
     */
    private ActivityFinishObserver finishObserver = new ActivityFinishObserver();
    private PhoneStateHandler phoneStateListener;
    private ILiveRootView mainVideoView;//主屏
    private ILiveRootView[] videoViews;//副屏
    /**
     * The last array given to initRootViews. While it is null, applyVideoViews has not run yet,
     * and that is what limits observer registration to one time. The refresh observer reads it to
     * rebuild the views with the latest array.
     */
    private ILiveRootView[] appliedViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求音频焦点
        AudioPlayerManager.getInstance().requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getViewModel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getViewModel().onNewIntent();
    }

    @Override
    public void stopFlow() {
        getViewModel().close();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press does not finish the activity here. Closing is left to the view model's
        // readyClose.
        getViewModel().readyClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPhoneListener();
        // The other observers are bound to this activity's lifecycle and end by themselves. Only
        // the observeForever one needs explicit removal.
        getViewModel().getBaseDataInstance().getFloatBallLiveData().removeObserver(finishObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPermissionHelper().onResume();
    }

    protected void requestPermissions() {
        getPermissionHelper().request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Creates the helper lazily, only once, so the callback and tip message are set a single time.
     * A grant leads to onPermissionsReady. A denial closes the view model and finishes, the same
     * steps as stopFlow.
     */
    private PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
            permissionHelper.setCallback(new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    //权限申请完、可进入会议构建房间了
                    onPermissionsReady();

                }

                @Override
                public void onPermissionsDenied() {
                    //权限未获取完整、初始化失败
                    getViewModel().close();
                    finish();
                }
            });
            // The permission tip text is formatted with the subclass's meeting name.
            permissionHelper.setTipMessage(ResourceUtils
                    .getStringFormatted(R.string.meeting_av_format_permission_tip, getMeetingName()));
        }
        return permissionHelper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getViewModel().onConfigurationChanged(this);
    }

    @Override
    public void onViewsUpdated(ILiveRootView[] views) {
        this.videoViews = views;
        combineVideoViews();
    }

    public void setMainVideoView(ILiveRootView mainVideoView) {
        this.mainVideoView = mainVideoView;
        combineVideoViews();
    }

    private void combineVideoViews() {
        // Waits until both the main view and the secondary views are known, so setMainVideoView
        // and onViewsUpdated can arrive in either order. For example, three secondary views give
        // an array of four: the main view at index 0 and the copies at 1 to 3.
        if (videoViews == null || mainVideoView == null) {
            return;
        }
        ILiveRootView[] views = new ILiveRootView[videoViews.length + 1];
        views[0] = mainVideoView;
        System.arraycopy(videoViews, 0, views, 1, videoViews.length);
        applyVideoViews(views);
    }

    /**
     * Observers are registered on the first call only; a repeated combine after a view update
     * only rebuilds the root views with the latest array.
     */
    private void applyVideoViews(final ILiveRootView[] views) {
        //构建房间主页面
        MeetingAvManager.getInstance().initRootViews(views);
        // The root views have already been rebuilt on every call. Only the subscriptions below are
        // skipped on later calls.
        boolean firstApply = appliedViews == null;
        appliedViews = views;
        if (!firstApply) {
            return;
        }
        //刷新
        getViewModel().getBaseDataInstance().getRefreshLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                //从小屏回来
                MeetingAvManager.getInstance().initRootViews(appliedViews);
                // Runs after the root views are rebuilt from the latest array, so the view model
                // updates against the current views.
                getViewModel().update();
            }
        });

        getViewModel().getBaseDataInstance().getFloatBallLiveData().observeForever(finishObserver);
        getViewModel().getBaseDataInstance().getDialogLiveData().observe(this, new Observer<Pair<AbsAVDataInstance.CommonDialogType, String>>() {
            @Override
            public void onChanged(@Nullable Pair<AbsAVDataInstance.CommonDialogType, String> pair) {
                // pair.first selects the dialog type and pair.second supplies its text. Each
                // emission shows a new dialog under MeetingDialogFragment.TAG.
                AVDialogFactory.create(pair.first, pair.second, getViewModel(),
                        getMeetingName())
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        //Toast 统一处理，存在时显示，否则取消
        getViewModel().getBaseDataInstance().getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // One live data drives both states: a null or empty string hides the loading
                // dialog if it is showing, and any other text shows it with that message.
                if (TextUtils.isEmpty(s)) {
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismiss();
                    }
                } else {
                    LoadingDialogHelper.getInstance().show(AbsAVMeetingActivity.this, s);
                }
            }
        });
        //会议结束，关闭页面
        getViewModel().getBaseDataInstance().getFinishLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The order is to finish the screen, release audio, then let the subclass clean up
                // in onMeetingReleased.
                finish();
                AudioPlayerManager.getInstance().release();
                onMeetingReleased();
            }
        });
        // Reached only on the first apply. The null check inside also stops a second listener from
        // being registered.
        registerPhoneListener();
        //房间视图组装完毕，启动子类相关流程
        onVideoViewsReady();
    }

    /**
     * 来电时暂停视频
     */
    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneStateListener == null) {
            phoneStateListener = new PhoneStateHandler();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneStateListener != null) {
            // Stops callbacks, but the field stays set, so registerPhoneListener would not
            // register again afterwards.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * 房间视图组装完成后的流程
     */
    protected abstract void onVideoViewsReady();

    /**
     * activity绑定的VM
     */
    protected abstract IAVViewModel getViewModel();

    /**
     * Called from the permission helper once all requested permissions are granted.
     */
    protected abstract void onPermissionsReady();

    /**
     * Called when the finish live data fires, after finish and audio release.
     */
    protected abstract void onMeetingReleased();

    /**
     * Used in the permission tip and passed to every dialog the factory creates.
     */
    protected abstract String getMeetingName();

    private class PhoneStateHandler extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only ringing and idle are handled. Other states such as CALL_STATE_OFFHOOK do
            // nothing, so a pause started by ringing lasts until the state returns to idle.
            switch (state) {
                //来电响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "onCallStateChanged: onPauseView");
                    getViewModel().pauseLive();
                    break;
                //无通话
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "onCallStateChanged: onResumeView");
                    getViewModel().resumeLive();
                    break;
            }
        }
    }

    private class ActivityFinishObserver implements Observer<Boolean> {

        @Override
        public void onChanged(@Nullable Boolean isMeetingEnd) {
            // The value is ignored. Any emission, including false or null, closes the screen.
            finish();
        }
    }
}
