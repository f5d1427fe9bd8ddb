/*
 * Implements the engine that an app drives to join a room, publish microphone, camera and screen
 * media, receive remote streams and share room key-value storage. Most public methods wrap their
 * work in a lambda for operationExecutor. That lambda runs a private worker, which checks status
 * and then delegates to peerConnectionClient for media, videoEngine and audioEngine for capture,
 * signalConnect for signalling and producerManager. Events from those components come back through
 * the listener interfaces this class implements and usually pass through operationExecutor first.
 * They then reach the app's OrtcListener on a dedicated callback thread through runOnHandler.
 * status goes from NEW to INITIALIZED in the constructor and from DESTROYING to DESTROYED in
 * destroy, and most entry points refuse work once destruction has begun; consumerInfos,
 * receivingConsumers and roomStorage hold the shared room state.
 */
package app.zalnelor.engine;

import app.zalnelor.sdk.core.event.EventDispatcher;
import app.zalnelor.sdk.core.message.instant.InstanceMsgClient;
import app.zalnelor.sdk.core.peer.MediaEngineListener;
import app.zalnelor.sdk.core.peer.PeerConnectionClient;
import app.zalnelor.sdk.core.peer.PeerConnectionParams;
import app.zalnelor.sdk.core.producer.ProducerManager;
import app.zalnelor.sdk.core.producer.transport.SignalTransportHost;
import app.signal.client.BaseSignalClient;
import app.signal.client.SignalConnect;
import app.signal.client.SignalEventListener;
import app.zalnelor.sdk.core.signal.model.ConsumerInfo;
import app.zalnelor.sdk.core.signal.model.DataConsumerInfo;
import app.zalnelor.sdk.core.signal.model.LiveTranscodingConfig;
import app.zalnelor.sdk.core.signal.model.SignalParam;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.GlRectDrawer;
import com.oplus.ortc.Logging;
import com.oplus.ortc.PeerConnectionFactory;
import com.oplus.ortc.SurfaceViewRenderer;
import com.oplus.ortc.TextureViewRenderer;
import com.oplus.ortc.VideoCapturer;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.OrtcEngine;
import com.oplus.ortc.engine.OrtcListener;
import com.oplus.ortc.engine.audio.AudioVolumeListener;
import com.oplus.ortc.engine.audio.OrtcAudioEngine;
import com.oplus.ortc.engine.concurrent.OperationExecutor;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.MediaSource;
import com.oplus.ortc.engine.def.NotImplementException;
import com.oplus.ortc.engine.def.ORTCSetting;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.log.LogListenerProxy;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.engine.video.OrtcVideoSource;
import com.oplus.ortc.engine.video.VideoEngine;
import com.oplus.ortc.engine.view.whiteboard.WhiteBoardContainer;
import com.oplus.ortc.instancemsg.InstanceMsgEngine;
import com.oplus.ortc.mediasoup.Logger;
import com.oplus.ortc.mediasoup.RecvTransport;
import com.oplus.ortc.mediasoup.SendTransport;
import com.oplus.ortc.mediasoup.Transport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves both as the public engine and as the callback target of the components it builds, which
 * is why the constructor passes `this` to the peer connection client, video engine, signal
 * connection and producer manager.
 */
