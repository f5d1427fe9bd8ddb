/*
 * Holds the state of an incoming-call screen. While the screen is visible it rings after a short
 * delay and counts down a 30-second auto-close budget that only spends visible time. It reports
 * finishing and toasts through live data. startCalling must set the call before onResume, join or
 * reject use it. Room events from MeetingJoinManager stop ringing and finish the screen unless a
 * subclass intercepts the message. A non-null delayDisposable marks a finish already scheduled,
 * and resume, join and reject then do nothing.
 */
package com.galvonex.meeting.common.call;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.task.AbsMeetingPushHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class MeetingCallingViewModel extends AndroidViewModel {
    /**
     * Stays null until scheduleFinish runs and is never reset, so it acts as the closing marker.
     */
    protected Disposable delayDisposable;
    private static final String TAG = MeetingCallingViewModel.class.getSimpleName();

    public static MeetingCallingViewModel fromActivity(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingCallingViewModel.class);
    }

    private IMeetingCalling calling;
    private ThreadMutableLiveData<Boolean> finishLiveData = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<String> toastLiveData = new ThreadMutableLiveData<>();
    /**
     * Handler() binds to the looper of the creating thread, so the view model must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable ringTask = new RingTask();
    private Runnable autoCloseTask = new AutoCloseTask();
    /**
     * Remaining auto-close budget in milliseconds, shared across visible periods.
     */
    private long remainingTimeout = 30 * 1000;
    private long startTime;
    private CallingRingHelper ringHelper;
    private boolean joining;

    public MeetingCallingViewModel(Application application) {
        super(application);
        ringHelper = new CallingRingHelper(application);
        // onCleared removes this listener again.
        MeetingJoinManager.getInstance().setListener(new MessageListener());
    }

    private class MessageListener implements MeetingJoinManager.MeetingRoomListener {
        @Override
        public void onRoomEvent(String message) {
            // Stops ringing and freezes the countdown before deciding whether to finish.
            cancelCallbacks();
            if (!interceptMessage(message)) {
                finishLiveData.setValue(true);
            }
            // Audio is kept while a join is in progress.
            if (!joining) {
                AudioPlayerManager.getInstance().release();
            }
        }
    }

    public IMeetingCalling getCalling() {
        return calling;
    }

    /**
     * 拦截某条消息
     *
     * @param message 消息
     */
    protected boolean interceptMessage(String message) {
        return false;
    }

    protected void setJoining(boolean joining) {
        this.joining = joining;
    }

    public void startCalling(IMeetingCalling calling) {
        this.calling = calling;
        // Cancels the pending notification for this room and records the room as pending.
        // onCleared clears the pending id.
        MeetingJoinManager.getInstance().cancelTask(AbsMeetingPushHandler.notifyIdOf(calling.getYzjRoomId()));
        MeetingJoinManager.getInstance().setPendingRoomId(calling.getYzjRoomId());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MeetingJoinManager.getInstance().clearListener();
        // Drops any queued ring or auto-close task so neither fires after clearing.
        handler.removeCallbacksAndMessages(null);
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
        MeetingJoinManager.getInstance().clearPendingRoomId();
    }

    public ThreadMutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public ThreadMutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    /**
     * 当前页面不可见时调用
     */
    public void onPause() {
        cancelCallbacks();
    }

    /**
     * 当前页面变为可见时调用
     */
    public void onResume() {
        // A scheduled finish means the screen is closing, so neither ringing nor the timer
        // restarts.
        if (delayDisposable != null) {
            return;
        }
        // If audio focus is refused and music is playing, ringing and auto-close are both skipped
        // for this visible period.
        if (!AudioPlayerManager.getInstance().requestFocus()) {
            AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.isMusicActive()) {
                return;
            }
        }
        // Marks the start of this visible period; cancelCallbacks consumes it.
        startTime = System.currentTimeMillis();
        // Ringing begins 500 ms after the screen becomes visible.
        handler.postDelayed(ringTask, 500);
        if (calling.autoClose())
            handler.postDelayed(autoCloseTask, remainingTimeout);
    }

    public void join(FragmentActivity activity) {
        if (delayDisposable != null) {
            return;
        }
        // Marks the join so that a later room event does not release audio.
        joining = true;
        calling.join(activity);
    }

    /**
     * 忽略来电
     */
    public void reject(FragmentActivity activity) {
        if (delayDisposable != null) {
            return;
        }
        joining = false;
        cancelCallbacks();
        AudioPlayerManager.getInstance().release();
        // True shows the end-call toast and finishes 1.5 s later; false finishes at once.
        if (calling.reject(activity)) {
            toastLiveData.setValue(ResourceUtils.getStringById(MeetingResources.string.meeting_common_phone_end));
            scheduleFinish();
        } else {
            finishLiveData.setValue(true);
        }
    }

    protected void scheduleFinish() {
        // Observable.timer emits on RxJava's computation scheduler by default, so this setValue
        // runs off the main thread.
        delayDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        finishLiveData.setValue(true);
                    }
                });
    }

    private class RingTask implements Runnable {

        @Override
        public void run() {
            ringHelper.startRing();
        }
    }

    private class AutoCloseTask implements Runnable {
        @Override
        public void run() {
            // Stops ringing and settles the countdown before finishing.
            cancelCallbacks();
            finishLiveData.setValue(true);
        }
    }

    protected void cancelCallbacks() {
        handler.removeCallbacks(autoCloseTask);
        handler.removeCallbacks(ringTask);
        ringHelper.stopRing();
        // startTime is 0 while no countdown is running
        if (startTime > 0) {
            // Charges the elapsed visible time against the budget. For example, startTime 10 000
            // and now 15 000 leave 30 000 − 5 000 = 25 000 ms for the next resume.
            remainingTimeout -= (System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }
}
