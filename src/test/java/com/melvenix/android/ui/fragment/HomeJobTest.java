package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.account.portal.PortalHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of a signed-in user: the tab bar shows the tabs, the messages first, and a click on each of the four
 * tabs shows that tab's page; on the apps tab, apps the user hides leave the tab and the user's apps on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class HomeJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aSignedInUserSeesTheTabsAndSwitchesBetweenThem() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        // two apps the user added from the app centre
        for (String[] added : new String[][]{{"a1", "Mailbox"}, {"a2", "Calendar"}}) {
            server.lightAppRoutes.addApp(added[0], added[1], "b1", "Acme", server.url() + "/" + added[0], false);
            PortalHelper.addPortal(app, PortalModel.parse(new JSONObject().put("appId", added[0]).put("appName", added[1])
                    .put("portalType", 1)), null, null);
        }
        waitFor(() -> server.lightAppRoutes.appsOf("u1").size() == 2);

        // as StartActivity opens the home screen
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        assertEquals("not four tabs", 4, tabs.getAdapter().getItemCount());
        Fragment first = home.getSelectedFragment().get();
        assertTrue("the first page is not the messages", first instanceof NewMsgFragment);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 150);
        Set<Fragment> pages = new HashSet<>();
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = home.getSelectedFragment().get();
            assertNotNull("tab " + tab + " showed no page", page);
            assertTrue("tab " + tab + " did not show its page", page.isVisible() && pages.add(page));
            assertEquals(home.getMenuTypeInfo(tab).getKey(), home.getCurrentFragmentTag());
        }
        assertTrue("the messages tab did not show the messages again", pages.contains(first));

        // the apps tab: a long press on an app shows the badges; an app's badge asks whether to hide it, "Cancel" (a tap
        // by mistake) keeps it, "Hide" takes it off the tab and off the user's apps on the server
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View apps = home.getSelectedFragment().get().getView();
        for (String[] hidden : new String[][]{{"a1", "Mailbox"}, {"a2", "Calendar"}}) {
            View item = item(apps, hidden[1]);
            assertNotNull(hidden[1] + " is not on the apps tab", item);
            RecyclerView section = (RecyclerView) item.getParent();
            long down = SystemClock.uptimeMillis();
            float x = item.getLeft() + item.getWidth() / 2f;
            float y = item.getTop() + item.getHeight() / 2f;
            section.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            section.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            View badge = item(apps, hidden[1]).findViewById(R.id.local_del_btn);
            assertEquals("the long press showed no badge", View.VISIBLE, badge.getVisibility());
            badge.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_left).performClick();
            assertNotNull("a cancelled hide took " + hidden[1] + " away", item(apps, hidden[1]));
            item(apps, hidden[1]).findViewById(R.id.local_del_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
            waitFor(() -> item(apps, hidden[1]) == null);
            assertNull(hidden[1] + " stayed on the apps tab", item(apps, hidden[1]));
            assertFalse(server.lightAppRoutes.appsOf("u1").contains(hidden[0]));
        }
        assertEquals("the server still lists apps for the user", 0, server.lightAppRoutes.appsOf("u1").size());
    }

    /** The row of the app with the name given on the apps tab, laid out as on a phone's screen; null if none. */
    private static View item(View apps, String name) {
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        return find(apps, name);
    }

    private static View find(View view, String name) {
        TextView label = view.findViewById(R.id.ic_app_name);
        if (label != null && label.getParent() == view && name.equals(label.getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
