/*
 * Shows the meeting members who are linked on the microphone as square tiles. The video, avatar,
 * stats, calling and volume handling comes from AbsConMikePayloadsAdapter, which this class feeds
 * through the view-id getters. convert and the "PAYLOAD_SPAN" payload path both call
 * updateItemLayout, so a tile's size can change without a full rebind. shouldSkipCamera reads
 * MeetingManager's full-screen uid, which VideoNormalFragment clears when its view is destroyed.
 */
package com.zennoria.meeting.app.ui.main.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.melvenix.android.util.ResourceUtils
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

/**
 * @desc : 视频会议连麦者列表的Adapter
 */
class MainConMikeAdapter(context: Context?, datas: MutableList<out MeetingUserStatusModel>) :
    AbsConMikePayloadsAdapter(context, R.layout.meeting_item_linked, datas) {

    companion object

    /**
     * Defaults to the screen width until setItemHeight is called; items are kept square, so this
     * one value sets the item's height and the avatar's width and height.
     * Setting it only stores the value; rows already bound keep their old size until
     * refreshSpanItems() rebinds them.
     */
    var itemHeight = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels
    /**
     * Read once, at construction, from the display metrics.
     */
    private val screenWidth = ResourceUtils.DisplayUtils.getDisplayMetrics2().widthPixels

    /**
     * Runs the base binding first, then applies the current square size before setting the name.
     */
    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        super.convert(holder, model, position)
        updateItemLayout(holder, model)
        holder.setText(R.id.meeting_item_linked_name, model.personName)
    }

    override fun onExtraPayload(
        holder: ViewHolder,
        model: MeetingUserStatusModel,
        position: Int,
        payload: Bundle
    ) {
        super.onExtraPayload(holder, model, position, payload)
        // Only a payload holding this key resizes the tile; other payload keys are left to the
        // base class.
        if (payload.containsKey("PAYLOAD_SPAN")) {
            updateItemLayout(holder, model)
        }
    }

    /**
     * Both checks skip reassigning layoutParams when the size already matches, since setting them
     * asks for a new layout pass. When layoutParams is null the comparison is true, but let skips
     * the change. Only the avatar's width is compared, but its width and height are both set.
     */
    private fun updateItemLayout(holder:ViewHolder, model: MeetingUserStatusModel) {
        if (holder.convertView.layoutParams?.height != itemHeight){
            holder.convertView.layoutParams?.let {
                it.height = itemHeight
                holder.convertView.layoutParams = it
            }
        }

        val ivAvatar = holder.getView<ImageView>(R.id.meeting_item_linked_iv_avatar)
        if (ivAvatar.layoutParams?.width != itemHeight) {
            ivAvatar.layoutParams?.let {
                it.width = itemHeight
                it.height = itemHeight
                ivAvatar.layoutParams = it
            }
        }
    }

    /**
     * 按当前的item尺寸刷新全部item
     */
    fun refreshSpanItems() {
        // Covers every row from 0 to the data size, passing a payload built from the same key
        // onExtraPayload looks for, so rows are resized in place.
        notifyItemRangeChanged(0, getDatas().size, createPayload("PAYLOAD_SPAN"))
    }

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Loads the image with rounded corners and shows the rectangular avatar drawable until it
        // arrives.
        ImageLoader.fromContext(context)
            .url(imgUrl)
            .cornerRadius(R.dimen.meeting_dp_2)
            .border(width = screenWidth)
            .placeholder(R.drawable.meeting_rect_avatar, true)
            .into(ivAvatar)
    }

    override fun getVideoViewId(): Int {
        return R.id.meeting_item_linked_vvc
    }

    override fun getAvatarViewId(): Int {
        return R.id.meeting_item_linked_iv_avatar
    }

    override fun getStatViewId(): Int {
        return R.id.meeting_item_linked_debug
    }

    override fun getCallingViewId(): Int {
        return R.id.meeting_item_linked_calling
    }

    override fun getVolumeViewId(): Int {
        return R.id.meeting_item_linked_mvv
    }

    /**
     * TextUtils.equals also returns true when both uids are null.
     */
    override fun shouldSkipCamera(viewHolder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel): Boolean {
        val uid = meetingUserStatusModel.uid
        return TextUtils.equals(uid,MeetingManager.getInstance().fullScreenUid)
    }

    override fun isMirrored(): Boolean {
        return false
    }

}
