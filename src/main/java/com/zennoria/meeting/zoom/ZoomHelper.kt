/*
 * Wraps the Zoom SDK so the app can start a meeting as host or join one as attendee. Before
 * either, the SDK is initialized once: a config request feeds ZoomLibCommonHelper.initialize2, and
 * on success the meeting listener and UI delegate are bound. Host starts fetch a ZAK first when
 * none is given. Shared object state links the steps: joinMeeting stores the audio and camera
 * preferences that meetingListener applies on entering the meeting, and activityCallbacks records
 * the app activity that uiDelegate returns to when the meeting is minimized.
 */
package com.zennoria.meeting.zoom

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.util.LoadingDialogHelper
import com.melvenix.android.util.SafeToast
import com.dornemex.eas.eclite.model.Me
import com.galvonex.common.AppContext
import com.galvonex.language.LanguageManager
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.helper.MeetingJoinManager
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.meeting.zoom.DefaultSdkInitializeListener
import com.galvonex.meeting.zoom.ZoomLibCommonHelper
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.zoom.request.ZoomConfigModel
import com.zennoria.meeting.zoom.request.ZoomCreateRequest
import com.zennoria.meeting.zoom.request.ZoomZakModel
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingInviteMenuItem
import us.zoom.sdk.MobileRTCSDKError
import us.zoom.sdk.StartMeetingOptions
import us.zoom.sdk.StartMeetingParamsWithoutLogin
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomUIDelegate

object ZoomHelper {
    private val tag: String = ZoomHelper::class.java.simpleName

    private val zoomSdk: ZoomSDK = ZoomSDK.getInstance()

    /**
     * Both flags start true and are overwritten by every joinMeeting; startMeetingWithZak leaves
     * them unchanged, so they keep whatever the last join set.
     */
    private var noAutoAudio = true
    private var keepCameraOff = true

    /**
     * Keeps meetingInfo's roomId registered with MeetingJoinManager while a meeting runs and
     * clears it at idle; for non-hosts it applies the stored audio and camera preferences once the
     * meeting is entered.
     */
    private val meetingListener: us.zoom.sdk.MeetingServiceListener =
        object : us.zoom.sdk.MeetingServiceListener {

            // These counters live as long as the process, because the listener belongs to a
            // singleton; they are only written to the log.
            private var joinCount = 0
            private var muteFailCount = 0

            override fun onMeetingStatusChanged(
                meetingStatus: us.zoom.sdk.MeetingStatus,
                arg1: Int,
                arg2: Int
            ) {
                Logger2.d(tag,"onMeetingStatusChanged: $meetingStatus|$arg1|$arg2")
                // 自定义界面时不在此处理
                if (ZoomLibCommonHelper.isCustomizedUIEnabled()) {
                    return
                }

                when (meetingStatus) {
                    us.zoom.sdk.MeetingStatus.MEETING_STATUS_IDLE -> {
                        // The listener removes itself at idle; bindMeetingListeners adds it back
                        // on the next initSdk call.
                        ZoomLibCommonHelper.removeMeetingListener(this)
                        MeetingJoinManager.getInstance().clearCurrentMeeting(meetingInfo)
                    }
                    us.zoom.sdk.MeetingStatus.MEETING_STATUS_CONNECTING -> {
                        // The number is read through a safe call, and toString on a null value
                        // gives "null", so a missing meetingService stores the text "null" as
                        // roomId.
                        meetingInfo.roomId = zoomSdk.meetingService?.currentRtcMeetingNumber.toString()
                        MeetingJoinManager.getInstance().setCurrentMeeting(meetingInfo)
                    }
                    us.zoom.sdk.MeetingStatus.MEETING_STATUS_INMEETING -> {
                        Logger2.d(tag,"onMeetingStatusChanged : ${zoomSdk.meetingService?.currentRtcMeetingNumber}")
                        meetingInfo.roomId = zoomSdk.meetingService?.currentRtcMeetingNumber.toString()
                        MeetingJoinManager.getInstance().setCurrentMeeting(meetingInfo)

                        // 主持人不做任何控制
                        zoomSdk.inMeetingService?.let {
                            if (it.isMeetingHost) {
                                Logger2.d(tag,"onMeetingStatusChanged : host")
                                // This return leaves onMeetingStatusChanged itself, because let is
                                // inline, so hosts are not counted in joinCount and get no audio
                                // or video change.
                                return
                            }
                        }

                        Logger2.d(tag,"onMeetingStatusChanged : attendee ${noAutoAudio} ${keepCameraOff} ${zoomSdk.inMeetingService?.inMeetingAudioController?.isAudioConnected}")

                        // 打开视频
                        if (!keepCameraOff) {
                            zoomSdk.inMeetingService?.inMeetingVideoController?.muteMyVideo(false)
                        }

                        // 打开音频
                        if (!noAutoAudio) {
                            // muteMyAudio 最多尝试 3 次
                            var ret: MobileRTCSDKError? = null
                            var tryTimes = 0
                            // ret starts as null, so at least one attempt is made and at most
                            // three. Success on the second try leaves tryTimes at 2; a null audio
                            // controller keeps ret null for all three tries and counts as a
                            // failure.
                            while (ret != MobileRTCSDKError.SDKERR_SUCCESS && tryTimes < 3) {
                                ret = zoomSdk.inMeetingService?.inMeetingAudioController?.muteMyAudio(false)
                                tryTimes++
                            }
                            if (ret != MobileRTCSDKError.SDKERR_SUCCESS) {
                                muteFailCount++
                                Logger2.d(tag,"onMeetingStatusChanged : muteMyAudio失败${tryTimes}")
                            } else {
                                Logger2.d(tag,"onMeetingStatusChanged : muteMyAudio${tryTimes}次成功")
                            }
                        }

                        // Incremented on every non-host INMEETING event, so repeated status events
                        // count again.
                        joinCount++
                        Logger2.d(tag,"onMeetingStatusChanged : 共${joinCount} 次加入会议,muteMyAudio失败的次数:$muteFailCount")
                    }
                    else -> {
                    }
                }
            }
        }

