/*
 * Binds each attendee model to an online-list row showing name, avatar, host badge, camera and
 * microphone state, share status and, when the viewer is host, mic requests with agree and
 * disagree buttons. A full bind wires clicks and sets fixed content, and both the full and the
 * payload bind then run updateStatusIcons, so a payload refresh redraws only the status part.
 * Click listeners find the row through the ViewHolder stored as the view's tag and pass its
 * position and model to the optional listener. Role and share checks read the MeetingManager and
 * MeetingShareState singletons each time a row binds.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.MeetingShareState

class OnlineAttendeeAdapter(context: Context, datas: List<MeetingUserStatusModel>) :
    CommonPayloadsAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_online, datas) {

    companion object {
        /**
         * Sent by notifyLinkStatusChanged; the payload convert never reads its value and always
         * redraws the status icons.
         */
        const val PAYLOAD_LINK = "PAYLOAD_LINK"
    }

    /**
     * While this is null, row, agree and disagree clicks do nothing.
     */
    private var listener: OnAttendeeActionListener? = null

    fun setOnAttendeeActionListener(listener: OnAttendeeActionListener?) {
        this.listener = listener
    }

    /**
     * Each clickable view is tagged with its holder, so the shared listeners read adapterPosition
     * at click time instead of relying on i captured at bind time. For non-host viewers,
     * updateStatusIcons never touches more or hand_up, so the else branch here fixes them: more
     * shown, hand up hidden.
     */
    override fun convert(vh: com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder, meetingUserStatusModel: MeetingUserStatusModel, i: Int) {
        vh.apply {
            updateStatusIcons(this, meetingUserStatusModel)
            setTag(R.id.meeting_item_online_root, vh).setOnClickListener(R.id.meeting_item_online_root, itemClickListener)
            if (MeetingManager.getInstance().isHost()) {
                setTag(R.id.meeting_item_online_agree, vh).setOnClickListener(R.id.meeting_item_online_agree, agreeClickListener)
                setTag(R.id.meeting_item_online_disagree, vh).setOnClickListener(R.id.meeting_item_online_disagree, disagreeClickListener)
            } else {
                setVisible(R.id.meeting_item_online_more, true)
                setVisible(R.id.meeting_item_online_hand_up, false)
            }
            setText(R.id.meeting_item_online_name, meetingUserStatusModel.personName)
            setVisible(R.id.meeting_item_online_iv_host, MeetingManager.getInstance().isHost(meetingUserStatusModel.userId))
            ImageLoader.fromContext(this@OnlineAttendeeAdapter.context).url(meetingUserStatusModel.personAvatar).into(getView(R.id.meeting_item_online_avatar) as ImageView)
        }
    }

    /**
     * Handles any payload without checking list, so only the status icons and share label change.
     * Name, avatar, host badge and click wiring keep their values from the last full bind.
     */
    override fun convert(vh: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel, i: Int, list: List<Any>) {
        updateStatusIcons(vh, meetingUserStatusModel)
    }

    fun notifyLinkStatusChanged() {
        // This covers every row with PAYLOAD_LINK, so rows rebind through the payload convert instead
        // of fully. An empty list gives a zero-length range.
        notifyItemRangeChanged(0, datas.size, PAYLOAD_LINK)
    }

    private fun updateStatusIcons(vh: ViewHolder, model: MeetingUserStatusModel) {
        //摄像头和麦克风的显示
        if (model.isConMike) {
            if(MeetingManager.getInstance().isAudioMeeting()){
                vh.setVisible(R.id.meeting_item_online_camera, false)
            }else {
                vh.setVisible(R.id.meeting_item_online_camera, true).setImageResource(
                        R.id.meeting_item_online_camera,
                        if (model.isHadVideo) R.drawable.meeting_list_camera_on else R.drawable.meeting_list_camera_off
                )
            }
            vh.setVisible(R.id.meeting_item_online_mike, true).setImageResource(
                    R.id.meeting_item_online_mike,
                    if (model.isHadAudio) R.drawable.meeting_list_microphone_on else R.drawable.meeting_list_microphone_off
            )
            //不申请麦克风
            vh.setVisible(R.id.meeting_item_online_apply, false)
        } else {
            vh.setVisible(R.id.meeting_item_online_camera, false)
                .setVisible(R.id.meeting_item_online_mike, false)
                .setVisible(R.id.meeting_item_online_apply, false)
        }
        //分享权限或分享画面显示
        if (MeetingShareState.getInstance().isMeScreenSharer(model.userId)) {
            vh.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_screen_ing)
                    .setVisible(R.id.meeting_item_online_share_status, true)
        } else if (MeetingShareState.getInstance().isFileSharer(model.userId)) {
            vh.setTextRes(R.id.meeting_item_online_share_status, R.string.meeting_share_file_ing)
                    .setVisible(R.id.meeting_item_online_share_status, true)
        } else
            vh.setVisible(R.id.meeting_item_online_share_status, false)
        //申请上麦时
        if (MeetingManager.getInstance().isHost()) {
            if (model.isApplyMike) {
                vh.setVisible(R.id.meeting_item_online_more, false)
                    .setVisible(R.id.meeting_item_online_hand_up, true)
                    .setVisible(R.id.meeting_item_online_apply, true)
            } else {
                vh.setVisible(R.id.meeting_item_online_more, true)
                    .setVisible(R.id.meeting_item_online_hand_up, false)
                    .setVisible(R.id.meeting_item_online_apply, false)
            }
        }
    }

    private val itemClickListener = View.OnClickListener { view ->
        val holder = view.tag as ViewHolder
        val pos = holder.adapterPosition
        // A negative position means the holder has no adapter position at the moment, so the click
        // is dropped and getDatas is never indexed with it.
        if (pos < 0) return@OnClickListener
        listener?.onItemClick(pos, getDatas()[pos])
    }
    private val disagreeClickListener = View.OnClickListener { view ->
        val holder = view.tag as ViewHolder
        val pos = holder.adapterPosition
        if (pos < 0) return@OnClickListener
        listener?.onDisagree(pos, getDatas()[pos])
    }

    private val agreeClickListener = View.OnClickListener { view ->
        val holder = view.tag as ViewHolder
        val pos = holder.adapterPosition
        if (pos < 0) return@OnClickListener
        listener?.onAgree(pos, getDatas()[pos])
    }

    /**
     * Each callback gets the holder's adapter position at click time and the model found at that
     * index in getDatas.
     */
    interface OnAttendeeActionListener {
        fun onItemClick(position: Int, model: MeetingUserStatusModel)

        fun onDisagree(position: Int, model: MeetingUserStatusModel)

        fun onAgree(position: Int, model: MeetingUserStatusModel)

    }
}
