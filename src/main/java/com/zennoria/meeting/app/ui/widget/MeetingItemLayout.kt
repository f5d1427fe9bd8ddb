/*
 * A settings row that inflates one layout with a title, tip, arrow, check mark and switch. The
 * mil_type attribute, read once at construction, chooses which extra shows or whether the title is
 * recoloured. The setters then update the tip, the check mark and the switch at runtime,
 * independent of that type.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennoria.meeting.app.R

class MeetingItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    /**
     * The value of each constant is compared with the integer read from the mil_type attribute.
     */
    enum class Type(var value: Int) {
        NONE(0),
        ARROW(1),
        SELECT(2),
        SWITCH(3),
        TIP(4)
    }

    /**
     * Lazy lookups are first touched after the inflate in init, so they find the inflated
     * children.
     */
    private val meeting_ly_item_title by lazy { findViewById<TextView>(R.id.meeting_ly_item_title) }
    private val meeting_ly_item_tip by lazy { findViewById<TextView>(R.id.meeting_ly_item_tip) }
    private val meeting_ly_item_arrow by lazy { findViewById<ImageView>(R.id.meeting_ly_item_arrow) }
    private val meeting_ly_item_selected by lazy { findViewById<ImageView>(R.id.meeting_ly_item_selected) }
    private val meeting_ly_item_switch by lazy { findViewById<Switch>(R.id.meeting_ly_item_switch) }

    init {
        inflate(context, R.layout.meeting_ly_item, this)
        setPaddingRelative(
            context.resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0,
            context.resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0
        )
        setBackgroundResource(R.color.meeting_dialog_content_bg)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MeetingItemLayout)
        val title = ta.getString(R.styleable.MeetingItemLayout_mil_title)
        meeting_ly_item_title.text = title
        // 类型
        val type = ta.getInt(R.styleable.MeetingItemLayout_mil_type, Type.NONE.value)
        if (type == Type.ARROW.value) {
            meeting_ly_item_arrow.visibility = View.VISIBLE
        } else if (type == Type.SWITCH.value) {
            meeting_ly_item_switch.visibility = View.VISIBLE
        } else if (type == Type.TIP.value) {
            // TIP shows no extra view and only recolours the title.
            meeting_ly_item_title.setTextColor(ContextCompat.getColor(context, R.color.fcu5))
        }

        ta.recycle()
    }

    fun setTip(tip: String) {
        meeting_ly_item_tip.text = tip
    }

    fun setSelectCheck(check: Boolean) {
        // The check mark is toggled with GONE, so a hidden one takes no space in the row.
        meeting_ly_item_selected.visibility = if (check) View.VISIBLE else View.GONE
    }

    fun setSwitchCheck(check: Boolean) {
        // Sets only the visual state; this class attaches no change listener to the switch.
        meeting_ly_item_switch.isChecked = check
    }


}
