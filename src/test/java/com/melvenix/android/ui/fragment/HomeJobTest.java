/*
 * Drives the home activity of a signed-in user under Robolectric against a stub server and clicks
 * through its tab bar. The class setup puts the stub server's address in a system property, and
 * the test then registers disk stats, signs the user in and builds the activity. It clicks tabs 1,
 * 2, 3 and then 0. After each click it checks that a visible fragment not seen before is selected
 * and that the current fragment tag equals that tab's menu key.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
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
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen of a signed-in user: the tab bar shows the tabs, the messages first, and a click on each of the four tabs shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class HomeJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once for the class, so the address is in place before the test's activity starts.
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aSignedInUserSeesTheTabsAndSwitchesBetweenThem() throws Exception {
        // Registers stats for the data directory: 100,000 blocks, 50,000 free and 50,000
        // available. Code that checks free space there then sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");

        // as StartActivity opens the home screen
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        // setup() takes the activity through create, start, resume and visible. The two-second
        // idle then runs main-looper work posted within that time, including delayed tasks.
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        assertEquals("not four tabs", 4, tabs.getAdapter().getItemCount());
        Fragment first = home.getSelectedFragment().get();
        assertTrue("the first page is not the messages", first instanceof NewMsgFragment);
        // Measuring and laying out the bar at 1080 by 150 creates its child views. Without this
        // the RecyclerView has no children, and getChildAt would find no tab to click.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 150);
        Set<Fragment> pages = new HashSet<>();
        // The order 1, 2, 3, 0 visits every other tab before going back to the first one. The last
        // pass then checks that the messages page returns as the same fragment instance.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = home.getSelectedFragment().get();
            assertNotNull("tab " + tab + " showed no page", page);
            // pages.add returns false for a fragment already seen, so two tabs that showed one
            // shared fragment would fail here.
            assertTrue("tab " + tab + " did not show its page", page.isVisible() && pages.add(page));
            assertEquals(home.getMenuTypeInfo(tab).getKey(), home.getCurrentFragmentTag());
        }
        assertTrue("the messages tab did not show the messages again", pages.contains(first));
    }
}
