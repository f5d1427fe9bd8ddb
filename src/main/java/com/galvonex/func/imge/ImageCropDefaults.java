package com.galvonex.func.imge;

import android.graphics.Bitmap;

/**
 * The crop screen's defaults: the cropped image is saved as JPEG.
 */
final class ImageCropDefaults {
    static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private ImageCropDefaults() {
    }
}
