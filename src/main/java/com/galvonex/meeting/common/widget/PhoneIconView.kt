/*
 * A compound view that stacks an icon above a text label, centred horizontally, inflated from a
 * layout. The first background colour, icon and text come from the PhoneIconView styleable
 * attributes. When the colour or icon attribute is unset, a fallback colour or drawable is used
 * instead. Each setter and the iconView getter looks the child view up again by id rather than
 * keeping a reference to it.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.meeting.common.R

class PhoneIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    init {
        inflate(context, R.layout.meeting_ly_phone_icon, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The typed array is recycled only after all three attributes have been read and applied.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PhoneIconView)
        findViewById<RoundImageView>(R.id.meeting_ly_phone_icon).delegate.backgroundColor = ta.getColor(R.styleable.PhoneIconView_piv_background, ContextCompat.getColor(context, R.color.fcu3_70))
        findViewById<RoundImageView>(R.id.meeting_ly_phone_icon).setImageResource(ta.getResourceId(R.styleable.PhoneIconView_piv_icon, R.drawable.common_img_people))
        // getString returns null when piv_text is not set, which leaves the label empty.
        findViewById<TextView>(R.id.meeting_ly_phone_text).text = ta.getString(R.styleable.PhoneIconView_piv_text)
        ta.recycle()
    }


    /**
     * 设置图标背景颜色
     */
    fun setIconBackground(@ColorRes id: Int) {
        // id is a colour resource id that ContextCompat turns into a colour value, so a packed
        // ARGB int must not be passed here.
        findViewById<RoundImageView>(R.id.meeting_ly_phone_icon).delegate.backgroundColor = ContextCompat.getColor(context, id)
    }

    /**
     * 设置图片
     */
    fun setImageResource(@DrawableRes id: Int) {
        findViewById<RoundImageView>(R.id.meeting_ly_phone_icon).setImageResource(id)
    }

    /**
     * 设置文本
     */
    fun setText(@StringRes id: Int) {
        findViewById<TextView>(R.id.meeting_ly_phone_text).setText(id)
    }

    /**
     * 获取图片控件
     */
    val iconView: RoundImageView
        get() = findViewById(R.id.meeting_ly_phone_icon)
}
