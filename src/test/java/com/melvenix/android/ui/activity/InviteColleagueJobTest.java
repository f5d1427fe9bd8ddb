package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting colleagues: from the contacts tab's invite screen, by phone number, into the user's company; from a
 * department's "add people", a number becomes a user to add (an unverified one when nobody has it yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class InviteColleagueJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anAdminInvitesAColleagueByPhoneNumber() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann", new JSONObject().put("isAdmin", 1).put("bindPhone", "13800000001"));

        InviteColleagueActivity invite = Robolectric.buildActivity(InviteColleagueActivity.class,
                new Intent(app, InviteColleagueActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.invite_item_mobile).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertNotNull("the phone invite did not open", next);
        assertEquals(InvitesPhoneNumberActivity.class.getName(), next.getComponent().getClassName());

        InvitesPhoneNumberActivity phone = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, next).setup().get();
        EditText number = phone.findViewById(R.id.input_phone);
        number.setText("13900000002");
        ((EditText) phone.findViewById(R.id.input_name)).setText("Bob");
        phone.findViewById(R.id.btn_invites).performClick();
        for (long end = System.currentTimeMillis() + 60_000; number.length() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("the inputs are cleared once the invitation is sent", "", number.getText().toString());
        assertEquals(1, server.invites().size());
        JSONObject sent = server.invites().get(0);
        assertEquals("13900000002", sent.getString("invite_phone"));
        assertEquals("Bob", sent.getString("invite_name"));
        assertEquals("10001", sent.getString("eid"));
        assertEquals("u1", sent.getString("openid"));

        // as a department's "add people" (OrganStructBottomSettingView) opens it
        server.putContact("13900000003", "p3", "Cy");
        assertEquals("x", addedFromDepartment(app, "", "Nobody"));
        assertEquals(app.getString(R.string.contact_error_invitenumber_input_empty), ShadowToast.getTextOfLatestToast());
        String newcomer = addedFromDepartment(app, "13900000004", "Dee");
        assertEquals("p3", addedFromDepartment(app, "13900000003", "Cy"));
        assertEquals("the same number gives the same user", newcomer, addedFromDepartment(app, "13900000004", "Dee"));
    }

    /** The user's id (without its last four characters) that the department's phone invite hands back, or "x" when none. */
    private static String addedFromDepartment(MelvenixApplication app, String phone, String name) throws Exception {
        InviteColleagueActivity invite = Robolectric.buildActivity(InviteColleagueActivity.class,
                new Intent(app, InviteColleagueActivity.class).putExtra("IS_FROM_DEPT_ADD_PEOPLE", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.invite_item_mobile).performClick();
        InvitesPhoneNumberActivity add = Robolectric.buildActivity(InvitesPhoneNumberActivity.class,
                shadowOf(invite).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.input_name)).setText(name);
        add.findViewById(R.id.btn_invites).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !phone.isEmpty() && !add.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent result = shadowOf(add).getResultIntent();
        return result == null ? "x" : ((PersonDetail) result.getSerializableExtra("intent_selected_from")).wbUserId;
    }
}
