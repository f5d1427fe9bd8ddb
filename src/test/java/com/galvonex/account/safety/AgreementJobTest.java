package com.galvonex.account.safety;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.ui.activity.AgreementActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An updated user agreement: home opens it for the signed-in user, who agrees; a withdrawn one shows the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AgreementJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
        server.accountRoutes.putProtocol("p2", server.url() + "/agreement/p2.html");
    }

    @Test
    public void homeOpensTheUpdatedAgreementAndAgreeingSavesIt() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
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

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Intent started = shadowOf(home).getNextStartedActivity(); started != null && next == null;
                 started = shadowOf(home).getNextStartedActivity()) {
                next = AgreementActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
        }
        assertNotNull("home did not open the updated agreement", next);

        // the first time, the agreement is withdrawn for a newer one before the user agrees: the server's message
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        server.accountRoutes.putProtocol("p3", server.url() + "/agreement/p3.html");
        Shown.tappable(agreement.findViewById(R.id.tv_disagree));
        Shown.tappable(agreement.findViewById(R.id.tv_agree));
        agreement.findViewById(R.id.tv_agree).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("no such agreement", ShadowToast.getTextOfLatestToast());
        assertFalse(server.accountRoutes.hasAgreed("u1", "p2"));

        // the next start of home opens the newer one; agreeing saves it and closes the page
        HomeMainFragmentActivity again = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Intent started = shadowOf(again).getNextStartedActivity(); started != null && next == null;
                 started = shadowOf(again).getNextStartedActivity()) {
                next = AgreementActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
        }
        assertNotNull("home did not open the newer agreement", next);
        agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        agreement.findViewById(R.id.tv_agree).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !agreement.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the agreement page stayed open", agreement.isFinishing());
        assertTrue("the server did not save the agreement", server.accountRoutes.hasAgreed("u1", "p3"));
    }
}
