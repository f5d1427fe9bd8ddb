/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
