/*
 * Keeps one draggable overlay window that shows a running meeting timer while a voice meeting goes
 * on outside its screen. show or showWithTimer inflates the view, checks the overlay permission
 * unless told to skip it, adds the view to the WindowManager and starts the timer. onTouch then
 * drags the window and, on release, snaps it to the nearer side edge and saves that position in
 * AppPrefs for the next show. A short press with little movement counts as a tap and reopens
 * AgoraVoiceActivity. dismiss removes the window and clears the singleton, so the next getInstance
 * builds a fresh object with default field values.
 */
package com.galvonex.meeting.audio.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.meeting.common.helper.MeetingJoinManager;

/**
 * Description : 显示一个悬浮的提示信息
 */
public class FloatTipWindow implements View.OnTouchListener {

    private static final String TAG = "c";
    /**
     * Cleared by dismiss, so state such as skipPermission and lastTapTime does not carry over past
     * a hide.
     */
    private static FloatTipWindow instance;
    private View tipView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    private TimerTextView timerView;
    /**
     * 悬浮球图标，按下时切换为按下状态的图片
     */
    private ImageView iconView;
    /**
     * True only between a successful addView and dismiss. It guards against adding the view twice
     * and against removing a view that was never added.
     */
    private boolean attached;
    private int iconWidth;//图标的宽度
    private long mDownTime;
    private XVoiceGroup voiceGroup;
    private long lastTapTime;//最新的一次点击的时间，限制两次点击事件的间隔，超过了触发打开语音界面
    private boolean skipPermission = false;

    //获取屏幕的高度和宽度
    private final int screenWidth = ResourceUtils.DimenValueRes.getScreenSize()[0];
    private final int screenHeight = ResourceUtils.DimenValueRes.getScreenSize()[1];

    private FloatTipWindow() {
    }

    public static synchronized FloatTipWindow getInstance() {
        if (instance == null) {
            instance = new FloatTipWindow();
        }
        return instance;
    }

    /**
     * skipPermission stays on this instance, so it also applies to later showWithTimer calls until
     * dismiss drops the instance.
     */
    public void show(XVoiceGroup voiceGroup, long timer, boolean skipPermission) {
        this.skipPermission = skipPermission;
        showWithTimer(voiceGroup, timer);
    }

