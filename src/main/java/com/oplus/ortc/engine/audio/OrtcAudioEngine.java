/*
 * Owns the audio side of a session: it builds a JavaAudioDeviceModule with callbacks that only
 * log, and it creates the local audio source and track from a PeerConnectionFactory. Mute,
 * local-enable, external source and sink settings can be requested before the module or track
 * exists; they are stored with a SettingsState and pushed once the module or track is created.
 * Microphone recording and system playback capture are coordinated through one input mode held in
 * Global, and the start and stop methods move between mic, capture and mixer. Callers must set the
 * factory before asking for a track, and call createJavaAudioDevice before volume, mute or capture
 * calls can succeed. dispose resets the input mode and the media projection, then releases the
 * track and the source.
 */
package com.oplus.ortc.engine.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.ortc.AudioSource;
import com.oplus.ortc.AudioTrack;
import com.oplus.ortc.Global;
import com.oplus.ortc.Logging;
import com.oplus.ortc.MediaConstraints;
import com.oplus.ortc.PeerConnectionFactory;
import com.oplus.ortc.audio.AudioDeviceModule;
import com.oplus.ortc.audio.JavaAudioDeviceModule;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioRecordErrorCallback;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioRecordSamplesReadyCallback;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioRecordStartErrorCode;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioRecordStateCallback;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioTrackErrorCallback;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioTrackStartErrorCode;
import com.oplus.ortc.audio.JavaAudioDeviceModule.AudioTrackStateCallback;
import com.oplus.ortc.audio.OrtcAudioSink;
import com.oplus.ortc.audio.OrtcAudioSource;

public class OrtcAudioEngine {
    public static final String TAG = "OrtcAudioEngine";

    /**
     * Upper bound for adjustPlaybackVolume: a value outside 0..10 returns -1 and leaves the module
     * and mPlaybackVolume unchanged.
     */
    public static final int MAX_PLAYBACK_VOLUME = 10;
    /**
     * Upper bound for adjustRecordVolume: a value outside 0..300 is rejected with -1.
     */
    public static final int MAX_AUDIORECORD_VOLUME = 300;

    /**
     * Stays null until createJavaAudioDevice runs; most methods check it and return -1 or false
     * while it is null.
     */
    public AudioDeviceModule mAdm = null;

    public AudioTrack mLocalAudioTrack = null;
    public AudioSource mAudioSource = null;
    /**
     * Kept even when set before the module exists, so initSettingsParams can hand it to the module
     * later; mExternalAudioSink below works the same way.
     */
    public OrtcAudioSource mExternalAudioSource = null;

    public OrtcAudioSink mExternalAudioSink = null;

    public PeerConnectionFactory mPeerConnectionFactory = null;

    public Context mContext;
    public IOrtcAudioListener mListener;

    /**
     * May be null, in which case createJavaAudioDevice keeps the builder's own rate, encoding and
     * stereo defaults.
     */
    public final OrtcAudioFormat mOrtcAudioFormat;

    public OrtcAudioEngine(Context ctx, IOrtcAudioListener listener, OrtcAudioFormat ortcAudioFormat) {
        mContext = ctx;
        mListener = listener;
        mOrtcAudioFormat = ortcAudioFormat;
    }

    public void setPeerConnectionFactory(PeerConnectionFactory peerconnectionFactory) {
        mPeerConnectionFactory = peerconnectionFactory;
    }

    /**
     * Last accepted volumes, updated only when the module takes the value; the getters return 0
     * until then.
     */
    public int mRecordVolume = 0;
    public int mPlaybackVolume = 0;

    /**
     * UNSET means the setting was never requested. SETTING means it was requested but not yet
     * applied to the track or module. SET means it has been applied. Creating the track or module
     * re-applies any setting that is not UNSET.
     */
    public enum SettingsState {
        UNSET,
        SETTING,
        SET
    }

    /**
     * Written by enableLocalAudio and re-applied by createAudioTrack once the track exists.
     */
    public SettingsState mLocalAudioState = SettingsState.UNSET;
    public boolean mLocalAudioEnabled = true;

    /**
     * Creates the source and track on first use with the label "audioinput"; it still returns null
     * if no factory has been set.
     */
    public AudioTrack getAudioTrack() {
        if (null == mLocalAudioTrack) {
            createAudioTrack("audioinput");
        }

        return mLocalAudioTrack;
    }

