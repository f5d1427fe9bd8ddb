package com.galvonex.face;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.alnedex.im.R;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enrolling a face: the photo the camera takes is confirmed, uploaded for enrolment, and the enrolment comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceEnrollJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aConfirmedPhotoIsEnrolled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        FaceLauncher.startFaceEnroll(settings, 101);
        Intent enroll = shadowOf(settings).getNextStartedActivity();
        FaceEnrollActivity activity = Robolectric.buildActivity(FaceEnrollActivity.class, enroll).setup().get();

        // the front camera's shot
        Bitmap shot = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(230, 190, 160));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        activity.onPhotoCaptured(jpeg.toByteArray(), 0, false, 0);

        View commit = null;
        for (long end = System.currentTimeMillis() + 60_000; commit == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            commit = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.btn_commit) : null;
        }
        assertNotNull("the photo was not offered for enrolment", commit);
        commit.performClick();
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue("the enrolment did not finish", activity.isFinishing());
        FaceEnrollWrapper result = (FaceEnrollWrapper) shadowOf(activity).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_ENROLL_RESULT");
        assertTrue(result.success);
        assertEquals("PASS", result.data.getVerifyState());
        Map<String, JSONArray> faces = server.faces();
        assertEquals(1, faces.size());
        assertTrue(faces.values().iterator().next().getJSONObject(0).getInt("size") > 0);
    }
}
