/*
 * Handles the device-open result for a file share. Only when opened is true does it record the
 * file's id as the pending screen share and notify that the device was updated; false does
 * nothing.
 */
package com.zennoria.meeting.app.ui.file

import com.zennoria.meeting.app.helper.LocalDeviceHelper
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.main.MeetingShareState

internal class ShareStartCallback(private val shareFileCtoModel: ShareFileCtoModel) : LocalDeviceHelper.OpenCallback {
    override fun onResult(opened: Boolean) {
        if (opened) {
            // 记录待共享的文件
            MeetingShareState.getInstance().screenShare.pendingId = shareFileCtoModel.id
            MeetingManager.getInstance().notifyDeviceUpdated()
        }
    }

}
