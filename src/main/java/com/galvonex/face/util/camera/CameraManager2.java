/*
 * Runs one camera through the android.hardware.Camera API for a face page. A builder collects the
 * preview view and its size, the display rotation, the wanted facing, the flags and the callback.
 * init() picks cameraId; start() opens that camera, sets orientation, preview size and focus,
 * attaches the preview surface, starts the preview and reports onCameraOpened, or releases and
 * reports onCameraError. takePicture(), resumePreview() and release() act on the open camera. They
 * and start() are synchronized on the instance, which guards the camera field, and init() must run
 * before start(), else start() reports an error.
 */
package com.galvonex.face.util.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * Runs one camera (android.hardware.Camera) for a face page: the preview on a SurfaceView or
 * TextureView, pictures, and the events of {@link CameraCallback}. Build it, then init() to pick
 * the camera and start() to open it.
 */
public class CameraManager2 {
    private final Point previewViewSize;
    private final int rotation;
    private final int facing;
    private final boolean previewFrameEnabled;
    private final View previewView;
    private final boolean autoFocus;
    private final CameraCallback callback;

    /**
     * Stays -1 until init() finds a camera, and start() fails while it is -1.
     */
    private int cameraId = -1;
    private Camera camera;
    /**
     * Set in start() and passed as the rotation of every picture taken.
     */
    private int displayOrientation;
    /**
     * True before start() succeeds and after release(); isStopped() reads it without the lock.
     */
    private boolean stopped = true;

    private CameraManager2(CameraManagerBuilder builder) {
        previewViewSize = builder.previewViewSize;
        rotation = builder.rotation;
        facing = builder.facing;
        previewFrameEnabled = builder.previewFrameEnabled;
        previewView = builder.previewView;
        autoFocus = builder.autoFocus;
        callback = builder.callback;
    }

    /** Picks the camera that faces the wanted way, else the first one. */
    public void init() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                return;
            }
        }
        // Falls back to camera 0 when none faces the wanted way, and to -1 when the device has no
        // camera.
        cameraId = count > 0 ? 0 : -1;
    }

    public synchronized void start() {
        // An open camera makes a second start() do nothing.
        if (camera != null) {
            return;
        }
        try {
            if (cameraId < 0) {
                throw new IllegalStateException("no camera");
            }
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            int screenAngle = screenAngle();
            // Front cameras are mirrored, so the sum is subtracted from 360: front with
            // orientation 270 and angle 0 gives (360 - 270) % 360 = 90; back with orientation 90
            // and angle 90 gives (90 - 90 + 360) % 360 = 0.
            displayOrientation = front ? (360 - (info.orientation + screenAngle) % 360) % 360
                    : (info.orientation - screenAngle + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            // Null when the view size is unknown, and the camera's default size is then kept.
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when asked for and supported; otherwise the
            // default mode stays.
            if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Any other kind of view gets no preview target.
            if (previewView instanceof SurfaceView) {
                camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            } else if (previewView instanceof TextureView) {
                camera.setPreviewTexture(((TextureView) previewView).getSurfaceTexture());
            }
            // Frames reach the callback only when enabled when the camera opens.
            if (previewFrameEnabled) {
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        if (callback != null) {
                            callback.onPreviewFrame(data, cam);
                        }
                    }
                });
            }
            camera.startPreview();
            // Cleared only once the preview has started, so a failure leaves the manager stopped.
            stopped = false;
            if (callback != null) {
                callback.onCameraOpened(camera, displayOrientation, screenAngle, front);
            }
        } catch (Exception e) {
            // Frees a half-opened camera; if the camera was open, onCameraClosed is sent before
            // onCameraError.
            release();
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    public synchronized void takePicture() {
        if (camera == null) {
            return;
        }
        // Facing is read before the picture so the callback gets it with the data.
        final boolean front = isFrontCamera();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    if (callback != null) {
                        // The picture is reported with the preview's display orientation as its
                        // rotation.
                        callback.onPictureTaken(data, displayOrientation, front);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    /** Starts the preview again after a picture froze it. */
    public synchronized void resumePreview() {
        // Does nothing when no camera is open; it does not check stopped.
        if (camera != null) {
            camera.startPreview();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized void release() {
        // Marks stopped even when nothing is open, but onCameraClosed is sent only when a camera
        // was open.
        stopped = true;
        if (camera == null) {
            return;
        }
        // The frame callback is removed first so no frame reaches the callback during teardown.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    /**
     * Called only while a camera is open, so cameraId is valid here.
     */
    private boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Maps Surface.ROTATION_* to degrees; any other value counts as 0.
     */
    private int screenAngle() {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The supported size whose aspect ratio is nearest to the preview view's (portrait or not). */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || previewViewSize == null
                || previewViewSize.x <= 0 || previewViewSize.y <= 0) {
            return null;
        }
        // Long side over short side, so portrait and landscape compare alike: a 1080x1920 view
        // wants about 1.78, which 1280x720 matches exactly and 640x480 (1.33) misses by about
        // 0.44.
        float wanted = (float) Math.max(previewViewSize.x, previewViewSize.y)
                / Math.min(previewViewSize.x, previewViewSize.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - wanted);
            // A tie goes to the larger area; best is never null here, because the first size's
            // finite diff is always below Float.MAX_VALUE.
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Unset options stay null, 0 or false, except facing, which defaults to the front camera.
     */
    public static class CameraManagerBuilder {
        private Point previewViewSize;
        private int rotation;
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private boolean previewFrameEnabled;
        private View previewView;
        private boolean autoFocus;
        private CameraCallback callback;

        public CameraManagerBuilder previewViewSize(Point size) {
            previewViewSize = size;
            return this;
        }

        /** The display's rotation, one of Surface.ROTATION_*. */
        public CameraManagerBuilder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /** One of Camera.CameraInfo.CAMERA_FACING_*. */
        public CameraManagerBuilder facing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraManagerBuilder previewFrameEnabled(boolean enabled) {
            previewFrameEnabled = enabled;
            return this;
        }

        public CameraManagerBuilder previewView(View view) {
            previewView = view;
            return this;
        }

        public CameraManagerBuilder autoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public CameraManagerBuilder callback(CameraCallback callback) {
            this.callback = callback;
            return this;
        }

        public CameraManager2 build() {
            return new CameraManager2(this);
        }
    }
}
