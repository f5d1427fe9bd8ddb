/*
 * Callback for the stop-file-share request; it only defers to MeetingRequestCallback.
 */
package com.zennoria.meeting.app.ui.file

import com.zennoria.meeting.app.request.MeetingRequestCallback

/**
 * 停止共享文件的回调
 */
internal class ShareFileStopCallback : MeetingRequestCallback() {
    override fun onStateUpdated() {
        super.onStateUpdated()
    }
}
