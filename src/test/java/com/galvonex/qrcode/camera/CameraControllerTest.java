package com.galvonex.qrcode.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.galvonex.qrcode.QrCode;
import com.galvonex.qrcode.QrCodeManager;
import com.galvonex.qrcode.image.ScanDecoderB;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void previewFrameWithACodeIsReportedOnceAndScanStops() throws Exception {
        QrCodeManager.getInstance().addDecoder(new ScanDecoderB());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final CameraController[] controller = new CameraController[1];
        controller[0] = new CameraController(activity, new SurfaceView(activity), null, null, new ScanActionCallback() {
            @Override
            public void onCameraPermission() {
                events.add("permission");
                controller[0].startCamera();
            }

            @Override
            public void onCameraReady() {
                events.add("ready");
            }

            @Override
            public void onCameraError() {
                events.add("error");
            }

            @Override
            public void onQrCodeScanned(QrCode qrcode) {
                events.add(qrcode.getText());
            }
        }, null);
        controller[0].surfaceCreated(null);

        Field field = controller[0].getCameraHandle().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(controller[0].getCameraHandle());
        Camera.Size size = camera.getParameters().getPreviewSize();
        Shadows.shadowOf(camera).invokePreviewCallback(frameOf("https://example.org/s/42", size.width, size.height));
        for (long end = System.currentTimeMillis() + 60_000; events.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[permission, ready, https://example.org/s/42]", events.toString());
        // Scanning stopped with the first code: the next frame reaches nobody.
        Shadows.shadowOf(camera).invokePreviewCallback(frameOf("other", size.width, size.height));
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertTrue(Shadows.shadowOf(camera).isPreviewing());
    }

    private static byte[] frameOf(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
