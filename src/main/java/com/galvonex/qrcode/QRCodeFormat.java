package com.galvonex.qrcode;

/**
 * Kinds of code that the decoders recognise: QR_CODE and MAXICODE are two-dimensional codes, the
 * others bar codes and stacked codes.
 */
public enum QRCodeFormat {
    QR_CODE,
    MAXICODE,
    DATA_MATRIX,
    PDF_417,
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    EAN_8,
    EAN_13,
    ITF,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION
}
