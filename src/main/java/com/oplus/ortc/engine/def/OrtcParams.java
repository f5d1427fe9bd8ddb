/*
 * Holds the settings for an engine session as public fields with defaults, plus getters and
 * chainable setters that each return this so calls can be strung together. Most setters store
 * their argument unchecked; only the two layer-count setters check a range, and
 * setVideoResolution(Resolution) sets width, height and max bitrate together from one preset. The
 * two-int setVideoResolution overload changes only width and height, so a bitrate set earlier by a
 * preset or by setVideoMaxBitrateKbps stays as it was. Because the fields are public, callers can
 * also write them directly and skip the setters and their checks.
 */
package com.oplus.ortc.engine.def;

import com.oplus.ortc.Logging;
import com.oplus.ortc.engine.video.OrtcVideoSource;

public class OrtcParams {

    /**
     * Log tag used by the setters below when they reject or replace an argument.
     */
    public static final String TAG = "OrtcParams";

    /**
     * Each width, height and max bitrate triple is applied as a unit by
     * setVideoResolution(Resolution); the 4K and 2K presets share the same max bitrate value.
     */
    public static final int VIDEO_4K_WIDTH = 4680;
    public static final int VIDEO_4K_HEIGHT = 2160;
    public static final int VIDEO_4K_MAX_BITRATE = 3400;

    public static final int VIDEO_2K_WIDTH = 3120;
    public static final int VIDEO_2K_HEIGHT = 1440;
    public static final int VIDEO_2K_MAX_BITRATE = 3400;

    public static final int VIDEO_1080P_WIDTH = 1920;
    public static final int VIDEO_1080P_HEIGHT = 1080;
    public static final int VIDEO_1080P_MAX_BITRATE = 2000;

    public static final int VIDEO_720P_WIDTH = 1280;
    public static final int VIDEO_720P_HEIGHT = 720;
    public static final int VIDEO_720P_MAX_BITRATE = 1000;

    public static final int VIDEO_480P_WIDTH = 640;
    public static final int VIDEO_480P_HEIGHT = 480;
    public static final int VIDEO_480P_MAX_BITRATE = 1000;

    /**
     * Defaults for mMinPlayoutDelay and mMaxPlayoutDelay; neither the defaults nor the setters
     * check that min stays at or below max.
     */
    public static final int ORTC_DEFAULT_MIN_PLAYOUT_DELAY_IN_MS = 30;
    public static final int ORTC_DEFAULT_MAX_PLAYOUT_DELAY_IN_MS = 50;

    /**
     * Inclusive upper bounds checked by setSpatialLayers and setTemporalLayers, so each accepted
     * layer count lies in 1 to 3.
     */
    public static final int SVC_MAX_TEMPORAL_LAYERS = 3;
    public static final int SVC_MAX_SPATIAL_LAYERS = 3;

    // hostname of ortc server
    public String mServerHostName = "rtc-gateway.example";

    // video
    public VideoCodec mPreferVideoEncoder = VideoCodec.VP8;

    // enable/disable flags
    public boolean mEnableHWCodec = true;
    /**
     * Stored apart from mEnableHWCodec; no setter here checks the two flags against each other.
     */
    public boolean mUseSWDecoder = false;

    // auth
    public AuthInfo mAuthInfo = null;
    /**
     * Both stay null until set, and their getters return null as is.
     */
    public UserInfo mSelfUserInfo = null;

    // video
    // 视频分辨率，默认以1080P分辨占用为入参；当用户选择4K分辨率时，相应的窗口
    // 宽高也须修改：
    // 将mVideoWidth， mVideoHeight 分别设置为 VIDEO_4K_WIDTH 和
    // VIDEO_4K_HEIGHT，并修改 mVideoMaxBitrate 为 VIDEO_4K_MAX_BITRATE
    public int mVideoWidth = VIDEO_1080P_WIDTH;
    /**
     * The default size matches the 1080P preset, but mVideoMaxBitrate starts at 0 rather than
     * VIDEO_1080P_MAX_BITRATE. A preset bitrate is only filled in once
     * setVideoResolution(Resolution) runs, or when the bitrate is set directly.
     */
    public int mVideoHeight = VIDEO_1080P_HEIGHT;

    // 最大视频帧率
    public int mVideoMaxFrameRate = 30;

    // 最大码率
    public int mVideoMaxBitrate = 0;

    // 最小码率
    public int mVideoMinBitrate = 0;

    // media reconnect max timeout(ms)
    public int mMediaReconnectTimeout = 15 * 1000;

    // 默认不打开摄像头
    public boolean mEnableCam = false;

    // 默认打开麦克风
    public boolean mEnableMic = true;

