/*
 * Builds and tears down local video capture for each source type (camera, screen, file), and
 * routes local and remote frames to caller-supplied sinks. createVideoSource chains a capturer, a
 * VideoSource from the factory set by setPeerConnectionFactory, a SurfaceTextureHelper and a
 * VideoTrack, then stores all four under the type, and startVideoSource begins capture. Each local
 * track feeds one per-type VideoSinkProxy that fans frames out to added sinks; remote frames use
 * one proxy per consumerId. A given VideoSink is kept on at most one local or remote proxy at a
 * time. Camera events and screen-capture stops are forwarded to a weakly held listener.
 */
package com.oplus.ortc.engine.video;

import ortc.internal.engine.stats.bench.EventDispatcher;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.oplus.ortc.Camera1Enumerator;
import com.oplus.ortc.Camera2Enumerator;
import com.oplus.ortc.CameraEnumerator;
import com.oplus.ortc.CameraVideoCapturer;
import com.oplus.ortc.EglBase;
import com.oplus.ortc.FileVideoCapturer;
import com.oplus.ortc.Logging;
import com.oplus.ortc.PeerConnectionFactory;
import com.oplus.ortc.ScreenCapturerAndroid;
import com.oplus.ortc.SurfaceTextureHelper;
import com.oplus.ortc.VideoCapturer;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.VideoSource;
import com.oplus.ortc.VideoTrack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives camera events because createCameraCapturer passes this engine to the enumerator as the
 * events handler.
 */
public class VideoEngine implements CameraVideoCapturer.CameraEventsHandler {
    public static final String TAG = "VideoEngine";

    /**
     * Used both as the VideoSource frame rate and as the capture rate in startVideoSource, so
     * screen capture ignores the requested frame rate.
     */
    public static final int SCREEN_CAPTURE_TARGET_FPS = 30;
    public static final int SCREEN_CAPTURE_MIN_FPS = 5;
    /**
     * Held weakly so the listener can be collected; every callback reads it again and skips the
     * call when it is null.
     */
    public final WeakReference<VideoEngineEvents> mEvents;
    public final Context mContext;
    public final EglBase mEglBase;

    /**
     * Set when a camera capturer is created, updated by mCamSwitchHandler after a switch, and
     * reset to null by closeVideoSource for CAMERA.
     */
    public OrtcVideoSource.CameraFacing mUsedCameraFacing = null;

    /**
     * These four per-type maps are filled together only after createVideoSource succeeds and are
     * emptied together, so a type present in one is present in all.
     */
    public HashMap<OrtcVideoSource.Type, VideoCapturer> mVideoCapturer = new HashMap<>();
    public HashMap<OrtcVideoSource.Type, VideoSource> mVideoSources = new HashMap<>();
    /**
     * Kept across closeVideoSource, so a processor set earlier is applied again when the type is
     * reopened.
     */
    public HashMap<OrtcVideoSource.Type, VideoProcessor> mVideoProcessors = new HashMap<>();
    public HashMap<OrtcVideoSource.Type, VideoTrack> mLocalVideoTracks = new HashMap<>();
    public HashMap<OrtcVideoSource.Type, SurfaceTextureHelper> mSurfaceTextureHelpers = new HashMap<>();
    /**
     * Maps each local sink to the type whose proxy currently feeds it; removeLocalVideoSink uses
     * it to find that proxy.
     */
    public HashMap<VideoSink, OrtcVideoSource.Type> mProducerSinkMap = new HashMap<>();
    public HashMap<OrtcVideoSource.Type, VideoSinkProxy> mLocalSinks = new HashMap<>();
    public HashMap<String, VideoSinkProxy> /* consumerId, VideoSinkProxy*/ mConsumerSinkMap = new HashMap<>();
    public HashMap<VideoSink, VideoSinkProxy> /* the VideoSink we added, the Proxy in Engine */ mAllConsumerSinksMap= new HashMap<>();

