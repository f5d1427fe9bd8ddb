package com.galvonex.contact.contactTab.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home's contacts tab: a recent contact opens the person's card, told whether the person is a main user of a link
 * space: two who are, and one who is not; the header's "new partners" row opens the recommendations, and its
 * "Organisation" row the organisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ContactsTabJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addSpace("s9", "Suppliers", 1);
        server.addOrg("o9", "Suppliers", "");
        // people of the suppliers' space, in one-to-one chats with the user, who have not activated their accounts
        String[] people = {"x1 Pat Partner", "x2 Sam Supplier", "x3 Lee Lender"};
        for (int i = 0; i < people.length; i++) {
            String id = people[i].substring(0, 2);
            server.addOrgPerson("o9", id, people[i].substring(3), "Buyer", false);
            server.contactsRoutes.setPersonStatus(id, 0);
            server.addGroup("c" + i, people[i].substring(3), 1);
            server.group("c" + i).put("lastMsgSendTime", "2020-01-01 00:00:0" + i).getJSONArray("participantIds").put(id);
        }
        server.contactsRoutes.addSpaceMainUser("s9", "x1");
        server.contactsRoutes.addSpaceMainUser("s9", "x2");
    }

    @Test
    public void aContactOpensTheCardWithTheSpaceFlag() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Una");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> PersonCache.getInstance().findByPersonId("x3") != null);

        // a phone used by touch: lists keep no selected row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // as StartActivity opens the home screen; the user goes to the contacts tab
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 150);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSelectedFragment().get();
        assertTrue(String.valueOf(tab), tab instanceof XTColleagueFragmentFeatureV10);
        ListView list = tab.getView().findViewById(R.id.colleague_list);
        waitFor(() -> rowOf(list, "Lee Lender") >= 0);

        for (String expected : new String[]{"Pat Partner true", "Sam Supplier true", "Lee Lender false"}) {
            String name = expected.substring(0, expected.lastIndexOf(' '));
            int row = rowOf(list, name);
            assertTrue(name + " is not listed", row >= 0);
            shadowOf(list).performItemClick(row);
            Intent[] card = new Intent[1];
            waitFor(() -> (card[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertNotNull("no card of " + name, card[0]);
            assertEquals(XTUserInfoFragmentNewActivity.class.getName(), card[0].getComponent().getClassName());
            assertEquals(expected, name + " " + card[0].getBooleanExtra("isLinkSpaceGroup", false));
            // a user's pause: a second start of the same screen within a moment is dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // the header's "new partners" row opens the recommendations
        View newPartners = tab.getView().findViewById(R.id.ll_item_show_recommends);
        Shown.tappable(newPartners);
        newPartners.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExtraFriendRecommendActivity.class.getName(), next == null ? null : next.getComponent().getClassName());

        // the header's "Organisation" row opens the organisation
        View organisation = tab.getView().findViewById(R.id.navOrgMenu);
        Shown.tappable(organisation);
        organisation.performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrganStructureActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertFalse("the organisation closed at once", Robolectric.buildActivity(OrganStructureActivity.class, next).setup().get().isFinishing());

        // the view goes and comes back while the tab stays attached, as on a return from the back stack
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        assertNotNull("the tab shows no list", tab.getView().findViewById(R.id.colleague_list));
    }

    private static int rowOf(ListView list, String name) {
        int row = -1;
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            row = item instanceof PersonDetail && name.equals(((PersonDetail) item).name) ? i : row;
        }
        return row;
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
