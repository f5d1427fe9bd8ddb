/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback hands on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.ui;

/** A seek bar: its position and duration, and the listener told of the user's scrubbing. */
public interface TimeBar {
    void setPosition(long position);

    void setDuration(long duration);

    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
