/*
 * Drives camera scanning across the main thread and a decode thread. The surface callback marks
 * the surface ready and asks the screen to check permission. The screen then calls startCamera,
 * which opens the camera, starts a "qr-decode" thread and asks for a preview frame. Each frame is
 * decoded on that thread, and the result is posted back to the main thread, which either asks for
 * the next frame or stops and hands over the code. The scanning flag and the decode handler,
 * shared by these steps, let late frames and results drop out once stopScan or pause runs.
 */
package com.galvonex.qrcode.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QrCode;
import com.galvonex.qrcode.QrCodeManager;
import com.galvonex.scan.preview.QrCodeForegroundPreview;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.camera.CameraManager;

/**
 * Runs the scan screen's camera: opens it once the preview surface exists and the screen has the
 * permission, reads preview frames for codes while scanning, and moves the scan bar over the
 * frame.
 */
public class CameraController implements SurfaceHolder.Callback {

    private final Activity activity;
    private final SurfaceView previewView;
    private final QrCodeForegroundPreview qrPreview;
    private final ImageView scanBar;
    private final ScanActionCallback callback;
    // The code format the caller asked for by name; a code of another format is not reported.
    // Null when none or an unknown one was asked for: every code counts.
    private final QRCodeFormat wantedFormat;
    private final CameraManager cameraManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lives on the decode thread. It is null before startCamera succeeds and after pause, and the
     * frame callback drops frames while it is null.
     */
    private Handler decodeHandler;
    /**
     * True from surfaceCreated until surfaceDestroyed. startCamera and resume do nothing without
     * it, because the camera needs the surface holder.
     */
    private boolean surfaceReady;
    /**
     * Checked both when a frame arrives and when its result reaches the main thread, so a result
     * that comes back after a stop is dropped.
     */
    private boolean scanning;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Camera.Size size = cameraManager.getPreviewSize();
            // The preview size is read for each frame, so the decoder always gets the current
            // dimensions.
            if (!scanning || data == null || size == null || decodeHandler == null) {
                return;
            }
            // Decoding runs off the callback's thread so it does not hold up the camera; the byte
            // array is passed to the decode thread as it is.
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decodeFrame(data, size.width, size.height);
                }
            });
        }
    };

    public CameraController(Activity activity, SurfaceView previewView, QrCodeForegroundPreview qrPreview,
                            ImageView scanBar, ScanActionCallback callback, String formatType) {
        this.activity = activity;
        this.previewView = previewView;
        this.qrPreview = qrPreview;
        this.scanBar = scanBar;
        this.callback = callback;
        this.wantedFormat = formatOf(formatType);
        this.cameraManager = new CameraManager(activity);
        // Registering here means surfaceCreated, not the caller, starts the open sequence.
        previewView.getHolder().addCallback(this);
    }

    public CameraManager getCameraHandle() {
        return cameraManager;
    }

    /** Called by the screen once the camera permission is held. */
    public void startCamera() {
        // Before the surface exists this returns quietly; surfaceCreated later asks the screen
        // again through onCameraPermission.
        if (!surfaceReady) {
            return;
        }
        try {
            cameraManager.openDriver(previewView.getHolder());
            cameraManager.startPreview();
        } catch (Exception e) {
            // Releases a camera that opened but failed to start its preview; no decode thread is
            // made and scanning does not start.
            cameraManager.closeDriver();
            callback.onCameraError();
            return;
        }
        // The thread is reused across restarts; only pause quits it and clears the field, so the
        // next startCamera builds a new one.
        if (decodeHandler == null) {
            HandlerThread thread = new HandlerThread("qr-decode");
            thread.start();
            decodeHandler = new Handler(thread.getLooper());
        }
        startCodeScan();
        callback.onCameraReady();
    }

    public void resume() {
        // On return with the surface intact but the camera closed by pause, the screen is asked to
        // check permission and start the camera again.
        if (surfaceReady && !cameraManager.isOpen()) {
            callback.onCameraPermission();
        }
    }

    public void pause() {
        stopScan();
        cameraManager.closeDriver();
        if (decodeHandler != null) {
            decodeHandler.getLooper().quit();
            decodeHandler = null;
        }
    }

    public void startCodeScan() {
        scanning = true;
        showScanBar(true);
        // The next frames are requested only from the main-thread step in decodeFrame, so one
        // frame is in flight at a time.
        cameraManager.requestPreviewFrame(frameCallback);
    }

    public void stopScan() {
        scanning = false;
        showScanBar(false);
    }

    public void restartScan() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The preview is started again before scanning resumes, and the post lets a caller
                // on any thread restart.
                cameraManager.startPreview();
                startCodeScan();
            }
        });
    }

    public void setFlashlight(boolean open) {
        cameraManager.setTorch(open);
    }

    public float setZoom(float scale) {
        return cameraManager.setZoom(scale);
    }

    private void decodeFrame(byte[] data, int width, int height) {
        QrCode code = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // Any RuntimeException from building the source or decoding leaves code null, which
            // counts as no code in this frame.
            code = QrCodeManager.getInstance().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (RuntimeException ignored) {
        }
        // A code passes only when no format was asked for or its format matches; any other code
        // counts as nothing found, so scanning goes on.
        final QrCode found = code != null && (wantedFormat == null || wantedFormat == code.getFormat()) ? code : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the result if stopScan or pause ran while this frame was decoding.
                if (!scanning) {
                    return;
                }
                if (found == null) {
                    // Nothing usable was found, so the next frame is requested to keep the cycle
                    // going.
                    cameraManager.requestPreviewFrame(frameCallback);
                    return;
                }
                // One code per scan: the screen restarts the scan when it is done with it.
                stopScan();
                callback.onQrCodeScanned(found);
            }
        });
    }

    private static QRCodeFormat formatOf(String name) {
        // Null, empty and unknown names all mean no filter, so a misspelled name scans every
        // format rather than none.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (QRCodeFormat format : QRCodeFormat.values()) {
            if (format.name().equalsIgnoreCase(name)) {
                return format;
            }
        }
        return null;
    }

    private void showScanBar(boolean show) {
        if (scanBar == null) {
            return;
        }
        // Clearing first is what stops the bar's motion on stop, and it removes any old animation
        // before a new start.
        scanBar.clearAnimation();
        if (!show) {
            return;
        }
        // The bar travels the height of the preview's frame rectangle when that height is
        // positive, otherwise the surface's height; for example, a 600 px frame makes it slide 600
        // px down every 2000 ms, then restart from the top.
        int travel = qrPreview != null && qrPreview.getFrameRect().height() > 0
                ? qrPreview.getFrameRect().height() : previewView.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, travel);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        scanBar.startAnimation(animation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The screen is expected to answer with startCamera, which now finds the surface ready.
        callback.onCameraPermission();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera cannot outlive its surface, so everything is shut down; surfaceReady stays
        // false until a new surface arrives.
        pause();
    }
}
