package com.melvenix.android.ui.activity;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.alnedex.im.R;

public class MobilePhotoCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private ImageView focusImage;
    private boolean continuousFocusEnabled;
    private boolean focusImageHidden;
    private SurfaceHolder surfaceHolder;

    public MobilePhotoCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The holder is kept for later use alongside the camera.
        surfaceHolder = holder;
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        stopPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        stopPreview();
        // start preview with new settings
        startPreview(holder);
    }

    private void startPreview(SurfaceHolder holder) {

        try {

            // Surfaces also come through surfaceChanged, so a null holder or surface must be
            // tolerated.
            if (holder == null || holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            camera.setPreviewDisplay(holder);
            // Rotates the preview 90 degrees clockwise for portrait display.
            camera.setDisplayOrientation(90);
            // Continuous focus is set only when enabled and SDK_INT is at least JELLY_BEAN;
            // otherwise the focus mode stays as it was and no move callback is added.
            if(continuousFocusEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
                if(focusImageHidden) {
                    clearFocusImage();
                } else {
                    focusImage.setImageResource(R.drawable.login_img_headpic_bg_normal);
                }
                camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback(){
                    @Override
                    public void onAutoFocusMoving(boolean start, Camera camera) {
                        // Focus moving shrinks the image from full size to half; focus stopping
                        // grows it back.
                        if(start == true) {
                            animateFocus(false);
                        } else {
                            animateFocus(true);
                        }
                    }
                });
            }
            // Any exception above ends the block, so the preview may not start; the error is
            // logged.
            camera.startPreview();

        } catch (Exception e) {
            Log.e("MobilePhotoCameraPreview", "Error starting camera preview", e);
        }
    }

    private void stopPreview() {
        try{
            camera.stopPreview();

        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
    }


    public void clearFocusImage(){
        // The animation is cleared first so a running scale does not outlive the image; resource 0
        // removes the drawable.
        focusImage.clearAnimation();
        focusImage.setImageResource(0);
    }

    private void animateFocus(boolean focusStopped) {

        ScaleAnimation scaleAnimation;
        if(focusStopped) {
            // Pivot 0.5 relative to self scales about the image centre.
            scaleAnimation = new ScaleAnimation(0.5f,1.0f, 0.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(1.0f,0.5f, 1.0f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setDuration(100);
        // fillAfter keeps the final scale, so after a shrink the image stays at half size until
        // the next animation.
        scaleAnimation.setFillAfter(true);

        focusImage.startAnimation(scaleAnimation);
    }
}
