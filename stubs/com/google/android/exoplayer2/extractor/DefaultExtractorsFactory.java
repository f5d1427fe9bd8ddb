/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback hands on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.extractor;

/** MediaPlayer seeks constant-bitrate streams itself; the flag changes nothing. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean enabled) {
        return this;
    }
}
