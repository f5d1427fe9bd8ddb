/*
 * Request body carrying a meeting's mid, the same key ZoomInfoRequest sends.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomInfoBean(
    val mid: String
) : IProguardKeeper
