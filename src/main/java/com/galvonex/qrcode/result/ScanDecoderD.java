/*
 * Hands ZXing's PDF417Reader to the ZxingDecoder base, so decoding through it finds PDF417 codes.
 */
package com.galvonex.qrcode.result;

import com.galvonex.qrcode.ZxingDecoder;
import com.google.zxing.pdf417.PDF417Reader;

/**
 * Reads PDF417 stacked codes.
 */
public class ScanDecoderD extends ZxingDecoder {
    public ScanDecoderD() {
        super(new PDF417Reader());
    }
}
