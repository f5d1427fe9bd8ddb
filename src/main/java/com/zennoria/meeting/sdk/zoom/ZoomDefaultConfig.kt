package com.zennoria.meeting.sdk.zoom

/**
 * loudSpeaker defaults to false and muteRemoteAudio defaults to true.
 */
data class ZoomDefaultConfig(
    var loudSpeaker: Boolean = false,
    var muteRemoteAudio: Boolean = true
)
