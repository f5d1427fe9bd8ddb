/*
 * Request body flag asking for a refresh; it is true unless given otherwise.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

data class ZoomConfigBean(
    val refresh: Boolean = true,
) : IProguardKeeper
