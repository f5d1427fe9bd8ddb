/*
 * Callbacks a camera implementation reports to its host: the recording lifecycle (prepared,
 * paused, resumed, tick, finished), a taken photo with its rotation, crop and size, errors and
 * warnings, and changes to focus, flash, camera, orientation and progress. It also supplies the
 * SurfaceView used for preview.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public interface CameraErrorListener {
    void onRecordFinished(String outFile, long duration);

    void onError(int code, String msg);

    void onWarning(int supportRecordComposite, String message);

    void onFocusChanged(float x, float y);

    void onPhotoTaken(boolean isRotate, Bitmap rotateBitmap, boolean needCropCenter, final int captureWidth, final int captureHeight);


    void onRecordPrepared();

    void onRecordResumed();

    void onRecordPaused();

    void onRecordTick(long duration);

    SurfaceView getSurfaceView();

    void onFlashChanged(boolean isRecording);

    void onCameraSwitched(boolean isFront);

    void onOrientationChanged(boolean isAuto, int mOrientation);

    void onProgressChanged(int progress);

    /**
     * The preview could not go on (the camera could not be switched or opened).
     */
    void onPreviewBack();
}
