/*
 * Keeps a set of InMeetingServiceListener objects and forwards the audio source type callback to
 * each of them. Every other in-meeting callback falls through to the empty defaults.
 */
package com.galvonex.meeting.zoom

import us.zoom.sdk.InMeetingServiceListener

/**
 * Purpose: 用于管理多个监听对象并全部派发收到的回调，各监听对象自行判断处理哪部分回调
 */
class InMeetingListenerDispatcher : DefaultInMeetingServiceListener() {

    private val tag = InMeetingListenerDispatcher::class.java.simpleName

    private val listeners = mutableSetOf<InMeetingServiceListener>()

    override fun onMyAudioSourceTypeChanged(audioSourceType: Int) {
        super.onMyAudioSourceTypeChanged(audioSourceType)
        // Iterates over a copy, so a listener can add listeners or clear the set during the call
        // without breaking the loop.
        listeners.toList().forEach {
            it.onMyAudioSourceTypeChanged(audioSourceType)
        }
    }

    fun addListener(inMeetingServiceListener: InMeetingServiceListener) {
        listeners.add(inMeetingServiceListener)
    }

    fun clearListeners() {
        listeners.clear()
    }

}
