/*
 * Connects the app's meeting interface to the Zoom SDK. init parses the settings, starts the SDK
 * and, once it reports back, registers the event listeners. joinMeeting then joins a fixed room,
 * and meetingServiceListener turns SDK status changes into the callback's onCreateRoom or
 * onJoinRoom, replays saved audio preferences and rejoins when the meeting drops without a leave
 * request. roomState and audioState hold the flags shared by these paths, and mainHandler runs the
 * leave, delayed unmute and retry work on the main thread. init must run before any join, since
 * context and zoomSdkParams are lateinit.
 */
package com.zennoria.meeting.sdk.zoom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import com.google.gson.GsonBuilder
import com.melvenix.android.util.ResourceUtils
import com.galvonex.log.Logger2
import com.galvonex.meeting.zoom.DefaultSdkInitializeListener
import com.galvonex.meeting.zoom.ZoomLibCommonHelper
import com.zennoria.meeting.sdk.basis.BeautyManager
import com.zennoria.meeting.sdk.basis.BeautyParams
import com.zennoria.meeting.sdk.basis.EffectManager
import com.zennoria.meeting.sdk.basis.InitParams
import com.zennoria.meeting.sdk.basis.MeetingEngineCallback
import com.zennoria.meeting.sdk.basis.MeetingRoomModel
import com.zennoria.meeting.sdk.basis.VideoListener
import com.zennoria.meeting.sdk.basis.VideoStreamType
import com.zipow.videobox.confapp.ConfMgr
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.MobileRTCSDKError
import us.zoom.sdk.ZoomSDK

class ZoomEngine : BeautyManager {
    private val tag = ZoomEngine::class.java.simpleName
    private lateinit var context: Context
    /**
     * Runs leave, delayed unmute and rejoin retries on the main thread; leave and release clear
     * it, which also cancels any pending retry.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var zoomSdkParams: ZoomSdkParams
    /**
     * One options object is reused for every join, so setVideoEnabled only affects the next join.
     */
    private val joinOptions = JoinMeetingOptions()
    private val eventListener = ZoomEventListener()
    private val audioEffectManager by lazy { ZoomAudioEffectManager(context) }

    /**
     * Saved audio preferences, applied once the SDK reaches CONNECTING or INMEETING.
     */
    private val audioState = ZoomDefaultConfig()
    /**
     * Per-join flags that decide whether a status event is reported, replayed or answered with a
     * rejoin.
     */
    private val roomState = ZoomCurrentParams()

    init {
        Logger2.debug(tag, "init : ")
    }

    override fun setCallback(callback: MeetingEngineCallback?) {
        eventListener.setCallback(callback)
    }

    private fun registerMeetingListeners() {
        // Clearing first stops listeners piling up if the init result is delivered more than once.
        ZoomLibCommonHelper.clearListeners()
        ZoomLibCommonHelper.addInMeetingListener(eventListener)
        ZoomLibCommonHelper.addMeetingListener(meetingServiceListener)
    }

    fun init(initParams: InitParams) {
        context = initParams.context.applicationContext

        val gson = GsonBuilder().create()
        // appId is read as a JSON object, not a plain id; malformed JSON makes Gson throw here.
        zoomSdkParams = gson.fromJson(
            initParams.appId,
            ZoomSdkParams::class.java
        )
        ZoomLibCommonHelper.initialize2(
            zoomSdkParams.jwtToken,
            zoomSdkParams.jwtUrl,
            context,
            object : DefaultSdkInitializeListener() {
                override fun onInitResult(hadInitialize: Boolean, errorMsg: String) {
                    super.onInitResult(hadInitialize, errorMsg)
                    registerMeetingListeners()
                    // Set only when prepareMeeting ran while init was still in progress, so that
                    // deferred call gets exactly one onLoginRoom.
                    if (roomState.needInitCallback) {
                        eventListener.getCallback()?.onLoginRoom(hadInitialize, errorMsg)
                        roomState.needInitCallback = false
                    }
                }
            }
        )
    }

    override fun setVideoEnabled(uid: Int, enabled: Boolean) {
        // uid is ignored; the flag is global for the next join.
        joinOptions.no_video = !enabled
    }

