/*
 * Wraps the ZoomSDK singleton with one-shot initialization, shared meeting listeners and cached
 * notification settings. initialize2 starts at most one SDK initialization at a time. Callers'
 * callbacks are queued on SdkInitSetupListener, which also tracks whether an attempt is pending.
 * On success that listener applies meeting defaults and registers the two dispatchers with the
 * SDK's meeting services, so listeners added through addMeetingListener or addInMeetingListener
 * receive events. The notification data and handle are kept in object state, so toggling custom UI
 * can swap them in and out. clearListeners empties all three dispatchers.
 */
package com.galvonex.meeting.zoom

import android.content.Context
import com.galvonex.log.Logger2
import java.util.Locale
import us.zoom.sdk.CustomizedMiniMeetingViewSize
import us.zoom.sdk.CustomizedNotificationData
import us.zoom.sdk.InMeetingNotificationHandle
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingSettingsHelper
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKRawDataMemoryMode

/**
 * Purpose: 为Zoom sdk的能力提供一些针对性的扩展
 */
object ZoomLibCommonHelper {

    private val tag = ZoomLibCommonHelper::class.java.simpleName

    /**
     * This single instance is passed to every ZoomSDK.initialize call and holds the in-progress
     * flag that isInitInProgress reports.
     */
    private val initCallback = SdkInitSetupListener()
    /**
     * The SDK gets this dispatcher only after a successful init, but callers may add listeners to
     * it at any time before or after.
     */
    private val meetingListener: MeetingListenerDispatcher = MeetingListenerDispatcher()
    private val inMeetingListener: InMeetingListenerDispatcher = InMeetingListenerDispatcher()

    /**
     * This field and notificationHandle are only assigned together in
     * setCustomizedNotificationData, so non-null data implies a non-null handle.
     */
    private var customizedNotificationData: CustomizedNotificationData? = null
    private var notificationHandle: InMeetingNotificationHandle? = null

    /**
     * Returns true only when the SDK is already initialized, and then calls the callback
     * synchronously with "success". Otherwise the callback is queued and false is returned, and
     * the real result arrives through onInitResult. A second call while an attempt is pending only
     * adds its callback, so both callers receive the same result.
     */
    fun initialize2(
        token: String,
        url: String,
        context: Context,
        callback: DefaultSdkInitializeListener
    ): Boolean {
        val zoomSdk = ZoomSDK.getInstance()
        if (zoomSdk.isInitialized) {
            callback.onInitResult(true, "success")
            return true
        } else {
            initCallback.addInitListener(callback)
            if (isInitInProgress()) {
                return false
            } else {
                val params = ZoomSDKInitParams().apply {
                    jwtToken = token
                    domain = url
                    enableLog = true
                    enableGenerateDump = true
                    logSize = 5
                    videoRawDataMemoryMode =
                        ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack
                }
                // The flag is set before initialize, so calls arriving before onInitResult join
                // this attempt instead of starting another.
                initCallback.setInitInProgress(true)
                ZoomSDK.getInstance().initialize(context, initCallback, params)
            }
        }
        return false
    }

    fun setCustomUIEnabled(enabled: Boolean) {
        Logger2.debug(tag, "enableCustomUI : $enabled")
        val settingsHelper: MeetingSettingsHelper? = ZoomSDK.getInstance().meetingSettingsHelper
        settingsHelper?.isCustomizedMeetingUIEnabled = enabled
        if (enabled) {
            if (null != customizedNotificationData) {
                // The !! is sound because of the paired assignment; if nothing was ever cached,
                // enabling changes only the UI flag.
                applyNotificationData(customizedNotificationData!!, notificationHandle!!)
            }
        } else {
            // Disabling installs empty data and a no-op handle but keeps the cached pair, so a
            // later enable restores it.
            applyNotificationData(CustomizedNotificationData(), NoOpNotificationHandle)
        }
    }

    fun setCustomizedNotificationData(
        customizedNotificationData: CustomizedNotificationData,
        inMeetingNotificationHandle: InMeetingNotificationHandle
    ) {
        this.customizedNotificationData = customizedNotificationData
        this.notificationHandle = inMeetingNotificationHandle
        val settingsHelper: MeetingSettingsHelper? =
            ZoomSDK.getInstance().meetingSettingsHelper
        // The pair is always cached, but it is pushed to the SDK now only if custom UI is already
        // on; otherwise setCustomUIEnabled(true) applies it later.
        if (null != settingsHelper && settingsHelper.isCustomizedMeetingUIEnabled) {
            applyNotificationData(customizedNotificationData, inMeetingNotificationHandle)
        }
    }

