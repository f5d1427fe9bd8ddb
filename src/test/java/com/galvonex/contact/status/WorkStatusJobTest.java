package com.galvonex.contact.status;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal work status: the offered statuses are listed, and choosing one saves it as the user's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class WorkStatusJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addWorkStatus("On leave", "");
        server.addWorkStatus("Travelling", "");
    }

    @Test
    public void choosingAStatusSavesIt() throws Exception {
        Me.get().id = "p7";
        PersonalWorkStatusActivity activity = Robolectric.buildActivity(PersonalWorkStatusActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_workstatus);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("the offered statuses are not listed", 2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        JSONObject saved = null;
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        saved = server.workStatusOf("p7");
        assertNotNull("the choice was not sent", saved);
        assertEquals("Travelling", saved.getString("status"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Me.get().workStatusJson.contains("Travelling"));
    }
}
