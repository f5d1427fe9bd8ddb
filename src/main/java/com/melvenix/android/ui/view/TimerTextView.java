/*
 * TextView that counts seconds up by reposting one Runnable on itself every 1000 ms. Each start
 * call first removes any pending tick and then shows the start value. Every tick, and every change
 * to the appended text, rewrites the text as the formatted duration plus that suffix. Detaching
 * from the window stops the count.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a running duration that counts up once a second, as "mm:ss" (or "h:mm:ss" from one hour
 * on), followed by an optional appended text.
 */
public class TimerTextView extends AppCompatTextView {

    private long durationSec;
    private String apendString = "";

    /**
     * Counts ticks rather than reading a clock, and keeps reposting itself until removeCallbacks
     * stops it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            durationSec++;
            showDuration();
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts up from startSec seconds. */
    public void startCountUp(long startSec) {
        // Without this, a restart would leave two ticks posted and the count would advance two
        // seconds per second.
        stopTimer();
        // A negative start is clamped to 0.
        durationSec = Math.max(0, startSec);
        showDuration();
        postDelayed(tick, 1000);
    }

    /** Counts up from startMillis milliseconds, in whole seconds. */
    public void startTimer(long startMillis) {
        // Integer division drops the remainder: 61999 ms starts at 61 s, shown as "01:01".
        startCountUp(startMillis / 1000);
    }

    public void stopTimer() {
        removeCallbacks(tick);
    }

    public long getDurationSec() {
        return durationSec;
    }

    public String getDurationStr() {
        // Example: 3725 s gives 1 h, 2 min and 5 s, so "1:02:05". 125 s gives "02:05". Locale.US
        // keeps ASCII digits.
        long hours = durationSec / 3600;
        long minutes = durationSec % 3600 / 60;
        long seconds = durationSec % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public void setApendString(String apendString) {
        // Null becomes "", so the text never shows "null".
        this.apendString = apendString == null ? "" : apendString;
        showDuration();
    }

    private void showDuration() {
        setText(getDurationStr() + apendString);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick, so the count does not keep reposting after the view leaves the
        // window.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
