/*
 * Binds each PersonDetail to one meeting_item_link_group row. It shows the person's name and loads
 * the avatar from photoUrl after ImageLoader.appendSpecParam adds the 180 parameter to it.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import com.melvenix.android.image.ImageLoader
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R

class LinkGroupAdapter(
    context: Context,
    list: MutableList<PersonDetail>?
) : CommonAdapter<PersonDetail>(
    context, R.layout.meeting_item_link_group, list
) {
    /**
     * Runs for each bound row. Holder views are reused, so both the name and the avatar are set
     * every time.
     */
    override fun convert(holder: ViewHolder, personDetail: PersonDetail, position: Int) {
        holder.setText(R.id.meeting_item_link_group_name, personDetail.name)
        ImageLoader.loadAvatar(
            context,
            ImageLoader.appendSpecParam(personDetail.photoUrl, 180),
            holder.getView(R.id.meeting_item_link_group_avatar)
        )
    }
}