    /**
     * One shared instance is reused for every meeting, so each new meeting overwrites roomId on
     * the same object given to MeetingJoinManager.
     */
    private val meetingInfo = ZoomMeetingController()

    /**
     * On minimize it relaunches the last resumed BaseFragmentActivity class with REORDER_TO_FRONT,
     * which brings an existing instance forward, then finishes the meeting activity; when no such
     * class has been recorded, nothing happens.
     */
    private val uiDelegate = object : ZoomUIDelegate {
        override fun afterMeetingMinimized(currentActivity: Activity?) {
            baseActivityClass?.let {
                val intent = Intent(currentActivity, it)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                currentActivity?.startActivity(intent)
                currentActivity?.finish()
            }
        }

        override fun onClickInviteButton(
            activity: Context?,
            list: MutableList<MeetingInviteMenuItem>?
        ): Boolean {
            return false
        }

    }

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Logger2.d(tag,"onActivityResumed : ${activity.localClassName}")
            // Only BaseFragmentActivity subclasses are recorded, so other activities, such as the
            // SDK's own screens, never replace the return target.
            if (activity is BaseFragmentActivity) {
                Logger2.d(tag,"onActivityResumed : our activity")
                baseActivityClass = activity.javaClass
            } else {
                Logger2.d(tag,"onActivityResumed : other activity")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

    }

    private var baseActivityClass : Class<*> ?= null

    /**
     * The SDK locale is set on every call. Once the SDK is initialized, the callback runs at once
     * with true. Otherwise it runs later from ZoomConfigCallback, after the config request and SDK
     * initialization.
     */
    private fun initSdk(context: Context, callback: (Boolean) -> Unit) {
        Logger2.d(tag,LanguageManager.getEffectiveLanguage().toLocale().toString())
        ZoomLibCommonHelper.setSdkLocale(context, LanguageManager.getEffectiveLanguage().toLocale())

        // SDK已经初始化的
        if (zoomSdk.isInitialized) {
            // Dismisses a loading dialog that startMeeting may have shown while it fetched the
            // ZAK.
            LoadingDialogHelper.getInstance().dismiss()
            bindMeetingListeners()
            callback(true)
            return
        }

        LoadingDialogHelper.getInstance()
            .show(AppContext.getCurrentActivity() ?: context, "", true, true)
        ZoomCreateRequest.instance.requestConfig(ZoomConfigCallback(context, callback))
    }

    /**
     * Runs after each successful initialization check, so listeners are cleared before
     * meetingListener is added again.
     */
    private fun bindMeetingListeners() {
        // 会议流程回调
        ZoomLibCommonHelper.clearListeners()
        ZoomLibCommonHelper.addMeetingListener(meetingListener)

        // 会议最小化时回到上次的界面
        zoomSdk.zoomUIService?.setZoomUIDelegate(uiDelegate)
    }

    // 启动会议
    fun startMeeting(
        context: Context,
        zoomMeetingId: String,
        zoomHostId: String,
        zak: String?,
        displayName: String?
    ) {
        // A null or blank ZAK is fetched first; ZoomZakCallback then continues with
        // startMeetingWithZak using the returned token.
        if (zak.isNullOrBlank()) {
            LoadingDialogHelper.getInstance().showActivityLoading(AppContext.getCurrentActivity())
            ZoomCreateRequest.instance.requestZak(
                zoomHostId,
                ZoomZakCallback(
                    context,
                    zoomMeetingId,
                    zoomHostId,
                    displayName
                )
            )
        } else {
            startMeetingWithZak(
                context,
                zoomMeetingId,
                zoomHostId,
                zak,
                displayName
            )
        }
    }

