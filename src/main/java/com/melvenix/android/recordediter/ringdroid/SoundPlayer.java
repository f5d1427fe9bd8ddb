/*
 * Streams the in-memory samples of a SoundFile to an AudioTrack from a worker thread, starting at
 * mPlaybackStart. The position is that start plus the track's head position, so pause stores the
 * sum as the new start, and seekTo restarts from a new start. A notification marker set near the
 * last sample stops playback and tells the completion listener.
 */
package com.melvenix.android.recordediter.ringdroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the samples of a {@link SoundFile} through an {@link AudioTrack}, from any position.
 */
public class SoundPlayer {

    public interface PlaybackCompletionListener {
        void onCompletion();
    }

    private final short[] mSamples;
    private final int mSampleRate;
    private final int mChannels;
    private final int mNumSamples;
    private final AudioTrack mAudioTrack;
    private final short[] mBuffer;
    private int mPlaybackStart; // in samples
    private Thread mPlayThread;
    private volatile boolean mKeepPlaying;
    private PlaybackCompletionListener mListener;

    public SoundPlayer(SoundFile sf) {
        mSamples = sf.getSamples();
        mSampleRate = sf.getSampleRate();
        mChannels = sf.getChannels();
        mNumSamples = sf.getNumSamples();
        int channelMask = mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least one second of audio: 44100 Hz stereo gives 176400 bytes, or
        // 88200 shorts.
        if (bufferSize < mChannels * mSampleRate * 2) {
            bufferSize = mChannels * mSampleRate * 2;
        }
        mBuffer = new short[bufferSize / 2];
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, mBuffer.length * 2, AudioTrack.MODE_STREAM);
        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }

            @Override
            public void onMarkerReached(AudioTrack track) {
                // Reaching the marker means the written samples have played; stopping here resets
                // the track before the listener hears of it.
                stop();
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
    }

    public void setOnCompletionListener(PlaybackCompletionListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public void start() {
        if (isPlaying()) {
            return;
        }
        mKeepPlaying = true;
        // Drops any data left in the track before new samples are written.
        mAudioTrack.flush();
        // The marker counts frames played since this start, so starting at 0 with 1000 samples
        // puts it at 999; it is kept at least 1.
        mAudioTrack.setNotificationMarkerPosition(Math.max(1, mNumSamples - 1 - mPlaybackStart));
        mAudioTrack.play();
        mPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The array is interleaved, so sample positions are multiplied by the channel
                // count.
                int position = mPlaybackStart * mChannels;
                int end = mNumSamples * mChannels;
                while (position < end && mKeepPlaying) {
                    int n = Math.min(mBuffer.length, end - position);
                    System.arraycopy(mSamples, position, mBuffer, 0, n);
                    position += n;
                    // In stream mode this write blocks until the track has room, which paces the
                    // loop to playback.
                    mAudioTrack.write(mBuffer, 0, n);
                }
            }
        }, "SoundPlayer");
        mPlayThread.start();
    }

    public void pause() {
        if (isPlaying()) {
            // Read before the pause and flush, which affect the head position.
            mPlaybackStart = currentSample();
            mKeepPlaying = false;
            mAudioTrack.pause();
            mAudioTrack.flush();
            stopThread();
        }
    }

    public void stop() {
        if (isPlaying() || isPaused()) {
            mKeepPlaying = false;
            mAudioTrack.pause();
            mAudioTrack.stop();
            stopThread();
            mAudioTrack.flush();
        }
    }

    public void release() {
        stop();
        mAudioTrack.release();
    }

    /** Moves to msec; a playing track goes on from there. */
    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        stop();
        // At 44100 Hz, 1500 ms becomes sample 66150; positions past the end are clamped.
        mPlaybackStart = (int) (msec * (mSampleRate / 1000.0));
        if (mPlaybackStart > mNumSamples) {
            mPlaybackStart = mNumSamples;
        }
        if (wasPlaying) {
            start();
        }
    }

    public int getCurrentPosition() {
        return (int) (currentSample() * (1000.0 / mSampleRate));
    }

    private int currentSample() {
        // The head position counts frames played since the last start; adding the start gives the
        // absolute sample.
        return mPlaybackStart + mAudioTrack.getPlaybackHeadPosition();
    }

    private void stopThread() {
        mKeepPlaying = false;
        Thread t = mPlayThread;
        mPlayThread = null;
        // Never joined from its own thread, which would wait forever.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
