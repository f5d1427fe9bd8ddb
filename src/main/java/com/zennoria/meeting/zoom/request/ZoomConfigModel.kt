/*
 * Response holding a JWT token and a url that has a default value.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomConfigModel(
    val jwtToken: String,
    val url: String = "meeting.example",
) : IProguardKeeper
