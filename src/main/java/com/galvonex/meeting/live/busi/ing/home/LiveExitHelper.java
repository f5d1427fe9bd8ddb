/*
 * Drives a pre-start screen inflated from a ViewStub. The user types a title, can switch the
 * camera and toggle the mic, then submits to start a 3-2-1 countdown or closes to finish the
 * activity. show wires all listeners and starts a 60-second inactivity timer. Text edits and
 * touches on the cover restart that timer, and when it fires it runs the same teardown as the
 * close button. Submitting stops the timer, hides the form and calls the view model's update and
 * the caller's ExitCallback at once, while the countdown keeps animating. The flags isShown,
 * destroyed and countdownFinished decide back-key handling and stop the countdown after teardown.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvonex.common.util.ActivityHelper;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ViewClickUtils;

import java.lang.ref.WeakReference;

class LiveExitHelper {
    private static final String TAG = "a";

    /**
     * Start value of the countdown. With 3 the text reads 3, 2, 1 and the countdown ends after
     * about three seconds.
     */
    private final int defaultCount = 3;
    private LiveActivity activity;
    private ILiveViewModel viewModel;
    private TextView countText;
    private CreateTimeoutHandler timeoutHandler;
    private EditText inputEdit;
    private boolean isShown;
    private boolean destroyed;
    private boolean countdownFinished;

    LiveExitHelper(LiveActivity liveActivity) {
        this.activity = liveActivity;
        this.viewModel = LiveViewModelImpl.get(activity);
    }

    /**
     * A ViewStub replaces itself when inflated, so this expects a single call per activity. The
     * form views are looked up only after inflate, because they join the hierarchy then.
     */
    public void show(final ExitCallback callback) {
        isShown = true;

        // The timer starts here, so a screen left untouched closes itself after 60 seconds.
        timeoutHandler = new CreateTimeoutHandler(this);
        timeoutHandler.reset();
        ViewStub vs = (ViewStub) activity.findViewById(LiveResources.LiveIds.meeting_act_live_vs_create);
        vs.inflate();
        final RelativeLayout contentLayout = (RelativeLayout) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_ly_content);
        final TextView submitView = (TextView) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_submit);
        final View cover = activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_cover);
        final ImageView micButton = (ImageView) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_mic);
        final ImageView cameraButton = (ImageView) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_camera);
        inputEdit = (EditText) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_et);
        countText = (TextView) activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_count);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the soft keyboard. An Enter key event is consumed without action.
                // Anything else returns false and keeps default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityHelper.hideSoftInput(activity);
                    return true;
                }
                if (null != event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The mic and camera buttons stay hidden until the start-live data emits.
        viewModel.getBaseDataInstance().getStartLiveData().observe(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                micButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getBaseDataInstance().getCutoutHeightLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Pushes the form content down by the emitted cutout height as top padding.
                activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_ly_content).setPadding(0, integer, 0, 0);
            }
        });

        ViewClickUtils.setOnClick(submitView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // The timer is stopped first so a timeout cannot tear the screen down during the
                // countdown.
                timeoutHandler.close();

                contentLayout.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);

                // The title is trimmed, and 3000 is passed as the time argument of update.
                viewModel.update(inputEdit.getText().toString().trim(), 3000);
                countText.setText(String.valueOf(defaultCount));
                startCountdown(defaultCount);
                // Called right away, not when the countdown ends.
                callback.onSuccess();
            }
        });

        ViewClickUtils.setOnClick(cameraButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                MeetingAvManager.getInstance().switchCamera();
            }
        });

        ViewClickUtils.setOnClick(micButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // Passes the current mic-on state as the mute flag, so a mic that is on is asked
                // to mute. The icon is then chosen from the state read after that call.
                viewModel.setMute(MeetingAvManager.getInstance().isMicOn());
                micButton.setImageResource(MeetingAvManager.getInstance().isMicOn() ? LiveResources.LiveIcons.meeting_live_create_mic_on : LiveResources.LiveIcons.meeting_live_create_mic_off);
            }
        });
        ViewClickUtils.setOnActivityClick(activity, LiveResources.LiveIds.meeting_vs_live_create_close, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                destroy();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restarts the 60-second timer.
                timeoutHandler.reset();
            }
        });
        View tmpCover = activity.findViewById(LiveResources.LiveIds.meeting_vs_live_create_cover);
        // A touch on the cover restarts the timer. Returning false leaves the event unconsumed.
        tmpCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger2.debug(TAG, "onTouch: ");
                timeoutHandler.reset();
                return false;
            }
        });
    }


    // 倒计时
    private void startCountdown(final int count) {
        // Each step fades and shrinks the number over 1000 ms; when the animation ends, the view
        // is restored and the next number is shown. For example, count 3 shows "3", then "2", then
        // "1". The end of "1" gives next 0, which sets countdownFinished and leaves the view
        // hidden.
        countText.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Stops the chain once destroy has run. destroy sets the flag before
                        // cancelling, so an end callback from that cancel stops here.
                        if (destroyed) return;
                        // 判读是否倒计时结束
                        final int next = count - 1;
                        if (next == 0) {
                            countdownFinished = true;

                            return;
                        }

                        countText.setText(String.valueOf(next));
                        countText.setAlpha(1);
                        countText.setScaleX(1);
                        countText.setScaleY(1);
                        startCountdown(next);
                    }
                })
                .start();
    }

    // 关闭窗口
    private void destroy() {
        // Runs in this order: stop the timer, mark destroyed, cancel the countdown, close the view
        // model, then finish the activity.
        timeoutHandler.close();
        destroyed = true;
        countText.animate().cancel();
        viewModel.close();
        activity.finish();
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Returns true when it handled back by tearing down. It returns false, leaving back to the
     * caller, both before show and after the countdown has ended.
     */
    boolean onBackPressed() {
        if (!isShown) return false; // ignore if it is not shown
        if (countdownFinished) return false; // ignore if the countdown has finished
        destroy();

        return true;
    }

    /**
     * Becomes true in show and is never reset, so it reports whether show was ever called.
     */
    boolean isExiting() {
        return isShown;
    }

    // 超时自动关闭窗口
    private void closeOnTimeout() {
        destroy();
    }

    public interface ExitCallback {
        void onSuccess();
    }

    /**
     * Static with a weak reference, so a queued timeout message does not keep the helper
     * reachable. The no-argument Handler uses the looper of the thread that called show.
     */
    private static final class CreateTimeoutHandler extends Handler {
        private WeakReference<LiveExitHelper> weakReference;

        public CreateTimeoutHandler(LiveExitHelper helper) {
            this.weakReference = new WeakReference<>(helper);
        }

        // 超时; 1分钟
        private void reset() {
            // Drops any pending timeout before posting a new one, so at most one message with what
            // 1 and a 60 000 ms delay is queued.
            this.removeMessages(1);
            this.sendEmptyMessageDelayed(1, 60 * 1000);
        }

        private void close() {
            // Removes every message and callback on this handler, not only timeouts.
            this.removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != 1) {
                return;
            }
            // The helper may already have been collected when the message runs.
            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().closeOnTimeout();
        }
    }
}
