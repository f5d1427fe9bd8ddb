/*
 * Reply from the userToken path, holding the returned token string.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomZakModel(
    val token: String
) : IProguardKeeper
