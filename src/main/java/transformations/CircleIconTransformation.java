/*
 * Masks a bitmap with a drawable resource, as a Glide transformation. The drawable is painted over
 * a same-size pooled bitmap. The source is then drawn on top with SRC_IN, so its pixels survive
 * only where the drawable has alpha, scaled by that alpha. If the resource yields no drawable, a
 * plain copy is returned. Equality, hashing and the disk cache key depend only on the resource id,
 * not on the context.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Cuts the image to the shape of an icon drawable: only the pixels that the drawable covers, drawn
 * at the image's size, stay.
 */
public class CircleIconTransformation extends BitmapTransformation {

    private final Context context;
    private final int maskId;

    public CircleIconTransformation(Context context, int maskId) {
        // Holding the application context rather than the one passed in keeps a long-lived
        // transformation from referencing an Activity.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The result must carry alpha, because every pixel the mask leaves uncovered has to stay
        // transparent instead of becoming opaque.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        // With no drawable for the id, the image is copied unmasked instead of failing.
        if (mask == null) {
            canvas.drawBitmap(toTransform, 0, 0, null);
            return result;
        }
        // The mask is stretched to the full image size, so a non-square image gets a stretched
        // shape.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel only as far as the mask already drawn beneath it has
        // alpha. Opaque mask pixels show the image and empty ones stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleIconTransformation && ((CircleIconTransformation) o).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + maskId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + maskId).getBytes(CHARSET));
    }
}
