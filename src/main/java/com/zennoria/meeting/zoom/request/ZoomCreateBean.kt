package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

/**
 * Every field except muteRing is nullable; startTime, startTimeZone and startTimestamp describe a
 * scheduled meeting.
 */
data class ZoomCreateBean(
    val inviteUserIds: List<String>?,
    val muteRing: Boolean,
    val groupId: String?,
    val name: String?,
    val startTime: String?,
    val startTimeZone: String?,
    val startTimestamp: Long?
) : IProguardKeeper



/**
 * groupId	群聊id
 * inviteUserIds	邀请人员
 * muteRing	是否静音响铃
 * startTime	定时会议开始时间
 * startTimeZone	定时会议开始时区
 * startTimestamp	定时会议开始时间戳
 */
