package com.galvonex.ecosystem.ui.linkspace;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ecosystem.ui.main.EcoMainActivity;
import com.galvonex.ecosystem.ui.one.league.EcoLeagueOneFragment;
import com.galvonex.ecosystem.ui.one.space.SpaceOneFragment;
import com.galvonex.ecosystem.ui.second.league.LeagueSecondFragment;
import com.galvonex.ecosystem.ui.second.space.SpaceSecondFragment;
import com.galvonex.ecosystem.ui.user.SpaceUserFragment;
import com.galvonex.framework.router.CloudRouter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Link spaces: a business group picks the ecosystem spaces and leagues it belongs to, and the choice goes back to it;
 * picking a league in the ecosystem's person picker lists its enterprises, an enterprise opens on its departments and
 * the users in none, and confirming hands back the league's users. A space of the user's own enterprise lists its role
 * groups and their partners; another enterprise's space opens on the user's enterprise in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LinkSpaceJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theSpacesPickedGoBackToTheGroup() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addSpace("s1", "Suppliers", 1);
        server.addSpace("s2", "Dealers", 2, "e3");
        server.addLeague("l1", "Northern league");
        AtomicReference<Object> picked = new AtomicReference<>();
        // as LinkSpaceController (the group's settings) opens it
        CloudRouter.navigate(app, "cloudhub://eco/linkspace/select").start((ok, data) -> picked.set(data));
        Intent open = shadowOf(app).getNextStartedActivity();
        EcoLinkSpaceActivity activity = Robolectric.buildActivity(EcoLinkSpaceActivity.class, open).setup().get();

        RecyclerView list = activity.findViewById(R.id.eco_space_select_list);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, "Dealers").performClick();
        row(list, "Northern league").performClick();
        activity.findViewById(R.id.eco_bottom_confirm).performClick();

        assertNotNull("no choice went back", picked.get());
        SparseArray<List<String>> choice = (SparseArray<List<String>>) picked.get();
        assertEquals(Collections.singletonList("s2"), choice.get(1));
        assertEquals(Arrays.asList("l1"), choice.get(2));

        server.addExtOrg("e1", "Acme", "l1", "");
        server.addExtOrg("o1", "Acme Sales", "l1", "e1");
        server.addExtOrg("e2", "Birch", "l1", "");
        server.addExtOrg("e3", "Cedar", "s2", "");
        server.addExtOrgUser("o1", "w1", "Wu");
        server.addExtOrgUser("e1", "w4", "Vic");
        server.addExtOrgUser("e2", "w2", "Zoe");
        server.addExtOrgUser("e3", "w3", "Cy");
        AtomicReference<Object> persons = new AtomicReference<>();
        // as the person picker (PersonContactSelectPresenter) opens it
        CloudRouter.navigate(app, "cloudhub://eco/main").start((ok, data) -> persons.set(data));
        ActivityController<EcoMainActivity> ecoScreen = Robolectric.buildActivity(EcoMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        EcoMainActivity eco = ecoScreen.get();
        RecyclerView spaces = eco.findViewById(R.id.eco_fm_child_rv);
        for (long end = System.currentTimeMillis() + 60_000; spaces.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end; ) {
            idle();
        }
        lay(spaces);
        row(spaces, "Northern league").findViewById(R.id.eco_item_space_org_check).performClick();
        RecyclerView enterprises = null;
        for (long end = System.currentTimeMillis() + 60_000; enterprises == null && System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment fragment : eco.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EcoLeagueOneFragment && fragment.getView() != null) {
                    enterprises = fragment.getView().findViewById(R.id.eco_fm_child_rv);
                }
            }
        }
        assertNotNull("the league's enterprises are not listed", enterprises);
        lay(enterprises);
        assertNotNull(row(enterprises, "Acme"));
        assertNotNull(row(enterprises, "Birch"));
        row(enterprises, "Acme").performClick();
        View acme = null;
        for (long end = System.currentTimeMillis() + 60_000; acme == null && System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment fragment : eco.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LeagueSecondFragment && fragment.getView() != null) {
                    lay(fragment.getView().findViewById(R.id.eco_fm_child_rv));
                    acme = shows(fragment.getView(), "Acme Sales") && shows(fragment.getView(), "Vic") ? fragment.getView() : null;
                }
            }
        }
        assertNotNull("the enterprise's department and its user in none are not listed", acme);
        assertEquals("another enterprise's user is listed", false, shows(acme, "Zoe"));
        // turned while the enterprise shows, the screen comes back to it
        EcoMainActivity turned = ecoScreen.recreate().get();
        assertNotNull("the enterprise is not shown again after turning", waitFor(turned, LeagueSecondFragment.class, "Acme Sales"));
        turned.findViewById(R.id.eco_bottom_confirm).performClick();
        for (long end = System.currentTimeMillis() + 60_000; persons.get() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotNull("no persons went back", persons.get());
        List<String> names = new ArrayList<>();
        for (PersonDetail person : (List<PersonDetail>) persons.get()) {
            names.add(person.id + " " + person.name);
        }
        assertEquals(Arrays.asList("w4_ext Vic", "w1_ext Wu", "w2_ext Zoe"), names);

        server.contactsRoutes.addRoleGroup("s1", "r1", "Carriers", "");
        server.contactsRoutes.addRoleGroup("s1", "r2", "Auditors", "");
        server.addExtOrg("e4", "Harbor Freight", "s1", "");
        server.addExtOrg("e5", "Bolt Works", "s1", "");
        server.contactsRoutes.putPartnerInRoleGroup("e4", "r1");
        server.contactsRoutes.putPartnerInRoleGroup("e5", "r1");
        CloudRouter.navigate(app, "cloudhub://eco/main").start((ok, data) -> { });
        EcoMainActivity again = Robolectric.buildActivity(EcoMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView main = again.findViewById(R.id.eco_fm_child_rv);
        waitFor(() -> main.getAdapter().getItemCount() >= 3);
        lay(main);
        row(main, "Suppliers").findViewById(R.id.eco_item_space_org_check).performClick();
        View roleGroups = waitFor(again, SpaceOneFragment.class, "Carriers");
        assertNotNull("the space of the user's enterprise lists no role groups", roleGroups);
        // a role group with nothing in it opens nothing
        row(roleGroups.findViewById(R.id.eco_fm_child_rv), "Auditors").performClick();
        waitFor(() -> "该节点没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该节点没有更多数据了", ShadowToast.getTextOfLatestToast());
        row(roleGroups.findViewById(R.id.eco_fm_child_rv), "Carriers").performClick();
        View partners = waitFor(again, SpaceSecondFragment.class, "Bolt Works");
        assertNotNull("the role group's partners are not listed", partners);
        assertEquals(true, shows(partners, "Harbor Freight"));
        // another enterprise's space opens on the user's enterprise in it
        row(main, "Dealers").findViewById(R.id.eco_item_space_org_check).performClick();
        assertNotNull("the other space does not open", waitFor(again, SpaceUserFragment.class, "Cy"));
    }

    /** The view of the screen's fragment of the class given once it shows the text, or null. */
    private static View waitFor(EcoMainActivity activity, Class<? extends Fragment> screen, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(fragment) && fragment.getView() != null) {
                    lay(fragment.getView().findViewById(R.id.eco_fm_child_rv));
                    if (shows(fragment.getView(), text)) {
                        return fragment.getView();
                    }
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.eco_item_space_org_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
