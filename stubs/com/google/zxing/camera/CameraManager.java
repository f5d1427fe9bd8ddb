package com.google.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the scanner library's camera driver (the camera is a device): it opens the back
 * camera through android.hardware.Camera, runs the preview, hands out preview frames, refocuses at
 * a set interval and takes pictures.
 */
public final class CameraManager {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private long focusInterval;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (camera != null && previewing) {
                try {
                    camera.autoFocus(null);
                } catch (RuntimeException ignored) {
                }
                handler.postDelayed(this, focusInterval);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            if (isVertical()) {
                camera.setDisplayOrientation(90);
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (focusInterval > 0) {
                handler.postDelayed(focusTask, focusInterval);
            }
        }
    }

    public void stopPreview() {
        handler.removeCallbacks(focusTask);
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    /** Refocus every intervalMs while the preview runs. */
    public void setFocusInterval(long intervalMs) {
        focusInterval = intervalMs;
        handler.removeCallbacks(focusTask);
        if (previewing && intervalMs > 0) {
            handler.postDelayed(focusTask, intervalMs);
        }
    }

    /** Takes a picture; the JPEG goes to callback. */
    public void takePicture(Context context, Camera.PictureCallback callback) {
        if (camera != null && previewing) {
            handler.removeCallbacks(focusTask);
            camera.takePicture(null, null, callback);
        }
    }

    public boolean isVertical() {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The next preview frame goes to callback. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Sets the zoom from a scale where 1 is no zoom and 2 is the camera's largest zoom; the scale
     * is kept within that range and returned.
     */
    public float setZoom(float scale) {
        float clamped = Math.max(1f, Math.min(2f, scale));
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.round((clamped - 1f) * parameters.getMaxZoom()));
                camera.setParameters(parameters);
            }
        }
        return clamped;
    }
}
