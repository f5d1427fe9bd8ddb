package com.galvonex.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnedex.im.R;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Capturing a photo: the camera's shot is saved to the asked path and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, shadows = CapturePhotoJobTest.CameraWithJpeg.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturePhotoJobTest {

    /** The device's camera: its shot is a JPEG, as a real camera's is. */
    @Implements(Camera.class)
    public static class CameraWithJpeg extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(90, 140, 200));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }

    @Test
    public void aShotIsSavedAndHandedBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device: a back camera with its recording profile, mounted storage and a Wi-Fi network
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 1280, 720,
                MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPicker.startCaptureWithEdit(host, out.getAbsolutePath(), false, 0, 9);
        Intent capture = shadowOf(host).getNextStartedActivity();
        CameraCaptureActivity activity = Robolectric.buildActivity(CameraCaptureActivity.class, capture).setup().get();
        SurfaceView preview = activity.findViewById(R.id.surface_camera);
        // the system creates the preview surface
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();

        Shown.tappable(activity.findViewById(R.id.shootIV));
        activity.findViewById(R.id.shootIV).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue("no photo handed back", activity.isFinishing());
        assertEquals(out.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("extra_capture_file_return"));
        assertTrue(out.length() > 0);
    }
}
