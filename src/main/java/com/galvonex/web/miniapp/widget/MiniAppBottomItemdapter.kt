/*
 * Binds each ItemEntity to item_miniapp_bottom_item by writing its text into tv_item_text. The
 * callbackId is not used here.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import android.widget.TextView
import com.alnedex.im.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class MiniAppBottomItemdapter(context: Context, datas: MutableList<ItemEntity>) : CommonAdapter<ItemEntity>(context, R.layout.item_miniapp_bottom_item, datas) {
    override fun convert(holder: ViewHolder, entity: ItemEntity, position: Int) {
        val view = holder.getView<TextView>(R.id.tv_item_text)
        view.text = entity.text
    }
}
