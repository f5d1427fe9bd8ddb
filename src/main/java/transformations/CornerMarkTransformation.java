/*
 * Draws a rounded label bar with centred white text near the top right corner of a copy of a
 * bitmap, as a Glide transformation. transform measures the title, caps the bar at maxWidth,
 * shifts it by the offsets, fills and then strokes it, and centres the text inside. A null or
 * empty title returns the source untouched. key() joins every setting into one string, and equals,
 * hashCode and the disk cache key all rely on it, so any new setting must be added there.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws a corner mark with a title over the image's top right corner: a bar markSize high and at
 * most maxWidth wide, in markColor with a border in borderColor, moved by offsetX/offsetY.
 */
public class CornerMarkTransformation extends BitmapTransformation {

    private final int radius;
    private final int markSize;
    private final int markColor;
    private final int borderColor;
    private final int textSize;
    private final String title;
    private final int offsetX;
    private final int offsetY;
    private final int maxWidth;

    public CornerMarkTransformation(Context context, int radius, int markSize, int markColor, int borderColor,
                                    int textSize, String title, int offsetX, int offsetY, int maxWidth) {
        this.radius = radius;
        this.markSize = markSize;
        this.markColor = markColor;
        this.borderColor = borderColor;
        this.textSize = textSize;
        this.title = title;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.maxWidth = maxWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A null or empty title returns the input bitmap itself, with no pooled copy.
        if (TextUtils.isEmpty(title)) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        Bitmap result = pool.get(width, toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(textSize);
        text.setColor(0xFFFFFFFF);
        // Bar width is the text width plus half the bar height as padding, capped at maxWidth.
        // Text 100 and markSize 40 give 120; with maxWidth 90 the bar is 90 and the centred text
        // spills past both ends.
        float barWidth = Math.min(maxWidth, text.measureText(title) + markSize / 2f);
        // The bar's right edge sits on the image's right edge plus offsetX, and its top at minus
        // offsetY. Width 200, bar 90 and offsets 10 and 5 give left 120, right 210, top -5 and
        // bottom markSize-5, so part of the bar is cut off.
        RectF bar = new RectF(width - barWidth + offsetX, -offsetY, width + offsetX, markSize - offsetY);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(markColor);
        canvas.drawRoundRect(bar, radius, radius, fill);
        // The same Paint is switched to stroke and border colour after the fill, so the outline is
        // drawn over the fill rather than hidden by it.
        fill.setStyle(Paint.Style.STROKE);
        fill.setColor(borderColor);
        canvas.drawRoundRect(bar, radius, radius, fill);
        Paint.FontMetrics fm = text.getFontMetrics();
        // x centres the text across the bar. Ascent is negative and descent positive, so
        // subtracting their mean from centerY centres the glyphs vertically: ascent -28 and
        // descent 8 put the baseline at centerY+10.
        canvas.drawText(title, bar.left + (bar.width() - text.measureText(title)) / 2f,
                bar.centerY() - (fm.ascent + fm.descent) / 2f, text);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerMarkTransformation && ((CornerMarkTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    /**
     * Every setting, the title included, is part of the key, so two marks differing in any one of
     * them never share a cached result.
     */
    private String key() {
        return getClass().getName() + radius + "," + markSize + "," + markColor + "," + borderColor + ","
                + textSize + "," + title + "," + offsetX + "," + offsetY + "," + maxWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }
}
