/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora.rtc;

public abstract class RtcEngine {
    /** Audio routes as onAudioRouteChanged reports them. */
    public static final int AUDIO_ROUTE_EARPIECE = 1;
    public static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    private static final int NO_AUDIO_DEVICE = -1;

    private static RtcEngine current;

    protected final IRtcEngineEventHandler handler;
    private String channel;
    private boolean audioEnabled;
    private boolean muted;
    private boolean speakerphone;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        current = this;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            if (handler != null) {
                handler.onLeaveChannel();
            }
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (speakerphone != enabled) {
            speakerphone = enabled;
            if (handler != null) {
                handler.onAudioRouteChanged(enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE);
            }
        }
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.muted = muted;
        return 0;
    }

    /** There is no audio device to record from. */
    public int startAudioRecording(String filePath, int quality) {
        return NO_AUDIO_DEVICE;
    }
}
