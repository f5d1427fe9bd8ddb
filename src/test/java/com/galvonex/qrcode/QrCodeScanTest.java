package com.galvonex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galvonex.qrcode.barcode.ScanDecoderA;
import com.galvonex.qrcode.encoder.QrEncoder;
import com.galvonex.qrcode.image.ScanDecoderB;
import com.galvonex.qrcode.result.ScanDecoderC;
import com.galvonex.qrcode.result.ScanDecoderD;
import com.galvonex.qrcode.result.ScanDecoderE;
import com.galvonex.qrcode.util.QrCodeUtil;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.task.QrCodeDecoder;
import com.galvonex.scan.task.QrImageCreator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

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
    public void scanTaskDecodesACapturedBitmap() throws Exception {
        final List<Object> statuses = new ArrayList<>();
        Bitmap code = QrEncoder.createQrCode("WIFI:S:office;T:WPA;P:secret;;", 240, 240, null);
        new QrCodeDecoder(code, new ScanCallback() {
            @Override
            public void onStatus(int status, Object result) {
                statuses.add(status + "=" + result);
            }

            @Override
            public void onError(String message) {
                statuses.add("error=" + message);
            }

            @Override
            public void onFinish() {
            }
        }).start();
        for (long end = System.currentTimeMillis() + 60_000; statuses.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[4=QR_CODE:WIFI:S:office;T:WPA;P:secret;;]", statuses.toString());
    }

    @Test
    public void qrImageIsCreatedForAUrl() throws Exception {
        final List<Object> results = new ArrayList<>();
        new QrImageCreator(RuntimeEnvironment.getApplication(), 200, 200, "https://example.org/join/7", null)
                .setCallback(new ScanCallback() {
                    @Override
                    public void onStatus(int status, Object result) {
                        results.add(result);
                    }

                    @Override
                    public void onError(String message) {
                        results.add(message);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        for (long end = System.currentTimeMillis() + 60_000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap image = (Bitmap) results.get(0);
        assertEquals(200, image.getWidth());
        assertEquals("https://example.org/join/7", QrCodeUtil.decodeBitmap(image).getText());
    }

    @Test
    public void imageWithoutCodeGivesNothing() {
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeUtil.decodeBitmap(blank));
    }
}
