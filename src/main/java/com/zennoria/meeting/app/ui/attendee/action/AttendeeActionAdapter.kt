/*
 * Binds each ActionModel in the list to one row of the attendee action layout, with its title
 * resource as the text and its icon resource as the image.
 */
package com.zennoria.meeting.app.ui.attendee.action

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.action.ActionModel

class AttendeeActionAdapter(context: Context, datas: List<ActionModel>) :
        CommonAdapter<ActionModel>(context,
                R.layout.meeting_item_attendee_action,
                datas) {

    override fun convert(holder: ViewHolder, actionModel: ActionModel, position: Int) {
        // The setters chain because setText returns the holder, so both views of this row are
        // filled in one expression.
        holder.setText(R.id.meeting_item_attendee_action_text, actionModel.titleRes)
                .setImageResource(R.id.meeting_item_attendee_action_icon, actionModel.iconRes)
    }
}
