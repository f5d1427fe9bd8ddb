/*
 * Hands ZXing's DataMatrixReader to the ZxingDecoder base, so decoding through it finds Data
 * Matrix codes.
 */
package com.galvonex.qrcode.result;

import com.galvonex.qrcode.ZxingDecoder;
import com.google.zxing.datamatrix.DataMatrixReader;

/**
 * Reads Data Matrix codes.
 */
public class ScanDecoderC extends ZxingDecoder {
    public ScanDecoderC() {
        super(new DataMatrixReader());
    }
}
