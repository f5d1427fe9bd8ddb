/*
 * Meeting details read from the getByMid reply: status defaults to 0 and copyContent to null, and
 * every other field is nullable.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomInfoModel(
    val status: Int = 0,
    val joinUrl: String?,
    val meetingNo: String?,
    val password: String?,
    val hostName: String?,
    val copyContent: String? = null,
    val startUrl: String?
) : IProguardKeeper
