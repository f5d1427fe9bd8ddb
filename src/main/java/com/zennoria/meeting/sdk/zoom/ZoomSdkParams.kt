/*
 * Immutable holder for room id, password, JWT token and JWT URL.
 */
package com.zennoria.meeting.sdk.zoom

import com.galvonex.request.IProguardKeeper

data class ZoomSdkParams(
    val roomId: String,
    val pwd: String,
    val jwtToken: String,
    val jwtUrl: String,
) : IProguardKeeper
