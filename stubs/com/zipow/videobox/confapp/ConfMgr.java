/* Stand-in for the Zoom meeting SDK's conference manager (com.zipow.videobox), part of a whole
 * video-meeting engine with native code that no registry serves: it is not rebuilt. No conference
 * runs here, so it has no audio object. */
package com.zipow.videobox.confapp;

public class ConfMgr {
    private static final ConfMgr INSTANCE = new ConfMgr();

    public static ConfMgr getInstance() {
        return INSTANCE;
    }

    /** Null: no conference audio while not connected. */
    public AudioObj getAudioObj() {
        return null;
    }

    /** Audio of a running conference. */
    public interface AudioObj {
        void setPreferedLoudSpeakerStatus(int status);
    }
}
