package com.galvonex.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recognising a face to sign with no face enrolled: the compare gives no pass, the failure is shown and cleared for another try. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceNotEnrolledJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aFaceNotEnrolledIsToldItFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FaceLauncher.startSignFace(home, 60_000L, new SignWaterMark(), 7);
        Intent recognize = shadowOf(home).getNextStartedActivity();
        FaceRecognizeActivity activity = Robolectric.buildActivity(FaceRecognizeActivity.class, recognize).setup().get();

        // the front camera's shot; no face is enrolled, so the compare reply holds no token
        Bitmap shot = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(230, 190, 160));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        activity.processPhoto(jpeg.toByteArray(), 0, true, 0);
        View status = activity.findViewById(R.id.recognizeStatusLayout);
        TextView message = status.findViewById(R.id.msgTV);
        String failed = activity.getString(R.string.face_recognize_failed);
        boolean told = false;
        for (long end = System.currentTimeMillis() + 60_000; !told && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            told = status.getVisibility() == View.VISIBLE && failed.equals(message.getText().toString());
        }

        assertTrue("the failed compare is not shown: " + message.getText(), told);
        for (long end = System.currentTimeMillis() + 60_000; status.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("the failure is not cleared for another try", View.GONE, status.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
