/*
 * Specializes the con-mike payload adapter for the live screen's meeting_item_live_con rows. It
 * supplies that layout's view ids and avatar loading and leaves the rest of the binding to
 * AbsConMikePayloadsAdapter.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.melvenix.android.image.ImageLoader
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

class LiveConAdapter constructor(
    context: Context,
    datas: MutableList<MeetingUserStatusModel>
) : AbsConMikePayloadsAdapter(
    context, R.layout.meeting_item_live_con, datas
) {
    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        // The base convert runs first, and the name text is then set on top of what it bound.
        super.convert(holder, model, position)
        holder.setText(R.id.meeting_item_live_con_name, model.personName)
    }

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Loads into the avatar view with the meeting_rect_avatar drawable as the extra argument.
        ImageLoader.loadImage(
            context,
            imgUrl,
            ivAvatar,
            R.drawable.meeting_rect_avatar
        )
    }

    override fun getVideoViewId(): Int {
        return R.id.meeting_item_live_con_vvc
    }

    override fun getAvatarViewId(): Int {
        return R.id.meeting_item_live_con_avatar
    }

    override fun getStatViewId(): Int {
        return R.id.meeting_item_live_con_debug
    }

    override fun getVolumeViewId(): Int {
        return R.id.meeting_item_live_con_mvv
    }

    override fun getCallingViewId(): Int {
        // Returns 0 rather than a view id from this layout, unlike the other id getters.
        return 0
    }
}
