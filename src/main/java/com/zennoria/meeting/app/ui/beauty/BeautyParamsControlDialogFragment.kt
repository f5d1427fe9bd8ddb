/*
 * Bottom sheet that turns beauty on or off and tunes three levels plus a contrast level, pushing
 * each change to the media engine through updateRoomState. onViewCreated copies the engine's
 * current state into the switch, seek bars and radio buttons, then attaches listeners. Each
 * listener rebuilds a complete BeautyParams from all controls via collectParams, so a single
 * change always sends the whole set along with the switch state. Seek bar progress and levels
 * convert by a factor of 100.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.ResourceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.sdk.basis.BeautyManager
import com.zennoria.meeting.sdk.basis.BeautyParams

class BeautyParamsControlDialogFragment : SingleBottomSheetDialogFragment() {

    /**
     * Each accessor looks its view up on every read through requireView(). It works only while the
     * view exists and throws before onViewCreated or after onDestroyView.
     */
    private val meeting_dialog_beauty_control_tv_lightening: TextView
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_tv_lightening)
    private val meeting_dialog_beauty_control_tv_smoothness: TextView
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_tv_smoothness)
    private val meeting_dialog_beauty_control_tv_redness: TextView
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_tv_redness)
    private val meeting_dialog_beauty_control_value: TextView
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_value)
    private val meeting_dialog_beauty_control_enable: CompoundButton
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_enable)
    private val meeting_dialog_beauty_control_sb_lightening: SeekBar
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_sb_lightening)
    private val meeting_dialog_beauty_control_sb_smoothness: SeekBar
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_sb_smoothness)
    private val meeting_dialog_beauty_control_sb_redness: SeekBar
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_sb_redness)
    private val meeting_dialog_beauty_control_contrast_level_rg: RadioGroup
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_contrast_level_rg)
    private val meeting_dialog_beauty_control_contrast_level_low: RadioButton
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_contrast_level_low)
    private val meeting_dialog_beauty_control_contrast_level_normal: RadioButton
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_contrast_level_normal)
    private val meeting_dialog_beauty_control_contrast_level_high: RadioButton
        get() = requireView().findViewById(R.id.meeting_dialog_beauty_control_contrast_level_high)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_beauty_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //设置文案
        meeting_dialog_beauty_control_tv_lightening.text = ResourceUtils.getStringFormatted(R.string.meeting_beauty_control_lightening, 0.8f)
        meeting_dialog_beauty_control_tv_smoothness.text = ResourceUtils.getStringFormatted(R.string.meeting_beauty_control_smoothness, 0.6f)
        meeting_dialog_beauty_control_tv_redness.text = ResourceUtils.getStringFormatted(R.string.meeting_beauty_control_redness, 0.4f)

        // 配置控制UI初始值
        val beautyManager = MeetingManager.getInstance().mediaEngine ?: return

        // Initial values are written before any listener is attached below, so filling the
        // controls sends nothing back to the engine.
        meeting_dialog_beauty_control_enable.isChecked = beautyManager.isEnableBeauty
        val latestParams = beautyManager.createRoomState()
        if (latestParams != null) {
            // Levels become progress by truncation: 0.456 gives 45, which collectParams reads back
            // as 0.45.
            meeting_dialog_beauty_control_sb_lightening.progress = (latestParams.lighteningLevel * 100).toInt()
            meeting_dialog_beauty_control_sb_smoothness.progress = (latestParams.smoothnessLevel * 100).toInt()
            meeting_dialog_beauty_control_sb_redness.progress = (latestParams.rednessLevel * 100).toInt()
            // 对比度：0 低，2 高，其余为普通
            when (latestParams.lighteningContrastLevel) {
                // Any value other than 0 or 2 shows as normal, and collectParams writes normal
                // back as 1.
                0 -> meeting_dialog_beauty_control_contrast_level_low.isChecked = true
                2 -> meeting_dialog_beauty_control_contrast_level_high.isChecked = true
                else -> meeting_dialog_beauty_control_contrast_level_normal.isChecked = true
            }
            showParamsText(latestParams)
        }

        //配置控制监听
        meeting_dialog_beauty_control_enable.setOnCheckedChangeListener(EnableCheckListener(beautyManager, this))

        // 配置点击按钮监听
        meeting_dialog_beauty_control_contrast_level_rg.setOnCheckedChangeListener { _, _ -> applyParams(collectParams()) }
        // 配置SeekBar滑动监听
        meeting_dialog_beauty_control_sb_lightening.setOnSeekBarChangeListener(seekBarListener)
        meeting_dialog_beauty_control_sb_smoothness.setOnSeekBarChangeListener(seekBarListener)
        meeting_dialog_beauty_control_sb_redness.setOnSeekBarChangeListener(seekBarListener)
    }

    /**
     * This is initialized when the fragment is constructed, before onViewCreated attaches it.
     * fromUser is ignored, so programmatic progress changes apply params too.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val newParam = collectParams()
            showParamsText(newParam)
            applyParams(newParam)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * 显示配置
     */
    private fun showParamsText(params: BeautyParams) {
        // After a slide these values are progress divided by 100, not the engine's own stored
        // values.
        meeting_dialog_beauty_control_value.text = ResourceUtils.getStringFormatted(R.string.meeting_beauty_control_params_format,
                params.lighteningLevel, params.smoothnessLevel, params.rednessLevel)
    }

    /**
     * 应用配置
     */
    private fun applyParams(params: BeautyParams) {

        //更新配置
        val beautyManager = MeetingManager.getInstance().mediaEngine ?: return
        // The engine is looked up on every call, so a missing engine turns the change into a
        // no-op. The switch state always goes with the params.
        beautyManager.updateRoomState(
            meeting_dialog_beauty_control_enable.isChecked, params
        )
    }

    /**
     * 获取配置
     */
    private fun collectParams(): BeautyParams {

        // Low gives 0, high gives 2, and anything else, including no selection, gives 1. The
        // contrast group applies these params without refreshing the value text.
        val lighteningContrastLevel = when {
            meeting_dialog_beauty_control_contrast_level_low.isChecked -> 0
            meeting_dialog_beauty_control_contrast_level_high.isChecked -> 2
            else -> 1
        }

        return BeautyParams(
            lighteningContrastLevel,
            meeting_dialog_beauty_control_sb_lightening.progress / 100F,
            meeting_dialog_beauty_control_sb_smoothness.progress / 100F,
            meeting_dialog_beauty_control_sb_redness.progress / 100F
        )
    }

    companion object FACTORY {
        fun create(): BeautyParamsControlDialogFragment = BeautyParamsControlDialogFragment()
    }

    /**
     * It uses the BeautyManager captured in onViewCreated rather than a fresh lookup. Like the
     * contrast group, it leaves the value text unchanged.
     */
    private class EnableCheckListener(
        private val beautyManager: BeautyManager,
        private val fragment: BeautyParamsControlDialogFragment
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            buttonView: CompoundButton?,
            isChecked: Boolean
        ) {
            beautyManager.updateRoomState(
                isChecked, fragment.collectParams()
            )
        }
    }

    /**
     * This only defers to super; after it returns, the view accessors above throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