    /**
     * Filled once in the constructor; getPreferredCamName picks devices from it.
     */
    public Map<String /* DeviceName */, OrtcVideoSource.CameraFacing> mCameraDevices = new HashMap<>();
    /**
     * Must be set before createVideoSource, which calls it without a null check.
     */
    public PeerConnectionFactory mPeerConnectionFactory;


    /**
     * Callbacks delivered through mEvents; onCameraSwitchDone here receives success or failure,
     * not the new facing.
     */
    public interface VideoEngineEvents{
        void onScreenCaptureStopped(String errCode,String desc);
        void onFirstFrameAvailable();
        void onCameraError(String errDesc);
        void onCameraDisconnected();
        void onCameraSwitchDone(boolean isFront);
    }

    public VideoEngine(Context context, EglBase eglBase, VideoEngineEvents events){
        mContext = context;
        mEglBase = eglBase;
        mEvents = new WeakReference<VideoEngineEvents>(events);
        // Camera2 is used when the device reports support for it, otherwise Camera1.
        mCamEnumerator = Camera2Enumerator.isSupported(context)?new Camera2Enumerator(context):new Camera1Enumerator(false);
        String[] names = mCamEnumerator.getDeviceNames();
        for (String name :names) {
            // Each device is classified once: front if reported front-facing, else back, else
            // EXTERNAL.
            if (mCamEnumerator.isFrontFacing(name)){
                mCameraDevices.put(name, OrtcVideoSource.CameraFacing.FRONT);
            }else if(mCamEnumerator.isBackFacing(name)){
                mCameraDevices.put(name, OrtcVideoSource.CameraFacing.BACK);
            }else {
                mCameraDevices.put(name, OrtcVideoSource.CameraFacing.EXTERNAL);
            }
        }
        // init proxy for local sinks
        mLocalSinks.put(OrtcVideoSource.Type.CAMERA,new VideoSinkProxy());
        // Only these three types get a proxy, and they exist before any source is opened, so sinks
        // can be added first; dispose removes them all.
        mLocalSinks.put(OrtcVideoSource.Type.SCREEN,new VideoSinkProxy());
        mLocalSinks.put(OrtcVideoSource.Type.FILE,new VideoSinkProxy());
    }

    public void setPeerConnectionFactory(PeerConnectionFactory factory){
        mPeerConnectionFactory = factory;
    }

    /**
     * Does nothing if the type already has a capturer or if no capturer can be built (no matching
     * camera, unreadable file, unknown type); nothing is stored in either case.
     */
    public void createVideoSource(OrtcVideoSource.Type type, OrtcVideoSource.Attributes ca) {
        if (mVideoCapturer.containsKey(type)){
            Logging.e(TAG, "" + type + " source already created");
            return;
        }
        VideoCapturer capturer = createCapturer(type, ca);
        if (null == capturer){
            Logging.e(TAG, "createVideoSource failed, no " + type + "capturer");
            return ;
        }

        // Each type gets its own helper thread, named after the type.
        String threadName = type + "CapturerThread";

        // The screencast flag comes from the capturer itself, so the source matches the capturer
        // kind.
        VideoSource videoSource = mPeerConnectionFactory.createVideoSource(capturer.isScreencast());
        // Screen sources get the fixed target frame rate and compensation driven by the screencast
        // flag; camera and file sources keep the factory defaults.
        if (OrtcVideoSource.Type.SCREEN == type){
            videoSource.setVideoFrameRate(SCREEN_CAPTURE_TARGET_FPS);
            videoSource.enableCompensation(capturer.isScreencast());
        }
        // The helper shares the engine's EGL context, so texture frames can be used by renderers
        // on that context.
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create(threadName, mEglBase.getEglBaseContext());
        // Initialize the capturer
        capturer.initialize(surfaceTextureHelper, mContext, videoSource.getCapturerObserver());
        VideoTrack videoTrack = mPeerConnectionFactory.createVideoTrack(type.toString(), videoSource);
        videoTrack.setEnabled(true);
        // Applies a processor registered by setVideoProcessor before the source existed.
        VideoProcessor processor = mVideoProcessors.get(type);
        if (null != processor){
            videoSource.setVideoProcessor(processor);
        }
        mVideoCapturer.put(type, capturer);
        mVideoSources.put(type,videoSource);
        mLocalVideoTracks.put(type, videoTrack);
        mSurfaceTextureHelpers.put(type, surfaceTextureHelper);

        // Attaching the per-type proxy means sinks added earlier with addLocalVideoSink start
        // receiving frames at once.
        videoTrack.addSink(mLocalSinks.get(type));
    }

