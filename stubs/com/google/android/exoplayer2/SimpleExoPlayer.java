/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback hands on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One MediaPlayer, prepared from the media source's URI; states and listeners as ExoPlayer's. */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private android.media.AudioAttributes audioAttributes;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long pendingSeekMs = -1;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes.toPlatform();
        // Outside STATE_IDLE the attributes are only kept for the next prepare call, whereas
        // ExoPlayer applies new audio attributes to the playing audio at once.
        if (mediaPlayer != null && state == STATE_IDLE) {
            mediaPlayer.setAudioAttributes(audioAttributes);
        }
    }

    /** Loads the source; playback starts once it is ready and playWhenReady is set. */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        if (audioAttributes != null) {
            mediaPlayer.setAudioAttributes(audioAttributes);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            ExoPlaybackException error = new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null);
            for (EventListener l : listeners) {
                l.onPlayerError(error);
            }
            setState(STATE_IDLE);
            return true;
        });
        try {
            // Only an ExtractorMediaSource is accepted: any other MediaSource fails this cast, and
            // the catch below reports the ClassCastException through onPlayerError, whereas
            // ExoPlayer can prepare any MediaSource.
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ExoPlaybackException error = new ExoPlaybackException(e.getMessage(), e);
            for (EventListener l : listeners) {
                l.onPlayerError(error);
            }
            setState(STATE_IDLE);
        }
    }

    private void setState(int newState) {
        state = newState;
        handler.post(() -> {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, newState);
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (changed) {
            setState(state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** Seeking back from the end plays the source again. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The windowIndex argument is ignored and getCurrentWindowIndex always gives 0, so this
        // player has a single window, unlike ExoPlayer, which seeks within the given window of its
        // timeline.
        long position = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            mediaPlayer.seekTo((int) position);
            if (state == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = position;
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            mediaPlayer.stop();
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