    override fun prepareMeeting(
        meetingNo: String?,
        password: String?,
        name: String?
    ): Boolean {
        val instance = ZoomSDK.getInstance()
        // Three outcomes: already initialized reports success now, init not running reports
        // failure now, and init in progress defers the answer to the init result.
        if (instance.isInitialized) {
            eventListener.notifyJoinSuccess()
        } else if (!ZoomLibCommonHelper.isInitInProgress()) {
            eventListener.notifyJoinFailed("not initializing and not isInitialized")
        } else {
            roomState.needInitCallback = true
        }
        // Always true; the real outcome arrives through onLoginRoom.
        return true
    }

    override fun renderVideo(
        surfaceView: SurfaceView?,
        uid: String?,
        renderType: Int,
        mirror: Boolean
    ) {

    }

    override fun renderPreview(surfaceView: SurfaceView?, uid: String?, mirror: Boolean) {

    }

    override fun updateRoomState(
        isFullScreen: Boolean,
        params: BeautyParams?
    ) {

    }

    override fun setVideoListener(videoListener: VideoListener?) {

    }

    override fun setVideoStreamType(uid: String?, streamType: VideoStreamType?) {

    }

    override fun createRoomState(): BeautyParams {
        return BeautyParams()
    }

    override fun joinMeeting(meetingRoomModel: MeetingRoomModel): Boolean {
        // Resetting the flag lets the listener report the next INMEETING or FAILED status as this
        // join's result.
        roomState.hadCallbackJoinMeeting = false
        return joinMeetingInternal(meetingRoomModel, true)
    }

    override fun joinMeetingWithoutVideo(meetingRoomModel: MeetingRoomModel): Boolean {
        roomState.hadCallbackJoinMeeting = false
        return joinMeetingInternal(meetingRoomModel, false)
    }

    private fun joinMeetingInternal(
        meetingRoomParams: MeetingRoomModel,
        openVideo: Boolean
    ): Boolean {
        roomState.meetingRoomModel = meetingRoomParams
        roomState.askLeaveRoom = false
        // The status listener ignores all events unless customized UI is enabled, so this must
        // come before the join.
        ZoomLibCommonHelper.setCustomUIEnabled(true)
        roomState.openVideo = openVideo
        val meetingSettingsHelper = ZoomSDK.getInstance().meetingSettingsHelper
        if (meetingSettingsHelper != null) {
            meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(true)
        }
        val params = JoinMeetingParams()
        // The room number and password come from the init settings, not from the model; only uid
        // is taken from it, as the display name.
        params.meetingNo = zoomSdkParams.roomId
        params.displayName = meetingRoomParams.uid
        params.password = zoomSdkParams.pwd
        val meetingService = ZoomSDK.getInstance().meetingService
        if (meetingService != null) {
            meetingService.joinMeetingWithParams(context, params, joinOptions)
        }
        // Returns true even when meetingService is null and no join was started.
        return true
    }

    override fun leaveMeeting(meetingRoomNo: String?): Boolean {
        leaveMeetingInternal()
        return true
    }

    override fun leaveMeetingAndRelease(meetingRoomNo: String?): Boolean {
        leaveMeetingInternal()
        return true
    }