    /**
     * Logs and returns if the type is not open; the type's processor, proxy targets and sink
     * mappings are kept for a later reopen.
     */
    public void closeVideoSource(OrtcVideoSource.Type type){
        if (!mVideoSources.containsKey(type)){
            Logging.e(TAG, "" + type + " close fail, not open");
            return ;
        }

        if (OrtcVideoSource.Type.CAMERA.equals(type)){
            mUsedCameraFacing = null;
        }
        // The proxy is detached before the track is disposed so it gets no further frames; then
        // capturer, source and helper are released.
        mLocalVideoTracks.get(type).removeSink(mLocalSinks.get(type));
        mLocalVideoTracks.get(type).dispose();
        mVideoCapturer.get(type).dispose();
        mVideoSources.get(type).dispose();
        mSurfaceTextureHelpers.get(type).dispose();

        mLocalVideoTracks.remove(type);
        mVideoSources.remove(type);;
        mVideoCapturer.remove(type);;
        mSurfaceTextureHelpers.remove(type);;
    }

    public VideoTrack getLocalVideoTrack(OrtcVideoSource.Type type){
        return mLocalVideoTracks.get(type);
    }

    /**
     * The processor is stored even when the source is not open, so createVideoSource can apply it
     * later.
     */
    public void setVideoProcessor(OrtcVideoSource.Type type, VideoProcessor processor){
        mVideoProcessors.put(type, processor);
        if (!mVideoSources.containsKey(type)){
            Logging.e(TAG, "setVideoProcessor fail, " + type + " not open");
            return ;
        }
        mVideoSources.get(type).setVideoProcessor(processor);
    }

    public VideoSource getVideoSource(OrtcVideoSource.Type type){
        return mVideoSources.get(type);
    }

    /**
     * Silently does nothing if createVideoSource has not stored a capturer for the type; ca must
     * be non-null.
     */
    public void startVideoSource(OrtcVideoSource.Type type, OrtcVideoSource.Attributes ca){
        VideoCapturer capturer = mVideoCapturer.get(type);
        if (null != capturer){
            if (OrtcVideoSource.Type.SCREEN == type){
                // screen capture always runs at SCREEN_CAPTURE_TARGET_FPS
                capturer.startCapture(ca.mWidth,ca.mHeight,SCREEN_CAPTURE_TARGET_FPS);
            }else {
                capturer.startCapture(ca.mWidth,ca.mHeight,ca.mFrameRate);
            }
        }
    }

    /**
     * Toggles between facings: from FRONT it asks for a back camera, and from BACK, EXTERNAL or
     * null it asks for a front one. getPreferredCamName falls back to any device if none matches.
     */
    public void switchCamera(){
        if (!mVideoCapturer.containsKey(OrtcVideoSource.Type.CAMERA)){
            Logging.e(TAG, "camera not open, can not switch");
            return;
        }
        CameraVideoCapturer capturer = (CameraVideoCapturer)mVideoCapturer.get(OrtcVideoSource.Type.CAMERA);
        String prefferName = getPreferredCamName(OrtcVideoSource.CameraFacing.FRONT != mUsedCameraFacing);
        capturer.switchCamera(mCamSwitchHandler, prefferName);
    }

    /**
     * Mirroring is applied in the per-type proxy, so it affects every local sink of that type.
     */
    public void setMirror(OrtcVideoSource.Type type, boolean mirror){
        VideoSinkProxy proxy = mLocalSinks.get(type);
        proxy.setMirror(mirror);
    }

