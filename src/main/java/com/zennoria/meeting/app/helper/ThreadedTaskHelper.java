/*
 * Extends ForwardingMeetingView with a background HandlerThread, started in the constructor, on
 * which subclasses run consumers through RxJava.
 */
package com.zennoria.meeting.app.helper;

import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.zennoria.meeting.app.ui.MeetingContext;

public abstract class ThreadedTaskHelper extends ForwardingMeetingView {

    private HandlerThread handlerThread;

    public ThreadedTaskHelper(MeetingContext view, String threadName) {
        super(view);
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
    }


    protected <T> void runAsync(T msg, Consumer<T> consumer) {
        // Once release has quit the thread, isAlive is false and the message is silently dropped.
        if (handlerThread.isAlive()) {
            Observable.just(msg)
                    .observeOn(getScheduler())
                    .subscribe(consumer);
        }
    }

    protected Scheduler getScheduler() {
        return AndroidSchedulers.from(handlerThread.getLooper());
    }

    public void release() {
        // quitSafely lets messages already due run before the looper stops.
        handlerThread.quitSafely();
    }
}
