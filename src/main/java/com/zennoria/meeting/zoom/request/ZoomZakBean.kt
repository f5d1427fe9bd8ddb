/*
 * Request body for a user token: the Zoom user id, plus a type that defaults to zak.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomZakBean(
    val zoomUserId: String,
    val type: String = "zak",
) : IProguardKeeper
