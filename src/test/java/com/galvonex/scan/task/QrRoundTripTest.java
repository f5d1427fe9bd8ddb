package com.galvonex.scan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.galvonex.qrcode.QrCode;
import com.galvonex.qrcode.QrCodeManager;
import com.galvonex.qrcode.barcode.ScanDecoderA;
import com.galvonex.qrcode.image.ScanDecoderB;
import com.galvonex.qrcode.result.ScanDecoderC;
import com.galvonex.qrcode.result.ScanDecoderD;
import com.galvonex.qrcode.result.ScanDecoderE;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.callback.ScanCallbackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scanning: a QR image made for a link is read back to the same link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrRoundTripTest {

    @Test
    public void createdQrImageDecodesToItsText() throws Exception {
        // The decoders that the application registers at start.
        QrCodeManager.getInstance().addDecoder(new ScanDecoderA());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderB());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderC());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderD());
        QrCodeManager.getInstance().addDecoder(new ScanDecoderE());
        final Object[] status = new Object[2];
        ScanCallback callback = new ScanCallbackAdapter() {
            @Override
            public void onStatus(int code, Object object) {
                status[0] = code;
                status[1] = object;
            }
        };
        QrImageCreator creator = new QrImageCreator(RuntimeEnvironment.getApplication(), 300, 300,
                "https://example.invalid/join?id=42", null);
        creator.setCallback(callback);
        await(status);
        assertEquals(1, status[0]);
        Bitmap image = (Bitmap) status[1];
        assertNotNull(image);

        status[0] = null;
        new QrCodeDecoder(image, callback).start();
        await(status);
        assertEquals(4, status[0]);
        assertEquals("https://example.invalid/join?id=42", ((QrCode) status[1]).getText());
    }

    private static void await(Object[] status) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; status[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
