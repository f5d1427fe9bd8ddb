/*
 * Response model that carries a single optional shareUrl.
 */
package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper

data class ShareCtoModel(
    val shareUrl: String? = null
) : IProguardKeeper
