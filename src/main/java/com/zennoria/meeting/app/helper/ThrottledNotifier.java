/*
 * Limits notifications to one per 500 ms window and runs work on a private HandlerThread through
 * RxJava schedulers. notifyChanged checks the time since the last markNotified: past 500 ms it
 * calls onNormal and onNotified(true) at once; within the window it calls onStartWaiting, sets
 * waiting and schedules onNotified(false) on the handler thread for the rest of the window.
 * Further calls while waiting only get onWaiting, and waiting stays set until markNotified runs.
 * release cancels the pending delay and stops the thread, after which the emit helpers return
 * null.
 */
package com.zennoria.meeting.app.helper;

import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.galvonex.log.Logger2;

import java.util.concurrent.TimeUnit;

public abstract class ThrottledNotifier {
    /**
     * Empty callbacks for callers of notifyChanged that need no feedback.
     */
    public static class NoopNotifyListener implements NotifyListener{

        @Override
        public void onWaiting() {

        }

        @Override
        public void onNormal() {

        }

        @Override
        public void onStartWaiting() {

        }
    }

    public interface NotifyListener {
        void onWaiting();

        void onNormal();

        void onStartWaiting();
    }

    private static final String TAG = "a";
    private HandlerThread handlerThread;
    /**
     * Starting at 0 makes the first notifyChanged far past 500 ms, so it takes the immediate path.
     */
    private long lastNotifyTime = 0;
    private Disposable delayDisposable;
    private boolean waiting = false;

    /**
     * The thread starts at once because getScheduler needs its looper.
     */
    public ThrottledNotifier(String threadName) {
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
    }


    /**
     * Delivers the value to action on the handler thread; returns null and does nothing once the
     * thread has quit.
     */
    protected <T> Disposable emitValue(T value, Consumer<T> action) {
        return handlerThread.isAlive() ? Observable.just(value)
                .observeOn(getScheduler())
                .subscribe(action) : null;
    }

    /**
     * The source runs on the handler thread and the consumer receives results on the main thread.
     */
    protected <T> Disposable subscribeSource(ObservableOnSubscribe<T> source, Consumer<T> consumer) {
        return handlerThread.isAlive() ? Observable.create(source)
                .subscribeOn(getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer) : null;
    }


    /**
     * Opens a new 500 ms window and ends waiting; only this method clears waiting.
     */
    protected void markNotified() {
        Logger2.d(TAG, "setNotified: ");
        lastNotifyTime = System.currentTimeMillis();
        waiting = false;
    }


    protected void notifyChanged(NotifyListener sender) {

        if (waiting) {
            Logger2.d(TAG, "notifyChanged onWaiting: waiting");
            sender.onWaiting();
            return;
        }
        // Example: a notify 200 ms after markNotified gives duration 200, so the delayed call
        // fires after 500 - 200 = 300 ms.
        long duration = System.currentTimeMillis() - lastNotifyTime;
        if (duration > 500) {
            Logger2.d(TAG, "notifyChanged onNormal: over last Time");
            sender.onNormal();
            onNotified(true);

        } else {
            Logger2.d(TAG, "notifyChanged onStartWaiting: create delay wait " + duration);

            sender.onStartWaiting();
            waiting = true;

            // If the thread has quit, nothing is scheduled and delayDisposable is null while
            // waiting stays true.
            delayDisposable = handlerThread.isAlive() ? Observable.just("")
                    .delay(500 - duration, TimeUnit.MILLISECONDS)
                    //在子线程处理投递结果
                    .observeOn(getScheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Logger2.d(TAG, "notifyChanged: accept: delay " + Thread.currentThread().getName());
                            onNotified(false);
                        }
                    }) : null;
        }
    }

    /**
     * insert is true for the immediate path and false for the delayed one; the base does nothing.
     */
    protected void onNotified(boolean insert) {

    }

    /**
     * Builds a scheduler on the handler thread's looper each time it is called.
     */
    protected Scheduler getScheduler() {
        return AndroidSchedulers.from(handlerThread.getLooper());
    }

    /**
     * Disposing the delay first keeps a pending onNotified(false) from running after the thread is
     * told to quit.
     */
    public void release() {

        if (delayDisposable != null) {
            if (!delayDisposable.isDisposed()) {
                delayDisposable.dispose();
            }
        }

        handlerThread.quitSafely();
    }
}
