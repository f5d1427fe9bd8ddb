package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my name card: the card shows my company, another of my companies is chosen, saved, and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class EditMyNameCardJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
        server.addCompany("u1", "n2", "103", "Beta Ltd");
        server.addOrg("d1", "Research", "");
        server.addOrgPerson("d1", "u1", "Lin", "Engineer", false);
    }

    @Test
    public void anotherCompanyIsSavedOnTheCard() throws Exception {
        signIn();
        EditMyNameCardActivity card = Robolectric.buildActivity(EditMyNameCardActivity.class).setup().get();
        CommonListItem company = card.findViewById(R.id.layout_namecard_company);
        waitFor(() -> "Acme".equals(company.getSingleHolder().getValue()));
        assertEquals("Acme", company.getSingleHolder().getValue());
        assertEquals("Engineer", ((CommonListItem) card.findViewById(R.id.layout_namecard_jobtitle)).getSingleHolder().getValue());

        company.performClick();
        Intent chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        ShowCurrentPersonCompanyListActivity companies = Robolectric.buildActivity(ShowCurrentPersonCompanyListActivity.class, chooser).setup().get();
        ListView list = companies.findViewById(R.id.lv_company_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Acme", ((PersonTeamInfo) list.getAdapter().getItem(0)).getCompanyName());
        shadowOf(list).performItemClick(1);
        ((TitleBar) companies.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertTrue(companies.isFinishing());
        shadowOf(card).receiveResult(chooser, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("Beta Ltd", company.getSingleHolder().getValue());

        ((TitleBar) card.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(() -> server.contactsRoutes.card("u1") != null);
        JSONObject saved = server.contactsRoutes.card("u1");
        assertNotNull("the card is not saved", saved);
        assertEquals("Beta Ltd", saved.getString("companyName"));
        assertEquals("103", saved.getString("selectEid"));
        assertEquals("Engineer", saved.getString("jobTitle"));

        EditMyNameCardActivity again = Robolectric.buildActivity(EditMyNameCardActivity.class).setup().get();
        CommonListItem shown = again.findViewById(R.id.layout_namecard_company);
        waitFor(() -> "Beta Ltd".equals(shown.getSingleHolder().getValue()));
        assertEquals("Beta Ltd", shown.getSingleHolder().getValue());

        // the phone row opens the replacement of the bound phone
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.layout_namecard_phone).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull("the phone row opens nothing", next);
        assertEquals(MobileBindReplacePhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        waitFor(() -> !got.isEmpty());
        assertTrue(String.valueOf(got), got.get(0) instanceof User);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
