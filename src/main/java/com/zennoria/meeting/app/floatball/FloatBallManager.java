/*
 * Shows one draggable floating window for the current meeting, with microphone or camera icons and
 * a timer, and tapping it reopens the meeting screen or shows a toast when opening from the
 * background isn't allowed. show() first tears down any earlier window, then builds a new one,
 * fills its icons from the device state and registers a listener with MeetingManager. dismiss()
 * undoes all of this. The inner listener keeps the icons and timer current while isShowing is set.
 * It freezes them during a local phone call and removes the ball when the meeting is kicked,
 * destroyed or fails to rejoin.
 */
package com.zennoria.meeting.app.floatball;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.SafeToast;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.AppContext;
import com.galvonex.meeting.common.helper.BackgroundPermissionHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * Description：会议悬浮球管理
 */
public class FloatBallManager {
    private static final String TAG = "b";
    /**
     * Created on the first getInstance call; the listener's terminal callbacks also reach the
     * manager through getInstance.
     */
    private static FloatBallManager instance;

    /**
     * These window and view references are assigned in show and are only read while isShowing is
     * true.
     */
    private FloatWindow floatBall;
    private FloatBall floatBallController;
    private RoundImageView bigImageView;
    private ImageView smallImageView;
    private TextView timeView;
    private MeetingCtoModel meetingModel;

    /**
     * Set only at the very end of show, so an early return leaves it false and dismiss stays a
     * no-op.
     */
    private boolean isShowing;
    private MeetingEventListener meetingListener;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public void show(MeetingCtoModel meetingModel) {
        /*必须先执行一次dismiss，防止重复show*/
        dismiss();

        // Because dismiss has already run, an invalid meeting leaves no ball on screen at all.
        if (MeetingManager.getInstance().isInvalid()) {
            return;
        }

        this.meetingModel = meetingModel;
        floatBall = new FloatWindow.FloatWindowBuilder(AppContext.getApplication(), R2.layout.meeting_float_ball).build();
        floatBallController = new FloatBall(floatBall);
        floatBallController.setClickListener(new FloatDragHelper.FloatClickListener() {
            @Override
            public void onClick() {
                if (BackgroundPermissionHelper.canOpenFromBackground()) {
                    MeetingActivity.launch(AppContext.getApplication());
                } else {
                    SafeToast.showShortToast(AppContext.getApplication(), R2.string.meeting_permission_background_open);
                }
            }
        }).attach();

        floatBall.show();
        // The view references are kept so that later listener callbacks can change the icons and
        // text without looking them up again.
        bigImageView = floatBall.getView().findViewById(R2.id.meeting_float_ball_iv_big);
        smallImageView = floatBall.getView().findViewById(R2.id.meeting_float_ball_iv_small);
        timeView = floatBall.getView().findViewById(R2.id.meeting_float_ball_tv_time);

        // Without video the small icon is hidden and the big one shows the mike state. With video,
        // for example with camera on and mike off, the big icon shows camera_on and the small one
        // shows mike_off.
        if (!meetingModel.isContainVideo()) {
            smallImageView.setVisibility(View.INVISIBLE);
            bigImageView.setImageResource(MeetingManager.getInstance().getDeviceHelper().isMikeOpen() ? R2.drawable.meeting_vector_float_mike_on : R2.drawable.meeting_vector_float_mike_off);
        } else {
            smallImageView.setVisibility(View.VISIBLE);
            bigImageView.setImageResource(MeetingManager.getInstance().getDeviceHelper().getCameraOpened() ? R2.drawable.meeting_vector_float_camera_on : R2.drawable.meeting_vector_float_camera_off);
            smallImageView.setImageResource(MeetingManager.getInstance().getDeviceHelper().isMikeOpen() ? R2.drawable.meeting_vector_float_mike_on : R2.drawable.meeting_vector_float_mike_off);
        }
        /*电话会议，还在等待对方接听*/
        if (meetingModel.isPhoneMeeting() && MeetingManager.getInstance().isRinging()) {
            // A phone meeting that is still ringing shows the waiting text instead of the timer;
            // recordTime keeps this text until ringing stops.
            timeView.setText(R2.string.meeting_phone_float_waiting);
        } else {
            timeView.setText(MeetingManager.getInstance().getTimerText());
        }

        // Registered last, after every view is set, and the same reference is removed in dismiss.
        meetingListener = new MeetingListener();
        MeetingManager.getInstance().addLifeCycleListener(meetingListener);

        isShowing = true;

    }

    /**
     * Safe to call repeatedly; the window, the drag controller and the listener are released only
     * when a ball is actually showing.
     */
    public void dismiss() {
        if (isShowing) {
            floatBall.destroy();
            floatBallController.release();
            MeetingManager.getInstance().removeLifeCycleListener(meetingListener);
            isShowing = false;
        }
    }

