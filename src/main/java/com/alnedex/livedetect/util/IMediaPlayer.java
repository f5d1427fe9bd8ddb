package com.alnedex.livedetect.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alnedex.livedetect.R;
import com.megvii.livenessdetection.Detector;

/**
 * Plays the liveness screen's voice prompts from raw resources, one at a time.
 */
public class IMediaPlayer {
    private final Context context;
    private MediaPlayer player;

    public IMediaPlayer(Context context) {
        this.context = context;
    }

    /** The voice prompt of an action, 0 when it has none. */
    public int getStepResId(Detector.DetectionType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case BLINK:
                return R.raw.meglive_eye_blink;
            case MOUTH:
                return R.raw.meglive_mouth_open;
            default:
                return 0;
        }
    }

    /** Plays the action's prompt after the sound that is playing now. */
    public void playStepSound(final Detector.DetectionType type) {
        final int resId = getStepResId(type);
        if (player != null && player.isPlaying() && resId != 0) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playRawResource(resId);
                }
            });
        } else {
            playRawResource(resId);
        }
    }

    public void playRawResource(int resId) {
        if (resId == 0) {
            return;
        }
        reset();
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(resId);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
            reset();
        }
    }

    /** Stops and drops the prompt that is playing. */
    public void reset() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.reset();
            player.release();
            player = null;
        }
    }

    public void close() {
        reset();
    }
}
