/*
 * Binds muted users into rows that show a name, an avatar and a cancel button that requests an
 * unmute. One click listener is shared by every row. Each bind stores the row's model as the
 * button's tag, and on a click the listener reads that tag back and forwards it to the
 * OnUnmuteListener given to the constructor.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.melvenix.android.image.ImageLoader
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class BannedAdapter(
    context: Context,
    datas: List<MeetingUserStatusModel>,
    onClickUnMuteListener: OnUnmuteListener
) : CommonAdapter<MeetingUserStatusModel>(
    context,
    R.layout.meeting_item_banned,
    datas
) {

    interface OnUnmuteListener {
        fun onUnmute(meetingUserStatusModel: MeetingUserStatusModel)
    }

    private val onClickListener: View.OnClickListener =
        UnmuteClickListener(onClickUnMuteListener)

    override fun convert(
        holder: ViewHolder,
        model: MeetingUserStatusModel,
        position: Int
    ) {
        holder.setText(R.id.meeting_item_banned_name, model.personName)
        ImageLoader.loadAvatar(
            context,
            ImageLoader.appendSpecParam(model.personAvatar, 180),
            holder.getView(R.id.meeting_item_banned_avatar) as ImageView?
        )
        // The tag is rewritten on every bind, so a recycled row reports the user it currently
        // shows rather than an earlier one.
        holder.setTag(R.id.meeting_item_banned_cancel, model)
            .setOnClickListener(R.id.meeting_item_banned_cancel, onClickListener)
    }

    private class UnmuteClickListener(private val listener: OnUnmuteListener) : View.OnClickListener {
        override fun onClick(view: View) {
            // Depends on the tag set in convert; the cast expects a MeetingUserStatusModel there.
            val model = view.tag as MeetingUserStatusModel
            listener.onUnmute(model)
        }

    }
}
