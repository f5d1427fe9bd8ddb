/*
 * Debounces edits on a text field. Every change goes at once to Callback.onChanged. Each
 * afterTextChanged stamps the current time and posts a check on the main looper, and that check
 * calls onDelayedTextChanged only if no newer edit has replaced its stamp.
 */
package com.galvonex.search.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.galvonex.log.Logger2;

/**
 * Debounces text input: onDelayedTextChanged fires only once no change has come in for delayMillis since
 * the last edit.
 */
public class DelayedTextWatcher implements TextWatcher {

    private final String LOG_TAG = "DelayedTextWatcher";
    /**
     * Holds the time of the latest edit, or 0 between bursts of typing; each posted check compares
     * its own stamp with it.
     */
    private volatile long lastInputTime = 0;
    private long delayMillis = 500L;
    private Callback listener;
    /**
     * The handler is bound to the main looper, so posted checks and onDelayedTextChanged run on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DelayedTextWatcher(){
    }

    public DelayedTextWatcher(long delayMillis, Callback listener) {
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    public void setListener(Callback mListener){
        this.listener = mListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(listener != null){
            listener.onChanged(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final String text = editable.toString();
        // Both branches stamp the edit and schedule a check in the same way; they differ only in
        // what they log.
        if (lastInputTime == 0) {
            // 首次输入事件
            Logger2.warn(LOG_TAG,"首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleCheck(text, lastInputTime);
        } else {
            // 非首次输入事件更新lastInputTime, 延时校验
            Logger2.warn(LOG_TAG, "TextChanged 间隔 = " + (System.currentTimeMillis() - lastInputTime));
            lastInputTime = System.currentTimeMillis();
            scheduleCheck(text, lastInputTime);
        }
    }

    /**
     * Checks are never cancelled; a stale check just finds a newer stamp. With a delay of 500,
     * edits at 1000 and 1300 post checks for 1500 and 1800. At 1500 the stamp is 1300, so nothing
     * fires; at 1800 it matches, and the text from the 1300 edit is delivered.
     */
    private void scheduleCheck(final String text, final long inputTime) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (inputTime == lastInputTime) {
                    // 开始结束输入事件
                    lastInputTime = 0;
                    Logger2.warn(LOG_TAG, "终结输入触发");
                    if (listener!=null)
                        listener.onDelayedTextChanged(text);
                }
            }
        }, delayMillis);
    }

    public interface Callback {
        void onChanged(String text);
        void onDelayedTextChanged(String text);
    }
}
