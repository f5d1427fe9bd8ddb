/*
 * Lazily created singleton that plays short UI sounds and a looping ring tone through two
 * SoundPools. The constructor loads two samples into a music-stream pool. ringNotification builds
 * a separate ring-stream pool on first use, keeps the latest request until its sample loads, and
 * then starts or stops the loop.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.alnedex.im.R;

public class SoundHelper {

    private SoundPool soundPool;
    private int calypsoSoundId;
    private int assistantStartSoundId;

    private int notifyStreamId;
    private int notifySoundId;
    private SoundPool notifyPool;
    private boolean loaded;
    private boolean pendingPlaying;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SoundHelper instance;

    public static SoundHelper getInstance() {
        if (instance == null) {
            synchronized (SoundHelper.class) {
                if (instance == null) {
                    instance = new SoundHelper();
                }
            }
        }
        return instance;
    }


    private SoundHelper() {
        // Allows up to four simultaneous streams on the music stream. Loading is asynchronous, and
        // the play methods do not wait for it.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        calypsoSoundId = soundPool.load(MelvenixApplication.getContext(), R.raw.calypso, 1);
        assistantStartSoundId = soundPool.load(MelvenixApplication.getContext(), R.raw.assistant_start, 1);
    }


    public void playCalypso() {
        // Plays at 0.8 volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(calypsoSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    /**
     * 智能助理启动语音
     */
    public void playAssistantStart() {
        soundPool.play(assistantStartSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    /**
     * The first call builds the ring pool. Until the sample has loaded, the latest request is kept
     * and applied from onLoadComplete. Later calls act at once.
     */
    public void ringNotification(final boolean playing) {
        if (loaded && notifyPool != null) {
            setNotificationPlaying(playing);
        } else if (notifyPool != null) {
            pendingPlaying = playing;
        } else {
            pendingPlaying = playing;
            notifyPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            notifyPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    loaded = true;
                    // Applies only the last value stored by ringNotification calls made while
                    // loading.
                    setNotificationPlaying(pendingPlaying);
                }
            });
            notifySoundId = notifyPool.load(MelvenixApplication.getContext(), R.raw.notification_call, 1);
        }
    }


    /**
     * Requires the pool created by ringNotification. A loop count of -1 repeats until stopped; the
     * returned stream id is kept so a later false call stops that stream.
     */
    public void setNotificationPlaying(boolean playing) {
        if (playing) {
            notifyStreamId = notifyPool.play(notifySoundId, 0.8f, 0.8f, 0, -1, 1.0f);
        } else {
            notifyPool.stop(notifyStreamId);
        }
    }

}
