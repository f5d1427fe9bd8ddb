/*
 * Fills its bounds with a background color and draws the cached watermark bitmap on top. The
 * bitmap is requested at the current bounds size on every draw, so resizing the view produces a
 * separate cache entry.
 */
package com.galvonex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class WatermarkDrawable(
        private val context: Context, private val markTexts: Array<String>,
        private val textColor: Int, private val bgColor: Int
) : Drawable() {

    override fun draw(canvas: Canvas) {
        // Right and bottom are used as the size. Drawing is skipped while either is zero, as
        // before layout, because a zero-sized bitmap cannot be created.
        val width = bounds.right
        val height = bounds.bottom
        if (width == 0 || height == 0) {
            return
        }
        val bitmap =
                WatermarkBitmapCache.createWatermarkBitmap(markTexts, textColor, width, height)
        if (null != bitmap) {
            val count = canvas.save()
            canvas.drawColor(bgColor)
            val paint = Paint()
            // The bitmap's text is opaque, so the alpha of the text color is applied here through
            // the paint.
            paint.alpha = Color.alpha(textColor)
            canvas.drawBitmap(bitmap, 0F, 0F, paint)
            canvas.restoreToCount(count)
        }
    }

    /**
     * Alpha and color filters are ignored, and opacity is always reported as translucent.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
