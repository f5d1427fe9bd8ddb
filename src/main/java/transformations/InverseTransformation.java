/*
 * Blends each RGB channel of a bitmap toward its inverse by a percentage, using a colour matrix,
 * as a Glide transformation. The constructor clamps the percentage to 0–100. transform returns the
 * source unchanged at 0 and otherwise draws it through the matrix into a pooled bitmap of the same
 * size. The clamped percentage alone defines equality, hash and disk cache key.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Inverts the image's colours by the given share in percent: 0 leaves them as they are, 100
 * turns each colour into its opposite. Alpha stays.
 */
public class InverseTransformation extends BitmapTransformation {

    private final int percent;

    public InverseTransformation(Context context, int percent) {
        // Clamps the percentage: 150 becomes 100 and -5 becomes 0, so values equal after clamping
        // also compare and cache as equal.
        this.percent = Math.max(0, Math.min(100, percent));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (percent == 0) {
            return toTransform;
        }
        // With p = percent/100, each channel c becomes (1-p)c + p(255-c), which is (1-2p)c + 255p.
        // At 100, k is -1 and offset 255, giving 255-c. At 50, k is 0 and offset 127.5, so every
        // pixel turns mid grey.
        float k = 1f - 2f * percent / 100f;
        float offset = 255f * percent / 100f;
        // The last row passes alpha through unchanged, so transparency is kept.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                k, 0, 0, 0, offset,
                0, k, 0, 0, offset,
                0, 0, k, 0, offset,
                0, 0, 0, 1, 0});
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InverseTransformation && ((InverseTransformation) o).percent == percent;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + percent;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + percent).getBytes(CHARSET));
    }
}
