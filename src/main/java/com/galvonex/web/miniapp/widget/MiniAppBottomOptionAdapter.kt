/*
 * Binds each OptionEntity to an item_miniapp_bottom_option cell. Each cell's width is set so that
 * four cells fill the screen width minus 48dp. The label comes from the entity's string resource
 * id and the icon from its drawable id.
 */
package com.galvonex.web.miniapp.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alnedex.im.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class MiniAppBottomOptionAdapter(context: Context, datas: MutableList<OptionEntity>) : CommonAdapter<OptionEntity>(context, R.layout.item_miniapp_bottom_option, datas) {
    override fun convert(holder: ViewHolder, entity: OptionEntity, position: Int) {
        val view = holder.getView<LinearLayout>(R.id.ll_item_view)

        val contentPadding = q.rorbin.badgeview.DisplayUtil.dp2px(context, 48f)

        view.layoutParams.apply {
            // For example, a 1080 px screen at density 3 gives (1080 - 144) / 4 = 234 px per cell.
            width = (getScreenWidth(context) - contentPadding) / 4
        }

        val textView = holder.getView<TextView>(R.id.tv_option_text)
        val iconIv = holder.getView<ImageView>(R.id.iv_option_icon)

        textView.setText(entity.optionText)
        iconIv.setImageResource(entity.optionIcon)
    }

    fun getScreenWidth(mContext: Context): Int {
        val outMetrics = DisplayMetrics()
        (mContext as Activity).windowManager.getDefaultDisplay().getMetrics(outMetrics)
        return outMetrics.widthPixels
    }
}
