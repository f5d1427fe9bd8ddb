/*
 * Manages call audio as a process-wide singleton. setupCallEngine stores the call engine, the
 * activity-scoped LiveCallDateModel and the system AudioManager, and the mic and speaker methods
 * then keep that state in step across the engine, the model, VideoCallHelper and the floating
 * ball. The class also runs an elapsed-time ticker every second and a 50-second timeout, and both
 * reach the main thread through runOnMainThread. The mic and speaker methods need setupCallEngine
 * to have run first, and releaseResource tears down the timer, timeout, ring sound and audio
 * device manager.
 */
package com.oppo.video.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ResourceUtils;
import com.meeting.res.R;
import com.oplus.ortc.ext.audiomanager.OrtcAudioManager;
import com.oplus.ortc.videocall.VideoCallEngine;
import com.oppo.video.callfloat.FloatBallHelper;
import com.oppo.video.model.LiveCallDateModel;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.room.MeetingRoomTag;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CallAudioController {

    private VideoCallEngine videoCallEngine;

    private LiveCallDateModel callDataModel;

    private OrtcAudioManager audioDeviceManager;

    private static CallAudioController instance;

    private AudioManager audioManager;

    /**
     * Local copy of the mic state, starting enabled, so the first toggleMic turns the mic off.
     */
    private boolean micEnabled = true;

    private Timer callTimer;

    private Handler timeoutHandler;

    private Runnable mTimeOutRunnable;

    /**
     * Creates the instance lazily on the first call with no locking, so every caller shares the
     * same engine, model and timers.
     */
    public static CallAudioController getInstance() {
        if (instance == null) {
            instance = new CallAudioController();
        }
        return instance;
    }


    public LiveCallDateModel getCallDataModel() {
        return callDataModel;
    }

    public void setupCallEngine(VideoCallEngine videoCallEngine, FragmentActivity fragmentActivity, MeetingCtoModel meetingCtoModel) {
        this.videoCallEngine = videoCallEngine;
        // ViewModelProviders.of(fragmentActivity) scopes the model to that activity, so every
        // component of the same activity sees the same LiveCallDateModel.
        callDataModel = ViewModelProviders.of(fragmentActivity).get(LiveCallDateModel.class);
        audioManager = (AudioManager) ResourceUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
    }


    public VideoCallEngine getCallEngine() {
        return videoCallEngine;
    }

    public void playCallSound() {
        // Ringing only starts while no call is in progress: the creator plays the outgoing sound,
        // while others let CallSoundHelper apply the ring mode.
        if (!VideoCallHelper.getInstance().isCalling()) {
            if (VideoCallHelper.getInstance().getMeetingModel().isCreator()) {
                CallSoundHelper.getInstance().play();
            } else {
                CallSoundHelper.getInstance().handleRingMode();
            }
        }
    }

    public void startAudioManager(Context context) {
        // The device manager is created and started only once, and releaseAudioManager stops it
        // and clears the field so that a later call can start a fresh one.
        if (audioDeviceManager == null) {
            audioDeviceManager = OrtcAudioManager.create(context);
            audioDeviceManager.start(new OrtcAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(OrtcAudioManager.AudioDevice audioDevice, Set<OrtcAudioManager.AudioDevice> availableAudioDevices) {
                    Logger2.debug("CallVideoUiHelp#onAudioDeviceChanged#audioDevice:" + audioDevice.name());
                    // Forwards only the enum name of the newly selected device.
                    VideoCallHelper.getInstance().onDeviceChange(audioDevice.name());
                }
            });
        }
    }

    public void startCallTimer() {
        Logger2.debug("oppo_chat", "mVideoCallTimer initTimerText");
        // The null check keeps repeated calls from starting a second ticker, and cancelCallTimer
        // clears the field so that a new call can start it again.
        if (callTimer == null) {
            // Uses elapsedRealtime, which ignores wall-clock changes, so the duration keeps
            // counting correctly if the user changes the time.
            final long startTime = SystemClock.elapsedRealtime();
            callTimer = new Timer("StartActivityTimer");
            callTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Logger2.debug("initTimerText#mVideoCallTimer:" + (callTimer == null));
                    long diff = SystemClock.elapsedRealtime() - startTime;
                    int seconds = (int) (diff / 1000);
                    // Formats as hh:mm:ss, for example diff 3725000 ms gives 3725 s, then
                    // 01:02:05, and hours are not wrapped past 99.
                    String timerText = new DecimalFormat("00").format(seconds / 3600) + ":" +
                            new DecimalFormat("00").format((seconds % 3600) / 60) + ":" +
                            new DecimalFormat("00").format(seconds % 60);
                    // TimerTask runs on the timer's own background thread, so the UI updates are
                    // posted to the main thread.
                    CallAudioController.this.runOnMainThread(value -> {
                        VideoCallHelper.getInstance().setCallDuration(timerText);
                        if (callDataModel != null) {
                            callDataModel.getRoomId().setValue(timerText);
                        }
                        FloatBallHelper.getInstance().updateRecordTime(timerText);
                    });
                }
            }, 0, 1000);
        }
    }

    public void startTimeout(final Context context, boolean incoming) {
        if (timeoutHandler == null) {
            // new Handler() binds to the calling thread's looper, so startTimeout must run on a
            // thread that has one, normally main.
            timeoutHandler = new Handler();
            mTimeOutRunnable = () -> {
                onTimeout(incoming, context);
            };
            // Fires onTimeout after 50 seconds unless cancelTimeout or releaseResource removes it
            // first. cancelTimeout leaves the handler set, so a later startTimeout does nothing
            // until releaseResource clears it.
            timeoutHandler.postDelayed(mTimeOutRunnable, 50L * 1000L);
        }
    }

    private void onTimeout(boolean incoming, Context context) {
        VideoCallHelper.getInstance().setHungUp(true);
        if (incoming) {
            Toast.makeText(context, R.string.meeting_phone_invitee_no_join, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.meeting_phone_toast_hand_off_end_by_other, Toast.LENGTH_SHORT).show();
        }
        // In an activity tagged MeetingRoomTag only the model's speaker value is reset, and
        // otherwise VideoCallHelper handles the timeout.
        if (AppContext.getCurrentActivity() != null
                && AppContext.getCurrentActivity() instanceof MeetingRoomTag) {
            callDataModel.getSpeakerOn().setValue(false);
        } else {
            VideoCallHelper.getInstance().onCallTimeout();
        }
    }


    /**
     * 切换麦克风开关
     */
    public void toggleMic() {
        // Returns without changing micEnabled when setupCallEngine has not run or releaseResource
        // has cleared the model.
        if (callDataModel == null || videoCallEngine == null) return;
        // 使用ORTC的方式开启或关闭麦克风
        micEnabled = !micEnabled;
        Logger2.debug("1111111");
        videoCallEngine.setMicEnable(micEnabled);
        Logger2.debug("11111112222");
        callDataModel.getMicOn().setValue(micEnabled);
        VideoCallHelper.getInstance().setMicEnabled(micEnabled);
        // The floating ball reads micEnabled when the posted code runs on the main thread, not the
        // value it had at this line.
        runOnMainThread(value -> syncMicState(value));
    }

    private void syncMicState(String value) throws Exception {
        FloatBallHelper.getInstance().setSwitchEnabled(micEnabled);
    }

    public void toggleSpeaker() {
        if (callDataModel == null || audioManager == null) {
            return;
        }
        // Reads the current speaker state from the system AudioManager, not from VideoCallHelper,
        // and writes the opposite state to the system, the model's getCameraOn() value and
        // VideoCallHelper.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            callDataModel.getCameraOn().setValue(false);
            VideoCallHelper.getInstance().setSpeakerOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
            callDataModel.getCameraOn().setValue(true);
            VideoCallHelper.getInstance().setSpeakerOn(true);
        }
    }

    /**
     * 打开扬声器
     */
    public void turnSpeakerOn() {
        Logger2.debug("isSpeakerOpen#111:" + VideoCallHelper.getInstance().isSpeakerOn());

        if (callDataModel == null) return;
        audioManager.setSpeakerphoneOn(true);
        VideoCallHelper.getInstance().setSpeakerOn(true);
        callDataModel.getCameraOn().setValue(true);
    }

    /**
     * 关闭扬声器
     */
    public void turnSpeakerOff() {
        Logger2.debug("isSpeakerOpen#1112:" + VideoCallHelper.getInstance().isSpeakerOn());
        if (callDataModel == null) return;
        audioManager.setSpeakerphoneOn(false);
        VideoCallHelper.getInstance().setSpeakerOn(false);
        callDataModel.getCameraOn().setValue(false);
    }

    /**
     * 若是开启了扬声器，则关闭之
     */
    public void turnOffSpeakerIfOn() {
        if (callDataModel == null) return;
        Logger2.debug("isSpeakerOpen#11123:" + audioManager.isSpeakerphoneOn());
        if (audioManager.isSpeakerphoneOn()) audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Applies the speaker choice saved in VideoCallHelper to the system AudioManager and the
     * model, for example after another component changed the route.
     */
    public void restoreSpeaker() {
        if (callDataModel == null || audioManager == null) {
            return;
        }
        if (VideoCallHelper.getInstance().isSpeakerOn()) {
            audioManager.setSpeakerphoneOn(true);
            VideoCallHelper.getInstance().setSpeakerOn(true);
            callDataModel.getCameraOn().setValue(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            VideoCallHelper.getInstance().setSpeakerOn(false);
            callDataModel.getCameraOn().setValue(false);
        }
    }

    public void setMic(boolean enable) {
        videoCallEngine.setMicEnable(enable);
        micEnabled = enable;
        callDataModel.getMicOn().setValue(enable);
        VideoCallHelper.getInstance().setMicEnabled(enable);
        // Captures the enable argument, so the floating ball shows this call's value even if
        // micEnabled changes before the main thread runs it.
        runOnMainThread(value -> notifyMicState(enable, value));
    }

    private static void notifyMicState(boolean enable, String value) throws Exception {
        FloatBallHelper.getInstance().setSwitchEnabled(enable);
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) timeoutHandler.removeCallbacks(mTimeOutRunnable);
    }

    public void releaseResource() {
        cancelCallTimer();
        // Once the model is null, every method guarded on callDataModel returns without doing
        // anything until setupCallEngine runs again.
        if (callDataModel != null) callDataModel = null;
        CallSoundHelper.getInstance().stop();
        releaseAudioManager();
        if (timeoutHandler != null) {
            // Removes the pending runnable before dropping the handler, because a handler that is
            // only nulled would still fire onTimeout.
            timeoutHandler.removeCallbacks(mTimeOutRunnable);
            timeoutHandler = null;
        }
        if (mTimeOutRunnable != null) {
            mTimeOutRunnable = null;
        }
    }

    private void releaseAudioManager() {
        if (audioDeviceManager != null) {
            audioDeviceManager.stop();
            audioDeviceManager = null;
        }
    }

    public void cancelCallTimer() {
        Logger2.debug("oppo_chat", "mVideoCallTimer cancel 1:" + (callTimer != null));
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
            Logger2.debug("oppo_chat", "mVideoCallTimer cancel2");
        }
    }

    public void removeCalling() {
        Logger2.debug("VideoCallCheckHelp#removeCalling");
        VideoCallHelper.getInstance().resetStatus();
        // Clears VideoCallHelper's status and sets the model's getRecording() value to true.
        if (callDataModel != null) callDataModel.getRecording().setValue(true);
    }

    public void enterRoom(String meetingId) {
        if(videoCallEngine!=null){
            Logger2.debug("LiveCallListener#enterRoom2");
            videoCallEngine.enterRoom(AuthUtils.createAuthInfo(),meetingId);
        }

        // Stops the ring sound even when no engine is set.
        CallSoundHelper.getInstance().stop();
    }

    public void runOnMainThread(Consumer<String> consumer) {
        // Already on main: the consumer runs at once with an empty string. If it throws, the code
        // falls through and the same consumer is posted again through the main-thread scheduler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.debug("CallVideoUiHelp", "switchToThread: from main to main");
            try {
                consumer.accept("");
                Logger2.debug("CallVideoUiHelp", "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("CallVideoUiHelp", "switchToThread: from main to main error,and error is " + e.getMessage());
            }
        }
        Logger2.debug("CallVideoUiHelp", "switchToThread: form " + Thread.currentThread().getName() + " to main");
        // From another thread, emits one empty string and delivers it to the consumer on the
        // Android main thread, so the call returns before the consumer runs.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
