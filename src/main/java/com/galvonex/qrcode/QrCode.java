/*
 * Immutable once built. toString joins format and text with a colon: QR_CODE and "abc" give
 * "QR_CODE:abc". A null part prints as "null".
 */
package com.galvonex.qrcode;

import java.io.Serializable;

/**
 * A decoded code: its text and its kind.
 */
@SuppressWarnings("serial")
public class QrCode implements Serializable {
    private final String text;
    private final QRCodeFormat format;

    public QrCode(String text, QRCodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public QRCodeFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return format + ":" + text;
    }
}
