package com.oplus.ortc.videocall;

import com.oplus.ortc.engine.def.OrtcParams;

/**
 * The engine parameters of a video call, and whether remote audio starts paused when a remote
 * stream is received.
 */
public class VideoCallParameters extends OrtcParams {
    private boolean autoPauseRemoteAudio;

    public VideoCallParameters enableAutoPauseRemoteAudio(boolean enable) {
        autoPauseRemoteAudio = enable;
        return this;
    }

    public boolean getAutoPauseRemoteAudioEnabled() {
        return autoPauseRemoteAudio;
    }
}