    // 摄像头相关
    public OrtcVideoSource.CameraFacing mCameraFacing;
    /**
     * mCameraFacing above has no initializer, so getPreferCameraFacing returns null until
     * setPreferCameraFacing is called. mUseFrontCam is kept separately and is never derived from
     * it.
     */
    public boolean mUseFrontCam = true;

    // render delay ms
    public int mRenderDelayMs = 0;

    // 是否使用复合编码器(multiplex encoder)，默认值为false
    public boolean mEnableMultiplexCodec = false;

    // 是否强制走tcp通道，默认false
    public boolean mForceTcp = false;

    // video playout delay min-max, 以毫秒为单位
    public int mMinPlayoutDelay = ORTC_DEFAULT_MIN_PLAYOUT_DELAY_IN_MS;
    /**
     * Both start from the class constants and can later be set to any int, including a min larger
     * than the max.
     */
    public int mMaxPlayoutDelay = ORTC_DEFAULT_MAX_PLAYOUT_DELAY_IN_MS;

    // 视频编码模式
    public VideoCodecMode mVideoCodecMode = VideoCodecMode.NORMAL;

    // 以下参数仅在SVC模式下有意义
    public int mSpatialLayers = 1;
    /**
     * Both start at 1 and change only through the range-checked setters or by writing the field
     * directly.
     */
    public int mTemporalLayers = 1;

    // 是否打开音频处理模块，默认false
    public boolean mEnableAudioProcessing = false;

    // 是否启用Audio RedForOpus功能
    public boolean mEnableAudioRedForOpus = true;

    // 是否启用即时消息聊天
    public boolean mEnableInstanceMessage = false;

    // 检测active speaker的最小时间间隔
    public long mMinSpeakerNotifyIntervalInMs = 5000L;

    // 多路speaker的干扰阈值
    public long mDisturbSpeakerThresholdInMs = 1000L;

    // speaker音量阈值
    public int mActiveSpeakerVolumeThreshold = -50;

    // 信令断开重连的延迟
    public long mSignalingReconnectDelayMs = 0L;

    // app版本
    public String mAppVersion = "";

    // input sample rate.
    public int mInputSampleRate = 0;

    // input audio format.
    public int mInputAudioFormat = 0;

    // input is stereo.
    public boolean mUseStereoInput = false;

