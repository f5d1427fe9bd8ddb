package com.galvonex.account.company;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.TeamAssociatedActivity;
import com.melvenix.android.ui.adapter.CompanyContactAdapter;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking teams: the teams the user joined are offered; two are linked and one unlinked; one the user has left is refused with the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TeamAssociatedJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        // a network id as the app takes it when the login names none: the company's eid
        server.addCompany("u1", "102", "102", "Acme");
        server.addCompany("u1", "103", "103", "Beta");
        server.addCompany("u1", "104", "104", "Gamma");
        server.addCompany("u1", "105", "105", "Delta");
    }

    @Test
    public void joinedTeamsAreLinkedAndUnlinked() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(start, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(got), got.get(0) instanceof User);

        // My company lists the companies joined; its menu's "associated" item opens the links
        Robolectric.buildActivity(MyCompanyActivity.class).setup();
        for (long end = System.currentTimeMillis() + 60_000; LoadingDialogHelper.getInstance().isShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TeamAssociatedActivity screen = Robolectric.buildActivity(TeamAssociatedActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.my_company_listview);
        CompanyContactAdapter adapter = null;
        for (long end = System.currentTimeMillis() + 60_000; (adapter == null || adapter.getCount() < 3) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            adapter = (CompanyContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        }
        assertEquals("Beta, Gamma, Delta", names(adapter));

        tap(adapter, list, "Beta");
        tap(adapter, list, "Delta");
        assertEquals(Arrays.asList("103", "105"), server.accountRoutes.relations("u1"));
        tap(adapter, list, "Beta");
        assertEquals(Arrays.asList("105"), server.accountRoutes.relations("u1"));

        // Gamma was left on another device: the server refuses the link with its message
        server.accountRoutes.leaveCompany("u1", "104");
        tap(adapter, list, "Gamma");
        assertEquals(Arrays.asList("105"), server.accountRoutes.relations("u1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no message shown", dialog != null && dialog.isShowing()
                && holds(dialog.getWindow().getDecorView(), "not a team you have joined"));
    }

    private static String names(CompanyContactAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).networkName);
        }
        return String.join(", ", names);
    }

    /** Taps the link button of the team's row and waits for the reply. */
    private static void tap(CompanyContactAdapter adapter, ListView list, String name) throws Exception {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).networkName.equals(name)) {
                View row = adapter.getView(i, null, list);
                row.findViewById(R.id.company_contact_bind).performClick();
                Dialog loading = ShadowDialog.getLatestDialog();
                for (long end = System.currentTimeMillis() + 60_000; loading.isShowing() && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
