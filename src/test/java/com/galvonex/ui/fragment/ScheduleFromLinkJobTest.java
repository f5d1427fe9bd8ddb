package com.galvonex.ui.fragment;

import android.os.Looper;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A schedule link from a message: the sheet opens with the message and two colleagues, and OK creates the schedule on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ScheduleFromLinkJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theLinksScheduleIsCreated() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the link's start has passed (a mistake): the sheet says so and keeps its own start, an hour from now
        long past = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        AppSchemeHandler.handleSchemeWithCallback(host, "cloudhub://createschedule?content=" + Uri.encode("Budget review")
                + "&personIds=u2,%20u3&startTime=" + past, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的日程无法早于当前时间", ShadowToast.getTextOfLatestToast());
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("");
        Shown.tappable(sheet.getDialog().findViewById(R.id.tv_ok));
        sheet.getDialog().findViewById(R.id.tv_ok).performClick();
        long asked = System.currentTimeMillis();
        for (long end = System.currentTimeMillis() + 60_000; sheet.isAdded() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<JSONObject> works = server.toolsRoutes.worksOf("u1");
        assertEquals(1, works.size());
        JSONObject work = works.get(0);
        assertEquals("Budget review", work.getString("content"));
        assertEquals("[\"u2\",\"u3\"]", work.getJSONArray("actors").toString());
        long start = work.getLong("startDate");
        assertTrue(String.valueOf(start - asked), Math.abs(start - asked - 3600_000L) < 60_000);
    }
}
