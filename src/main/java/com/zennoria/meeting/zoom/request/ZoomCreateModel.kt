/*
 * Result of creating a meeting: host token, host ZAK token, meeting and host ids, and an optional
 * start url.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomCreateModel(
    val hostToken: String,
    val hostZakToken: String,
    val zoomMeetingId: String,
    val zoomHostId: String,
    val startUrl: String?
) : IProguardKeeper
