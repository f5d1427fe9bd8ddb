/*
 * Subclasses supply one zxing Reader. decode builds fresh hints on each call, maps the result's
 * format to QRCodeFormat by name, and turns a failed read into null, so QrCodeManager tries the
 * next decoder.
 */
package com.galvonex.qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.Map;

/**
 * A decoder that hands the image to one zxing reader, trying harder and reading UTF-8 text.
 */
public abstract class ZxingDecoder implements ScanDecoder {
    private final Reader reader;

    protected ZxingDecoder(Reader reader) {
        this.reader = reader;
    }

    @Override
    public QrCode decode(BinaryBitmap image) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = reader.decode(image, hints);
            // valueOf throws IllegalArgumentException for a zxing format with no same-named
            // constant; the catch turns that into null.
            return new QrCode(result.getText(), QRCodeFormat.valueOf(result.getBarcodeFormat().name()));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Runs on every path, clearing the reader's state before the next image.
            reader.reset();
        }
    }
}
