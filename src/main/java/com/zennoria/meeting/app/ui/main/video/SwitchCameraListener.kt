/*
 * Forwards clicks from the full view's switch button to the view model's camera switch.
 */
package com.zennoria.meeting.app.ui.main.video

import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class SwitchCameraListener(
        private val viewModel: MeetingViewModel
) : ViewClickUtils.OnClickCallback {
    override fun onClick() {
        viewModel.switchCamera()
    }
}
