package com.zennoria.meeting.sdk.zoom

/**
 * loudSpeaker and muteRemoteAudio both default to false.
 */
data class ZoomDefaultConfig(
    var loudSpeaker: Boolean = false,
    var muteRemoteAudio: Boolean = false
)
