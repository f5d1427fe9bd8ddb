package com.galvonex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galvonex.qrcode.barcode.ScanDecoderA;
import com.galvonex.qrcode.encoder.QrEncoder;
import com.galvonex.qrcode.image.ScanDecoderB;
import com.galvonex.qrcode.result.ScanDecoderC;
import com.galvonex.qrcode.result.ScanDecoderD;
import com.galvonex.qrcode.result.ScanDecoderE;
import com.galvonex.qrcode.util.QrCodeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    @BeforeClass
    public static void registerDecodersAsTheAppDoes() {
        QrCodeManager.getInstance().addDecoder(new ScanDecoderA());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderB());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderC());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderD());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderE());
    }

    @Test
    public void encodedCodeIsScannedBackAsQrCode() {
        Bitmap code = QrEncoder.createQrCode("https://example.org/invite?id=42", 240, 240, null);
        QrCode scanned = QrCodeUtil.decodeBitmap(code);
        assertEquals("https://example.org/invite?id=42", scanned.getText());
        assertEquals(QRCodeFormat.QR_CODE, scanned.getFormat());
    }

    @Test
    public void imageWithoutCodeGivesNothing() {
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeUtil.decodeBitmap(blank));
    }
}