    private class MeetingListener extends MeetingEventListener.MeetingListenerAdapter {
        /**
         * Set while a local call is in progress, so updates stay frozen until the call ends.
         */
        private boolean inBackground;
        private ColorStateList pausedTextColors;
        private Drawable pausedBackground;

        /**
         * Phone meetings skip timer ticks only while ringing, so the waiting text stays. Other
         * meetings skip them while paused for a local call, so the pause text stays.
         */
        @Override
        public void recordTime(String text) {
            super.recordTime(text);
            if (!isShowing) {
                return;
            }
            /*电话会议计时时间不受影响*/
            if (meetingModel.isPhoneMeeting()) {
                if (!MeetingManager.getInstance().isRinging()) {
                    timeView.setText(text);
                }
            } else {
                if (!inBackground) {
                    timeView.setText(text);
                }
            }
        }

        /**
         * 静音
         */
        @Override
        public void muteMike(boolean needHangUp, String phoneNumber, boolean isLocal) {
            super.muteMike(needHangUp, phoneNumber, isLocal);

            if (!isShowing || inBackground) {
                return;
            }

            // Audio meetings show the mike on the big icon and video meetings on the small one;
            // this callback only ever sets the off image.
            if (MeetingManager.getInstance().isAudioMeeting()) {
                bigImageView.setImageResource(R2.drawable.meeting_vector_float_mike_off);
            } else {
                smallImageView.setImageResource(R2.drawable.meeting_vector_float_mike_off);
            }
        }

        /*关闭摄像头*/
        @Override
        public void muteCamera(boolean fromUser, String userId) {
            super.muteCamera(fromUser, userId);
            if (!isShowing || inBackground) {
                return;
            }
            // In an audio meeting the big icon shows the mike, so a camera change is ignored
            // there.
            if (!MeetingManager.getInstance().isAudioMeeting()) {
                bigImageView.setImageResource(R2.drawable.meeting_vector_float_camera_off);
            }
        }

        @Override
        public void onApplyChanged(boolean open, boolean home, boolean camera) {
            super.onApplyChanged(open, home, camera);
            if (!isShowing || inBackground) {
                return;
            }
            // Only audio meetings react here, and the camera flag chooses between the mike on and
            // mike off images.
            if (MeetingManager.getInstance().isAudioMeeting()) {
                bigImageView.setImageResource(camera ? R2.drawable.meeting_vector_float_mike_on : R2
                        .drawable.meeting_vector_float_mike_off);
            }
        }

        @Override
        public void kickByHost(String msg) {
            super.kickByHost(msg);
            // All three terminal callbacks do the same thing: set the skip flag, destroy the
            // manager, then dismiss the ball, which also unregisters this listener.
            MeetingManager.getInstance().setSkipLeaveRequest(true).destroy();
            getInstance().dismiss();
        }

        @Override
        public void onDestroy(boolean imClosed) {
            super.onDestroy(imClosed);
            MeetingManager.getInstance().setSkipLeaveRequest(true).destroy();
            getInstance().dismiss();
        }

        @Override
        public void onReJoinFail(NetworkException e) {
            super.onReJoinFail(e);
            MeetingManager.getInstance().setSkipLeaveRequest(true).destroy();
            getInstance().dismiss();
        }

        /*本地电话状态发生变化*/
        @Override
        public void onLocalCallingChanged(boolean inCalling) {
            super.onLocalCallingChanged(inCalling);

            if (!isShowing) {
                return;
            }
            /*通话会议中时，不显示暂停*/
            if (!meetingModel.isPhoneMeeting()) {
                if (inCalling && isShowing) {
                    // The original colours are saved only when a pause starts, so a repeated
                    // inCalling=true can't overwrite them with the pause colour.
                    if (!inBackground) {
                        pausedTextColors = timeView.getTextColors();
                        pausedBackground = bigImageView.getBackground();
                    }
                    timeView.setText(R2.string.meeting_float_pause);
                    // One colour marks the pause on both the timer text and the big icon's
                    // background.
                    int fc4Color = ContextCompat.getColor(AppContext.getApplication(), R2.color.fc4);
                    timeView.setTextColor(fc4Color);
                    bigImageView.setBackgroundColor(fc4Color);
                    smallImageView.setVisibility(View.INVISIBLE);
                } else if (inBackground) {
                    timeView.setTextColor(pausedTextColors);
                    bigImageView.setBackground(pausedBackground);
                    smallImageView.setVisibility(meetingModel.isContainVideo() ? View.VISIBLE : View.INVISIBLE);
                    timeView.setText(MeetingManager.getInstance().getTimerText());
                }
                // Follows the latest call state; since this branch only runs for non-phone
                // meetings, inBackground stays false for phone meetings.
                inBackground = inCalling;
            }
        }
    }
}
