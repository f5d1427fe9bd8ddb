/*
 * Counts time up or down on a java.util.Timer thread and reports each step to a TickListener on
 * the main thread. start or startCountdown first resets through stop, sets the starting value and
 * calls onStart synchronously. Each timer run then adds or subtracts period under a lock and posts
 * onTick, or posts onFinish once the value reaches zero or below. stop cancels the Timer and drops
 * posted callbacks, so a later start creates a fresh Timer. The countDown flag only chooses the
 * text format; the countdown argument chooses the direction.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
    1、开启时传入初始时间，也可以使用setTime(long time)方法修改当前时间
    2、可以使用setPeriod(long peroid)方法设置回调间隔时间，默认1s
    3、可以使用setCountDown(boolean isCountDown)方法设置是否按时分秒格式输出时间，默认是“true”，否则输出秒数
 */
public class CountdownHelper {

    /**
     * Set to null by stop because a cancelled Timer cannot schedule again; startTimer recreates
     * it.
     */
    private Timer timer;
    private long period = 1000;

    private TickListener listener;
    private boolean running;
    /**
     * Written on the Timer thread and by setTime, both while holding the helper's lock; volatile
     * lets getTimeText read it from other threads.
     */
    private volatile long time;
    private Handler handler;
    private boolean countDown = true;

    /**
     * Empty TickListener so callers override only the callbacks they need.
     */
    public static class CountdownListener implements TickListener {

        @Override
        public void onStart(long time, String timeFormat) {

        }

        @Override
        public void onTick(long time, String timeFormat) {

        }

        @Override
        public void onFinish() {

        }
    }

    private SimpleDateFormat longTimeFormat, shortTimeFormat;

    public interface TickListener {
        void onStart(long time, String timeFormat);

        void onTick(long time, String timeFormat);

        void onFinish();
    }


    public CountdownHelper(){
        timer = new Timer();
        handler = new Handler(Looper.getMainLooper());
    }
    public CountdownHelper setListener(TickListener l) {
        this.listener = l;
        return this;
    }

    public CountdownHelper setPeriod(long peroid) {
        this.period = peroid;
        return this;
    }

    public CountdownHelper setCountDown(boolean isCountDown) {
        this.countDown = isCountDown;
        return this;
    }

    private SimpleDateFormat getShortFormat() {
        if (shortTimeFormat == null) {
            shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        }
        return shortTimeFormat;
    }

    private SimpleDateFormat getLongFormat() {
        if (longTimeFormat == null) {
            longTimeFormat = new SimpleDateFormat("H:mm:ss", Locale.CHINA);
        }

        return longTimeFormat;
    }

    public void start(long startTime) {
        startTimer(startTime, false, false);
    }

    public void startCountdown(long time, boolean countdown) {
        startTimer(time, countdown, false);
    }

    public void startTimer(final long startTime, final boolean countdown, boolean restart) {
        if (restart) {
            throw new IllegalStateException("what...");
        }
        stop();
        running = true;
        // Negative start values are clamped to zero.
        time = startTime < 0 ? 0 : startTime;
        if(timer==null){
            timer = new Timer();
        }
        if (listener != null) {
            listener.onStart(time, formatTime(time));
        }

        // The first run comes after one period, then one every period. Example: counting down from
        // 3000 with period 1000 gives onTick(2000), then onTick(1000), then onFinish when the
        // value reaches 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long now;
                synchronized (CountdownHelper.this) {
                    if (countdown) {
                        time -= period;
                    } else {
                        time += period;
                    }
                    // Copied inside the lock so the posted runnable reports this step's value even
                    // if setTime changes the field afterwards.
                    now = time;
                }

                if (now <= 0) {
                    // stop runs on the Timer thread before onFinish is posted, so the removal of
                    // pending posts in stop cannot drop that onFinish.
                    stop();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onTick(now, formatTime(now));
                            }
                        }
                    });
                }
            }
        }, period, period);
    }

    public void setTime(long time) {
        synchronized (this) {
            this.time = time;
        }
    }

    public String getTimeText() {
        return formatTime(time);
    }

    private String formatTime(final long timePrint) {
        // x is whole seconds taken from the current field, not from timePrint. The calendar takes
        // minutes and seconds from timePrint, and its hour is replaced by the whole hours of x.
        // For x = 3725 the hour becomes 1 and the "H:mm:ss" pattern is chosen; below 3600 seconds
        // only "mm:ss" is used.
        final long x = time / 1000;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timePrint);
        c.set(Calendar.HOUR_OF_DAY, (int) (x / 3600));
        if (countDown) {
            if (x / 60 / 60 > 0) {
                return getLongFormat().format(c.getTime());
            } else {
                return getShortFormat().format(c.getTime());
            }
        }
        // With countDown false the text is just the seconds count, e.g. "75" for 75000 ms.
        return String.valueOf(x);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending onTick or onFinish posted to this handler.
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

}
