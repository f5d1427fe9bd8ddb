/*
 * Hands ZXing's MaxiCodeReader to the ZxingDecoder base, so decoding through it finds MaxiCode
 * codes.
 */
package com.galvonex.qrcode.result;

import com.galvonex.qrcode.ZxingDecoder;
import com.google.zxing.maxicode.MaxiCodeReader;

/**
 * Reads MaxiCode codes.
 */
public class ScanDecoderE extends ZxingDecoder {
    public ScanDecoderE() {
        super(new MaxiCodeReader());
    }
}
