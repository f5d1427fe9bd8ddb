/*
 * Hands ZXing's QRCodeReader to the ZxingDecoder base, so decoding through it finds QR codes.
 */
package com.galvonex.qrcode.image;

import com.galvonex.qrcode.ZxingDecoder;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads QR codes.
 */
public class ScanDecoderB extends ZxingDecoder {
    public ScanDecoderB() {
        super(new QRCodeReader());
    }
}