    /**
     * Calling this again is harmless because the field is cleared after dispose.
     */
    public void releaseAudioTrack() {
        if (null == mLocalAudioTrack) {
            return;
        }
        mLocalAudioTrack.dispose();
        mLocalAudioTrack = null;
    }

    public void releaseAudioSource() {
        if (null != mAudioSource) {
            mAudioSource.dispose();
            mAudioSource = null;
        }
    }

    /**
     * The source is created first because the track is built on it. Example:
     * enableLocalAudio(false) before any track returns -1 and leaves the state at SETTING; a later
     * getAudioTrack builds the track, marks the state SET and disables the track.
     */
    private void createAudioTrack(String label) {
        Logging.d(TAG, "createAudioTrack()");

        if (null != mLocalAudioTrack) {
            Logging.d(TAG, "local track is already created");
            return;
        }

        if (null == mPeerConnectionFactory) {
            Logging.e(TAG, "createAudioTrack failed, PCFactory is null");
            return;
        }

        if (!createAudioSource()) {
            return;
        }
        mLocalAudioTrack = mPeerConnectionFactory.createAudioTrack(label, mAudioSource);
        if (mLocalAudioState != SettingsState.UNSET) {
            mLocalAudioState = SettingsState.SET;
            setEnabled(mLocalAudioEnabled);
        }
    }

    /**
     * Returns true when a source already exists and false only when the factory is missing.
     */
    private boolean createAudioSource() {
        Logging.d(TAG, "createAudioSource()");

        if (null != mAudioSource) {
            Logging.d(TAG, "mAudioSource is already created");
            return true;
        }

        if (null == mPeerConnectionFactory) {
            Logging.e(TAG, "createAudioSource() fail, mPeerConnectionFactory is null");
            return false;
        }

        mAudioSource = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
        return true;
    }

    /**
     * Returns false while there is no track. Otherwise a pending SETTING request counts as applied
     * from here on, and the track's own result is passed back.
     */
    private boolean setEnabled(boolean enable) {
        if (null == mLocalAudioTrack) {
            Logging.w(TAG, "local track not created");
            return false;
        }
        if (SettingsState.SETTING == mLocalAudioState) {
            mLocalAudioState = SettingsState.SET;
        }
        Logging.d(TAG, "setEnabled " + enable);
        return mLocalAudioTrack.setEnabled(enable);
    }

    /*****************************************************************
     *                 Implement for function in engine               *
     ****************************************************************/

    public int enableAudioVolumeIndication() {
        return 0;
    }

    public int startAudioRecording(String filePath) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public int startAudioMixing() {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int playAudioEffect() {
        return 0;
    }

    public int setAudioProfile(int recordingSampleRate, int channel) {
        return 0;
    }

    public int stopAudioEffect() {
        return 0;
    }

    /**
     * Builds the device module from Context with logging callbacks, an optional samples-ready
     * callback and the checked format values. It stores the result in mAdm and then replays any
     * deferred settings.
     */
    public AudioDeviceModule createJavaAudioDevice(AudioRecordSamplesReadyCallback callback) {
        Logging.d(TAG, "createJavaAudioDevice() callback:" + callback);
        AudioRecordErrorCallback audioRecordErrorCallback = new AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                // An empty or null init message is logged only as a warning and is otherwise
                // dropped.
                if (TextUtils.isEmpty(errorMessage)) {
                    Logging.w(TAG, "onWebRtcAudioRecordInitError abort, errorMessage is empty");
                    return;
                }
                Logging.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    AudioRecordStartErrorCode errorCode, String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioRecordStartError: "
                        + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
            }
        };

