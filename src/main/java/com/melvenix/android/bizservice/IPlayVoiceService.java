package com.melvenix.android.bizservice;

/**
 * Playing a voice clip; the registered listeners hear when it has ended.
 */
public interface IPlayVoiceService {

    enum UpdateType {
        PLAY_END
    }

    interface PlayVoiceListener {
        void onCompletion();
    }

    /** The listener of a light app's voice playing: a PlayVoiceListener. */
    interface PlayListener extends PlayVoiceListener {
    }

    boolean startPlayback(String voiceUrl);

    void stopPlayback(String voiceUrl);

    void pausePlayback(String voiceUrl);
}