    /**
     * Unknown sinks are ignored; the result is always 0.
     */
    public int removeLocalVideoSink(VideoSink sink) {
        if (mProducerSinkMap.containsKey(sink)){
            OrtcVideoSource.Type useType = mProducerSinkMap.get(sink);
            mProducerSinkMap.remove(sink);
            mLocalSinks.get(useType).removeTarget(sink);
        }
        return 0;
    }

    /**
     * The sink is taken off remote proxies and all local proxies before being added to one, so it
     * never gets frames from two streams; always returns 0.
     */
    public int addLocalVideoSink(OrtcVideoSource.Type type, VideoSink sink) {
        // each VideoSink is attached to only one local stream; detach it from any other first.
        removeRemoteVideoSink(sink);
        for (VideoSinkProxy proxy: mLocalSinks.values()) {
            proxy.removeTarget(sink);
        }
        mLocalSinks.get(type).addTarget(sink);
        mProducerSinkMap.put(sink, type);
        return 0;
    }

    /**
     * Clears the proxy only when some sink has been mapped to this type; the entries in
     * mProducerSinkMap are left in place.
     */
    public int clearLocalVideoSink(OrtcVideoSource.Type type) {
        if (mProducerSinkMap.containsValue(type)){
            mLocalSinks.get(type).clearTargets();
        }
        return 0;
    }

    /**
     * Returns the consumer's proxy only on the call that creates it, and null on later calls for
     * the same consumerId. The proxy is therefore handed out once, while later sinks join it.
     */
    public VideoSink addRemoteVideoSink(String consumerId, VideoSink sink, EventDispatcher benchMark) {
        // each VideoSink is attached to only one remote stream; detach it from any other first.
        removeLocalVideoSink(sink);
        boolean isFirst = !mConsumerSinkMap.containsKey(consumerId);

        // If this sink already belongs to another consumer's proxy, it is moved rather than fed
        // twice.
        if (mAllConsumerSinksMap.containsKey(sink)){
            mAllConsumerSinksMap.get(sink).removeTarget(sink);
        }

        if (isFirst){
            // the real VideoSinks of this consumer are fed through one VideoSinkProxy.
            mConsumerSinkMap.put(consumerId, new VideoSinkProxy());
        }
        VideoSinkProxy proxy = mConsumerSinkMap.get(consumerId);
        proxy.addTarget(sink);
        // Called on every add, so the most recent benchMark replaces any earlier one for this
        // consumer.
        proxy.setBenchMark(benchMark,consumerId);
        mAllConsumerSinksMap.put(sink, proxy);
        return isFirst?proxy:null;
    }

    /**
     * The proxy stays in mConsumerSinkMap, so a later addRemoteVideoSink for this consumerId
     * returns null.
     */
    public void clearRemoteVideoSink(String consumerId) {
        VideoSinkProxy proxy = mConsumerSinkMap.get(consumerId);
        if (proxy != null) {
            proxy.clearTargets();
        }
    }

    /**
     * The sink is removed from every consumer proxy, but its mAllConsumerSinksMap entry is kept.
     */
    public void removeRemoteVideoSink(VideoSink sink) {
        if (!mAllConsumerSinksMap.containsKey(sink)){
            Logging.w(TAG, "remove a unknown remote VideoSink:" + sink);
            return;
        }
        for (String id: mConsumerSinkMap.keySet()) {
            mConsumerSinkMap.get(id).removeTarget(sink);
        }
    }

