package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an external friend from the phone's contacts: the contacts who use the app are listed and found by name, and an added one is invited and leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MobileContactSelectorJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.putContact("1390001", "p1", "Ada");
        server.putContact("1390002", "p2", "Bo");
    }

    @Test
    public void thePhonesContactsAreListedAndFound() throws Exception {
        signIn();
        OutSideFriendsActivity friends = Robolectric.buildActivity(OutSideFriendsActivity.class).setup().get();
        ((TitleBar) friends.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        Intent add = shadowOf(friends).getNextStartedActivity();
        MobileContactSelectorActivity selector = Robolectric.buildActivity(MobileContactSelectorActivity.class, add).setup().get();
        ListView list = selector.findViewById(R.id.mobile_contact_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("the synced contacts are not listed", 2, list.getAdapter().getCount());
        assertEquals("Ada", ((PhonePeople) list.getAdapter().getItem(0)).getName());
        assertEquals("Bo", ((PhonePeople) list.getAdapter().getItem(1)).getName());

        EditText search = selector.findViewById(R.id.mobile_contact_search);
        search.setText("Bo");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1390002", ((PhonePeople) list.getAdapter().getItem(0)).getNumberFixed());
        search.setText("Zed");
        assertEquals(0, list.getAdapter().getCount());

        search.setText("");
        View ada = list.getAdapter().getView(0, null, list);
        ada.findViewById(R.id.right_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("the added contact is still offered", 1, list.getAdapter().getCount());
        assertEquals("Bo", ((PhonePeople) list.getAdapter().getItem(0)).getName());
        assertEquals(1, server.contactsRoutes.extInvites().size());
        assertEquals("p1_ext", server.contactsRoutes.extInvites().get(0).getString("extId"));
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
