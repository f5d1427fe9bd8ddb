package com.galvonex.qrcode.barcode;

import com.galvonex.qrcode.ZxingDecoder;
import com.google.zxing.oned.MultiFormatOneDReader;

/**
 * Reads one-dimensional bar codes (EAN, UPC, Code 39/93/128, ITF, Codabar, RSS).
 */
public class ScanDecoderA extends ZxingDecoder {
    public ScanDecoderA() {
        super(new MultiFormatOneDReader(null));
    }
}
