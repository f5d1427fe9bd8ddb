/*
 * Lets a tester change the local video frame rate during a meeting. onViewCreated takes the media
 * engine from MeetingManager and sets the seek bar and label to the engine's current rate. It then
 * writes each rate the user drags to back into the engine. With no engine the sheet stays as
 * inflated and does nothing.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.ResourceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment

/**
 * Debug sheet for the local video frame rate: shows the engine's current rate and applies the one
 * picked on the seek bar.
 */
class FrameParamsControlDialogFragment : SingleBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_frame_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val valueView = view.findViewById<TextView>(R.id.meeting_dialog_frame_control_value)
        val fpsBar = view.findViewById<SeekBar>(R.id.meeting_dialog_frame_control_sb_fps)
        // Without a media engine the listener is never attached, so the bar still moves but
        // changes nothing.
        val engine = MeetingManager.getInstance().mediaEngine ?: return

        // The bar's progress is the rate itself, so the bar's range bounds the rates that can be
        // chosen.
        fpsBar.progress = engine.frameRate
        valueView.text = ResourceUtils.getStringFormatted(R.string.meeting_frame_control_fps_format, engine.frameRate)
        fpsBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic changes are ignored; only the user's own moves set the rate.
                if (fromUser) {
                    engine.frameRate = progress
                    valueView.text = ResourceUtils.getStringFormatted(R.string.meeting_frame_control_fps_format, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): FrameParamsControlDialogFragment = FrameParamsControlDialogFragment()
    }
}