    /**
     * Starts the meeting as host without a user login, authorized by the ZAK as zoomAccessToken;
     * nothing is started if SDK initialization fails.
     */
    fun startMeetingWithZak(
        context: Context,
        zoomMeetingId: String,
        zoomHostId: String,
        zoomHostZak: String,
        displayName: String?
    ) {
        initSdk(context) {success ->
            if (!success) return@initSdk

            // Turning customized UI off is what lets meetingListener handle the status events.
            ZoomLibCommonHelper.setCustomUIEnabled(false)

            // An empty or null displayName falls back to the current user's name.
            val name = if (TextUtils.isEmpty(displayName)) ZoomHelper.getCurrentUserName() else displayName

            val param = StartMeetingParamsWithoutLogin()
            param.userId = zoomHostId
            param.userType = 0
            param.displayName = name
            param.meetingNo = zoomMeetingId
            param.zoomAccessToken = zoomHostZak

            val opts = createStartOptions()

            // Uses the current activity or the application, not the passed context, which may be
            // stale once the asynchronous ZAK and config requests complete.
            zoomSdk.meetingService?.startMeetingWithParams(resolveContext(), param, opts)
        }
    }

    fun joinMeeting(
        context: Context,
        zoomMeetingId: String,
        password: String?,
        noAutoAudio: Boolean,
        keepCameraOff: Boolean,
        displayName: String?,
        callback: ((Boolean) -> Unit)?
    ) {
        // Stored before initialization so they are in place when the INMEETING status reaches
        // meetingListener.
        this.noAutoAudio = noAutoAudio
        this.keepCameraOff = keepCameraOff

        // The caller's callback receives the initialization result before the join call; a false
        // result means no join is attempted.
        initSdk(context) {success ->
            callback?.invoke(success)

            if (!success) return@initSdk

            val name = if (TextUtils.isEmpty(displayName)) ZoomHelper.getCurrentUserName() else displayName

            ZoomLibCommonHelper.setCustomUIEnabled(false)

            val opts = createJoinOptions()

            // 入会参数
            val param = JoinMeetingParams()
            param.meetingNo = zoomMeetingId
            param.displayName = name
            param.password = password
            zoomSdk.meetingService?.joinMeetingWithParams(context, param, opts)
        }
    }

    /**
     * Returns SDK defaults with no fields set; createStartOptions does the same for starts.
     */
    private fun createJoinOptions(): JoinMeetingOptions {
        val support = JoinMeetingOptions()

        return support
    }

    private fun createStartOptions(): StartMeetingOptions {
        val support = StartMeetingOptions()
        return support
    }

    fun getCurrentUserName(): String {
        // A null user name becomes "unknown name".
        return Me.get().name ?: "unknown name"
    }

    private fun resolveContext(): Context {
        // Prefers the current activity and falls back to the application context.
        return AppContext.getCurrentActivity() ?: AppContext.getApplication() as Context
    }

    /**
     * Continues the host start from startMeeting once the ZAK request answers; a failure only
     * closes the loading dialog, so no meeting starts.
     */
    class ZoomZakCallback(
        private val context: Context,
        private val zoomMeetingId: String,
        private val hostId: String,
        private val displayName: String?
    ) : ToastResponseCallback<ZoomZakModel>() {
        override fun onSuccess(result: ZoomZakModel) {
            super.onSuccess(result)
            startMeetingWithZak(
                context,
                zoomMeetingId,
                hostId,
                result.token,
                displayName
            )
        }

        override fun onFail(exceptionModel: NetworkException) {
            super.onFail(exceptionModel)
            LoadingDialogHelper.getInstance().dismiss()
        }
    }

    class ZoomConfigCallback(
        private val context: Context,
        private val callback: (Boolean) -> Unit
    ) : ToastResponseCallback<ZoomConfigModel>() {
        override fun onSuccess(result: ZoomConfigModel) {
            super.onSuccess(result)

            // The listener binds the meeting listeners on success, toasts the error message on
            // failure, and in both cases closes the dialog and reports the result to initSdk's
            // caller.
            if (ZoomLibCommonHelper.initialize2(result.jwtToken, result.url, context, object : DefaultSdkInitializeListener() {
                    override fun onInitResult(success: Boolean, errorMsg: String) {
                        super.onInitResult(success, errorMsg)

                        if (success) {
                            bindMeetingListeners()
                        } else {
                            SafeToast.showShortToast(AppContext.getApplication(), errorMsg)
                        }

                        LoadingDialogHelper.getInstance().dismiss()

                        callback(success)
                    }
                })) {
                // When initialize2 returns true, the dialog is also dismissed right away,
                // independent of onInitResult.
                LoadingDialogHelper.getInstance().dismiss()
            }
        }

        override fun onFail(exceptionModel: NetworkException) {
            super.onFail(exceptionModel)
            LoadingDialogHelper.getInstance().dismiss()

            // A failed config request reports false, so joinMeeting's callback sees false and
            // neither start nor join proceeds.
            callback(false)
        }
    }

    /**
     * Exposes activityCallbacks for registration with the Application; baseActivityClass is only
     * set once these callbacks receive onActivityResumed.
     */
    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks
        get() {
            return activityCallbacks
        }

}