    /**
     * Releases open sources in the same order as closeVideoSource and also clears every proxy,
     * map, processor and device. After this, mLocalSinks is empty and mPeerConnectionFactory is
     * null.
     */
    public void dispose(){
        for (OrtcVideoSource.Type type:mLocalVideoTracks.keySet()) {
            VideoTrack videoTrack = mLocalVideoTracks.get(type);
            videoTrack.removeSink(mLocalSinks.get(type));
            videoTrack.dispose();
            mLocalSinks.get(type).clearTargets();
            mVideoCapturer.get(type).dispose();
            mVideoSources.get(type).dispose();
            mSurfaceTextureHelpers.get(type).dispose();
        }

        mVideoCapturer.clear();
        mVideoSources.clear();
        mLocalVideoTracks.clear();
        mSurfaceTextureHelpers.clear();
        mVideoProcessors.clear();

        mProducerSinkMap.clear();
        mLocalSinks.clear();

        // to release all remote events, remove all the remote sinks
        for (VideoSinkProxy proxy: mAllConsumerSinksMap.values()) {
            proxy.clearTargets();
        }

        mConsumerSinkMap.clear();
        mAllConsumerSinksMap.clear();

        // The enumerator is final and is not released here.
        mCameraDevices.clear();
        mPeerConnectionFactory = null;
        mCamSwitchHandler = null;
    }

    public OrtcVideoSource.CameraFacing getUsedCamFacing() {
        return mUsedCameraFacing;
    }

    /**
     * False when no camera track exists; otherwise reports the track's enabled flag.
     */
    public boolean isCamEnabled() {
        boolean enabled = false;
        if (mLocalVideoTracks.containsKey(OrtcVideoSource.Type.CAMERA)) {
            enabled = mLocalVideoTracks.get(OrtcVideoSource.Type.CAMERA).enabled();
        }
        return enabled;
    }