        AudioTrackErrorCallback audioTrackErrorCallback = new AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    AudioTrackStartErrorCode errorCode, String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackStartError: "
                        + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
            }
        };

        AudioRecordStateCallback audioRecordStateCallback = new AudioRecordStateCallback() {
            @Override
            public void onWebRtcAudioRecordStart() {
                Logging.d(TAG, "Audio recording starts");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                Logging.d(TAG, "Audio recording stops");
            }
        };

        AudioTrackStateCallback audioTrackStateCallback = new AudioTrackStateCallback() {
            @Override
            public void onWebRtcAudioTrackStart() {
                Logging.d(TAG, "Audio playout starts");
            }

            @Override
            public void onWebRtcAudioTrackStop() {
                Logging.d(TAG, "Audio playout stops");
            }
        };

        // Set audio error and state callbacks.
        final JavaAudioDeviceModule.Builder builder = JavaAudioDeviceModule.builder(mContext)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .setAudioRecordStateCallback(audioRecordStateCallback)
                .setAudioTrackStateCallback(audioTrackStateCallback);

        if (null != callback) {
            Logging.d(TAG, "enable audio record samples callback");
            builder.setAudioRecordSamplesReadyCallback(callback);
        }

        // Each format value is applied only if its check returns a positive value; otherwise the
        // builder default stays.
        if (null != mOrtcAudioFormat) {
            final int inputSampleRate = inputSampleRateCheck(mOrtcAudioFormat.mInputSampleRate);
            // Example: 44100 passes and is set; 96000 or an unset 0 makes the check return 0, so
            // the builder keeps its own rate.
            if (0 < inputSampleRate) {
                // A rate that differs from the device output rate is only logged; the requested
                // rate is still used.
                if (inputSampleRate != getDefaultSampleRate()) {
                    Logging.d(TAG, "getInputSampleRate() input sample rate ["
                            + inputSampleRate + " Hz], is different from default rate [ "
                            + getDefaultSampleRate() + " Hz]");
                }
                builder.setInputSampleRate(inputSampleRate);
            }

            final int inputAudioFormat = inputAudioFormatCheck(
                    mOrtcAudioFormat.mInputAudioFormat);
            // Android's PCM encodings are positive constants, and the check returns 0 for
            // unsupported encodings. For example, ENCODING_DEFAULT arrives here already mapped to
            // 16-bit.
            if (0 < inputAudioFormat) {
                builder.setAudioFormat(inputAudioFormat);
            }

            builder.setUseStereoInput(mOrtcAudioFormat.mUseStereoInput);
        }

        mAdm = builder.createAudioDeviceModule();
        // This must run after mAdm is assigned because initSettingsParams dereferences it.
        initSettingsParams();

        return mAdm;
    }

    /**
     * Refuses when there is no module or when system recording is already running in capture or
     * mixer mode. If the mic is recording in mic mode it switches to mixer (mic 0 → 2); otherwise
     * it switches to capture.
     */
    private boolean initSystemRecording() {
        if (null == mAdm) {
            Logging.e(TAG, "adm is null");
            return false;
        }
        if (mSystemRecording
                && (isCaptureMode() || isMixerMode())) {
            Logging.w(TAG, "already in system recording");
            return false;
        }

        // Input modes: 0 = mic, 1 = capture, 2 = mixer.
        if (isMicMode() && mMicRecording) {
            setAudioInputMode(2);
        } else {
            setAudioInputMode(1);
        }
        return true;
    }

    /**
     * The input mode is set before capture starts. The track is re-enabled with the stored local
     * flag because an earlier stop may have disabled it.
     */
    public boolean startSystemRecording(Intent intent) {
        if (!initSystemRecording()) {
            return false;
        }
        mSystemRecording = true;
        mAdm.startPlaybackCapture(intent);
        setEnabled(mLocalAudioEnabled);
        return true;
    }

    /**
     * Needs no module. Example: while system capture is active (mode 1), starting the mic moves to
     * mixer (2); from mic mode the mode stays 0. It refuses when the flag is set and the mode is
     * already mic or mixer.
     */
    public boolean startMicRecording() {
        if (mMicRecording
                && (isMixerMode() || isMicMode())) {
            Logging.w(TAG, "mic recording is already started");
            return false;
        }
        mMicRecording = true;
        int mode = 0;
        // Any unrecognised mode falls back to 0.
        switch (getAudioInputMode()) {
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 2;
                break;
            case 0:
                break;
            default:
                break;
        }
        setAudioInputMode(mode);
        setEnabled(mLocalAudioEnabled);
        return true;
    }

    /**
     * Refuses only when the flag is clear and the mode is neither mixer nor capture. Example: from
     * mixer (2) capture stops, the track stays enabled and the mode drops to mic so the microphone
     * continues.
     */
    public boolean stopSystemRecording() {
        if (null == mAdm) {
            Logging.e(TAG, "adm is null");
            return false;
        }

        if (!mSystemRecording
                && !isMixerMode() && !isCaptureMode()) {
            Logging.w(TAG, "not in system recording");
            return false;
        }

        mSystemRecording = false;
        mAdm.stopPlaybackCapture();
        // The track is disabled only from capture mode, before the mode drops to mic (0). After
        // the mode reset, isCaptureMode would be false.
        if (isCaptureMode()) {
            setEnabled(false);
        }
        if (isMixerMode() || isCaptureMode()) {
            setAudioInputMode(0);
        }

        return true;
    }

    /**
     * From mixer it falls back to capture (1) so system audio keeps flowing. From mic-only mode it
     * disables the track and leaves the mode unchanged. It refuses only when the flag is clear and
     * the mode is capture.
     */
    public boolean stopMicRecording() {
        if (!mMicRecording && isCaptureMode()) {
            Logging.w(TAG, "only in capture mode");
            return false;
        }
        mMicRecording = false;
        if (isMixerMode()) {
            setAudioInputMode(1);
        } else if (isMicMode()) {
            setEnabled(false);
        }

        return true;
    }

    /**
     * Feeds caller-supplied bytes into the module as recorded data; it returns 0 even when no
     * module exists.
     */
    public int pullPlaybackAudioFrame(byte[] audioData, int length) {
        if (null != mAdm) {
            mAdm.dataIsRecorded(audioData, length);
        }
        return 0;
    }

    /**
     * The whole array length is taken as the frame length. The result is -1 only when there is no
     * module.
     */
    public int pushExternalAudioFrame(byte[] data, long timeStamp) {
        if (null != mAdm) {
            mAdm.dataIsRecorded(data, data.length);
            return 0;
        }
        return -1;
    }

    /**
     * The desired flag and SETTING are stored before the attempt, so a -1 caused by a missing
     * track is not lost: createAudioTrack applies the flag later.
     */
    public int enableLocalAudio(boolean enabled) {
        mLocalAudioState = SettingsState.SETTING;
        mLocalAudioEnabled = enabled;
        if (setEnabled(mLocalAudioEnabled)) {
            return 0;
        } else {
            return -1;
        }
    }

    public void setAudioStreamType(int type) {
        Global.setAudioStreamType(type);
    }

    public int getAudioStreamType() {
        return Global.getAudioStreamType();
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        Global.setMediaProjection(mediaProjection);
    }

    public MediaProjection getMediaProjection() {
        return Global.getMediaProjection();
    }

    /**
     * These helpers read the mode held in Global on every call rather than caching it, so they
     * reflect any change made through setAudioInputMode.
     */
    private boolean isCaptureMode() {
        final int inputMode = getAudioInputMode();
        return (1 == inputMode);
    }

    private boolean isMicMode() {
        final int inputMode = getAudioInputMode();
        return (0 == inputMode);
    }

    private boolean isMixerMode() {
        final int inputMode = getAudioInputMode();
        return (2 == inputMode);
    }

    private int getAudioInputMode() {
        return Global.getAudioInputMode();
    }

    private void setAudioInputMode(int mode) {
        Global.setAudioInputMode(mode);
    }

    /**
     * Example: 150 is passed to the module, stored, and 0 is returned. 301, -1, or any call
     * without a module returns -1 and leaves mRecordVolume unchanged.
     */
    public int adjustRecordVolume(int volume) {
        int ret = -1;
        Logging.d(TAG, "adjustRecordVolume: " + volume);
        if (null != mAdm) {
            if (volume < 0 || volume > MAX_AUDIORECORD_VOLUME) {
                return -1;
            }
            mRecordVolume = volume;
            mAdm.adjustRecordVolume(volume);
            ret = 0;
        }
        return ret;
    }

    public int getRecordVolume() {
        return mRecordVolume;
    }

    /**
     * The track is released before the source because the track was built on that source.
     */
    public void dispose() {
        setAudioInputMode(0);
        setMediaProjection(null);
        releaseAudioTrack();
        releaseAudioSource();
    }

    /**
     * Reported by isAudioEnabled; only enableAudio and disableAudio change it, and only when both
     * the module and the track exist.
     */
    public boolean mEnableAudio = true;

    /**
     * The speaker is restored to mSpeakerMute rather than simply unmuted, so an earlier
     * muteRemoteAudioStream(true) survives a disable/enable cycle.
     */
    public int enableAudio() {
        int ret = -1;
        if ((null != mAdm) && (null != mLocalAudioTrack)) {
            mEnableAudio = true;
            mAdm.setSpeakerMute(mSpeakerMute);
            setEnabled(mLocalAudioEnabled);
            ret = 0;
        } else {
            Logging.w(TAG, "enableAudio fail");
        }
        return ret;
    }

    /**
     * Mutes the speaker and disables the track without touching mSpeakerMute or
     * mLocalAudioEnabled, which lets enableAudio restore both.
     */
    public int disableAudio() {
        int ret = -1;
        if ((null != mAdm) && (null != mLocalAudioTrack)) {
            mEnableAudio = false;
            mAdm.setSpeakerMute(true);
            setEnabled(false);
            ret = 0;
        } else {
            Logging.w(TAG, "disableAudio fail");
        }
        return ret;
    }

    /**
     * Example: 5 is applied and stored; 11, or any call without a module, returns -1.
     */
    public int adjustPlaybackVolume(int volume) {
        Logging.d(TAG, "adjustPlaybackVolume: " + volume);
        if ((null != mAdm) && (volume >= 0) && (volume <= MAX_PLAYBACK_VOLUME)) {
            mPlaybackVolume = volume;
            mAdm.adjustPlaybackVolume(volume);
            return 0;
        } else {
            return -1;
        }
    }

    public int getPlaybackVolume() {
        return mPlaybackVolume;
    }

    public boolean isAudioEnabled() {
        return mEnableAudio;
    }

    /**
     * Returns false when no track exists, the same as for a disabled track.
     */
    public boolean getLocalTrackEnable() {
        boolean isEnable = false;
        if (null == mLocalAudioTrack) {
            Logging.w(TAG, "local track not created");
        } else {
            isEnable = mLocalAudioTrack.enabled();
        }
        return isEnable;
    }

    public boolean isMicMuted() {
        return mMicMuted;
    }

    /**
     * While the request is still SETTING, the negation of the stored flag is returned. Example:
     * muteRemoteAudioStream(true) with no module returns true from this method; after
     * createJavaAudioDevice marks it SET, it returns true.
     */
    public boolean getRemoteAudioStreamMuted() {
        if (SettingsState.SETTING == mMuteRemoteAudioState) {
            return !mSpeakerMute;
        } else {
            return mSpeakerMute;
        }
    }

    /**
     * The flag is always stored. Without a module it returns -1 and the state stays SETTING, so
     * initSettingsParams applies the mute later. Unlike the remote mute, repeating the current
     * value is not rejected.
     */
    public int muteLocalAudioStream(boolean muted) {
        int ret = 0;
        mMicMuteState = SettingsState.SETTING;
        mMicMuted = muted;
        if (null != mAdm) {
            mMicMuteState = SettingsState.SET;
            Logging.d(TAG, "muteLocalAudioStream " + muted);
            mAdm.setMicrophoneMute(muted);
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Returns -1 without changing anything when the value equals the current one. Without a module
     * it also returns -1, but the value is kept for initSettingsParams.
     */
    public int muteRemoteAudioStream(boolean muted) {
        int ret = 0;

        if (mSpeakerMute == muted) {
            return -1;
        }

        mMuteRemoteAudioState = SettingsState.SETTING;
        mSpeakerMute = muted;
        if (null != mAdm) {
            mMuteRemoteAudioState = SettingsState.SET;
            mAdm.setSpeakerMute(muted);
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Requested mute flags and their SettingsState, read by initSettingsParams and the getters
     * above.
     */
    public boolean mMicMuted = false;
    public SettingsState mMicMuteState = SettingsState.UNSET;
    public boolean mSpeakerMute = false;
    public SettingsState mMuteRemoteAudioState = SettingsState.UNSET;

    /**
     * Only settings that were requested at some point are pushed, so the module keeps its own
     * defaults otherwise. An external sink or source set earlier is handed over here as well.
     */
    private void initSettingsParams() {
        if (SettingsState.UNSET != mMuteRemoteAudioState) {
            mMuteRemoteAudioState = SettingsState.SET;
            mAdm.setSpeakerMute(mSpeakerMute);
        }

        if (SettingsState.UNSET != mMicMuteState) {
            mMicMuteState = SettingsState.SET;
            Logging.d(TAG, "initSetParams " + mMicMuted);
            mAdm.setMicrophoneMute(mMicMuted);
        }

        if (null != mExternalAudioSink) {
            mAdm.setExternalAudioSink(mExternalAudioSink);
        }
        if (null != mExternalAudioSource) {
            mAdm.setExternalAudioSource(mExternalAudioSource);
        }
    }

    /**
     * Set and cleared by the start and stop methods; they are checked together with the shared
     * input mode.
     */
    public boolean mMicRecording = false;
    public boolean mSystemRecording = false;

    public boolean isMicRecording() {
        return mMicRecording;
    }

    public boolean isSystemRecording() {
        return mSystemRecording;
    }

    /**
     * This checks only the platform level: playback capture needs Android 10 (API 29) or later.
     */
    public boolean isSystemAudioRecordSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logging.w(TAG, "recordSystemAudio unsupported, sdk version:" + Build.VERSION.SDK_INT);
            return false;
        }
        return true;
    }

    /** Format of the recorded audio on the device. See {@link AudioRecord.Builder.setAudioFormat()}. */
    public static class OrtcAudioFormat {
        /**
         * All fields default to 0 or false. Unset values are dropped by the checks: encoding 0 is
         * not in the accepted list, and rate 0 is below the minimum.
         */
        public int mInputAudioFormat;
        public int mInputSampleRate;
        public boolean mUseStereoInput;

        public OrtcAudioFormat setInputAudioFormat(int inputAudioFormat) {
            this.mInputAudioFormat = inputAudioFormat;
            return this;
        }

        public OrtcAudioFormat setInputSampleRate(int inputSampleRate) {
            this.mInputSampleRate = inputSampleRate;
            return this;
        }

        public OrtcAudioFormat setUseStereoInput(boolean useStereoInput) {
            this.mUseStereoInput = useStereoInput;
            return this;
        }
    }

    /**
     * Accepted input rates span 8000..48000 Hz inclusive.
     */
    public static final int MAX_INPUT_SAMPLE_RATE_HZ = 48000;
    public static final int MIN_INPUT_SAMPLE_RATE_HZ = 8000;

    public static final int DEFAULT_INPUT_SAMPLE_RATE_HZ = 48000;

    /**
     * Reads the device output sample rate from AudioManager. It falls back to 48000 when the
     * property is null or when any exception occurs, for example a non-numeric value. The result
     * is used only for a log comparison.
     */
    private int getDefaultSampleRate() {
        int sampleRateHz = DEFAULT_INPUT_SAMPLE_RATE_HZ;
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            String sampleRateString = audioManager.getProperty(
                    AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (null != sampleRateString) {
                sampleRateHz = Integer.parseInt(sampleRateString);
            }
        } catch (Exception e) {
            Logging.w(TAG, "getDefaultSampleRate exception");
        }

        Logging.d(TAG, "getDefaultSampleRate sampleRateHz =" + sampleRateHz);
        return sampleRateHz;
    }

    /**
     * Returns 0 for rates outside the range, which makes createJavaAudioDevice skip setting the
     * rate.
     */
    private int inputSampleRateCheck(int inputSampleRate) {
        if (inputSampleRate > MAX_INPUT_SAMPLE_RATE_HZ
                || inputSampleRate < MIN_INPUT_SAMPLE_RATE_HZ) {
            Logging.w(TAG, "inputSampleRateCheck input sample rate:"
                    + inputSampleRate + " is out of range");
            return 0;
        }

        return inputSampleRate;
    }

    /**
     * Maps ENCODING_DEFAULT to 16-bit PCM, accepts 8-bit, 16-bit and float PCM unchanged, and
     * returns 0 for anything else.
     */
    private int inputAudioFormatCheck(int audioFormat) {
        int tmpAudioFormat = audioFormat;
        switch (audioFormat) {
            case AudioFormat.ENCODING_DEFAULT:
                tmpAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_PCM_8BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                Logging.d(TAG, "inputAudioFormatCheck audio format is ok");
                break;
            default:
                Logging.w(TAG, "Unsupported sample encoding " + audioFormat
                        + ". Should be ENCODING_PCM_8BIT, ENCODING_PCM_16BIT,"
                        + " or ENCODING_PCM_FLOAT.");
                tmpAudioFormat = 0;
        }
        return tmpAudioFormat;
    }

    /**
     * The source is remembered even when this returns -1 for a missing module, so
     * initSettingsParams can apply it later.
     */
    public int setExternalAudioSource(OrtcAudioSource source) {
        mExternalAudioSource = source;
        if (null != mAdm) {
            mAdm.setExternalAudioSource(source);
        } else {
            return -1;
        }

        return 0;
    }

    /**
     * Mirrors setExternalAudioSource: the sink is kept for initSettingsParams when no module
     * exists yet.
     */
    public int setExternalAudioSink(OrtcAudioSink sink) {
        mExternalAudioSink = sink;
        if (null != mAdm) {
            mAdm.setExternalAudioSink(sink);
        } else {
            return -1;
        }

        return 0;
    }
}
