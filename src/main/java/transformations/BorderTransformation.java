package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws a line of the given colour along the image's edge, one dp wide unless a width in pixels is
 * given.
 */
public class BorderTransformation extends BitmapTransformation {

    private static final String ID = "transformations.BorderTransformation";

    private final int color;
    private final float width;

    public BorderTransformation(Context context, int color) {
        this.color = color;
        this.width = context.getResources().getDisplayMetrics().density;
    }

    public BorderTransformation(int color, float width) {
        this.color = color;
        this.width = width;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        float half = width / 2;
        canvas.drawRect(half, half, result.getWidth() - half, result.getHeight() - half, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransformation && ((BorderTransformation) o).color == color
                && ((BorderTransformation) o).width == width;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + color * 31 + Float.floatToIntBits(width);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + color + "_" + width).getBytes(CHARSET));
    }
}
