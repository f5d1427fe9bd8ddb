package com.galvonex.qrcode;

import com.google.zxing.BinaryBitmap;

/**
 * Reads one family of codes from an image; registered with {@link QrCodeManager}.
 */
public interface ScanDecoder {
    /**
     * @return the code found, or null when the image holds none of this family
     */
    QrCode decode(BinaryBitmap image);
}
