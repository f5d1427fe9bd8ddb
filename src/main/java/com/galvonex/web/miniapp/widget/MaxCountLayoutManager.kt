/*
 * Caps the list's measured height so that at most maxCount rows show, using the first laid-out
 * child as the height of every row. Measurement passes through unchanged when no cap is set or
 * there are no children yet.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxCountLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var maxCount = -1
    private var dividerHeight: Int = 0

    /**
     * 设置最大显示多多少条
     */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setDividerHeight(height: Int){
        dividerHeight = height
    }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        val maxHeight = getMaxHeight()

        // A result of 0 from getMaxHeight means there is no cap. Otherwise the height shrinks only
        // when the requested height is larger than the cap.
        if (maxHeight < 1 || heightSize <= maxHeight) {
            super.setMeasuredDimension(widthSize, heightSize)
        } else {
            super.setMeasuredDimension(widthSize, maxHeight)
        }
    }

    private fun getMaxHeight(): Int {
        if (childCount == 0 || maxCount <= 0) {
            return 0
        }

        val item = getChildAt(0)!!
        val itemHeight = item.height
        val layoutParams = item.layoutParams as RecyclerView.LayoutParams
        val totalMargin = layoutParams.topMargin + layoutParams.bottomMargin
        // For example, 40 px rows with 0 margins, maxCount 3, a 1 px divider and no padding give
        // 120 + 2 = 122 px.
        return (itemHeight + totalMargin) * maxCount + (dividerHeight * (maxCount - 1)) + paddingBottom + paddingTop
    }
}
