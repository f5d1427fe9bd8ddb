/*
 * Rings and vibrates for an incoming call according to the device ringer mode, and reacts when
 * that mode changes. handleRingMode first prepares shared state: it stops any current ring, builds
 * a one-stream SoundPool on the voice-call stream, registers a ringer-mode receiver and records
 * the current mode. It then vibrates, loads the ring tone, or both, and playback starts in the
 * load-complete listener. stop releases the stream, sound, receiver and vibration, and the
 * receiver calls handleRingMode again whenever the mode differs from the recorded one.
 */
package com.oppo.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.meeting.res.R;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

public class CallSoundHelper {
    private static CallSoundHelper instance;

    private int soundId;
    private int streamId;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private android.os.Vibrator vibrator;
    private boolean looping;
    private Context context = AppContext.getApplication();
    private RingModeChangeReceiver ringModeReceiver;
    private boolean receiverRegistered = false;
    private int originalRingMode = -1;

    public static CallSoundHelper getInstance() {
        if (instance == null) {
            synchronized (CallSoundHelper.class) {
                if (instance == null) {
                    instance = new CallSoundHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void play() {
        int resId = R.raw.meeting_phone_ring;
        looping = true;
        if (resId != 0) {
            play(resId);
        }
    }

    public void stop() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }
        if (receiverRegistered) {
            toggleRingModeListener(false);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * SoundPool loads asynchronously; soundId is stored here, and playback happens in loadListener
     * once loading finishes.
     */
    private void play(int sound) {
        prepareSound();
        soundId = soundPool.load(context, sound, 1);
    }

    private void vibrate() {
        if (vibrator == null) {
            vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern waits 1000 ms, then vibrates for 1400 ms, and repeat index 0 loops it until
        // cancel is called.
        long[] pat = {1000, 1400};
        vibrator.vibrate(pat, 0);
    }

    private void prepareSound() {
        stop();
        if (soundPool == null) {
            // SoundPool.Builder needs API 21; older devices use the constructor with the same
            // single stream on the voice-call stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(1);
                AudioAttributes.Builder buildera = new AudioAttributes.Builder();
                buildera.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
                builder.setAudioAttributes(buildera.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
            }
            soundPool.setOnLoadCompleteListener(loadListener);
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (!receiverRegistered) {
            toggleRingModeListener(true);
        }
        // The mode is recaptured on every prepare, so the receiver compares later broadcasts
        // against the mode last acted on.
        originalRingMode = audioManager.getRingerMode();
    }

    SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // A stop between loading and completion resets soundId to 0, so a late load callback
            // does not start the ring.
            if (soundId == 0) {
                return;
            }
            if (status == 0) {
                float volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // A loop count of -1 repeats until the stream is stopped, while 0 plays once; the
                // returned stream id is what stop uses.
                streamId = soundPool.play(soundId, volume, volume, 1, looping ? -1 : 0, 1f);
            }
        }
    };


    public void toggleRingModeListener(boolean enable) {
        try {
            if (ringModeReceiver == null) {
                ringModeReceiver = new RingModeChangeReceiver();
            }
            if (enable) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                context.registerReceiver(ringModeReceiver, filter);
            } else {
                context.unregisterReceiver(ringModeReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleRingMode() {
        prepareSound();
        Logger2.debug("CallSoundHelper#handleRingMode#ringMode:" + originalRingMode);
        switch (originalRingMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
            // play must run before vibrate: play calls prepareSound, whose stop cancels the
            // vibrator, so vibrating first would be cut off at once. Modes not listed do nothing.
            case AudioManager.RINGER_MODE_NORMAL:
                play();
                vibrate();
                break;
        }
    }

    public class RingModeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 means no mode was ever recorded. For example, if NORMAL was recorded and the mode
            // switches to VIBRATE, handleRingMode reruns, which stops the ring and only vibrates;
            // a broadcast for the unchanged mode is ignored.
            if (originalRingMode != -1 && originalRingMode != audioManager.getRingerMode()) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    Logger2.debug("CallSoundHelper#RingModeChangeReceiver#ringMode:" + originalRingMode);
                    handleRingMode();
                }
            }
        }
    }

}
