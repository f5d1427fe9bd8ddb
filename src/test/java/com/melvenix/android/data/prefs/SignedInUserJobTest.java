package com.melvenix.android.data.prefs;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.domain.User;
import com.melvenix.android.config.MelvenixApplication;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A login stores the signed-in user: Me and the account's preferences, read back as the next start reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SignedInUserJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void theLoginsUserIsStoredAndReadBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(got), got.get(0) instanceof User);

        Me.get().id = ""; // the next start: Me is read from storage again
        Me me = Me.get();
        assertEquals("Lin", me.name);
        assertEquals("u1", me.id);
        assertEquals("u1", me.openId);
        assertEquals("102", me.open_eid);
        assertEquals("80001234", me.userName);
        assertTrue(EmpAccountManager.getInstance().getOpenToken().startsWith("t-u1-"));
        assertEquals("u1", EmpAccountManager.getInstance().getString("Login_Personid_list"));
    }
}