    public void showWithTimer(XVoiceGroup voiceGroup, long timer) {
        // Only a group with status 1 is shown. A null group, any other status, or an already
        // attached window makes this a no-op.
        if (attached || voiceGroup == null || voiceGroup.status != 1) {
            return;
        }
        this.voiceGroup = voiceGroup;
        try {
            // Views are inflated before the permission check, so a denied permission leaves them
            // built but never added, and attached stays false.
            initView();
            if (!skipPermission) {
                if (!checkPermission()) {
                    return;
                }
            }
            mWindowManager.addView(tipView, layoutParams);
            timerView.startTimer(timer);
            tipView.setOnTouchListener(this);
            // Set last, so if addView throws, the catch below leaves attached false and a later
            // call can try again.
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        attached = false;
        mWindowManager = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        tipView = View.inflate(AppContext.getApplication(), VoiceMeetingResources.Layouts.voice_meeting_tip, null);
        timerView = (TimerTextView) tipView.findViewById(VoiceMeetingResources.Ids.voice_meeting_tv);
        iconView = (ImageView) tipView.findViewById(VoiceMeetingResources.Ids.voice_meeting_im);
        // The overlay window type depends on the API level: application overlay from O, system
        // alert from M, and toast below that.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Uses the position saved by the last snap. With none saved, the window starts at x =
        // screenWidth, a quarter of the way down the screen.
        layoutParams.x = AppPrefs.getInstance().getIntValue("VOICE_TIP_INIT_POSX", screenWidth);
        layoutParams.y = AppPrefs.getInstance().getIntValue("VOICE_TIP_INIT_POSY", screenHeight / 4);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Measured with unspecified specs before the view is attached, so iconWidth is the icon's
        // natural width, which snapToEdge uses.
        iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        iconWidth = iconView.getMeasuredWidth();
    }

    private boolean checkPermission() {
        // From API 23 the app must hold the draw-overlays permission. Without it, this shows a
        // toast, opens the system settings page for this package in a new task, and returns false.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(AppContext.getApplication())) {
                SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.corefoundation_no_system_overlay_permission);
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContext.getApplication().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        // On this manufacturer, a toast about enabling the overlay is shown once. The
        // VOICE_TIP_FLOAT_BALL flag is then set to 1 so the toast is not repeated, and the result
        // stays true.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            long showFloatBall = AppPrefs.getInstance().getLong("VOICE_TIP_FLOAT_BALL", 0L);
            if (showFloatBall == 0) {
                SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.corefoundation_open_system_overlay_permission);
                AppPrefs.getInstance().putLong("VOICE_TIP_FLOAT_BALL", 1L);
            }
        }
        return true;
    }

    public void hide() {
        dismiss(false);
    }

    /**
     * @param closeMeeting true：彻底退出会议，不是只是悬浮窗退出
     */
    public void dismiss(boolean closeMeeting) {
        // The current meeting is reset even when the window is not attached.
        if (closeMeeting) {
            MeetingJoinManager.getInstance().resetCurrentMeeting();
        }
        if (attached && mWindowManager != null && tipView != null) {
            tipView.setOnTouchListener(null);
            mWindowManager.removeView(tipView);
            tipView = null;
            mWindowManager = null;
            timerView.stopTimer();
        }
        attached = false;
        FloatTipWindow.instance = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                mDownTime = System.currentTimeMillis();
                iconView.setImageResource(VoiceMeetingResources.Drawables.voice_float_ball_press);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // lastRawX and lastRawY hold the previous event's position, set at the end of
                // every call. Each move therefore shifts the window by the step since the last
                // event, not since the press.
                moveBy(x - lastRawX, y - lastRawY);
                break;
            case MotionEvent.ACTION_UP:
                //计算起始点 和结束点，如果移动距离较小，同时时间较短，认为是点击事件，抬起幅度比较小
                if (System.currentTimeMillis() - mDownTime < 1000
                        && Math.abs(downRawX - event.getRawX()) < 5
                        && Math.abs(downRawY - event.getRawY()) < 5) {
                    // Taps less than 3 s apart are ignored. lastTapTime is updated on every tap,
                    // so a steady stream of taps under 3 s apart never opens the screen.
                    if (System.currentTimeMillis() - lastTapTime > 3 * 1000) {
                        openVoiceActivity();
                    }
                    lastTapTime = System.currentTimeMillis();
                } else
                    snapToEdge(layoutParams.x);
                iconView.setImageResource(VoiceMeetingResources.Drawables.voice_float_ball);
                break;
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }

    /**
     * 使得窗口按照滑动距离移动指定的距离
     *
     * @param dx
     * @param dy
     */
    private void moveBy(float dx, float dy) {
        if (tipView == null || layoutParams == null) {
            return;
        }
        // x and y are ints, so the compound assignment drops the fractional part of each step.
        layoutParams.x += dx;
        layoutParams.y += dy;
        mWindowManager.updateViewLayout(tipView, layoutParams);
    }

    /**
     * 吸附在屏幕的边沿
     *
     * @param from
     */
    private void snapToEdge(int from) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        // Picks the side the icon's centre is on, keeping an 8 px margin. With screenWidth 1080
        // and iconWidth 120, from 500 gives a centre of 560 >= 540, so to = 952; from 400 gives a
        // centre of 460, so to = 8.
        int to = screenWidth / 2 <= (from + iconWidth / 2) ? (screenWidth - iconWidth - 8) : 8;
        valueAnimator.setIntValues(from, to);
        valueAnimator.setStartDelay(0);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Logger2.debug(TAG, "onAnimationUpdate: ");
                    // The window may be dismissed while the 300 ms animation runs, and the updates
                    // are then skipped.
                    if (mWindowManager == null || tipView == null) return;
                    Logger2.debug(TAG, "onAnimationUpdate: update");
                    layoutParams.x = (int) animation.getAnimatedValue();
                    mWindowManager.updateViewLayout(tipView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.debug(TAG, "onAnimationUpdate: exception "+e.getMessage());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The settled position is stored so the next initView places the window there.
                AppPrefs.getInstance().putInt("VOICE_TIP_INIT_POSX", layoutParams.x);
                AppPrefs.getInstance().putInt("VOICE_TIP_INIT_POSY", layoutParams.y);
            }
        });
        valueAnimator.start();
    }

    private void openVoiceActivity() {
        if (ForegroundChecker.isBackgroundAllowed()) {
            // Copies the elapsed timer into the group in milliseconds (90 s becomes 90000) before
            // reopening the meeting screen. When background launches are not allowed, only a toast
            // appears.
            voiceGroup.duration = timerView.getDurationSec() * 1000L;
            AgoraVoiceActivity.start(AppContext.getApplication()
                    , voiceGroup);
        } else
            SafeToast.showShortToast(AppContext.getApplication(), VoiceMeetingResources.Strings.meeting_permission_background_open);
    }
}