    private fun leaveMeetingInternal() {
        // Dropping pending work first stops a queued rejoin or delayed unmute from firing after
        // the leave.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.post {
            // Set before leaving so the IDLE status the leave produces does not trigger
            // checkAndRejoinRoom.
            roomState.askLeaveRoom = true
            val inMeetingService = ZoomSDK.getInstance().inMeetingService
            if (inMeetingService != null) {
                inMeetingService.leaveCurrentMeeting(true)
            }
            audioEffectManager.release()
        }
    }

    /**
     * 只要出现异常就需要重连
     */
    private val meetingServiceListener = MeetingServiceListener { status, errorCode, internalErrorCode ->
        if (!ZoomLibCommonHelper.isCustomizedUIEnabled()) {
            return@MeetingServiceListener
        }
        val errorMsg = "errorCode = $errorCode ,internalErrorCode= $internalErrorCode"
        Logger2.debug(tag, "$status and $errorMsg")
        when (status) {
            // While the first join is still unreported, the saved loudspeaker preference is pushed
            // as 1 or 0 before audio connects.
            MeetingStatus.MEETING_STATUS_CONNECTING -> {
                if (!roomState.hadCallbackJoinMeeting) {
                    Logger2.debug(
                        tag,
                        "MeetingServiceListener : audioObj?.preferedLoudSpeakerStatus = ${audioState.loudSpeaker}"
                    )
                    ConfMgr.getInstance().audioObj?.setPreferedLoudSpeakerStatus(if (audioState.loudSpeaker) 1 else 0)
                }
            }
            MeetingStatus.MEETING_STATUS_INMEETING -> {
                // First INMEETING after joinMeeting applies saved audio settings and reports the
                // result; later ones come from rejoins.
                if (!roomState.hadCallbackJoinMeeting) {
                    enableSpeakerphone(audioState.loudSpeaker)
                    muteAllRemoteAudioStreams(audioState.muteRemoteAudio)
                    // openVideo picks the callback: a join with video reports onCreateRoom, one
                    // without reports onJoinRoom.
                    if (roomState.openVideo) {
                        eventListener.getCallback()?.onCreateRoom(true, errorMsg)
                    } else {
                        eventListener.getCallback()?.onJoinRoom(true, errorMsg)
                    }
                    roomState.hadCallbackJoinMeeting = true
                } else {
                    Logger2.debug(tag, "MeetingServiceListener : mikeOpen=${roomState.mikeOpen}")
                    // After a rejoin the mic starts muted, so if it was open before, it is unmuted
                    // after 300 ms.
                    if (roomState.mikeOpen) {
                        mainHandler.postDelayed({ muteLocalAudio(false) }, 300)
                    }
                }
            }
            MeetingStatus.MEETING_STATUS_FAILED -> {
                // A failure is reported only if the join has not already been reported, so a
                // failure after INMEETING does not produce a second result.
                if (!roomState.hadCallbackJoinMeeting) {
                    if (roomState.openVideo) {
                        eventListener.getCallback()?.onCreateRoom(false, errorMsg)
                    } else {
                        eventListener.getCallback()?.onJoinRoom(false, errorMsg)
                    }
                    roomState.hadCallbackJoinMeeting = true
                }
            }
            MeetingStatus.MEETING_STATUS_IDLE -> {
                Logger2.debug(
                    tag, "MeetingServiceListener : hadCallbackJoinMeeting=${roomState.hadCallbackJoinMeeting}" +
                            ",askLeaveRoom=${roomState.askLeaveRoom}"
                )
                // Example: network drops mid-meeting, SDK goes IDLE with hadCallbackJoinMeeting
                // true and askLeaveRoom false, so a rejoin starts; a user leave sets askLeaveRoom
                // and skips it.
                if (roomState.hadCallbackJoinMeeting && !roomState.askLeaveRoom) {
                    checkAndRejoinRoom()
                }
            }
            else -> {
            }
        }
    }

    override fun onAudioStatusMessage(message: String?) {
    }

    override fun setUserRole(uid: String?, role: Int) {

    }

    override fun muteLocalAudio(mute: Boolean): Boolean {
        val error = ZoomSDK.getInstance()
            .inMeetingService
            ?.inMeetingAudioController
            ?.muteMyAudio(mute)
        Log.d(tag, "muteLocalAudio: mute=$mute ,result=$error")
        // mikeOpen becomes true only on a successful unmute; a failed call or a null service
        // leaves it false, so later rejoins will not unmute.
        roomState.mikeOpen = !mute && error === MobileRTCSDKError.SDKERR_SUCCESS
        return error === MobileRTCSDKError.SDKERR_SUCCESS
    }

    override fun setAudioVolume(volume: Int) {

    }

    override fun setRecordingVolume(volume: Int): Boolean {
        return true
    }

    override fun getFrameRate(): Int {
        return 0
    }

    override fun setFrameRate(fps: Int) {

    }

    override fun setPreferredLoudSpeaker(enabled: Boolean): Boolean {
        //保存
        audioState.loudSpeaker = enabled
        //不管在不在会议，保存成功就算true
        return true
    }

    override fun setMicrophoneMuted(mute: Boolean, streamID: String?): Boolean {
        //这里的streamId实际是用户的uid，还是不做修改
        val error = ZoomSDK.getInstance()
            .inMeetingService
            ?.inMeetingAudioController
            ?.muteAttendeeAudio(mute, 1L)
        return error === MobileRTCSDKError.SDKERR_SUCCESS
    }

    override fun muteAttendeeAudio(mute: Boolean, uid: String?): Boolean {
        return true
    }

    override fun muteAllRemoteAudioStreams(mute: Boolean): Boolean {
        Log.d(tag, "muteAllRemoteAudioStreams:$mute ")
        // Muting pauses the current meeting and unmuting resumes it; the result is true whatever
        // the SDK does.
        if (mute) {
            ZoomSDK.getInstance().meetingService?.pauseCurrentMeeting()
        } else {
            ZoomSDK.getInstance().meetingService?.resumeCurrentMeeting()
        }
        return true
    }

    override fun setLoudSpeakerStatus(enabled: Boolean): Boolean {
        //保存
        audioState.loudSpeaker = enabled
        val error = ZoomSDK.getInstance()
            .inMeetingService
            ?.inMeetingAudioController
            ?.setLoudSpeakerStatus(enabled)
        return error === MobileRTCSDKError.SDKERR_SUCCESS
    }

    override fun setAudioCaptureEnabled(enabled: Boolean): Boolean {
        return true
    }

    override fun setAudioRouteEnabled(enabled: Boolean): Boolean {
        return true
    }

    override fun setAutoGainControl(enabled: Boolean): Boolean {
        return true
    }

    override fun setNoiseSuppression(enabled: Boolean): Boolean {
        return true
    }

    override fun setEchoCancellation(enabled: Boolean): Boolean {
        return true
    }

    override fun enableSpeakerphone(enabled: Boolean): Boolean {
        // Applies the setting without saving it, unlike setLoudSpeakerStatus, so a later join
        // reverts to the saved preference.
        val error = ZoomSDK.getInstance()
            .inMeetingService
            ?.inMeetingAudioController
            ?.setLoudSpeakerStatus(enabled)
        Logger2.debug(tag, "enableSpeakerphone : enable=$enabled,error=$error")
        return error === MobileRTCSDKError.SDKERR_SUCCESS
    }

    override fun switchCamera(): Boolean {
        return true
    }

    override fun getCameraId(): String {
        return "0"
    }

    override fun release() {
        // Set first so any IDLE status caused by this leave cannot start a rejoin.
        roomState.askLeaveRoom = true
        Logger2.debug(tag, "release : ")
        ZoomLibCommonHelper.clearListeners()
        ZoomSDK.getInstance().inMeetingService?.leaveCurrentMeeting(true)
        // audioEffectManager is lazy, so releasing it here creates it if it was never used.
        audioEffectManager.release()
        eventListener.release()
        // Cancels pending retries and delayed unmutes that would otherwise outlive the engine.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Null until the first join stores a model.
     */
    override fun getUid(): String? = roomState.meetingRoomModel?.uid

    override fun isEnableBeauty(): Boolean {
        return false
    }

    override fun getEffectManager(): EffectManager {
        return audioEffectManager
    }

    /**
     * 重新加入房间
     */
    private fun checkAndRejoinRoom() {
        Logger2.debug(
            tag,
            "checkAndRejoinRoom : network=${ResourceUtils.isNetworkConnected(context)},leaveRoom=${roomState.askLeaveRoom}"
        )
        // Checked again because a leave may have happened during the 2000 ms wait.
        if (roomState.askLeaveRoom) {
            return
        }
        if (ResourceUtils.isNetworkConnected(context)) {
            val params = roomState.meetingRoomModel
            if (params != null) {
                Logger2.debug(tag, "checkAndRejoinRoom : rejoin zoom")
                // Rejoins with the last video choice but keeps hadCallbackJoinMeeting set, so the
                // next INMEETING takes the mic-restore path instead of reporting again.
                joinMeetingInternal(params, roomState.openVideo)
            }
        } else {
            Logger2.debug(tag, "checkAndRejoinRoom : not network and delay 2000 milliseconds")
            // Offline, it retries every 2000 ms until the network returns or a leave or release
            // clears the handler.
            mainHandler.postDelayed({ checkAndRejoinRoom() }, 2000)
        }
    }
}
