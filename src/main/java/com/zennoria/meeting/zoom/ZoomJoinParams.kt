/*
 * Holds the options used to join a Zoom meeting, with defaults muting audio and keeping the camera
 * off.
 */
package com.zennoria.meeting.zoom

data class ZoomJoinParams(
    val meetingNo: String,
    val pwd: String? = null,
    val noAutoAudio: Boolean = true,
    val keepCameraOff: Boolean = true,
    val zoomUserId: String? = null,
    val zak: String? = null,
    val isHost: Boolean = false,
    val userName: String? = null
)
