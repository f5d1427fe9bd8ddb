/*
 * Binds offline attendee rows, showing each person's name, avatar, and either an invite button or
 * an inviting indicator. A full bind stores the row's model as the invite button's tag, so one
 * shared click listener can find which model was tapped and pass it to onInviteListener. A partial
 * bind with a Bundle payload holding the key PAYLOAD_INVITING only refreshes the invite state and
 * leaves the name and avatar as they are.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class OfflineAttendeeAdapter(
    context: Context,
    datas: List<MeetingUserStatusModel>,
    private var onInviteListener: ((MeetingUserStatusModel) -> Unit)
) : CommonPayloadsAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_offline, datas) {

    override fun convert(
        holder: ViewHolder,
        meetingUserStatusModel: MeetingUserStatusModel,
        position: Int
    ) {
        // The tag is written on every bind because holders are reused, and onClickListener reads
        // it back to know which model to report.
        holder.setText(R.id.meeting_item_offline_name, meetingUserStatusModel.getPersonName())
            .setTag(R.id.meeting_item_offline_invite, meetingUserStatusModel)
            .setOnClickListener(R.id.meeting_item_offline_invite, onClickListener)
        // This is the same call the payload path uses, so full and partial binds decide the invite
        // state in one place.
        updateInviteState(holder, meetingUserStatusModel)
        ImageLoader.fromContext(context)
            .urlWithDefaultSpec(meetingUserStatusModel.personAvatar)
            .into(holder.getView(R.id.meeting_item_offline_avatar) as ImageView)
    }

    /**
     * Payloads that are not Bundles, and Bundles without PAYLOAD_INVITING, are skipped, so this
     * override changes nothing for them.
     */
    override fun convert(
        holder: ViewHolder,
        meetingUserStatusModel: MeetingUserStatusModel,
        position: Int,
        payloads: MutableList<Any>
    ) {
        for (payload in payloads) {
            if (payload is Bundle) {
                if (payload.containsKey("PAYLOAD_INVITING")) {
                    updateInviteState(holder, meetingUserStatusModel)
                }
            }
        }
    }

    private fun updateInviteState(
        holder: ViewHolder,
        data: MeetingUserStatusModel
    ) {
        // A row counts as inviting if either the server-side state, judged against
        // MeetingManager's timeDelay, or the locally set invite says so.
        val isInviting = data.isInviting(MeetingManager.getInstance().timeDelay) || data.isLocalInviting()
        // Exactly one of the two views is visible: the inviting indicator when inviting, otherwise
        // the invite button.
        holder.setVisible(R.id.meeting_item_offline_inviting, isInviting)
            .setVisible(R.id.meeting_item_offline_invite, !isInviting)
    }

    /**
     * Depends on the tag set in convert.
     */
    private val onClickListener = View.OnClickListener {
        // The tag is cast straight to MeetingUserStatusModel, so a view without the tag from
        // convert would throw here.
        onInviteListener.invoke(it.tag as MeetingUserStatusModel)
    }

}
