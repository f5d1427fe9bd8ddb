package com.zennoria.meeting.sdk.zoom

/**
 * speakerphone defaults to false and muteAllAudio defaults to true.
 */
data class ZoomDefaultConfig(
    var speakerphone: Boolean = false,
    var muteAllAudio: Boolean = true
)
