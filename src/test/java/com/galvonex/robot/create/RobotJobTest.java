package com.galvonex.robot.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.robot.other.RobotDoneActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group robots: a robot named in the create page is created in the group and its webhook is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RobotJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aNamedRobotIsCreatedAndItsWebhookShown() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        Activity robotList = Robolectric.buildActivity(Activity.class).setup().get();
        RobotCreateActivity.start(robotList, "g1", "Sales");
        RobotCreateActivity create = Robolectric.buildActivity(RobotCreateActivity.class,
                shadowOf(robotList).getNextStartedActivity()).setup().get();

        create.findViewById(R.id.act_group_robot_setting_name).performClick();
        Intent editName = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(editName, Activity.RESULT_OK, new Intent().putExtra("NAME", "Build bot"));
        create.findViewById(R.id.act_group_robot_create_submit).performClick();

        Intent done = null;
        for (long end = System.currentTimeMillis() + 60_000; done == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            done = shadowOf(create).getNextStartedActivity();
        }
        assertNotNull("the done page did not open", done);
        List<JSONObject> robots = server.robots();
        assertEquals(1, robots.size());
        assertEquals("Build bot", robots.get(0).getString("robotName"));
        assertEquals("g1", robots.get(0).getString("groupId"));

        RobotDoneActivity page = Robolectric.buildActivity(RobotDoneActivity.class, done).setup().get();
        assertTrue("the webhook is not shown", shows(page.getWindow().getDecorView(), robots.get(0).getString("fullWebhook")));
        assertTrue(create.isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
