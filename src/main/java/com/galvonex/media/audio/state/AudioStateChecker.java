package com.galvonex.media.audio.state;

import android.content.Context;
import android.media.AudioManager;

import com.galvonex.common.AppContext;

/**
 * Whether the app may take the audio now: not while a phone or VoIP call holds it.
 */
public final class AudioStateChecker {

    private AudioStateChecker() {
    }

    public static boolean isAudioAvailable() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return true;
        }
        int mode = audioManager.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION;
    }
}
