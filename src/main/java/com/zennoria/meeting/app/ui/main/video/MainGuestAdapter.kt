/*
 * Binds each audience member into a meeting_item_main_guest cell: a rounded avatar loaded through
 * the hosting fragment, a name, a calling indicator, and a looping loading animation that is shown
 * only while isLocalInviting is true.
 */
package com.zennoria.meeting.app.ui.main.video

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * @desc : 观众item
 */
class MainGuestAdapter(private val fragment: Fragment, datas: MutableList<out MeetingUserStatusModel>)
    : CommonAdapter<MeetingUserStatusModel>(fragment.context, R.layout.meeting_item_main_guest, datas) {

    companion object {}

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        ImageLoader.fromFragment(fragment)
            .url(model.personAvatar)
            .cornerRadius(R.dimen.meeting_dp_4)
            .placeholder(R.drawable.meeting_rect_avatar, true)
            .into(holder.getView(R.id.meeting_item_main_guest_avatar))
        val loading = holder.getView<ImageView>(R.id.meeting_item_main_guest_loading)
        // The loading view's drawable must be an AnimationDrawable, or this cast throws.
        val animationDrawable = loading.drawable as AnimationDrawable
        if (model.isLocalInviting) {
            // Starting only when the animation is stopped keeps a rebind from restarting it at its
            // first frame.
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
            loading.visibility = View.VISIBLE
        } else {
            // Holders are reused, so a cell that showed an inviting user stops its animation when
            // it is rebound to one who is not.
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
            loading.visibility = View.GONE
        }

        holder.setText(R.id.meeting_item_main_guest_name, model.personName)
        holder.setVisible(R.id.meeting_item_main_guest_calling, model.isCalling)
    }
}
