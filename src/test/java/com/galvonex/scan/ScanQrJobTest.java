package com.galvonex.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alnedex.im.R;
import com.galvonex.camera.CapturePhotoJobTest;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.start.Shown;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code: a code picked from the album is decoded and its link opens. Scanning a
 * business card: the shot is taken, recognition (absent here) refuses it and the camera closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, shadows = CapturePhotoJobTest.CameraWithJpeg.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrJobTest {

    @Test
    public void aQrCodeFromTheAlbumOpensItsLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String link = "https://example.org/join?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the device plays the scan's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.startQrScan(host);
        Intent scan = shadowOf(host).getNextStartedActivity();
        CameraFetureBizActivity activity = Robolectric.buildActivity(CameraFetureBizActivity.class, scan).setup().get();
        // the code and card tabs belong to the combined scan alone
        assertFalse("the tabs show in QR mode", activity.findViewById(R.id.ll_bottom_multi).isShown());
        // the album hands back the picked image
        BMediaFile picked = new BMediaFile();
        picked.setPath(png.getAbsolutePath());
        ArrayList<BMediaFile> files = new ArrayList<>();
        files.add(picked);
        shadowOf(activity).callOnActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", files));
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 60_000; opened == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            opened = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("the scanned code opened nothing", opened);
        assertTrue("the link was not opened: " + opened.getExtras(), String.valueOf(opened.getExtras()).contains(link));
        assertTrue(activity.isFinishing());

        // the company lets its people scan business cards
        AppAdminChecker.saveTeamParams(new JSONObject().put("showCamcard", 1));
        CameraFetureBizActivity.startCardScan(host);
        CameraFetureBizActivity card = Robolectric.buildActivity(CameraFetureBizActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        SurfaceView preview = card.findViewById(R.id.preview_view);
        // the system creates the preview surface
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertFalse("the tabs show in card mode", card.findViewById(R.id.ll_bottom_multi).isShown());
        View capture = card.findViewById(R.id.btn_capture);
        Shown.tappable(capture);
        capture.performClick();
        for (long end = System.currentTimeMillis() + 60_000; !card.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(card.getString(R.string.recognize_error), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());

        // a profile code whose id carries no external suffix opens that person's profile
        BitMatrix profileMatrix = new QRCodeWriter().encode("https://example.org/qr?yzjfuntion=profile&id=u2", BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, profileMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File profilePng = new File(RuntimeEnvironment.getApplication().getCacheDir(), "profile.png");
        try (FileOutputStream out = new FileOutputStream(profilePng)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraFetureBizActivity.startQrScan(host);
        CameraFetureBizActivity profileScan = Robolectric.buildActivity(CameraFetureBizActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BMediaFile profileCode = new BMediaFile();
        profileCode.setPath(profilePng.getAbsolutePath());
        ArrayList<BMediaFile> profileFiles = new ArrayList<>();
        profileFiles.add(profileCode);
        shadowOf(profileScan).callOnActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", profileFiles));
        Intent profile = null;
        for (long end = System.currentTimeMillis() + 60_000; profile == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            profile = shadowOf(profileScan).getNextStartedActivity();
        }
        assertNotNull("the profile code opened nothing", profile);
        assertEquals("com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity", profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("userId"));
    }
}
