/*
 * A share-option row that inflates a fixed layout and fills its title, tip and icon once, from the
 * lsi_title, lsi_tip and lsi_icon XML attributes, with equal start and end padding.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zennoria.meeting.app.R

class LiveShareItem @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    /**
     * Lazy lookups run on first use, which is inside init after inflate, so the children already
     * exist.
     */
    private val meeting_ly_live_share_item_title by lazy { findViewById<TextView>(R.id.meeting_ly_live_share_item_title) }
    private val meeting_ly_live_share_item_tip by lazy { findViewById<TextView>(R.id.meeting_ly_live_share_item_tip) }
    private val meeting_ly_live_share_item_icon by lazy { findViewById<ImageView>(R.id.meeting_ly_live_share_item_icon) }

    init {
        inflate(context, R.layout.meeting_ly_live_share, this)
        setPaddingRelative(
            context.resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0,
            context.resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0
        )
        // A missing attribute yields null, leaving that text empty or the icon without a drawable.
        val ta = this.context.obtainStyledAttributes(attrs, R.styleable.LiveShareItem)
        meeting_ly_live_share_item_title.text = ta.getString(R.styleable.LiveShareItem_lsi_title)
        meeting_ly_live_share_item_tip.text = ta.getString(R.styleable.LiveShareItem_lsi_tip)
        meeting_ly_live_share_item_icon.setImageDrawable(
            ta.getDrawable(
                R.styleable.LiveShareItem_lsi_icon
            )
        )
        // Recycled only after all three reads, since a recycled TypedArray must not be read again.
        ta.recycle()
    }
}