    // ----------------------------------
    // some getters and setters
    public int getActiveSpeakerVolumeThreshold() {
        return mActiveSpeakerVolumeThreshold;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public boolean getAudioProcessingEnabled() {
        return mEnableAudioProcessing;
    }

    public boolean getAudioRedForOpusEnabled() {
        return mEnableAudioRedForOpus;
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public VideoCodecMode getCodecMode() {
        return mVideoCodecMode;
    }

    public long getDisturbSpeakerThresholdInMs() {
        return mDisturbSpeakerThresholdInMs;
    }

    public boolean getEnableCamFlag() {
        return mEnableCam;
    }

    public boolean getEnableHWCodecFlag() {
        return mEnableHWCodec;
    }

    public boolean getEnableMicFlag() {
        return mEnableMic;
    }

    /**
     * The primitive field is autoboxed into the Boolean return value, so the result is never null.
     */
    public Boolean getForceTcpFlag() {
        return mForceTcp;
    }

    public int getInputAudioFormat() {
        return mInputAudioFormat;
    }

    public int getInputSampleRate() {
        return mInputSampleRate;
    }

    public boolean getInstanceMessageEnabled() {
        return mEnableInstanceMessage;
    }

    public int getMaxPlayoutDelay() {
        return mMaxPlayoutDelay;
    }

    public int getMediaReconnectTimeout() {
        return mMediaReconnectTimeout;
    }

    public int getMinPlayoutDelay() {
        return mMinPlayoutDelay;
    }

    public long getMinSpeakerNotifyIntervalInMs() { return mMinSpeakerNotifyIntervalInMs; }

    public boolean getMultiplexCodecEnabled() {
        return mEnableMultiplexCodec;
    }

    public OrtcVideoSource.CameraFacing getPreferCameraFacing() {
        return mCameraFacing;
    }

    public VideoCodec getPreferVideoEncoder() {
        return mPreferVideoEncoder;
    }

    public int getRenderDelay() {
        return mRenderDelayMs;
    }

    public UserInfo getSelfUserInfo() {
        return mSelfUserInfo;
    }

    public String getServerHostName() {
        return mServerHostName;
    }

    public long getSignalingReconnectDelayMs() {
        return mSignalingReconnectDelayMs;
    }

    public int getSpatialLayers() {
        return mSpatialLayers;
    }

    public int getTemporalLayers() {
        return mTemporalLayers;
    }

    public boolean getUseFrontCamFlag() {
        return mUseFrontCam;
    }

    public boolean getUseSWDecoderFlag() {
        return mUseSWDecoder;
    }

    public boolean getUseStereoInput() {
        return mUseStereoInput;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Returns the field written by both setVideoMaxBitrateKbps and setVideoResolution(Resolution),
     * so the later call wins. For example, setVideoMaxBitrateKbps(1500) followed by
     * setVideoResolution(VIDEO_720P) leaves 1000.
     */
    public int getVideoMaxBitrateKbps() {
        return mVideoMaxBitrate;
    }

    /**
     * The int field is boxed on return, so the result is never null even though the type allows
     * it.
     */
    public Integer getVideoMaxFrameRate() {
        return mVideoMaxFrameRate;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public OrtcParams setActiveSpeakerVolumeThreshold(int threshold) {
        mActiveSpeakerVolumeThreshold = threshold;
        return this;
    }

    public OrtcParams setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public OrtcParams setAudioProcessingEnabled(boolean enable) {
        mEnableAudioProcessing = enable;
        return this;
    }

    public OrtcParams setAudioRedForOpusEnabled(boolean enable) {
        mEnableAudioRedForOpus = enable;
        return this;
    }

    public OrtcParams setAuthInfo(AuthInfo authInfo) {
        mAuthInfo = authInfo;
        return this;
    }

    public OrtcParams setCodecMode(VideoCodecMode codecMode) {
        mVideoCodecMode = codecMode;
        return this;
    }

    public OrtcParams setDisturbSpeakerThresholdInMs(long disturbSpeakerThresholdInMs) {
        mDisturbSpeakerThresholdInMs = disturbSpeakerThresholdInMs;
        return this;
    }

    public OrtcParams setEnableCamFlag(boolean bEnableCam) {
        mEnableCam = bEnableCam;
        return this;
    }

    public OrtcParams setEnableHWCodecFlag(boolean bEnableHWCodec) {
        mEnableHWCodec = bEnableHWCodec;
        return this;
    }

    public OrtcParams setEnableMicFlag(boolean bEnableMic) {
        mEnableMic = bEnableMic;
        return this;
    }

    public OrtcParams setInputAudioFormat(int inputAudioFormat) {
        mInputAudioFormat = inputAudioFormat;
        return this;
    }

    public OrtcParams setInputSampleRate(int inputSampleRate) {
        mInputSampleRate = inputSampleRate;
        return this;
    }

    public OrtcParams setInstanceMessageEnabled(boolean enable) {
        mEnableInstanceMessage = enable;
        return this;
    }

    public OrtcParams setMaxPlayoutDelay(int maxDelayInMs) {
        mMaxPlayoutDelay = maxDelayInMs;
        return this;
    }

    public OrtcParams setMediaReconnectTimeout(int millisecond) {
        mMediaReconnectTimeout = millisecond;
        return this;
    }

    public OrtcParams setMinPlayoutDelay(int minDelayInMs) {
        mMinPlayoutDelay = minDelayInMs;
        return this;
    }

    public OrtcParams setMinSpeakerNotifyIntervalInMs(long minSpeakerNotifyIntervalInMs) {
        mMinSpeakerNotifyIntervalInMs = minSpeakerNotifyIntervalInMs;
        return this;
    }

    public OrtcParams setMultiplexCodecEnabled(boolean enable) {
        mEnableMultiplexCodec = enable;
        return this;
    }

    public OrtcParams setPreferCameraFacing(OrtcVideoSource.CameraFacing cameraFacing) {
        mCameraFacing = cameraFacing;
        return this;
    }

    public OrtcParams setPreferVideoEncoder(VideoCodec preferEncoder) {
        mPreferVideoEncoder = preferEncoder;
        return this;
    }

    public OrtcParams setRenderDelay(int delayMs) {
        mRenderDelayMs = delayMs;
        return this;
    }

    public OrtcParams setSelfUserInfo(UserInfo selfUserInfo) {
        mSelfUserInfo = selfUserInfo;
        return this;
    }

    public OrtcParams setServerHostName(String serverHostName) {
        mServerHostName = serverHostName;
        return this;
    }

    public OrtcParams setSignalingReconnectDelayMs(long delayMs) {
        mSignalingReconnectDelayMs = delayMs;
        return this;
    }

    public OrtcParams setSpatialLayers(int spatialLayers) {
        // Accepts only 1 to SVC_MAX_SPATIAL_LAYERS inclusive. A value such as 0 or 4 logs an error
        // and keeps the previous count, and the method still returns this, so a chained call
        // carries on without any signal to the caller.
        if (spatialLayers > 0 && spatialLayers <= SVC_MAX_SPATIAL_LAYERS) {
            mSpatialLayers = spatialLayers;
        } else {
            Logging.e(TAG, "setSpatialLayers failed, spatialLayers: " + spatialLayers);
        }
        return this;
    }

    public OrtcParams setTemporalLayers(int temporalLayers) {
        // Uses the same rule as setSpatialLayers: values outside 1 to SVC_MAX_TEMPORAL_LAYERS are
        // logged and ignored.
        if (temporalLayers > 0 && temporalLayers <= SVC_MAX_TEMPORAL_LAYERS) {
            mTemporalLayers = temporalLayers;
        } else {
            Logging.e(TAG, "setTemporalLayers failed, temporalLayers: " + temporalLayers);
        }
        return this;
    }

    @Deprecated
    public OrtcParams setUseFrontCamFlag(boolean bUseFrontCam) {
        // Updates only mUseFrontCam; mCameraFacing, returned by getPreferCameraFacing, is left
        // unchanged.
        mUseFrontCam = bUseFrontCam;
        return this;
    }

    public OrtcParams setUseSWDecoderFlag(boolean bUseSWDecoder) {
        mUseSWDecoder = bUseSWDecoder;
        return this;
    }

    public OrtcParams setUseStereoInput(boolean useStereo) {
        mUseStereoInput = useStereo;
        return this;
    }

    public OrtcParams setVideoMaxBitrateKbps(int bitrateKbps) {
        mVideoMaxBitrate = bitrateKbps;
        return this;
    }

    public OrtcParams setVideoMaxFrameRate(Integer frameRate) {
        // The Integer argument is unboxed into the int field, so passing null throws
        // NullPointerException.
        mVideoMaxFrameRate = frameRate;
        return this;
    }

    public OrtcParams setVideoResolution(Resolution resolution) {
        // A null preset falls back to the full 1080P triple, including its bitrate, which is the
        // same result as passing VIDEO_1080P.
        if (resolution == null) {
            Logging.w(TAG, "setVideoResolution use 1080P as default, because resolution is null");
            mVideoWidth = VIDEO_1080P_WIDTH;
            mVideoHeight = VIDEO_1080P_HEIGHT;
            mVideoMaxBitrate = VIDEO_1080P_MAX_BITRATE;
            return this;
        }

        // Each case overwrites all three fields and discards any earlier setVideoMaxBitrateKbps
        // value. For example, VIDEO_720P gives 1280 by 720 with max bitrate 1000.
        switch (resolution) {
            case VIDEO_4K:
                mVideoWidth = VIDEO_4K_WIDTH;
                mVideoHeight = VIDEO_4K_HEIGHT;
                mVideoMaxBitrate = VIDEO_4K_MAX_BITRATE;
                break;
            case VIDEO_2K:
                mVideoWidth = VIDEO_2K_WIDTH;
                mVideoHeight = VIDEO_2K_HEIGHT;
                mVideoMaxBitrate = VIDEO_2K_MAX_BITRATE;
                break;
            case VIDEO_1080P:
                mVideoWidth = VIDEO_1080P_WIDTH;
                mVideoHeight = VIDEO_1080P_HEIGHT;
                mVideoMaxBitrate = VIDEO_1080P_MAX_BITRATE;
                break;
            case VIDEO_720P:
                mVideoWidth = VIDEO_720P_WIDTH;
                mVideoHeight = VIDEO_720P_HEIGHT;
                mVideoMaxBitrate = VIDEO_720P_MAX_BITRATE;
                break;
            case VIDEO_480P:
                mVideoWidth = VIDEO_480P_WIDTH;
                mVideoHeight = VIDEO_480P_HEIGHT;
                mVideoMaxBitrate = VIDEO_480P_MAX_BITRATE;
                break;
            // All five Resolution constants have cases, so this branch runs only if constants are
            // added later, and it then leaves all three fields unchanged.
            default:
                break;
        }
        return this;
    }

    public OrtcParams setVideoResolution(int videoWidth, int videoHeight) {
        // Does not check the sizes and does not touch mVideoMaxBitrate, which keeps whatever an
        // earlier preset or setter stored.
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        return this;
    }

    // ----------------------------------
    // some enums
    public enum Resolution {
        VIDEO_4K,
        VIDEO_2K,
        VIDEO_1080P,
        VIDEO_720P,
        VIDEO_480P
    }

    public enum VideoCodec {
        VP8,
        VP9,
        H264_BASE_LINE,
        H264_HIGH_PROFILE
    }

    public enum VideoCodecMode {
        NORMAL, SIMULCAST, SVC
    }
}
