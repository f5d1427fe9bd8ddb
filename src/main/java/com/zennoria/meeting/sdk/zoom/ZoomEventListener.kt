/*
 * Holds the engine's single MeetingEngineCallback and relays events to it: login results on behalf
 * of prepareMeeting, and audio source changes mapped to route codes. Every relay is null-safe, so
 * after release() events are dropped.
 */
package com.zennoria.meeting.sdk.zoom

import com.galvonex.meeting.zoom.DefaultInMeetingServiceListener
import com.zennoria.meeting.sdk.basis.MeetingEngineCallback

class ZoomEventListener : DefaultInMeetingServiceListener() {
    private var callback: MeetingEngineCallback? = null

    fun setCallback(callback: MeetingEngineCallback?) {
        this.callback = callback
    }

    fun getCallback(): MeetingEngineCallback? {
        return callback
    }

    /**
     * After this, both notify methods and audio route changes do nothing until setCallback is
     * called again.
     */
    fun release() {
        this.callback = null
    }

    fun notifyJoinSuccess() {
        callback?.onLoginRoom(true, "")
    }

    fun notifyJoinFailed(msg: String) {
        callback?.onLoginRoom(false, msg)
    }

    override fun onMyAudioSourceTypeChanged(type: Int) {
        super.onMyAudioSourceTypeChanged(type)
        // 将 Zoom 的音频源类型转换为引擎的音频路由
        callback?.let {
            // Each known source type maps to a fixed route code; for example, type 1 gives 1, type
            // 2 gives 0, and any type outside 0..3 gives -1.
            when (type) {
                0 -> it.onAudioRouteChanged(3)
                1 -> it.onAudioRouteChanged(1)
                2 -> it.onAudioRouteChanged(0)
                3 -> it.onAudioRouteChanged(5)
                else -> it.onAudioRouteChanged(-1)
            }
        }
    }
}
