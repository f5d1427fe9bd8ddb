package com.galvonex.qrcode;

import com.google.zxing.BinaryBitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the decoders that the app registers at start, and asks them in turn to read an image.
 */
public class QrCodeManager {
    private static final QrCodeManager INSTANCE = new QrCodeManager();

    private final List<ScanDecoder> decoders = new CopyOnWriteArrayList<>();

    public static QrCodeManager getInstance() {
        return INSTANCE;
    }

    public void addDecoder(ScanDecoder decoder) {
        if (decoder != null && !decoders.contains(decoder)) {
            decoders.add(decoder);
        }
    }

    /**
     * @return the first code that a registered decoder finds, or null
     */
    public QrCode decode(BinaryBitmap image) {
        for (ScanDecoder decoder : decoders) {
            QrCode code = decoder.decode(image);
            if (code != null) {
                return code;
            }
        }
        return null;
    }
}
