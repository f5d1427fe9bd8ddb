/*
 * Draws the given texts as a repeating, slightly rotated watermark grid onto an ARGB_4444 bitmap
 * and keeps finished bitmaps in a ten-slot LruCache keyed by texts, color and size. Calls with
 * equal arguments get the same Bitmap instance while it stays cached. If memory runs out, null is
 * returned and nothing is cached.
 */
package com.galvonex.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.CommonUtils
import com.dornemex.eas.eclite.cache.LruCache
import java.util.Arrays

object WatermarkBitmapCache {
    private val bitmapCache =
        LruCache<String, Bitmap>(10)

    fun createWatermarkBitmap(markTexts: Array<String>, textColor: Int, width: Int, height: Int): Bitmap? {
        val key = cacheKey(markTexts, textColor, width, height)
        val cache = bitmapCache[key]
        if (null == cache) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG) //normal paint
            paint.strokeWidth = 1F
            paint.style = Paint.Style.FILL
            // Rebuilding the color from its red, green and blue parts makes it fully opaque, so
            // 0x80FF0000 is drawn as 0xFFFF0000.
            paint.color = Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor))
            paint.xfermode = null
            paint.textSize = CommonUtils.dip2px(MelvenixApplication.getContext(), 12F).toFloat()
            val lineInterval = CommonUtils.dip2px(MelvenixApplication.getContext(), 90F)
            val colunInterval = CommonUtils.dip2px(MelvenixApplication.getContext(), 90F)
            val titleTextWidthArray = FloatArray(markTexts.size)
            for (i in markTexts.indices) {
                titleTextWidthArray[i] = paint.measureText(markTexts[i])
            }
            var bitmap: Bitmap? = null
            try {
                // On OutOfMemoryError the bitmap stays null, so the method returns null without
                // caching.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            } catch (e: OutOfMemoryError) {
            }
            if (null != bitmap) try {
                val canvas = Canvas(bitmap)
                // The canvas turns -6 degrees about its top-left origin.
                canvas.rotate(-6F)
                // Rows start at a tenth of the height and step by lineInterval until past the
                // bottom.
                var j = height / 10
                var n = 0
                while (j <= height) {
                    // Every other row starts shifted by the width of the first text
                    var colunStartPx = -width + n % 2 * paint.measureText(markTexts[0])
                    var m = 0
                    // Columns start at -width so the tilted rows still reach the left edge, and
                    // texts cycle in array order. An empty markTexts array throws on markTexts[0].
                    while (colunStartPx < width) {
                        canvas.drawText(markTexts[m % markTexts.size], colunStartPx, j.toFloat(), paint)
                        colunStartPx += titleTextWidthArray[m % markTexts.size] + colunInterval
                        m++
                    }
                    ++n
                    j += lineInterval
                }
                canvas.save()
            } catch (e: OutOfMemoryError) {
                // A bitmap that runs out of memory while drawing is recycled and not cached.
                if (null != bitmap && !bitmap.isRecycled) {
                    bitmap.recycle()
                    return null
                }
            }
            if (null != bitmap) {
                bitmapCache.put(key, bitmap)
            }
            return bitmap
        }
        return bitmapCache[key]
    }

    private fun cacheKey(markTexts: Array<String>, textColor: Int, width: Int, height: Int): String {
        val stringBuilder = StringBuilder()
        // For ["a","b"], color 255 and 100x200 the key is "[a, b]255|100x200".
        stringBuilder.append(
                Arrays.toString(markTexts)
        )
            .append(textColor)
            .append('|')
            .append(width)
            .append('x')
            .append(height)
        return stringBuilder.toString()
    }
}
