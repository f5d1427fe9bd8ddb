package com.galvonex.account.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a company: a search lists the companies whose name holds the words; an empty search sends nothing; a row opens the company's introduction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FindCompanyJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
        server.accountRoutes.addNetwork("n7", "107", "Harbor Foods", "Mei");
        server.accountRoutes.addNetwork("n8", "108", "Harbor Logistics", "Tao");
        server.addCompany("u7", "n8", "108", "Harbor Logistics");
        server.addCompany("u8", "n8", "108", "Harbor Logistics");
        server.accountRoutes.addNetwork("n9", "109", "Hill Farms", "Ann");
    }

    @Test
    public void aSearchListsTheMatchingCompanies() throws Exception {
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

        FindCompanyActivity find = Robolectric.buildActivity(FindCompanyActivity.class).setup().get();
        find.findViewById(R.id.find_company_search).performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(FindCompanySearchActivity.class.getName(), next.getComponent().getClassName());
        FindCompanySearchActivity search = Robolectric.buildActivity(FindCompanySearchActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.find_company_search_input);
        ListView list = search.findViewById(R.id.find_company_search_list);

        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, server.tokenOf("/openaccess/newrest/searchnetworks"));

        input.setText("harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbor Foods", list.getAdapter().getItem(0));
        assertEquals("Harbor Logistics", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent intro = shadowOf(search).getNextStartedActivity();
        assertNotNull(intro);
        assertEquals(CompanyIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        CompanyIntroduceActivity page = Robolectric.buildActivity(CompanyIntroduceActivity.class, intro).setup().get();
        assertEquals("Harbor Logistics", ((TextView) page.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("Tao", ((TextView) page.findViewById(R.id.tv_company_creator)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_company_user_count)).getText().toString());
    }
}
