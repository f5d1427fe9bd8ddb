package com.galvonex.account.safety;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting one's name: an empty name is refused by the screen; a name sent is the account's on the server and Me's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SetNameJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "80001234", "102");
        server.addAccount("80005678", CheckCodeHelper.encrypt("80005678", "secret-2"), "Bo", "102");
    }

    @Test
    public void theNameSetIsTheAccountsName() throws Exception {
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

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNameAndPhotoActivity.class)
                .putExtra("BUNDLE_USERNAME", "80001234");
        SetNameAndPhotoActivity screen = Robolectric.buildActivity(SetNameAndPhotoActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.inputPassword);
        name.setText("   ");
        screen.findViewById(R.id.finish_person_info_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.edit_colleague_info_4), ShadowToast.getTextOfLatestToast());

        name.setText(" Lin Wei ");
        screen.findViewById(R.id.finish_person_info_confirm).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the screen stayed open", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Lin Wei", server.accountRoutes.nameOf("u1"));
        assertEquals("Bo", server.accountRoutes.nameOf("u2"));
        assertEquals("Lin Wei", Me.get().name);
        assertEquals("the stored profile keeps the old name", "Lin Wei", AccountHelper.getUser().screenName);
    }
}
