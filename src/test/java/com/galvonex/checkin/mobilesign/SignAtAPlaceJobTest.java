/*
 * Drives an outdoor sign-in from start to end against a local stub server. startOuterSign is
 * called from a plain host activity, and the intent it starts is replayed into
 * CheckinSignOutActivity. A photo result and a remark are fed in, and the title bar's right button
 * submits. The test then pumps the main looper until the activity finishes. It checks both sides:
 * the result intent carries the sign state and the bean, and the stub server recorded one sign
 * whose fields and record id match.
 */
package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in at a place: the located place, a photo and a remark go to the server, and the sign comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SignAtAPlaceJobTest {
    /**
     * Held in a field so the test can read the recorded signs back after the submit.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Set in @BeforeClass, before Robolectric builds the application for the test, so the
        // app's requests go to the stub server. The trailing slash is part of the host value the
        // app takes.
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aSignWithPhotoAndRemarkIsStoredAndReturned() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the coordinates, place name and address passed here, only the place name is checked
        // later, where the server stores it as "feature".
        CheckinFileUtils.startOuterSign(home, System.currentTimeMillis(), "", null, 31.23, 121.47,
                "Head office", "1 Main Street", false, false, true, 0, false);
        // startOuterSign only starts an activity, so the test takes that intent from the host's
        // shadow and builds the sign screen from it.
        Intent outer = shadowOf(home).getNextStartedActivity();
        CheckinSignOutActivity activity = Robolectric.buildActivity(CheckinSignOutActivity.class, outer).setup().get();

        // the watermark screen hands back the photo taken
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 2048 zero bytes give a non-empty file to upload; its content is never inspected.
            out.write(new byte[2048]);
        }
        ImageUrl image = new ImageUrl(photo.getAbsolutePath());
        image.setThumbUrl(photo.getAbsolutePath());
        // Plays the watermark screen's return: request code 5 and RESULT_OK, with the photo under
        // the extra key the activity reads.
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent().putExtra("extra_sign_watermark_photo_source", image));
        ((EditText) activity.findViewById(R.id.add_remark_et_remark)).setText("visiting the client");
        activity.getTitleBar().getTopRightBtn().performClick();
        // Up to 150 rounds. Each sleeps 20 ms of real time so work off the main thread can move,
        // then advances the main looper by 100 ms. The wait is therefore bounded at about 3 s real
        // and 15 s of looper time.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue("the sign was not sent", activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("mobile_newcheckin_sign_state", 0));
        List<JSONObject> signs = server.signs();
        assertEquals(1, signs.size());
        JSONObject sign = signs.get(0);
        assertEquals("Head office", sign.getString("feature"));
        assertEquals("visiting the client", sign.getString("remark"));
        // The test takes a photo id beginning with "f" as proof that the photo was uploaded and
        // referenced by the sign.
        assertTrue("no photo sent: " + sign, sign.getString("photoIds").startsWith("f"));
        DAttendNetWrapBean bean = (DAttendNetWrapBean) result.getSerializableExtra("mobile_newcheckin_sign_bean");
        // The record id the server stored must come back in the returned bean, which ties the
        // result to the stored sign.
        assertEquals(sign.getString("recordId"), bean.getData().getRecordId());
    }
}
