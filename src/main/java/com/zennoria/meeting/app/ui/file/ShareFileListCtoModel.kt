/*
 * Data class wrapping a nullable list of shared file models.
 */
package com.zennoria.meeting.app.ui.file

import com.galvonex.request.IProguardKeeper

data class ShareFileListCtoModel(
    val list: List<ShareFileCtoModel>?
) : IProguardKeeper
