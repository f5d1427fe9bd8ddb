package com.galvonex.account.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.ShowIndustryAndTypesActivity;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a company: type and scale picked from the server's lists, three members; a taken name is refused with the code's message; the company created is joined and logged into. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CreateCompanyJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
        server.accountRoutes.addTeamType("Commerce", "Retail", "Wholesale");
        server.accountRoutes.addTeamType("Services", "Catering");
        server.accountRoutes.addDictionary("scale", "", "s1", "1-20");
        server.accountRoutes.addDictionary("scale", "", "s2", "21-100");
        server.accountRoutes.addDictionary("industry", "", "i1", "Retail");
    }

    @Test
    public void theCompanyCreatedIsJoined() throws Exception {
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

        // My company's "add"
        ActivityIntentTools.openCreateEnterprise(start, "", "meAdd");
        CreateEnterpriseActivity create = Robolectric.buildActivity(CreateEnterpriseActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.input_company)).setText("Acme");

        // the type picker: the server's types and industries; Wholesale under Commerce
        Shown.tappable(create.findViewById(R.id.rl_leixing));
        create.findViewById(R.id.rl_leixing).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        ChoseTeamTypeAndIndustryActivity types = Robolectric.buildActivity(ChoseTeamTypeAndIndustryActivity.class, picker).setup().get();
        View wholesale = null;
        for (long end = System.currentTimeMillis() + 60_000; wholesale == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            wholesale = types.getWindow().getDecorView().findViewWithTag("Wholesale##Commerce");
        }
        assertNotNull("the type picker does not offer Wholesale", wholesale);
        wholesale.performClick();
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("Wholesale", ((TextView) create.findViewById(R.id.tv_leixing)).getText().toString());

        // the scale picker: the server's scales
        Shown.tappable(create.findViewById(R.id.rl_guimo));
        create.findViewById(R.id.rl_guimo).performClick();
        picker = shadowOf(create).getNextStartedActivity();
        ShowIndustryAndTypesActivity scales = Robolectric.buildActivity(ShowIndustryAndTypesActivity.class, picker).setup().get();
        ListView list = scales.findViewById(R.id.listview);
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, shadowOf(scales).getResultIntent());
        assertEquals("21-100", ((TextView) create.findViewById(R.id.tv_guimo)).getText().toString());

        // alone, the company is refused by the screen: at least three members
        create.findViewById(R.id.input_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holds(ShadowDialog.getLatestDialog(), create.getString(R.string.account_9)));
        ShadowDialog.getLatestDialog().dismiss();

        // two colleagues chosen in the contact selector
        Shown.tappable(create.findViewById(R.id.iv_to_addpeoples));
        create.findViewById(R.id.iv_to_addpeoples).performClick();
        picker = shadowOf(create).getNextStartedActivity();
        ContactManager.getInstance().setSelectedPersons(new ArrayList<>(Arrays.asList(person("Mei", "13700000001"), person("Tao", "13700000002"))));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent());

        // the selector opened again and left with Back: the three members stay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shown.tappable(create.findViewById(R.id.iv_to_addpeoples));
        create.findViewById(R.id.iv_to_addpeoples).performClick();
        picker = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(picker, Activity.RESULT_CANCELED, null);

        // a name taken: the code's message for it
        create.findViewById(R.id.input_complete).performClick();
        String taken = create.getString(R.string.create_company_error_tips_same, "Acme");
        for (long end = System.currentTimeMillis() + 60_000; !holds(ShadowDialog.getLatestDialog(), taken) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no message for the taken name", holds(ShadowDialog.getLatestDialog(), taken));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) create.findViewById(R.id.input_company)).setText("Harbor Foods");
        create.findViewById(R.id.input_complete).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !create.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        JSONObject company = server.accountRoutes.createdCompany("Harbor Foods");
        assertNotNull("the company was not created", company);
        assertEquals("Wholesale", company.getString("industry"));
        assertEquals("Commerce", company.getString("type"));
        assertEquals("21-100", company.getString("scale"));
        assertEquals(3, company.getJSONArray("persons").length());
        assertTrue("the screen stayed open after the login into the new company", create.isFinishing());

        // My company lists it beside the first
        Robolectric.buildActivity(MyCompanyActivity.class).setup();
        List<String> listed = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 60_000; listed.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            listed.clear();
            for (CompanyContact joined : new MyCompanyDataHelper(start).queryAll()) {
                listed.add(joined.networkName);
            }
        }
        assertEquals(Arrays.asList("Acme", "Harbor Foods"), listed);
    }

    private static PersonDetail person(String name, String phone) {
        PersonDetail person = new PersonDetail();
        person.name = name;
        person.defaultPhone = phone;
        return person;
    }

    private static boolean holds(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text);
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