public class OrtcEngineImpl extends OrtcEngine implements MediaEngineListener,
        ProducerManager.ProducerListener, SignalTransportHost.SignalTransportListener, SignalEventListener,
        VideoEngine.VideoEngineEvents {

    private static final String TAG = "OrtcEngineImpl";

    /**
     * Kept for building components and, later, for reading display metrics in
     * updateScreenCaptureSize.
     */
    public final Context context;

    /**
     * Most public calls and incoming events are routed through this executor. The ...WithResult
     * variant hands back an Object that the wrappers cast to the declared return type, so every
     * worker must return a value of that type or null.
     */
    public final OperationExecutor operationExecutor = new OperationExecutor();

    /**
     * Lifecycle flag checked at the top of almost every worker. The constructor sets INITIALIZED
     * as its last step, and destroy2 moves it through DESTROYING to DESTROYED. leaveRoom2 leaves
     * it at INITIALIZED, so the same engine can join again.
     */
    public EngineStatus status = EngineStatus.NEW;

    // core components of ortc engine
    public final PeerConnectionClient peerConnectionClient;
    /**
     * Owns local capture sources and the renderers attached to them; it shares eglBase and the
     * peer connection factory with the other media components.
     */
    public final VideoEngine videoEngine;
    public final SignalConnect signalConnect;
    /**
     * Only created when instance messaging is enabled in the params and nulled in destroy2, so the
     * data-channel paths check it for null first.
     */
    public InstanceMsgClient instanceMsgEngine = null;
    /**
     * Built after signalConnect because it needs it. It also receives the room and self user on
     * each join and is reset, cleared or stopped on leave and destroy.
     */
    public final ProducerManager producerManager;
    /**
     * Shared with signalConnect and the remote renderers; onRemoteStreamReadyInternal fires
     * NEW_VIDEO_CONSUMER_CREATED through it.
     */
    public final EventDispatcher eventDispatcher;

    // parameters of ortc engine
    public OrtcParams ortcParams = null;

    /**
     * Single EGL context shared by the peer connection client, the video engine and every renderer
     * set up in initVideoRender; release() frees it after the components built on it.
     */
    public EglBase eglBase = null;

    /**
     * The app listener is held weakly, so each notify method reads it afresh and logs and skips
     * the event once the listener has been collected.
     */
    public WeakReference<OrtcListener> listenerRef;
    /**
     * Posts app callbacks onto the "OrtcEngineCallback" thread. destroy2 nulls it before quitting
     * that looper, after which runOnHandler silently drops tasks.
     */
    public Handler callbackHandler;

    /**
     * Nulled by release(), so methods that can run after destruction check it before use.
     */
    public OrtcAudioEngine audioEngine = null;

    /**
     * Local mirror of the server-side room storage. Local set and delete calls write it first,
     * server pushes update it in handleRoomStorageData, and loadRoomStorage merges the server
     * snapshot into it on connect.
     */
    public HashMap<String, String> roomStorage = new HashMap<>();

    /**
     * Last room state received. onRoomConnectStateChanged2 compares the incoming state with this
     * one before overwriting it, so it must hold the previous state during that check.
     */
    public RoomConnectState roomConnectState = RoomConnectState.NEW;

    /**
     * Every consumer the server has announced, keyed by consumer id. pause, resume, receive and
     * remote-renderer calls all reject ids that are not in this map.
     */
    public Map<String, ConsumerInfo> consumerInfos = new HashMap<>();

    /**
     * Subset of consumerInfos that is currently being consumed locally. An entry is added when a
     * consume callback completes and removed when a close callback completes; it guards against
     * consuming twice or closing a stream that was never opened.
     */
    public Map<String, ConsumerInfo> receivingConsumers = new HashMap<>();

    /**
     * Stored by setMediaProjectionIntent and handed to the SCREEN source each time
     * openVideoSource2 builds its attributes.
     */
    public Intent mediaProjectionIntent = null;
    /**
     * Recomputed by updateScreenCaptureSize on every screen open; both sides stay 0 until the
     * first screen capture.
     */
    public int screenVideoHeight = 0;
    public int screenVideoWidth = 0;

    /**
     * Read by openVideoSource2 for the camera. It is refreshed from the video engine after a
     * camera switch so that reopening the camera keeps the side the user switched to.
     */
    public OrtcVideoSource.CameraFacing cameraFacing; // used camera facing

    /**
     * 构造函数
     * @param context context in ortc engine
     */
    public OrtcEngineImpl(Context context, OrtcParams ortcParams,
                          OrtcListener listener,
                          LogListenerProxy logHandler, Logging.Severity logLevel) {
        this.context = context;
        this.ortcParams = ortcParams;
        this.listenerRef = new WeakReference<>(listener);

        // The EGL base must exist before the peer connection client and the video engine, because
        // both receive it in their constructors.
        eglBase = EglBase.create();

        // The mediasoup logger is fixed at debug level here; the logLevel argument only reaches
        // the peer connection client.
        Logger.setLogLevel(Logger.LogLevel.LOG_DEBUG);
        Logger.setHandler(logHandler);

        // Starts the thread that delivers every OrtcListener callback. It lives until destroy2
        // quits its looper.
        HandlerThread callbackThread = new HandlerThread("OrtcEngineCallback");
        callbackThread.start();
        this.callbackHandler = new Handler(callbackThread.getLooper());

        /* 保存配置项 */
        //摄像头偏好（前置或后置）
        if (this.ortcParams.getPreferCameraFacing() != null) {
            // An explicit preferred facing wins; otherwise the front-camera flag selects FRONT,
            // and without it the engine uses BACK.
            cameraFacing = this.ortcParams.getPreferCameraFacing();
        } else if (this.ortcParams.getUseFrontCamFlag()) {
            cameraFacing = OrtcVideoSource.CameraFacing.FRONT;
        } else {
            cameraFacing = OrtcVideoSource.CameraFacing.BACK;
        }

        // 根据 OrtcParams 参数初始化 peerConnectionClient
        PeerConnectionParams peerConnectionParams = new PeerConnectionParams();
        // The media settings are read from ortcParams once, here, into a fresh
        // PeerConnectionParams; the preferred encoder name is converted with toVideoCodec.
        peerConnectionParams.userId = this.ortcParams.getSelfUserInfo().mUserId;
        peerConnectionParams.userName = this.ortcParams.getSelfUserInfo().mUserName;
        peerConnectionParams.videoCodec = PeerConnectionParams.toVideoCodec(this.ortcParams.getPreferVideoEncoder());
        peerConnectionParams.enableHwCodec = this.ortcParams.getEnableHWCodecFlag();
        peerConnectionParams.useSwDecoder = this.ortcParams.getUseSWDecoderFlag();
        peerConnectionParams.videoMaxBitrateKbps = this.ortcParams.getVideoMaxBitrateKbps();
        peerConnectionParams.videoMaxFrameRate = this.ortcParams.getVideoMaxFrameRate();
        peerConnectionParams.audioRedForOpus = this.ortcParams.getAudioRedForOpusEnabled();
        peerConnectionParams.codecMode = this.ortcParams.getCodecMode();
        peerConnectionParams.spatialLayers = this.ortcParams.getSpatialLayers();
        peerConnectionParams.temporalLayers = this.ortcParams.getTemporalLayers();
        peerConnectionParams.multiplexCodec = this.ortcParams.getMultiplexCodecEnabled();

        // The peer connection client is built first because its factory is handed to the video and
        // audio engines below.
        this.peerConnectionClient = new PeerConnectionClient(context, eglBase, this, peerConnectionParams, logHandler, logLevel);

        // 初始化 videoEngine 部件
        this.videoEngine = new VideoEngine(context, eglBase, this);

        // audio engine 部件
        OrtcAudioEngine.OrtcAudioFormat audioFormat = null;
        // A custom input format is built only when at least one of the three input options is set.
        // For example, format 0, sample rate 0 and stereo false leave audioFormat null for
        // OrtcAudioEngine.
        if ((this.ortcParams.getInputAudioFormat() > 0) ||
                (this.ortcParams.getInputSampleRate() > 0) ||
                this.ortcParams.getUseStereoInput()) {
            audioFormat = new OrtcAudioEngine.OrtcAudioFormat().setInputAudioFormat(this.ortcParams.getInputAudioFormat()).
                    setInputSampleRate(this.ortcParams.getInputSampleRate()).
                    setUseStereoInput(this.ortcParams.getUseStereoInput());
        }

        // The audio engine gets the app listener directly and is then attached to the peer
        // connection client.
        audioEngine = new OrtcAudioEngine(context, listener, audioFormat);
        this.peerConnectionClient.setAudioEngine(audioEngine);

        // 设置peerConnectionFactory
        PeerConnectionFactory peerConnectionFactory = this.peerConnectionClient.getPeerConnectionFactory();
        // Both capture engines create their sources from the same factory as the peer connections
        // that will send them.
        this.videoEngine.setPeerConnectionFactory(peerConnectionFactory);
        this.audioEngine.setPeerConnectionFactory(peerConnectionFactory);

        // 初始化 signalConnect 部件
        this.eventDispatcher = new EventDispatcher();
        // The signal connection shares ortcParams with this engine, so auth info set later through
        // ortcParams.setAuthInfo is visible to it.
        this.signalConnect = new SignalConnect(null, this,
                this.ortcParams, this.eventDispatcher);

        // `this` is passed twice, once as ProducerListener and once as SignalTransportListener,
        // and the resulting manager is then given to the peer connection client.
        this.producerManager = new ProducerManager(context, this.signalConnect, this, this);
        this.peerConnectionClient.setProducerManager(this.producerManager);

        // 初始化instanceMsgClient
        if (this.ortcParams.getInstanceMessageEnabled()) {
            instanceMsgEngine = new InstanceMsgClient();
            // A non-zero init result is only logged; the engine still finishes construction and
            // keeps the instance message client.
            int ret = instanceMsgEngine.init();
            if (ret != 0) {
                Logging.e(TAG, "initInstanceMsgEngine failed");
            }
        }

        // 根据context来初始化设备类型
        ORTCSetting.getInstance().initDeviceTypeFromContext(context);

        // 调试信息
        status = EngineStatus.INITIALIZED;
        Logging.i(TAG, "OrtcEngine created, version name: 0.13.12-SNAPSHOT");
    }

    @Override
    public int initVideoRender(VideoSink videoSink) {
        // Uses the plain EGL config when the caller supplies no attributes.
        return initVideoRender(videoSink, EglBase.CONFIG_PLAIN);
    }

    @Override
    public int initVideoRender(VideoSink renderView, int[] configAttributes) {
        // Runs on the caller's thread rather than through operationExecutor and reads status
        // directly.
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "initVideoRender abort, mStatus error: " + status);
            return -1;
        }

        // 视频渲染接口需要指定EGL的context
        if (renderView instanceof TextureViewRenderer) {
            ((TextureViewRenderer) renderView).init(eglBase.getEglBaseContext(), null, configAttributes, new GlRectDrawer());
        } else if (renderView instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) renderView).init(eglBase.getEglBaseContext(), null, configAttributes, new GlRectDrawer());
        }

        // Sinks of any other VideoSink type are left untouched and still get 0.
        return 0;
    }

    @Override
    public int setLocalVideoRenderer(OrtcVideoSource.Type videoSourceType, VideoSink renderView) {
        // Replaces rather than adds: every sink of that source type is cleared first, so passing
        // null just detaches the source from all renderers.
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "setLocalVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            videoEngine.clearLocalVideoSink(videoSourceType);

            if (renderView == null) {
                return 0;
            } else {
                videoEngine.addLocalVideoSink(videoSourceType, renderView);
                return 0;
            }
        });
    }

    @Override
    public int setRemoteVideoRenderer(String streamId, VideoSink renderView) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "setRemoteVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            // getConsumerKind returns an empty string for an unknown id, so unknown consumers fail
            // this check as well as audio ones.
            if (!getConsumerKind(streamId).equals("video")) {
                Logging.e(TAG, "set remote video sink with non-video consumer id!");
                return -1;
            }

            videoEngine.clearRemoteVideoSink(streamId);

            if (renderView == null) {
                return 0;
            } else {
                // The sink returned by the video engine is what gets bound to the remote track; a
                // null result means there is nothing new to bind.
                VideoSink addedVideoSink = videoEngine.addRemoteVideoSink(streamId, renderView, eventDispatcher);

                // 重新设置 videoTrack sink
                if (addedVideoSink != null) {
                    peerConnectionClient.setRemoteVideoSink(streamId, addedVideoSink);
                }

                return 0;
            }
        });
    }

    @Override
    public int addLocalVideoRenderer(OrtcVideoSource.Type videoSourceType, VideoSink renderView) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "addLocalVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            // Unlike setLocalVideoRenderer, nothing is cleared first, so several renderers can
            // show the same source; each one is removed later by its view.
            videoEngine.addLocalVideoSink(videoSourceType, renderView);
            return 0;
        });
    }

    @Override
    public int removeLocalVideoRenderer(VideoSink renderView) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "removeLocalVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            videoEngine.removeLocalVideoSink(renderView);
            return 0;
        });
    }

    @Override
    public int addRemoteVideoRenderer(String streamId, VideoSink renderView) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "addRemoteVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            if (!getConsumerKind(streamId).equals("video")) {
                Logging.e(TAG, "set remote video sink with non-video consumer id!");
                return -1;
            }

            // Adds alongside any existing remote sinks for this stream and rebinds the returned
            // sink to the track, as setRemoteVideoRenderer does.
            VideoSink addedVideoSink = videoEngine.addRemoteVideoSink(streamId, renderView, eventDispatcher);

            // 重新设置 videoTrack sink
            if (addedVideoSink != null) {
                peerConnectionClient.setRemoteVideoSink(streamId, addedVideoSink);
            }

            return 0;
        });
    }

    @Override
    public int removeRemoteVideoRenderer(VideoSink renderView) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
                Logging.e(TAG, "removeRemoteVideoRenderer abort, mStatus error: " + status);
                return -1;
            }

            videoEngine.removeRemoteVideoSink(renderView);
            return 0;
        });
    }

    @Override
    public boolean joinRoom(AuthInfo authInfo, final String roomId) {
        // The Boolean cast relies on joinRoom2 always returning a Boolean.
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> joinRoom2(roomId, authInfo));
    }

    @Override
    public boolean leaveRoom() {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(this::leaveRoom2);
    }

    @Override
    public boolean switchRoom(AuthInfo authInfo, String roomId) {
        // Always throws NotImplementException; the other API methods below whose whole body is
        // such a throw behave the same way.
        throw new NotImplementException();
    }

    @Override
    public boolean updateToken(AuthInfo authInfo) {
        // Only stores the new auth info in ortcParams; nothing is sent to the server here.
        // joinRoom2 overwrites it only when its own authInfo argument is non-null.
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> {
            if (ortcParams != null) {
                ortcParams.setAuthInfo(authInfo);
            } else {
                Logging.w(TAG, "updateToken failed, mOrtcParam is null");
                return false;
            }
            return true;
        });
    }

    @Override
    public RoomConnectState getConnectionState() {
        return (RoomConnectState) operationExecutor.runInOperationThreadWithResult(() -> {
            // Asks signalConnect for its live state instead of returning the cached
            // roomConnectState field.
            return signalConnect.getConnectionState();
        });
    }


    @Override
    public void muteLocalAudioStream(boolean isMuted) {
        // Queued without a result, so the caller gets no feedback when the status check rejects
        // the call.
        operationExecutor.runInOperationThread(() -> {
            if (status != EngineStatus.INITIALIZED) {
                Logging.w(TAG, "muteLocalAudioStream abort, mStatus is " + status);
                return;
            }

            audioEngine.muteLocalAudioStream(isMuted);
        });
    }

    @Override
    public void muteLocalAudioPlay(boolean isMuted) {
        // Muting local playback is done by muting remote audio in the audio engine; the null
        // result is discarded.
        operationExecutor.runInOperationThreadWithResult(() -> {
            if (status != EngineStatus.INITIALIZED) {
                Logging.w(TAG, "muteLocalAudioPlay abort, mStatus is " + status);
                return null;
            }

            if(null != audioEngine)
                audioEngine.muteRemoteAudioStream(isMuted);

            return null;
        });
    }

    @Override
    public void enableLocalAudio(boolean mute) {
        operationExecutor.runInOperationThreadWithResult(() -> {
            if (status != EngineStatus.INITIALIZED) {
                Logging.w(TAG, "enableLocalAudio abort, mStatus is " + status);
                return null;
            }

            if(null != audioEngine)
                audioEngine.enableLocalAudio(mute);

            return null;
        });
    }

    @Override
    public boolean isSystemAudioRecordSupported() {
        // Reads audioEngine on the caller's thread; after release() has nulled it, this reports
        // false.
        return ((null != audioEngine) && audioEngine.isSystemAudioRecordSupported());
    }

    @Override
    public void adjustRecordVolume(int volume) {
        operationExecutor.runInOperationThreadWithResult(() -> {
            if (EngineStatus.INITIALIZED != status) {
                Logging.w(TAG, "adjustRecordVolume failed, mStatus is " + status);
                return null;
            }

            // No null check is needed here, because audioEngine is only nulled by release() while
            // status is already DESTROYING.
            audioEngine.adjustRecordVolume(volume);

            return null;
        });
    }

    @Override
    public boolean deleteRoomStorage(String key) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> deleteRoomStorage2(key));
    }

    @Override
    public boolean setRole(int role) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> setRole2(role));
    }

    @Override
    public String getRoomStorage(String key) {
        // getRoomStorage2 has no status check and returns null for a key the mirror does not hold.
        return (String) operationExecutor.runInOperationThreadWithResult(() -> getRoomStorage2(key));
    }

    @Override
    public EglBase.Context getSharedEglContext() {
        // Returns null once destruction has started.
        return (EglBase.Context) operationExecutor.runInOperationThreadWithResult(() -> getSharedEglContext2());
    }

    @Override
    public void setVideoProcessor(OrtcVideoSource.Type videoSource, VideoProcessor videoProcessor) {
        operationExecutor.runInOperationThreadWithResult(() -> setVideoProcessor2(videoSource, videoProcessor));
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        throw new NotImplementException();
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        throw new NotImplementException();
    }

    @Override
    public boolean setLiveTranscoding(LiveTranscodingConfig config) {
        throw new NotImplementException();
    }

    @Override
    public boolean addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        throw new NotImplementException();
    }

    @Override
    public boolean removePublishStreamUrl(final String url) {
        throw new NotImplementException();
    }

    @Override
    public boolean setRoomProfile(RoomProfile profile) {
        throw new NotImplementException();
    }

    @Override
    public boolean setMicEnable(boolean enable) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> setMicEnable2(enable));
    }

    @Override
    public boolean isMicEnabled() {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> isMicEnabled2());
    }

    @Override
    public int openVideoSource(OrtcVideoSource.Type videoSourceType) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> openVideoSource2(videoSourceType));
    }

    @Override
    public int closeVideoSource(OrtcVideoSource.Type videoSourceType) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> closeVideoSource2(videoSourceType));
    }

    @Override
    public int sendLocalVideoStream(OrtcVideoSource.Type videoSourceType, boolean start) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> sendLocalVideoStream2(videoSourceType, start));
    }

    @Override
    public int receiveRemoteStream(String streamId, boolean start) {
        // Defaults alsoResume to true, so a started stream is also resumed on the server.
        return receiveRemoteStream(streamId, start, true);
    }

    @Override
    public int receiveRemoteStream(String streamId, boolean start, boolean alsoResume) {
        // Works for any consumer kind found in consumerInfos, audio as well as video.
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> receiveRemoteVideoStream2(streamId, start, alsoResume));
    }

    @Override
    public List<UserInfo> getUserList() {
        return (List<UserInfo>) operationExecutor.runInOperationThreadWithResult(() -> getUserList2());
    }

    @Override
    public int getUserCount() {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> getUserCount2());
    }

    @Override
    public int getOpenedMicCount() {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> getOpenedMicCount2());
    }

    @Override
    public int getOpenedCameraCount() {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> getOpenedCameraCount2());
    }

    @Override
    public boolean sendMessage(String userId, String msg) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> sendMessage2(userId, msg));
    }

    @Override
    public boolean changeName(String userId, String name) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> changeName2(userId, name));
    }

    @Override
    public boolean sendCustomBroadcast(String type, String content) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> sendCustomBroadcast2(type, content));
    }

    @Override
    public int pauseRemoteVideoStream(String streamId) {
        // Pauses locally only and skips the id and map checks; pauseStream goes through
        // pauseConsumer, which validates the id and also informs the server.
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> pauseRemoteVideoStream2(streamId));
    }

    @Override
    public boolean pauseStream(String consumerId) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> pauseConsumer(consumerId));
    }

    @Override
    public int resumeRemoteVideoStream(String streamId) {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> resumeRemoteVideoStream2(streamId));
    }

    @Override
    public boolean resumeStream(String consumerId) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> resumeConsumer(consumerId));
    }

    @Override
    public boolean setRoomStorage(String key, String value) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> setRoomStorage2(key, value));
    }

    @Override
    public HashMap<String, String> getAllRoomStorage() {
        // A copy of the map is returned. Later updates are not reflected in it, and it is not
        // shared with the operation thread.
        return (HashMap<String, String>) operationExecutor.runInOperationThreadWithResult(this::getAllRoomStorageInternal);
    }

    @Override
    public boolean sendAppStatReport(String event, JSONObject payload) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> sendAppStatReport2(event, payload));
    }

    @Override
    public boolean setWhiteBoardContainer(WhiteBoardContainer whiteBoardContainer, boolean canOperate) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> setWhiteBoardContainer2(whiteBoardContainer, canOperate));
    }

    @Override
    public int switchCamera() {
        return (Integer) operationExecutor.runInOperationThreadWithResult(() -> switchCamera2());
    }

    @Override
    public OrtcVideoSource.CameraFacing getUsedCamFacing() {
        return (OrtcVideoSource.CameraFacing) operationExecutor.runInOperationThreadWithResult(() -> getUsedCamFacing2());
    }

    @Override
    public boolean isCamEnabled() {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> isCamEnabled2());
    }

    @Override
    public int setCameraFocusPositionInPreview(float x, float y) {
        throw new NotImplementException();
    }

    @Override
    public int setCameraZoomFactor(float factor) {
        throw new NotImplementException();
    }

    @Override
    public BaseSignalClient createRoomClient(String roomId) {
        throw new NotImplementException();
    }

    @Override
    public String createDataStream(boolean reliable, boolean ordered) {
        throw new NotImplementException();
    }

    @Override
    public boolean sendStreamMessage(String streamId, byte[] data) {
        throw new NotImplementException();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Runs on the caller's thread without a status check; it has no effect once the audio
        // engine has been released.
        if(null != audioEngine)
            audioEngine.setAudioStreamType(streamType);
    }

    @Override
    public void setAudioStreamVolume(String streamId, double volume) {
        // Queued without a result; volume changes are dropped unless the engine is INITIALIZED.
        operationExecutor.runInOperationThread(() -> {
            if (status != EngineStatus.INITIALIZED) {
                Logging.w(TAG, "setAudioStreamVolume abort, mStatus is " + status);
                return;
            }
            peerConnectionClient.setRemoteAudioVolume(streamId, volume);
        });
    }

    @Override
    public void setAudioVolumeListener(AudioVolumeListener volumeListener, int interval) {
        // applyAudioVolumeListener passes the listener and interval straight to the peer
        // connection client.
        operationExecutor.runInOperationThread(() -> applyAudioVolumeListener(volumeListener, interval));
    }

    @Override
    public int setExternalVideoCapturer(VideoCapturer videoCapturer) {
        throw new NotImplementException();
    }

    @Override
    public void setExternalAudioSource(OrtcAudioSource audioSource) {
        // The source is handed to the audio engine without a status check; frames are then fed in
        // with pushExternalAudioFrame.
        operationExecutor.runInOperationThread(() -> applyExternalAudioSource(audioSource));
    }

    @Override
    public boolean pushExternalAudioFrame(byte[] data) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> pushExternalAudioFrame2(data));
    }

    @Override
    public void setMirror(OrtcVideoSource.Type videoSourceType, boolean enable) {
        // setMirror2 returns null in every case, so the wrapper discards the result.
        operationExecutor.runInOperationThreadWithResult(() -> setMirror2(videoSourceType, enable));
    }

    @Override
    public void destroy() {
        // The whole teardown runs as one executor task; destroy2 returns null.
        operationExecutor.runInOperationThreadWithResult(this::destroy2);

    }

    /**
     *  下面是内部接口及其实现，核心功能实现部分
     */

    private Object joinRoom2(String roomId, AuthInfo authInfo) throws Exception {
        // An empty or null room id is rejected before the status is even looked at.
        if (TextUtils.isEmpty(roomId)) {
            Logging.w(TAG, "joinRoom failed, because roomId is null or empty");
            return false;
        }

        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "joinRoom failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        Logging.i(TAG, "joinRoom");

        // The self user's producing count is reset before every join, so counting starts from zero
        // in the new room.
        ortcParams.getSelfUserInfo().resetProducingCount();

        // producerManager learns the room and the self user before the join request goes out.
        producerManager.setRoom(roomId, ortcParams.getSelfUserInfo());
        // A null authInfo keeps whatever token is already stored, for example one set by
        // updateToken.
        if (authInfo != null) {
            ortcParams.setAuthInfo(authInfo);
        }
        // The join result is returned as an Object and cast back to Boolean in joinRoom.
        return signalConnect.join2(roomId);
    }

    private Object leaveRoom2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "leaveRoom failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        if (this.signalConnect != null) {
            // Signalling leaves first and the peer connections are closed afterwards.
            this.signalConnect.leave();
        } else {
            Logging.w(TAG, "leaveRoom warning, mDefaultSignalConnect is null");
        }

        peerConnectionClient.closeAllConnections();

        // 重置信息
        this.ortcParams.setAuthInfo(null);
        // Auth info is dropped, so the next join needs a non-null authInfo or a prior updateToken
        // call; producerManager is reset and then cleared.
        this.producerManager.reset();
        this.producerManager.clear();

        // 状态恢复到为创建房间的状态
        this.consumerInfos.clear();
        this.receivingConsumers.clear();
        // Both consumer maps are emptied so that ids from the old room are rejected. roomStorage
        // is left as it is, and loadRoomStorage on the next connect only adds or overwrites keys.
        this.status = EngineStatus.INITIALIZED;

        return true;
    }

    /**
     * 销毁引擎
     */
    private Object destroy2() throws Exception {
        // A second destroy call is a logged no-op.
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.w(TAG, "destroy abort, mStatus is " + status);
            return null;
        }
        // DESTROYING is set first so that calls arriving during teardown are rejected.
        // setMicEnable2 and stopShareSystemAudio2 still accept this state so the disable steps
        // below can run.
        status = EngineStatus.DESTROYING;
        Logging.i(TAG, "OrtcEngine destroying");

        // 关闭所有的peerConnection
        peerConnectionClient.dispose();

        // Both this call and setMicEnable below go through their public wrappers and so are
        // submitted to operationExecutor again from inside this task.
        stopShareSystemAudio();

        // 释放麦克风
        setMicEnable(false);

        // 释放资源
        release();

        // instance msg engine
        if(null != instanceMsgEngine) {
            // The instance message client is destroyed after release() and then nulled, so later
            // data-channel callbacks see null.
            instanceMsgEngine.destroy();
            instanceMsgEngine = null;
        }

        // DESTROYED is set after every component has been released.
        status = EngineStatus.DESTROYED;
        Logging.i(TAG, "OrtcEngine destroyed");

        // The field is copied and nulled before the looper quits, so runOnHandler stops posting
        // new tasks. quitSafely still delivers the messages that are already due and then ends the
        // callback thread.
        Handler handler = callbackHandler;
        if (handler != null) {
            callbackHandler = null;
            handler.getLooper().quitSafely();
        }

        return null;
    }

    private boolean deleteRoomStorage2(String key) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "deleteRoomStorage failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // The mirror is changed before the request is sent, so the key is gone locally even when
        // sendRoomStorageData returns false.
        roomStorage.remove(key);
        return signalConnect.sendRoomStorageData("delete", key, null);
    }

    private boolean setRoomStorage2(String key, String value) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "setRoomStorage failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // The action depends on the local mirror. For example, the first setRoomStorage("k","v")
        // sends "add", and a second call with the same key sends "update".
        String action = "add";
        if (roomStorage.containsKey(key)) {
            action = "update";
        }

        // As with delete, the mirror holds the new value regardless of the send result.
        roomStorage.put(key, value);
        return signalConnect.sendRoomStorageData(action, key, value);
    }

    private boolean setRole2(int role) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "setRole failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        return signalConnect.setRole(role);
    }

    private String getRoomStorage2(String key) throws Exception {
        // Reads the mirror directly; no server round trip and no status check.
        return roomStorage.get(key);
    }

    private Object setMirror2(OrtcVideoSource.Type videoSourceType, boolean enable) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "setMirror failed, mStatus is not INITIALIZED, but is " + status);
            return null;
        }
        videoEngine.setMirror(videoSourceType, enable);
        return null;
    }

    private boolean sendMessage2(String userId, String msg) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "sendMessage failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        return signalConnect.sendMessage(userId, msg);
    }

    private boolean sendAppStatReport2(String event, JSONObject payload) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.e(TAG, "sendAppStatReport failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        return signalConnect.sendStatReport(event, payload);
    }

    private boolean sendCustomBroadcast2(String type, String content) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "sendCustomBroadcast failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        return signalConnect.sendCustomBroadcast(type, content);
    }


    /**
     * There is no status check; only a null container is rejected.
     */
    private boolean setWhiteBoardContainer2(WhiteBoardContainer whiteBoardContainer, boolean canOperateCourseware) throws Exception {
        if (null == whiteBoardContainer) {
            Logging.w(TAG, "setWhiteBoard failed, whiteboard container is null");
            return false;
        }

        // The container receives signalConnect so that it can exchange whiteboard data over the
        // room's signalling.
        whiteBoardContainer.initWhiteBoardView(signalConnect, canOperateCourseware);
        return true;
    }


    private int switchCamera2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "switchCamera failed, mStatus is not INITIALIZED, but is " + status);
            return -1;
        }

        videoEngine.switchCamera();
        return 0;
    }

    private OrtcVideoSource.CameraFacing getUsedCamFacing2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "getUsedCamFacing failed, mStatus is not INITIALIZED, but is " + status);
            return null;
        }

        // Returns null when the engine is not INITIALIZED, so callers must handle a null facing.
        return this.videoEngine.getUsedCamFacing();
    }

    private boolean isCamEnabled2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "isCamEnabled failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // 检查 videoSource的状态
        return this.videoEngine.isCamEnabled();
    }

    private boolean isMicEnabled2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "isMicEnabled failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // The answer comes from the peer connection client, not from any flag kept here.
        return this.peerConnectionClient.isMicEnabled();
    }

    private HashMap<String, String> getAllRoomStorageInternal() throws Exception {
        // A new HashMap is built from the mirror on each call.
        return new HashMap<>(roomStorage);
    }

    private int pauseRemoteVideoStream2(String streamId) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "pauseRemoteVideoStream abort, mStatus error: " + status);
            return -1;
        }
        // The pause result is ignored, so unknown ids also yield 0.
        peerConnectionClient.pauseRemoteConsumer(streamId);
        return 0;
    }

    private boolean pauseConsumer(String consumerId) throws Exception {
        // Checks run in this order: a non-empty id, INITIALIZED status, an id known in
        // consumerInfos, a successful local pause, and then the server request for video.
        if (TextUtils.isEmpty(consumerId)) {
            Logging.w(TAG, "pauseConsumer failed, consumerId is empty");
            return false;
        }

        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "pauseConsumer failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        if(!consumerInfos.containsKey(consumerId)) {
            Logging.w(TAG, "pauseStream with a unknown comsumerId: " + consumerId);
            return false;
        }

        if(!peerConnectionClient.pauseRemoteConsumer(consumerId)) {
            Logging.w(TAG, "mPeerConnectionClient.pauseConsumer failed");
            return false;
        }

        // only video consumers are also paused on the server side
        if (consumerInfos.get(consumerId).kind.equals("video")) {
            // The signal result becomes the overall result, so a local pause that succeeded can
            // still report false.
            return signalConnect.pauseConsumer(consumerId);
        }

        return true;
    }

    private int resumeRemoteVideoStream2(String streamId) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "resumeRemoteVideoStream abort, mStatus error: " + status);
            return -1;
        }

        // As with the pause counterpart, no map check is made and the outcome is ignored.
        peerConnectionClient.resumeRemoteConsumer(streamId);
        return 0;
    }

    private Object resumeConsumer(String consumerId) throws Exception {
        if (TextUtils.isEmpty(consumerId)) {
            Logging.w(TAG, "resumeConsumer failed, consumerId is empty");
            return false;
        }

        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "resumeConsumer failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        if(!consumerInfos.containsKey(consumerId)) {
            Logging.w(TAG, "resumeConsumer with a unknown comsumerId: " + consumerId);
            return false;
        }

        // resume consumer request to pc
        if(!peerConnectionClient.resumeRemoteConsumer(consumerId)) {
            Logging.w(TAG, "mPeerConnectionClient.resumeConsumer failed");
            return false;
        }

        // notify server that this consumer has been resumed
        ConsumerInfo consumerInfo = consumerInfos.get(consumerId);
        // Unlike pauseConsumer, the server is told for every kind, and it receives the whole
        // ConsumerInfo rather than just the id.
        return signalConnect.resumeConsumer(consumerInfo);
    }

    private List<UserInfo> getUserList2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "getUserList failed, mStatus is not INITIALIZED, but is " + status);
            return null;
        }
        return signalConnect.getUserList();
    }

    private int getUserCount2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "getUserCount failed, mStatus is not INITIALIZED, but is " + status);
            // -1 marks "not available" for the count getters, while getUserList2 uses null.
            return -1;
        }
        return signalConnect.getUserCount();
    }

    private int getOpenedMicCount2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "getOpenedMicCount failed, mStatus is not INITIALIZED, but is " + status);
            return -1;
        }
        return signalConnect.getOpenedMicCount();
    }

    private int getOpenedCameraCount2() throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "getOpenedCameraCount failed, mStatus is not INITIALIZED, but is " + status);
            return -1;
        }
        return signalConnect.getOpenedCameraCount();
    }

    private EglBase.Context getSharedEglContext2() throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.w(TAG, "getSharedEglContext abort, mStatus is " + status);
            return null;
        }

        return eglBase.getEglBaseContext();
    }

    private Object setMicEnable2(boolean enable) throws Exception {
        // Requires a connected signal channel before anything else; otherwise an error whose code
        // depends on the requested direction is posted and false is returned.
        if (!signalConnect.isConnected()) {
            postErrorCode(enable ? "69009" : "69010",
                    "set mic enable abort, Room is not CONNECTED but " + roomConnectState);
            return false;
        }

        // DESTROYING blocks only enabling, so destroy2 can still switch the mic off.
        if (EngineStatus.DESTROYED == status) {
            Logging.w(TAG, "setMicEnable abort, mStatus is DESTROYED");
            return false;
        } else if (EngineStatus.DESTROYING == status && enable) {
            Logging.w(TAG, "enable mic abort, mStatus is DESTROYING");
            return false;
        }

        // Asking for the current state is treated as success without any work.
        if (peerConnectionClient.isMicEnabled() == enable) {
            Logging.d(TAG, "setMicEnable abort, mic already in state " + enable);
            return true;
        }

        if (producerManager != null) {
            // producerManager is updated with the negated flag before the audio producer changes.
            producerManager.setProducerEnabled(0, !enable);
        }

        if (enable) {
            // Records whether an audio producer, for example one carrying system audio, was
            // already running before the microphone is started.
            boolean isAudioProducerExist = peerConnectionClient.isAudioProducing();
            boolean ret = peerConnectionClient.startAudioProducer();
            if (ret) {
                // A +1 producing update is sent here only when an audio producer already existed
                // before this call.
                if (isAudioProducerExist) {
                    // 事件通知
                    applyUserProducingInfo(1, "audio");
                }

                return true;
            } else {
                Logging.e(TAG, "setMicEnable(true) failed, get failed from PC");
                // The failure error is posted only when no audio producer existed before; if one
                // did, the failure is just logged.
                if (!isAudioProducerExist) {
                    postErrorCode("69009", "setMicEnable failed, get failed from PC");
                }

                return false;
            }
        } else {
            // close audio producer
            String micProducerId = peerConnectionClient.getMicProducerId();
            if (micProducerId == null) {

                // With no microphone producer but system audio still active, the mic counts as off
                // and the shared audio producer is left running.
                if (peerConnectionClient.isSystemAudioActive()){
                    Logging.i(TAG, "setMicEnable(false) done, leave AudioProducer for system audio");
                    return true;
                }

                Logging.w(TAG, "setMicEnable micProducerId is null");
                return false;
            }

            // The -1 producing update is sent before the server is asked to close the producer,
            // and the close result becomes the return value.
            applyUserProducingInfo(-1, "audio");
            return signalConnect.closeProducer(micProducerId);
        }
    }

    private Object openVideoSource2(OrtcVideoSource.Type videoSourceType) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "createVideoSource abort, mStatus error: " + status);
            return -1;
        }

        OrtcVideoSource.Attributes videoOption = new OrtcVideoSource.Attributes();
        // Camera attributes come from the configured size and the current cameraFacing. Screen
        // attributes are recomputed from the display and use the stored projection intent, so
        // setMediaProjectionIntent must be called before a screen source is opened. Any other type
        // only gets a frame rate.
        if (OrtcVideoSource.Type.CAMERA == videoSourceType) {
            videoOption.mWidth = ortcParams.getVideoWidth();
            videoOption.mHeight = ortcParams.getVideoHeight();
            videoOption.mCameraFacing = cameraFacing;
        } else if (OrtcVideoSource.Type.SCREEN == videoSourceType) {
            updateScreenCaptureSize();
            videoOption.mWidth = screenVideoWidth;
            videoOption.mHeight = screenVideoHeight;
            videoOption.mMediaProjectionIntent = this.mediaProjectionIntent;
        }

        // Every source type is capped at the configured maximum frame rate.
        videoOption.mFrameRate = ortcParams.getVideoMaxFrameRate();

        // Creation and start use the same attributes, and the method returns 0 regardless of what
        // the video engine did.
        videoEngine.createVideoSource(videoSourceType, videoOption);
        videoEngine.startVideoSource(videoSourceType, videoOption);

        return 0;
    }

    private int closeVideoSource2(OrtcVideoSource.Type videoSourceType) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "closeVideoSource abort, mStatus error: " + status);
            return -1;
        }

        // 1. 停止发布VIDEO流
        String videoProducerId = peerConnectionClient.getVideoProducerId(videoSourceType);
        // A publishing source is unpublished before capture stops. The -1 producing update is sent
        // only when stopVideoProducer reports that it actually stopped something.
        if (videoProducerId != null) {
            // 只有在producer没有stopped的情况下才会调用对应的事件通知
            if (peerConnectionClient.stopVideoProducer(videoSourceType)) {
                applyUserProducingInfo(-1,
                        MediaSource.getMediaSourceByVideoSourceType(videoSourceType));
            }

            // The server close is sent whenever a producer id exists, even if the producer had
            // already been stopped.
            signalConnect.closeProducer(videoProducerId);
        }

        // 停止摄像头/录屏
        videoEngine.closeVideoSource(videoSourceType);

        // 停止录音
        if ((OrtcVideoSource.Type.SCREEN == videoSourceType) && (null != audioEngine)) {
            // Closing the screen source also detaches the media projection from the audio engine.
            audioEngine.setMediaProjection(null);
        }

        return 0;
    }

    private int sendLocalVideoStream2(OrtcVideoSource.Type videoSourceType, boolean start) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "sendLocalVideoStream abort, mStatus error: " + status);
            return -1;
        }

        // A track must exist, which means openVideoSource must have succeeded; a closed source
        // yields -1 for both start and stop.
        if (videoEngine.getLocalVideoTrack(videoSourceType) == null) {
            Logging.e(TAG, "sendLocalVideoStream(" + start + ") with closed video source: " + videoSourceType);
            return -1;
        }

        // 根据参数决定启动还是关闭视频流
        boolean ret = start ? peerConnectionClient.startVideoProducer(videoSourceType, videoEngine.getLocalVideoTrack(videoSourceType)) :
                peerConnectionClient.stopVideoProducer(videoSourceType);

        // 事件通知
        if (ret) {
            // The producing update is +1 for start and -1 for stop, and it is sent only when the
            // peer connection call succeeded.
            applyUserProducingInfo(start ? 1 : -1,
                    MediaSource.getMediaSourceByVideoSourceType(videoSourceType));
        } else {
            Logging.e(TAG, "sendLocalVideoStream (" + start + ") failed");
            return -1;
        }

        return 0;
    }

    private int receiveRemoteVideoStream2(String streamId, boolean start, boolean alsoResume) throws Exception {
        if (EngineStatus.DESTROYING == status || EngineStatus.DESTROYED == status) {
            Logging.e(TAG, "receiveRemoteVideoStream abort, mStatus error: " + status);
            return -1;
        }

        // Only consumers announced through onConsumerNeedCreate can be received or closed.
        ConsumerInfo consumerInfo = consumerInfos.get(streamId);
        if (consumerInfo == null) {
            Logging.w(TAG, "receiveRemoteVideoStream(" + start + ") with not exist consumer id: " + streamId);
            return -1;
        }

        if (start) {
            // A second start for a stream that is already receiving is only logged, and the call
            // still returns 0.
            if (receivingConsumers.containsKey(streamId)) {
                Logging.w(TAG, "stream is already receving: " + streamId);
            } else {
                // Consumption finishes asynchronously: the callback goes to onRemoteStreamReady,
                // which records the stream in receivingConsumers and resumes it on the server if
                // alsoResume is set.
                peerConnectionClient.consume(consumerInfo, alsoResume,
                        (remoteUserInfo, appData, serverId) -> onRemoteStreamReady(streamId, consumerInfo, alsoResume,
                                remoteUserInfo, appData, serverId));
            }
        } else if (receivingConsumers.containsKey(streamId)) {
            // Closing also finishes through a callback, scheduleConsumerClosed, which removes the
            // consumer from both maps.
            peerConnectionClient.closeConsumer(streamId, consumerInfo.server.id,
                    (userId, closedStreamId) -> scheduleConsumerClosed(consumerInfo, userId, closedStreamId));
        } else {
            Logging.w(TAG, "receiveRemoteVStream close with a not opened consumer: " + streamId);
        }

        // Returns 0 once the consumer id is known, even when only a warning was logged above.
        return 0;
    }

    private void applyAudioVolumeListener(AudioVolumeListener volumeListener, int interval) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "setAudioVolumeListener failed, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        peerConnectionClient.setAudioVolumeListener(volumeListener, interval);
    }

    private void applyExternalAudioSource(OrtcAudioSource audioSource) {
        if(null != audioEngine)
            audioEngine.setExternalAudioSource(audioSource);
    }

    private boolean pushExternalAudioFrame2(byte[] data) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "pushExternalAudioFrame failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }
        // The push result is not checked; after the status check this method always reports true.
        peerConnectionClient.pushAudioFrame(data);
        return true;
    }

    private boolean changeName2(String userId, String name) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "changeName failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        return signalConnect.changeName(userId, name);
    }

    private Object setVideoProcessor2(OrtcVideoSource.Type videoSource, VideoProcessor videoProcessor) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "setVideoProcessor failed, mStatus is not INITIALIZED, but is " + status);
            return null;
        }

        videoEngine.setVideoProcessor(videoSource, videoProcessor);
        return null;
    }

    /**
     * op is +1 when a local media source starts producing and -1 when it stops. The update is
     * attributed to the self user id and skipped unless the engine is INITIALIZED.
     */
    public final void applyUserProducingInfo(int op, String mediaSource) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "updateUserProducingInfo failed, mStatus is not INITIALIZED, but " + status);
            return;
        }

        if (ortcParams != null && ortcParams.getSelfUserInfo() != null) {
            signalConnect.updateUserProducingInfo(op, ortcParams.getSelfUserInfo().mUserId, mediaSource);
        } else {
            Logging.w(TAG, "failed updateUserProducingInfo, because NullPointCheck failed");
        }
    }

    private Object setMediaProjectionIntent2(Intent mediaProjectionIntent) throws Exception {
        // The intent is only stored; it takes effect on the next openVideoSource2 call for SCREEN.
        this.mediaProjectionIntent = mediaProjectionIntent;
        return mediaProjectionIntent;
    }

    @Override
    public void setMediaProjectionIntent(Intent mediaProjectionIntent) {
        operationExecutor.runInOperationThreadWithResult(() -> setMediaProjectionIntent2(mediaProjectionIntent));
    }

    @Override
    public boolean startShareSystemAudio(Intent screenCaptureIntent) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> startShareSystemAudio2(screenCaptureIntent));
    }

    private boolean startShareSystemAudio2(Intent screenCaptureIntent) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "startShareSystemAudio failed, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // Uses the same pattern as enabling the mic: remember whether an audio producer existed,
        // then report +1 only in that case once the start succeeds.
        boolean isAudioProducerExist = peerConnectionClient.isAudioProducing();
        boolean ret = peerConnectionClient.startScreenAudio(screenCaptureIntent);
        if (ret) {
            if (isAudioProducerExist) {
                // 事件通知
                applyUserProducingInfo(1, "audio");
            }

            return true;
        } else {
            Logging.e(TAG, "startShareSystemAudio failed, get failed from PC");

            return false;
        }
    }

    @Override
    public boolean stopShareSystemAudio() {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(this::stopShareSystemAudio2);
    }

    private boolean stopShareSystemAudio2() throws Exception {
        // Only DESTROYED is rejected, so destroy2 can still call this while the status is
        // DESTROYING.
        if (EngineStatus.DESTROYED == status) {
            Logging.w(TAG, "stopShareSystemAudio failed, mStatus is DESTROYED");
            return false;
        }

        // close audio producer
        String screenProducerId = peerConnectionClient.getScreenProducerId();
        // The server close and the -1 producing update happen only when a screen audio producer id
        // exists.
        if (!TextUtils.isEmpty(screenProducerId)) {
            signalConnect.closeProducer(screenProducerId);
            applyUserProducingInfo(-1, "audio");
        }

        // 停止录音
        if(null != audioEngine)
            audioEngine.setMediaProjection(null);

        return true;
    }

    @Override
    public void onRoomConnectStateChanged(RoomConnectState newState, RoomStateChangeReason reason) {
        // Signal callbacks are moved onto operationExecutor before any engine state is touched.
        operationExecutor.runInOperationThread(() -> {
            onRoomConnectStateChanged2(newState, reason);
        });
    }

    private void onRoomConnectStateChanged2(RoomConnectState newState, RoomStateChangeReason reason) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onRoomConnectStateChanged abort, mStatus is not INITIALIZED, but is " + status + ", newState:" + newState);
            return;
        }

        Logging.i(TAG, "onRoomConnectStateChanged, newState: " + newState);

        // Media setup runs only on the step from CONNECTING to CONNECTED, because roomConnectState
        // still holds the previous state at this point. Devices are prepared, storage is loaded
        // and producers are started before the automatic mic and camera steps, and a CONNECTED
        // state arriving from any other state skips all of this.
        if (RoomConnectState.CONNECTED.equals(newState) && RoomConnectState.CONNECTING == roomConnectState) {

            // 初始化媒体相关配置
            peerConnectionClient.prepareMediaDevices();

            // 加载JSON存储信息
            loadRoomStorage();

            //启动producer manager
            producerManager.start();

            // 如果自动enable_mic 或者 开摄像头
            if (ortcParams.getEnableMicFlag()) {
                Logging.d(TAG, "enable mic automatically according to OrtcParam");
                // Goes through the public wrapper, so a failure posts both setMicEnable2's own
                // error and this one.
                if (!setMicEnable(true)) {
                    postErrorCode("69005", "enable mic automatically failed");
                }
            }

            if (ortcParams.getEnableCamFlag()) {
                Logging.d(TAG, "open camera automatically according to OrtcParam");
                // The result is ignored; the camera opens with the size and facing prepared in the
                // constructor.
                openVideoSource(OrtcVideoSource.Type.CAMERA);
            }
        }

        // Saved only after the setup check, and the listener is told about every state, including
        // those that triggered no setup.
        roomConnectState = newState;
        runOnHandler(() -> notifyRoomConnectStateChanged(newState, reason));
    }

    private void notifyRoomConnectStateChanged(RoomConnectState newState, RoomStateChangeReason reason) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onRoomConnectStateChanged abort, mOrtcListener is null");
            return;
        }

        listener.onRoomConnectStateChanged(newState, reason);
    }

    @Override
    public void onMediaConnectStateChanged(MediaConnectState newState) {
        // Event delivery takes two hops, first onto operationExecutor and then onto the callback
        // thread, where notifyMediaConnectStateInternal checks the status.
        operationExecutor.runInOperationThread(() -> scheduleMediaConnectState(newState));
    }

    private void notifyMediaConnectStateInternal(MediaConnectState newState) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onMediaConnectStateChanged abort, mStatus is not INITIALIZED, but is " +
                    status + ", newState: " + newState);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onMediaConnectStateChanged abort, because OrtcListener is null, newState: " + newState);
            return;
        }

        Logging.i(TAG, "onMediaConnectStateChanged, newState: " + newState);
        listener.onMediaConnectStateChanged(newState);
    }

    @Override
    public void onNetworkTypeChanged(String networkType) {
        operationExecutor.runInOperationThread(() -> scheduleNetworkTypeChanged(networkType));
    }

    @Override
    public void onPoorNetwork() {
        operationExecutor.runInOperationThread(this::schedulePoorNetwork);
    }

    @Override
    public void onIceRestartRequested() {
        operationExecutor.runInOperationThread(this::handleIceRestart);
    }

    private void handleIceRestart() {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onIceNeedRestart abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        // An ICE restart is ignored unless the engine is INITIALIZED.
        peerConnectionClient.restartIce();
    }

    @Override
    public void onActiveSpeakerChanged(String kind) {
        operationExecutor.runInOperationThread(() -> scheduleActiveSpeakerChanged(kind));
    }

    @Override
    public void onPeerNeedLeave() {
        operationExecutor.runInOperationThread(this::schedulePeerNeedLeave);
    }

    @Override
    public void onCameraDisconnected() {
        // Both the camera disconnect path and the camera error path below close the camera through
        // the public closeVideoSource wrapper.
        operationExecutor.runInOperationThread(this::handleCameraDisconnected);
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontFacing) {
        operationExecutor.runInOperationThread(() -> scheduleCameraSwitchDone(isFrontFacing));
    }

    @Override
    public void onCameraError(String errDesc) {
        operationExecutor.runInOperationThread(() -> onCameraError2(errDesc));
    }

    @Override
    public void onScreenCaptureStopped(String errCode, String errDesc) {
        // Does not hop onto operationExecutor here, because postErrorCode queues the error there
        // itself.
        postErrorCode(errCode, errDesc);
    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        operationExecutor.runInOperationThread(() -> scheduleUserJoined(userInfo));
    }

    @Override
    public void onUserLeft(UserInfo userInfo) {
        operationExecutor.runInOperationThread(() -> scheduleUserLeft(userInfo));
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        operationExecutor.runInOperationThread(() -> scheduleUserInfoChanged(userInfo));
    }

    @Override
    public void onRoomCustomBroadcastReceived(String customString) {
        operationExecutor.runInOperationThread(() -> scheduleRoomCustomBroadcast(customString));
    }

    @Override
    public void onRoomTextMsgReceived(final ChatMessage chatMessage) {
        operationExecutor.runInOperationThread(() -> scheduleChatMessage(chatMessage));
    }

    /**
     * a new consumer need to create
     */
    @Override
    public void onConsumerNeedCreate(ConsumerInfo consumerInfo) {
        // The consumer is recorded before the app hears of it, so the app can call
        // receiveRemoteStream as soon as onOpenedStreamInfo arrives.
        operationExecutor.runInOperationThread(() -> {
            if (EngineStatus.INITIALIZED != status) {
                Logging.w(TAG, "onConsumerNeedCreate abort, mStatus is not INITIALIZED, but is " + status);
                return;
            }

            // 避免重复创建
            if (consumerInfos.containsKey(consumerInfo.id)) {
                // A repeated announcement of the same consumer id is ignored, which also keeps the
                // app from being told twice.
                return;
            }

            consumerInfos.put(consumerInfo.id, consumerInfo);

            StreamInfo streamInfo = new StreamInfo();
            // Any kind other than "audio" is reported as VIDEO.
            if ("video".equals(consumerInfo.kind)) {
                streamInfo.mType = StreamInfo.StreamType.VIDEO;
            } else if ("audio".equals(consumerInfo.kind)) {
                streamInfo.mType = StreamInfo.StreamType.AUDIO;
            } else {
                streamInfo.mType = StreamInfo.StreamType.VIDEO;
            }

            streamInfo.mStreamId = consumerInfo.id;
            streamInfo.mServerId = consumerInfo.server.id;
            streamInfo.mProducerUser = consumerInfo.producerUser;
            // The StreamInfo is built here and delivered to the app on the callback thread.
            runOnHandler(() -> notifyOpenedStreamInfo(streamInfo));
        });
    }

    @Override
    public synchronized void onRoomStorageData(JSONObject data) {
        operationExecutor.runInOperationThreadWithResult(() -> handleRoomStorageData(data));
    }

    @Override
    public void onMediaStats(MediaStatusReport stats) {
        operationExecutor.runInOperationThread(() -> scheduleMediaStats(stats));
    }

    private boolean onSignalParamGotten(SignalParam signalParam) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onSignalParamGotten abort, mStatus is not INITIALIZED, but is " + status);
            return false;
        }

        // Signal parameters are passed to the peer connection client only while INITIALIZED;
        // otherwise false is returned to signalConnect.
        return this.peerConnectionClient.handleSignalParam(signalParam);
    }

    @Override
    public void onFirstFrameAvailable() {

    }

    @Override
    public boolean onSignalParamReceived(final SignalParam signalParam) {
        return (Boolean) operationExecutor.runInOperationThreadWithResult(() -> onSignalParamGotten(signalParam));
    }

    @Override
    public void onCreateNewDataConsumer(final DataConsumerInfo dataConsumerInfo) {
        operationExecutor.runInOperationThread(()-> handleCreateNewDataConsumer(dataConsumerInfo));
    }

    /**
     * Runs on the caller's thread without operationExecutor, because the transport needs
     * signalConnect to connect it directly.
     */
    @Override
    public void onTransportConnectReq(final Transport transport, final String dtlsParameters) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onTransportConnectReq abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        this.signalConnect.connectRtcTransport(transport, dtlsParameters);
    }

    /**
     * Returns the server's producer id synchronously to the transport; null when the engine is not
     * INITIALIZED.
     */
    @Override
    public String onProduced(Transport transport, String kind, String rtpParameters, String appData) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onProduced abort, mStatus is not INITIALIZED, but is " + status);
            return null;
        }

        return this.signalConnect.requestProduceId(transport, kind, rtpParameters, appData);
    }

    @Override
    public String onProducedData(SendTransport transport, String sctpStreamParameters, String label, String protocol, String appData) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onProducedData abort, mStatus is not INITIALIZED, but is " + status);
            return null;
        }

        // A data producer id is also passed to the instance message client when that client
        // exists; either way it is returned to the transport.
        String dataProducerId = this.signalConnect.requestDataProduceId(transport, sctpStreamParameters, label, protocol, appData);
        if (dataProducerId == null) {
            Logging.e(TAG, "dataProducerId is null");
        } else {
            if(null == instanceMsgEngine) {
                Logging.w(TAG, "setDataProducerId abort, because mInstanceMsgEngine is null");
            } else {
                instanceMsgEngine.setDataProducerId(dataProducerId);
            }
        }
        return dataProducerId;
    }

    /**
     * serverId is not used. The start flag carries the caller's alsoResume, and the work is put
     * back on operationExecutor next to the other consumer-map changes.
     */
    private void onRemoteStreamReady(String streamId, ConsumerInfo consumerInfo, boolean start,
                                     UserInfo remoteUserInfo, String appData, String serverId) {
        operationExecutor.runInOperationThread(() -> onRemoteStreamReadyInternal(streamId, consumerInfo, start, remoteUserInfo, appData));
    }

    private void onRemoteStreamReadyInternal(String streamId, ConsumerInfo consumerInfo,
                                             boolean start, UserInfo remoteUserInfo, String appData) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "receiveRemoteStream callback abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        // Marking the stream as receiving here is what later allows receiveRemoteStream(id, false)
        // to close it.
        receivingConsumers.put(streamId, consumerInfo);

        if ("video".equals(consumerInfo.kind)) {
            // Only video consumers fire NEW_VIDEO_CONSUMER_CREATED on the shared dispatcher.
            this.eventDispatcher.dispatch(EventDispatcher.EventType.NEW_VIDEO_CONSUMER_CREATED, consumerInfo.id);
        }

        // ask the server to resume this consumer
        if (start) {
            this.signalConnect.resumeConsumer(consumerInfo);
        }

        runOnHandler(() -> notifyRemoteStreamOpened(remoteUserInfo, appData, consumerInfo));
    }

    /**
     * Removal from both maps makes the id unknown, so later pause, resume or receive calls with it
     * fail.
     */
    private void onConsumerClosed(String streamId, String userId, ConsumerInfo consumerInfo) {
        receivingConsumers.remove(streamId);

        consumerInfos.remove(streamId);

        runOnHandler(() -> notifyRemoteStreamClosed(userId, streamId, consumerInfo));
    }

    private void scheduleMediaConnectState(MediaConnectState newState) {
        runOnHandler(() -> notifyMediaConnectStateInternal(newState));
    }

    private void scheduleNetworkTypeChanged(String networkType) {
        runOnHandler(() -> notifyNetworkTypeChanged(networkType));
    }

    private void schedulePoorNetwork() {
        runOnHandler(this::handlePoorNetwork);
    }

    private void scheduleConsumerClosed(ConsumerInfo consumerInfo, String userId, String streamId) {
       operationExecutor.runInOperationThread(() -> onConsumerClosed(streamId, userId, consumerInfo));
    }

    private void schedulePeerNeedLeave() {
        runOnHandler(this::handlePeerNeedLeave);
    }

    private void scheduleCameraSwitchDone(boolean isFrontFacing) {
        runOnHandler(() -> notifyCameraSwitchDone(isFrontFacing));
    }

    private void scheduleError(ErrorInfo errorInfo) {
        runOnHandler(() -> notifyError(errorInfo));
    }

    /**
     * Errors take two hops, onto operationExecutor and then onto the callback thread, so they may
     * be delivered after the caller has returned.
     */
    public final void postErrorCode(String errCode, String errDesc) {
        postError(new ErrorInfo(errCode, errDesc));
    }

    public final void postError(ErrorInfo errorInfo) {
        operationExecutor.runInOperationThread(() -> scheduleError(errorInfo));
    }

    private void scheduleMediaStats(MediaStatusReport stats) {
        runOnHandler(() -> notifyMediaStats(stats));
    }

    private void scheduleUserJoined(UserInfo userInfo) {
        runOnHandler(() -> notifyUserJoined(userInfo));
    }

    private void scheduleUserLeft(UserInfo userInfo) {
        runOnHandler(() -> notifyUserLeft(userInfo));
    }

    private void scheduleUserInfoChanged(UserInfo userInfo) {
        runOnHandler(() -> notifyUserInfoChanged(userInfo));
    }

    private void scheduleRoomCustomBroadcast(String customString) {
        runOnHandler(() -> notifyRoomCustomBroadcast(customString));
    }

    private void scheduleChatMessage(ChatMessage chatMessage) {
        runOnHandler(() -> notifyRoomTextMsg(chatMessage));
    }

    private void scheduleActiveSpeakerChanged(String kind) {
        runOnHandler(() -> notifyActiveSpeakerChanged(kind));
    }

    private void scheduleCameraDisconnected() {
        runOnHandler(this::notifyCameraDisconnected);
    }

    /**
     * No status check is made, so errors raised during teardown still reach the listener while the
     * callback handler exists.
     */
    private void notifyError(ErrorInfo errorInfo) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.e(TAG, "notifyError abort, listener is null");
            return;
        }

        Logging.w(TAG, "notifyError ErrCode:" + errorInfo.mErrCode + ", errorDescription:" + errorInfo.mDescription);
        listener.onError(errorInfo);
    }

    private void notifyUserJoined(UserInfo userInfo) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onUserEnter abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onUserEnter abort, because OrtcListener is null");
            return;
        }

        listener.onUserJoined(userInfo);
    }

    private void notifyUserLeft(UserInfo userInfo) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onUserExit abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onUserExit abort, because userInfo or OrtcListener is null");
            return;
        }

        listener.onUserLeaved(userInfo);
    }

    private void notifyRoomTextMsg(ChatMessage chatMessage) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onRoomTextMsgReceived abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onRoomTextMsgReceived abort, because OrtcListener is null");
            return;
        }

        listener.onRoomTextMsgReceived(chatMessage);
    }

    /**
     * This notify method has no status check of its own; its caller, handleRoomStorageData, checks
     * the status before scheduling it.
     */
    private void notifyRoomStorageData(String type, String key, String value) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onRoomStorageDataReceived abort, because OrtcListener is null");
            return;
        }

        RoomStorageMessage msg = new RoomStorageMessage(type, key, value);
        listener.onRoomStorageDataReceived(msg);
    }

    private void notifyUserInfoChanged(UserInfo userInfo) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onUserInfoChanged abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onUserInfoChanged abort, because listener is null");
            return;
        }

        listener.onUserInfoChanged(userInfo);
    }

    private void notifyRoomCustomBroadcast(String jsonStr) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onRoomCustomBroadcastReceived abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onRoomCustomBroadcastReceived abort, because mOrtcListener is null");
            return;
        }

        listener.onRoomCustomBroadcastReceived(jsonStr);
    }

    private void notifyOpenedStreamInfo(StreamInfo streamInfo) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onConsumerNeedCreate abort, because OrtcListener is null");
            return;
        }

        listener.onOpenedStreamInfo(streamInfo);
    }

    private void notifyMediaStats(MediaStatusReport stats) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onMediaStats abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onMediaStats abort, OrtcListener is null");
            return;
        }

        listener.onStatsReport(stats);
    }

    private void notifyActiveSpeakerChanged(String ssrc) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onActiveSpeakerChanged abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onActiveSpeakerChanged abort, because OrtcListener is null");
            return;
        }
        listener.onActiveSpeakerChanged(ssrc);
    }

    private void notifyNetworkTypeChanged(String desc) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onNetworkTypeChanged abort, OrtcListener is null");
            return;
        }
        listener.onNetworkTypeChanged(desc);
    }

    private void notifyCameraDisconnected() {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onCameraDisconnected abort, OrtcListener is null");
            return;
        }

        listener.onCapturerStopped(OrtcVideoSource.Type.CAMERA);
    }

    private void notifyCameraSwitchDone(boolean isFrontFacing) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onCameraSwitchDone abort, OrtcListener is null");
            return;
        }

        // cameraFacing is refreshed here so that the next camera open uses the switched side; this
        // happens only when a listener is present.
        cameraFacing = this.videoEngine.getUsedCamFacing();
        listener.onCameraSwitchDone(isFrontFacing);
    }

    private void notifyRemoteStreamOpened(UserInfo remoteUserInfo, String appData, ConsumerInfo info) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "receiveRemoteStream callback abort, because OrtcListener is null");
            return;
        }

        // The listener gets the stream type from the consumer kind and the media source from the
        // consumer's appData.
        listener.onRemoteStreamOpened(remoteUserInfo, appData,
                StreamInfo.getStreamType(info.kind), MediaSource.getMediaSourceFromAppData(info.appData));

        // 更新 producingInfo
        if (!info.counted) {
            signalConnect.updateUserProducingInfoFromConsumer(1, info);
        }
    }

    private void notifyRemoteStreamClosed(String userId, String streamId, ConsumerInfo info) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onConsumerClosed abort, mOrtcListener is null");
            return;
        }

        // On close the remote user's producing info is always decreased by one, after the listener
        // has been told.
        listener.onRemoteStreamClosed(userId, streamId, StreamInfo.getStreamType(info.kind));

        // 更新 producingInfo
        signalConnect.updateUserProducingInfoFromConsumer(-1, info);
    }

    /**
     * 处理内部error
     *
     * @param errInfo result
     */
    @Override
    public void onErrorInfo(ErrorInfo errInfo) {
        postError(errInfo);
    }

    @Override
    public void onConsumerPauseRequested(String consumerId) {
        operationExecutor.runInOperationThread(() -> onConsumerNeedPause(consumerId));
    }

    /**
     * A pause requested by the server is applied locally only, without checking consumerInfos.
     */
    private void onConsumerNeedPause(String consumerId) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onConsumerNeedPause abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        Logging.i(TAG, "onConsumerNeedPause");
        this.peerConnectionClient.pauseRemoteConsumer(consumerId);
    }

    @Override
    public void onConsumerNeedResumeRequested(String consumerId) {
        operationExecutor.runInOperationThread(() -> onConsumerNeedResume(consumerId));
    }

    private void onConsumerNeedResume(String consumerId) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onConsumerNeedResume abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        // local consumer
        ConsumerInfo consumerInfo = consumerInfos.get(consumerId);
        // A resume request for an unknown consumer is logged and ignored.
        if (consumerInfo == null) {
            Logging.w(TAG, "onConsumerNeedResume failed, consumerInfo is null for consumerId: " + consumerId);
            return;
        }

        // 如果是本地暂停的audio流，则不执行resume操作
        if (consumerInfo.kind.equals("audio")
                && !consumerInfo.producerUser.mAudioPlayMuted) {
            Logging.i(TAG, "onConsumerNeedResume abort, this audio consumer has been paused locally before for consumerId: "
                    + consumerId);
            return;
        }

        Logging.i(TAG, "onConsumerNeedResume");
        // The resume is applied to the local consumer only; no reply is sent to the server here.
        this.peerConnectionClient.resumeRemoteConsumer(consumerId);
    }

    @Override
    public void onConsumerCloseRequested(String consumerId, String from) {
        operationExecutor.runInOperationThread(() -> handleServerCloseConsumer(consumerId, from));
    }

    @Override
    public void onWhiteBoardOpen(boolean isOpen) {
        operationExecutor.runInOperationThread(() -> scheduleWhiteBoardOpen(isOpen));
    }

    private void notifyWhiteBoardOpen(boolean isOpen) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onWhiteBoardOpen abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onWhiteBoardOpen abort, OrtcListener is null");
            return;
        }

        listener.onWhiteBoardOpen(isOpen);
    }

    private void scheduleWhiteBoardOpen(boolean isOpen) {
        runOnHandler(() -> notifyWhiteBoardOpen(isOpen));
    }

    /**
     * Reads the field once so that destroy2 nulling it cannot interfere between the check and the
     * post. A task already on the callback thread runs at once instead of being queued behind
     * itself; after destroy2 tasks are dropped.
     */
    public final void runOnHandler(Runnable task) {
        Handler handler = callbackHandler;
        if (handler == null) {
            return;
        }
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * An unknown id yields an empty string instead of null, so callers can compare the result
     * without a null check.
     */
    public final String getConsumerKind(String consumerId) {
        if(!consumerInfos.containsKey(consumerId)) {
            Logging.w(TAG, "no such consumerId in consumer map:" + consumerId);
            return "";
        }

        return consumerInfos.get(consumerId).kind;
    }

    /**
     * The camera is closed first and the error is queued afterwards, so it arrives after the
     * camera producer has been unpublished.
     */
    private void onCameraError2(String errDesc) {
        this.closeVideoSource(OrtcVideoSource.Type.CAMERA);
        postErrorCode("69033", errDesc);
    }

    private void handleCameraDisconnected() {
        closeVideoSource(OrtcVideoSource.Type.CAMERA);
        // The app learns of the disconnect as onCapturerStopped for the CAMERA source.
        scheduleCameraDisconnected();
    }

    private void handlePoorNetwork() {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onPoorNetwork abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onPoorNetwork abort, OrtcListener is null");
            return;
        }

        listener.onPoorNetwork();
    }

    private void handlePeerNeedLeave() {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onPeerNeedLeave abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onPeerNeedLeave abort, because OrtcListener is null");
            return;
        }

        listener.onPeerNeedLeave();
    }

    /**
     * 服务器端请求关闭 consumer
     * @param consumerId consumerId
     * @param from from
     */
    private void handleServerCloseConsumer(String consumerId, String from) {
        // Only the listener is told. The consumer stays in consumerInfos and receivingConsumers
        // until a local close runs onConsumerClosed.
        if(!consumerInfos.containsKey(consumerId)) {
            Logging.w(TAG, "server want to close a not exist consumer: " + consumerId + " from: " + from);
            return;
        }

        runOnHandler(() -> notifyConsumerClosed(consumerId));
    }

    private void notifyConsumerClosed(String consumerId) {
        OrtcListener listener = (this.listenerRef == null ? null : this.listenerRef.get());
        if (listener == null) {
            Logging.w(TAG, "onConsumerClosed abort, because OrtcListener is null");
            return;
        }

        listener.onClosedStreamInfo(consumerId);
    }

    private void handleCreateNewDataConsumer(final DataConsumerInfo dataConsumerInfo) {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onCreateNewDataConsumer abort, mStatus is not INITIALIZED, but is " + status);
            return;
        }

        // Data consumers exist only when instance messaging was enabled at construction time.
        if(null == instanceMsgEngine) {
            Logging.e(TAG, "onCreateNewDataConsumer abort, because mInstanceMsgEngine is null");
            return;
        }

        // The options come from createSender and are filled from the server's DataConsumerInfo,
        // with an empty appData.
        InstanceMsgEngine.DataConsumerOptions dataConsumerOptions = instanceMsgEngine.createSender();
        Logging.v(TAG, "onCreateNewDataConsumer ");

        dataConsumerOptions.userId = dataConsumerInfo.userId;
        dataConsumerOptions.appData = "";
        dataConsumerOptions.id = dataConsumerInfo.id;
        dataConsumerOptions.label = dataConsumerInfo.label;
        dataConsumerOptions.protocol = dataConsumerInfo.protocol;

        // A receive transport is created per data consumer and then handed, with the options, to
        // the instance message client.
        final RecvTransport recvTransport = this.peerConnectionClient.createDataTransport(dataConsumerInfo);
        this.instanceMsgEngine.onDataConsumer(recvTransport, dataConsumerOptions);
    }

    private Object handleRoomStorageData(JSONObject data) throws Exception {
        if (EngineStatus.INITIALIZED != status) {
            Logging.w(TAG, "onRoomStorageDataReceived abort, mStatus is not INITIALIZED, but is " + status);
            return null;
        }

        // optString returns an empty string for a missing field, so a message without a key
        // updates or deletes the entry stored under "".
        String action = data.optString("type");
        String key = data.optString("key");
        String value = data.optString("value");

        // "add" and "update" both store the value and "delete" removes the key. Any other type
        // leaves the mirror unchanged but is still forwarded to the app.
        switch (action) {
            case "update":
            case "add":
                roomStorage.put(key, value);
                break;
            case "delete":
                roomStorage.remove(key);
                break;
            default:
                break;
        }

        // Values are captured in the lambda because the notification runs later on the callback
        // thread.
        runOnHandler(() -> notifyRoomStorageData(action, key, value));

        return null;
    }

    /**
     * 加载JSON存储信息
     */
    public final void loadRoomStorage() {
        // 发送请求信令
        JSONObject dataItems = this.signalConnect.requestRoomStorage();
        // A null or empty snapshot leaves the mirror as it is.
        if (dataItems == null || dataItems.length() == 0) {
            return;
        }

        // 信息更新
        String key;
        String value;
        // Server entries are merged in without clearing the mirror first, and optString turns
        // non-string values into text.
        Iterator<?> iter = dataItems.keys();
        while (iter.hasNext()) {
            key = String.valueOf(iter.next());
            value = dataItems.optString(key);
            this.roomStorage.put(key, value);
        }
    }


    /**
     * 更新录屏采集的 width、height
     */
    public final void updateScreenCaptureSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars, and each side is halved with truncation. For
        // example, 1081 x 2400 becomes 540 x 1200.
        wm.getDefaultDisplay().getRealMetrics(dm);
        screenVideoWidth = (int)(dm.widthPixels * 0.5f);
        screenVideoHeight = (int)(dm.heightPixels * 0.5f);
        Logging.d(TAG, "updateScreenCaptureSize, screenVideoWidth:" + screenVideoWidth + ",screenVideoHeight:" + screenVideoHeight);
    }

    public final void release() {
        // 释放 videoEngine 资源
        if (videoEngine != null) {
            // Components are released in this order: capture engines, producer manager,
            // signalling, peer connections, and then the EGL base they were all built on.
            videoEngine.dispose();
        }

        // 释放 audio engine
        if(null != audioEngine) {
            audioEngine.dispose();
            audioEngine = null;
        }

        // The producer manager is stopped before signalling is destroyed, because it was built on
        // top of signalConnect.
        producerManager.stop();

        // 释放signalClient资源
        signalConnect.destroy3();

        // 释放 peerConnectionClient 资源
        peerConnectionClient.release();

        // 释放eglbase资源
        eglBase.release();

        // release 其他资源
        roomStorage.clear();

        // All three room-state maps and the dispatcher are emptied last, so nothing from the old
        // session survives into a later lookup.
        consumerInfos.clear();

        receivingConsumers.clear();

        eventDispatcher.clear();
    }

    /**
     * NEW exists only during construction; each worker either demands INITIALIZED or just rejects
     * the two destruction states.
     */
    public enum EngineStatus {
        NEW,
        INITIALIZED,
        DESTROYING,
        DESTROYED
    }
}