    /**
     * Created when the instance is built; switchCamera passes it to the capturer, which reports
     * the result here.
     */
    public CameraVideoCapturer.CameraSwitchHandler mCamSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean b) {
            // b tells whether the new camera is front-facing; an EXTERNAL device reported as not
            // front is recorded as BACK.
            mUsedCameraFacing = b?OrtcVideoSource.CameraFacing.FRONT:OrtcVideoSource.CameraFacing.BACK;
            VideoEngineEvents e = mEvents.get();
            if (null != e) {
                // Reports success only; the new facing is read from getUsedCamFacing.
                e.onCameraSwitchDone(true);
            }
        }

        @Override
        public void onCameraSwitchError(String errDesc) {
            Logging.e(TAG, "onCameraSwitchError: " + errDesc);
            VideoEngineEvents e = mEvents.get();
            if (null != e) {
                e.onCameraSwitchDone(false);
            }
        }
    };

    /**
     * Assigned in the constructor from Camera2 or Camera1 support, and used for device listing and
     * capturer creation.
     */
    public final CameraEnumerator mCamEnumerator;

    /**
     * Only error, disconnect and first-frame camera events are forwarded; freeze, opening and
     * closed are just logged.
     */
    @Override
    public void onCameraError(String errDesc) {
        Logging.e(TAG, "onCameraError: " + errDesc);
        VideoEngineEvents e = mEvents.get();
        if (null != e) {
            e.onCameraError(errDesc);
        }
    }

    @Override
    public void onCameraDisconnected() {
        Logging.d(TAG, "onCameraDisconnected");
        VideoEngineEvents e = mEvents.get();
        if (null != e) {
            e.onCameraDisconnected();
        }
    }

    @Override
    public void onCameraFreezed(String errDesc) {
        Logging.d(TAG, "onCameraFreezed");
    }

    @Override
    public void onCameraOpening(String deviceName) {
        Logging.d(TAG, "onCameraOpening");
    }

    @Override
    public void onFirstFrameAvailable() {
        Logging.d(TAG, "onFirstFrameAvailable");
        VideoEngineEvents e = mEvents.get();
        if (null != e) {
            e.onFirstFrameAvailable();
        }
    }

    @Override
    public void onCameraClosed() {
        Logging.d(TAG, "onCameraClosed");
    }

    /**
     * Returns null for any type without a capturer branch, which makes createVideoSource abort.
     */
    private VideoCapturer createCapturer(OrtcVideoSource.Type type, OrtcVideoSource.Attributes cam) {
        VideoCapturer videoCapturer;
        switch (type) {
            case CAMERA:
                videoCapturer = createCameraCapturer(mContext, cam);
                break;
            case SCREEN:
                videoCapturer = createScreenCapturer(cam);
                break;
            case FILE:
                videoCapturer = createFileCapturer(cam);
                break;
            default:
                videoCapturer = null;
                break;
        }
        return videoCapturer;
    }

    /**
     * An IOException opening ca.mFilePath is printed and turned into a null capturer.
     */
    private VideoCapturer createFileCapturer(OrtcVideoSource.Attributes ca) {
        VideoCapturer videoCapturer = null;
        try {
            videoCapturer = new FileVideoCapturer(ca.mFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videoCapturer;
    }

    /**
     * When the MediaProjection stops, the listener is told with a fixed error code and
     * description; capture is not restarted here.
     */
    private VideoCapturer createScreenCapturer(OrtcVideoSource.Attributes ca) {
        Logging.d(TAG, "createScreenCapturer");
        VideoCapturer videoCapturer = new ScreenCapturerAndroid(
                ca.mMediaProjectionIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                Logging.w(TAG, "User revoked permission to capture the screen");
                VideoEngineEvents e = mEvents.get();
                if (null != e){
                    e.onScreenCaptureStopped("69006","the screen capture session is no longer valid");
                }
            }
        });
        ((ScreenCapturerAndroid)videoCapturer).setMinFps(SCREEN_CAPTURE_MIN_FPS);
        return videoCapturer;
    }

    /**
     * Writes one line per device with its name and classified facing.
     */
    private void dumpCameraDevices() {
        StringBuilder logBuilder = new StringBuilder(128);
        logBuilder.append("camera devices:\n");
        for (String key : mCameraDevices.keySet()) {
            logBuilder.append("deviceName:");
            logBuilder.append(key);
            logBuilder.append(", facing:");
            logBuilder.append(mCameraDevices.get(key));
            logBuilder.append("\n");
        }
        Logging.d(TAG, logBuilder.toString());
    }

    /**
     * Maps a boolean choice to the FRONT or BACK facing lookup.
     */
    private String getPreferredCamName(boolean isFront) {
        if (isFront) {
            return getPreferredCamName(OrtcVideoSource.CameraFacing.FRONT);
        } else {
            return getPreferredCamName(OrtcVideoSource.CameraFacing.BACK);
        }
    }

    /**
     * Returns null only when no devices exist; otherwise it returns the first device with the
     * given facing in HashMap iteration order. The order is unspecified, so with two front cameras
     * either may be chosen.
     */
    private String getPreferredCamName(OrtcVideoSource.CameraFacing facing) {
        if (mCameraDevices.size() == 0){
            Logging.e(TAG, "no camera devices");
            return null;
        }
        for (String key : mCameraDevices.keySet()) {
            if (mCameraDevices.get(key) == facing) {
                return key;
            }
        }
        // With no match, for example a BACK request on a device with only a front camera, the
        // first device in iteration order is used.
        Map.Entry<String, OrtcVideoSource.CameraFacing> entry = mCameraDevices.entrySet().iterator().next();
        Logging.w(TAG, "no " + facing + " camera device, choose camera:" + entry.getKey() + ", facing:" + entry.getValue());
        return entry.getKey();
    }

    /**
     * A null or empty name aborts creation; the enumerator is given this engine to receive camera
     * events.
     */
    private VideoCapturer createCameraCapturer(Context context, OrtcVideoSource.Attributes cam) {
        String nameToCreate = getPreferredCamName(cam.mCameraFacing);
        if (TextUtils.isEmpty(nameToCreate)){
            Logging.e(TAG, "create camera capturer fail with no device match");
            return null;
        }
        // Records the requested facing, even when getPreferredCamName fell back to a device with
        // another facing.
        mUsedCameraFacing = cam.mCameraFacing;
        return mCamEnumerator.createCapturer(nameToCreate, this);
    }
}
