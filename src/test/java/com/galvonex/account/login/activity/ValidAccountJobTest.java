package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.PortalHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A password login leaves a valid account: the token pair the server issued is kept, and the next request is signed with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ValidAccountJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
    }

    @Test
    public void theLoginLeavesAValidAccountThatSignsTheNextRequest() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        assertFalse("an account is valid before the login", PortalHelper.isAccountValid());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View form = activity.findViewById(R.id.fragment_container);
        ((EditText) form.findViewById(R.id.til_oppo_login_username).findViewById(R.id.et_username)).setText("80001234");
        ((EditText) form.findViewById(R.id.til_oppo_login_password).findViewById(R.id.et_pwd)).setText("secret-1");
        ((CheckBox) form.findViewById(R.id.cb_oppo_login_scheme)).setChecked(true);
        form.findViewById(R.id.tv_oppo_login_btn).performClick();

        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the login led nowhere", next);
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the account is not valid after the login", PortalHelper.isAccountValid());
        assertTrue(AccountHelper.getToken(), AccountHelper.getToken().startsWith("k-u1-"));

        // the login went on to fetch the company's details
        String signed = null;
        for (long end = System.currentTimeMillis() + 60_000; signed == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            signed = server.tokenOf("/openaccess/newrest/findNetworkInfoByEid");
        }
        assertEquals("the request after the login is not signed with the issued token", AccountHelper.getToken(), signed);
    }
}
