/*
 * Lets callers ask whether audio and video are currently enabled.
 */
package com.galvonex.meeting.common.callstate

interface CallStateListener {
    fun isAudioEnabled(): Boolean

    fun isVideoEnabled(): Boolean
}
