/*
 * Wraps the inflated oppo_toast_layout in a LinearLayout and offers setters for its message text
 * and icon. Every constructor runs the same init, which adds the layout and caches both child
 * views.
 */
package com.melvenix.android.util.toast

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.android.util.ResourceUtils.DisplayUtils
import com.alnedex.im.R

class ToastView : LinearLayout {

    private var messageView: TextView? = null
    private var iconView: ImageView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val layoutParams = LayoutParams(0, 0).apply {
            // The child takes three fifths of the display width, so it is 600 px wide on a 1000 px
            // screen, and it wraps its height.
            width = DisplayUtils.getDisplayMetrics2().widthPixels * 3 / 5
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = 8
        }

        val view = inflate(context, R.layout.oppo_toast_layout, null)

        addView(view, layoutParams)
        // Both lookups search the layout that was just added. If an id is absent, the field stays
        // null and the matching setter does nothing.
        messageView = findViewById(R.id.tv_oppo_toast_text)
        iconView = findViewById(R.id.iv_oppo_toast_icon)
    }

    fun setText(text: String) {
        messageView?.text = text
    }

    fun setIcon(resID: Int) {
        iconView?.setImageResource(resID)
    }
}
