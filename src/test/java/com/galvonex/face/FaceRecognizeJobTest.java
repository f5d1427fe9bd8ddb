package com.galvonex.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recognising a face to sign: the photo the camera takes is uploaded and compared, and a pass comes back with its token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRecognizeJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aFaceThatMatchesPasses() throws Exception {
        server.addFace("u1", 4096);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FaceLauncher.startSignFace(home, 60_000L, new SignWaterMark(), 7);
        Intent recognize = shadowOf(home).getNextStartedActivity();
        FaceRecognizeActivity activity = Robolectric.buildActivity(FaceRecognizeActivity.class, recognize).setup().get();

        // the front camera's shot
        Bitmap shot = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(230, 190, 160));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        activity.processPhoto(jpeg.toByteArray(), 0, true, 0);
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue("the face was not recognised", activity.isFinishing());
        FaceCompareWrapper result = (FaceCompareWrapper) shadowOf(activity).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        assertTrue(result.isAuthPassed());
        assertTrue(result.data.getToken().startsWith("face-f"));
    }
}
