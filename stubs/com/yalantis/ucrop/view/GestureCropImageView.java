/*
 * Stand-in for the uCrop library (not served by the registries this build uses): shows the image
 * and crops it for real, the largest centred area of the target aspect ratio, scaled down to the
 * maximum result size and saved to the output place. It takes no gestures.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GestureCropImageView extends ImageView {
    private Bitmap bitmap;
    private Uri outputUri;
    private int maxResultX;
    private int maxResultY;
    private float targetAspectRatio;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Decodes synchronously and throws for a non-image; uCrop loads in the background and reports
     * failure to its listener.
     */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + inputUri);
        }
        setImageBitmap(bitmap);
    }

    public void setMaxResultImageSizeX(int maxResultX) {
        this.maxResultX = maxResultX;
    }

    public void setMaxResultImageSizeY(int maxResultY) {
        this.maxResultY = maxResultY;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** Shows the whole image again. */
    public void setImageToWrapCropBounds(boolean animate) {
        // Ignores animate and moves nothing; uCrop scales and shifts the image to fill the crop
        // frame.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Crops the centred area and calls back on the calling thread; uCrop crops the user's framing
     * in a background task.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("no image to crop"));
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (targetAspectRatio > 0) {
            if (width > height * targetAspectRatio) {
                width = Math.round(height * targetAspectRatio);
            } else {
                height = Math.round(width / targetAspectRatio);
            }
        }
        int offsetX = (bitmap.getWidth() - width) / 2;
        int offsetY = (bitmap.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
        float scale = 1f;
        if (maxResultX > 0 && width > maxResultX) {
            scale = Math.min(scale, maxResultX / (float) width);
        }
        if (maxResultY > 0 && height > maxResultY) {
            scale = Math.min(scale, maxResultY / (float) height);
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        try (OutputStream out = "file".equals(outputUri.getScheme())
                ? new FileOutputStream(outputUri.getPath())
                : getContext().getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(format, quality, out);
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(outputUri, offsetX, offsetY, cropped.getWidth(), cropped.getHeight());
    }
}
