package com.galvonex.checkin.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ActivityIntentTools;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The check-in home page: opened from the check-in entry, it shows the company and today's date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CheckinHomeJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void theHomePageShowsTheCompanyAndToday() throws Exception {
        // signed out, the page sends the user to the login and survives being left
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        DailyAttendHomePageActivity signedOut = Robolectric.buildActivity(DailyAttendHomePageActivity.class)
                .setup().pause().stop().saveInstanceState(new android.os.Bundle()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the page opened no login", shadowOf(signedOut).getNextStartedActivity());

        DailyAttendHomePageActivity page = openHome("u1", "Ann");

        assertEquals("Acme", ((TextView) page.findViewById(R.id.tv_companyname)).getText().toString());
        assertEquals(page.getString(R.string.mobile_checkin_homepage), page.getTitleBar().getTopTitle());
        assertTrue("no weekday shown", ((TextView) page.findViewById(R.id.tv_todayweek)).length() > 0);
        assertTrue("no date shown", ((TextView) page.findViewById(R.id.tv_todaytime)).length() > 0);
    }

    /** The user signs in and opens check-in from its entry; the home page once its first answers are in. */
    public static DailyAttendHomePageActivity openHome(String userId, String name) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, userId, name);
        AppPrefs.setLogin(true); // as the home screen marks the user on opening
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openCheckinEntry(host, "home");
        Intent open = null;
        for (long end = System.currentTimeMillis() + 60_000; open == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            open = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the check-in entry opened nothing", open);
        assertEquals(DailyAttendHomePageActivity.class.getName(), open.getComponent().getClassName());
        DailyAttendHomePageActivity page = Robolectric.buildActivity(DailyAttendHomePageActivity.class, open).setup().get();
        // the page's first requests go out, and their answers come back and are handled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (long end = System.currentTimeMillis() + 60_000; !answered() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return page;
    }

    /** Whether the app's requests have all come back and the main thread has handled their answers. */
    public static boolean answered() {
        return NetworkDns.getDispatcher().runningCallsCount() + NetworkDns.getDispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }
}
