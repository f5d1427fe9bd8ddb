/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * its audio routing manager reads the route from Android's AudioManager and reports it once when
 * started; it switches nothing. */
package com.oplus.ortc.ext.audiomanager;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

public class OrtcAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;

    private OrtcAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static OrtcAudioManager create(Context context) {
        return new OrtcAudioManager(context);
    }

    @SuppressWarnings("deprecation")
    public void start(AudioManagerEvents events) {
        this.events = events;
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
        AudioDevice selected;
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            available.add(AudioDevice.WIRED_HEADSET);
            selected = AudioDevice.WIRED_HEADSET;
        } else if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            selected = AudioDevice.SPEAKER_PHONE;
        } else {
            selected = AudioDevice.EARPIECE;
        }
        if (events != null) {
            events.onAudioDeviceChanged(selected, available);
        }
    }

    public void stop() {
        events = null;
    }
}
