/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served and needs its native
 * engine and cloud account: parameter names only.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String VAD_ENABLE = "vad_enable";
    public static final String VAD_EOS = "vad_eos";
    public static final String DOMAIN = "domain";
}
