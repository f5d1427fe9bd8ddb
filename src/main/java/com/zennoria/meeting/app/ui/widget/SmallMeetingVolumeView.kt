/*
 * Compact microphone indicator for one meeting user, made of a mic icon and a RectProgressView
 * level bar. bindVolume picks the mic-on or mic-off icon from the user's audio flag, showing or
 * hiding the bar to match, and fills the bar when audio is present. updateVolume only refreshes
 * the level and does nothing for users without audio.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.VolumeMap

class SmallMeetingVolumeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.meeting_ly_small_volume, this)
    }

    fun bindVolume(model: MeetingUserStatusModel, showAnim: Boolean, volumeMap: VolumeMap) {
        if (model.isHadAudio) {
            findViewById<RectProgressView>(R.id.meeting_ly_small_volume_rpv).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.meeting_ly_small_volume_icon)
                .setImageResource(R.drawable.meeting_con_mike_on)
            updateVolume(model, showAnim, volumeMap)
        } else {
            findViewById<RectProgressView>(R.id.meeting_ly_small_volume_rpv)
                .hide()
            findViewById<ImageView>(R.id.meeting_ly_small_volume_icon)
                .setImageResource(R.drawable.meeting_con_mike_off)
        }
    }

    fun updateVolume(model: MeetingUserStatusModel, showAnim: Boolean, volumeMap: VolumeMap) {
        if (model.isHadAudio) {
            // The level is looked up by uid on each call, so updateVolume can be called repeatedly
            // without rebinding; showAnim is passed through to setProgressSmooth unchanged.
            val volume = volumeMap.getVolume(model.uid)
            findViewById<RectProgressView>(R.id.meeting_ly_small_volume_rpv).apply {
                setProgressSmooth(volume, showAnim)
            }
        }
    }
}
