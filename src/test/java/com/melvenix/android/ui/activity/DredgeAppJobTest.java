package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dredging an app in the app center: two roles picked for a custom scope are named whole; opening it to all members
 * sets its scope on the server and shows success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DredgeAppJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anAppOpenedToAllMembersIsDredged() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        PortalModel app = new PortalModel();
        app.setAppId("a1");
        app.setAppName("Expenses");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DredgeAppActivity.class)
                .putExtra("extra_app_portal", app);
        DredgeAppActivity screen = Robolectric.buildActivity(DredgeAppActivity.class, intent).setup().get();
        server.addRole("SYS", "Ship", "rg1", "Crew", "r1", "Captain");
        server.addRole("SYS", "Ship", "rg1", "Crew", "r2", "Cook");
        Shown.tappable(screen.findViewById(R.id.rl_role));
        screen.findViewById(R.id.rl_role).performClick();
        Intent change = shadowOf(screen).getNextStartedActivity();
        DredgeAppChangeActivity changer = Robolectric.buildActivity(DredgeAppChangeActivity.class, change).setup().get();
        DredgeAppSelectRoleActivity picker = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class,
                shadowOf(changer).getNextStartedActivity()).setup().get();
        RecyclerView roles = picker.findViewById(R.id.rv_role_list);
        for (long end = System.currentTimeMillis() + 60_000; roles.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        roles.getChildAt(0).performClick();
        roles.getChildAt(1).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(screen).receiveResult(change, shadowOf(changer).getResultCode(), shadowOf(changer).getResultIntent());
        assertEquals("Captain,Cook", ((TextView) screen.findViewById(R.id.tv_role)).getText().toString());
        screen.findViewById(R.id.ll_all_members).performClick();
        screen.findViewById(R.id.tv_dredge_permission).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("dredging showed no result", next);
        assertEquals(DredgeAppSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.ext_86), next.getStringExtra("extra_app_open_success_info"));
        assertEquals("1", server.openAuth("a1").getString("openType"));
    }
}
