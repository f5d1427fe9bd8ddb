package com.melvenix.android.unlockgesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.alnedex.im.R;

import java.util.List;

/**
 * The lock screen of the gesture password. It shows when the app comes back after its lock timer
 * ran out in the background, and closes once the stored pattern is drawn. Back leaves the app
 * instead of passing the lock.
 */
public class UnlockGesturePasswordActivity extends MelveNixFragmentActivity {

    private LockPatternView lockPatternView;
    private TextView messageText;
    private LockPatternUtils lockPatternUtils;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearDisplay();
        }
    };

    /** True when a gesture password is stored. */
    public static boolean isGestureSet(Context context) {
        return LockPatternUtils.fromContext(context).isPatternSet();
    }

    /** True when the lock is on and a gesture password is stored. */
    public static boolean isGestureEnabled(Context context) {
        return AppPrefs.isLocked() && isGestureSet(context);
    }

    /** Shows the lock screen over the resumed screen when the lock timer ran out meanwhile. */
    public static void onAppResumed(Activity activity) {
        if (activity instanceof UnlockGesturePasswordActivity || !AppConfig2.timerFinished) {
            return;
        }
        AppConfig2.timerFinished = false;
        if (isGestureEnabled(activity)) {
            AppConfig2.gestureLocked = true;
            activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
        }
    }

    /** Leaving the lock screen without unlocking keeps the lock for the next return. */
    public static void onAppStopped(Activity activity) {
        if (activity instanceof UnlockGesturePasswordActivity && AppConfig2.gestureLocked) {
            AppConfig2.timerFinished = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        lockPatternUtils = LockPatternUtils.fromContext(this);
        messageText = findViewById(R.id.gesturepwd_unlock_text);
        lockPatternView = findViewById(R.id.gesturepwd_unlock_lockview);
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                lockPatternView.removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                lockPatternView.removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (lockPatternUtils.checkPattern(pattern)) {
                    AppConfig2.gestureLocked = false;
                    finish();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    messageText.setText(R.string.gesture_password_unlock_wrong);
                    lockPatternView.postDelayed(clearPatternRunnable, 500);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
