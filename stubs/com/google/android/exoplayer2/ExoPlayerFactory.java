/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback hands on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
