/*
 * Runs a countdown through Android's CountDownTimer and keeps only one active at a time. Each
 * start request is posted to a Handler, and when it runs it cancels any earlier timer before
 * creating a new one. The listener receives the remaining whole seconds on each tick and a finish
 * callback at the end. cancelTimer drops start requests that have not run yet and stops the active
 * timer.
 */
package com.melvenix.android.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class CountDownHelper {
    private CountDownTimer countDownTimer = null;
    private Handler mHandler = null;

    public CountDownHelper(){
        super();
        // Binds to the looper of the constructing thread, so posted start requests run there one
        // after another, in the order they were posted.
        mHandler = new Handler();
    }
    public interface CountDownListener{
        void onTick2(long millisUntilFinished);
        void onFinish2();
    }

    /**
     * Starts a countdown that ticks once per second; any previous timer is cancelled.
     * @param millis The number of millis in the future until the countdown is done
     */
    public void startCountDown(final long millis,final  CountDownListener listener){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //只激活最后一个倒计划timer
                cancelRunningTimer();
                // Ticks every 1000 ms; the listener gets truncated seconds, e.g. 2500 ms remaining
                // is reported as 2.
                countDownTimer = new CountDownTimer(millis,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(listener != null)
                            listener.onTick2( millisUntilFinished / 1000);
                    }
                    @Override
                    public void onFinish() {
                        if(listener != null)
                            listener.onFinish2();
                    }
                };
                countDownTimer.start();
            }
        });
    }

    public void cancelTimer(){
        // Removing queued runnables first keeps a start that was posted but not yet run from
        // creating a timer after this cancel.
        mHandler.removeCallbacksAndMessages(null);
        cancelRunningTimer();
    }

    private void cancelRunningTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