    private fun applyNotificationData(
        customizedNotificationData: CustomizedNotificationData,
        inMeetingNotificationHandle: InMeetingNotificationHandle
    ) {
        ZoomSDK.getInstance().meetingSettingsHelper
            ?.setCustomizedNotificationData(
                customizedNotificationData,
                inMeetingNotificationHandle
            )
    }

    fun isCustomizedUIEnabled(): Boolean =
        ZoomSDK.getInstance().meetingSettingsHelper?.isCustomizedMeetingUIEnabled ?: false

    fun setSdkLocale(context: Context, locale: Locale) {
        ZoomSDK.getInstance().setSdkLocale(context, locale)
    }

    fun isInitInProgress(): Boolean = initCallback.isInitInProgress()

    fun addMeetingListener(listener: MeetingServiceListener) {
        meetingListener.addListener(listener)
    }

    fun addInMeetingListener(listener: InMeetingServiceListener) {
        inMeetingListener.addListener(listener)
    }

    fun removeMeetingListener(listener: MeetingServiceListener) {
        meetingListener.removeListener(listener)
    }

    /**
     * 清除用户定义的相关回调
     * 包含初始化回调、会议内回调、会议外回调
     * 注意：如果对应对象持有Activity等Context对象的话，需要在Activity退出的时候执行
     */
    fun clearListeners() {
        inMeetingListener.clearListeners()
        meetingListener.clearListeners()
        initCallback.clearListeners()
    }

    private class SdkInitSetupListener : InitListenerDispatcher() {

        private var initInProgress: Boolean = false
        private var delivering: Boolean = false
        private val deferredListeners = mutableListOf<DefaultSdkInitializeListener>()

        // A callback registered while a result is being delivered belongs to the next attempt.
        fun addInitListener(callback: DefaultSdkInitializeListener) {
            // If a listener calls initialize2 from inside onInitResult, adding directly would hand
            // it this result and then clear it; holding it aside lets it wait for the new attempt.
            if (delivering) deferredListeners.add(callback) else addListener(callback)
        }

        fun isInitInProgress(): Boolean = initInProgress
        fun setInitInProgress(initInProgress: Boolean) {
            this.initInProgress = initInProgress
        }

        override fun onZoomAuthIdentityExpired() {
            super.onZoomAuthIdentityExpired()
            // Expiry ends the pending attempt, so the next initialize2 starts a fresh
            // initialization.
            initInProgress = false
        }

        override fun onInitResult(success: Boolean, errorMsg: String) {
            // This is cleared before listeners run, so a listener that retries after a failure
            // starts a new initialize instead of returning false with no attempt running.
            initInProgress = false
            if (success) {
                ZoomSDK.getInstance().meetingSettingsHelper
                    ?.setAutoConnectVoIPWhenJoinMeeting(true/*自动连接语音*/)

                ZoomSDK.getInstance().zoomUIService?.enableMinimizeMeeting(true)

                // This makes the minimized meeting window 360 by 540 at the origin.
                ZoomSDK.getInstance().zoomUIService?.setMiniMeetingViewSize(
                    CustomizedMiniMeetingViewSize(0, 0, 360, 540)
                )

                ZoomSDK.getInstance().meetingSettingsHelper
                    ?.enable720p(false/*是否开启720p*/)

                ZoomSDK.getInstance().meetingSettingsHelper
                    ?.enableShowMyMeetingElapseTime(true/*是否在屏幕上显示会议经历的时间*/)

                // The dispatchers are attached only on success, so after a failed init no meeting
                // events reach added listeners.
                ZoomSDK.getInstance().meetingService
                    ?.addListener(meetingListener)
                ZoomSDK.getInstance().inMeetingService
                    ?.addListener(inMeetingListener)
            }
            delivering = true
            // The finally block resets delivering even if a listener throws.
            try {
                super.onInitResult(success, errorMsg)
            } finally {
                delivering = false
            }
            // Init callbacks are one-shot; drop them once the result is delivered
            clearListeners()
            deferredListeners.forEach { addListener(it) }
            deferredListeners.clear()
        }

    }
}
