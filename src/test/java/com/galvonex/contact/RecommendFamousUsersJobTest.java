package com.galvonex.contact;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Famous users: in the personal space, the contacts tab's outside-friends row leads (the first time, without the
 * contacts permission) to the well-known users recommended as external friends, shown with their titles and companies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RecommendFamousUsersJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.contactsRoutes.addFamousUser("f1", "Grace Hopper", "Navy Labs", "Admiral");
        server.contactsRoutes.addFamousUser("f2", "Alan Kay", "Xerox Park", "Fellow");
    }

    @Test
    public void theFamousUsersAreShown() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann", new JSONObject().put("netSubType", "SPACE").put("companyName", app.getString(R.string.my_yzj_space)));
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shown.tappable(contacts.findViewById(R.id.ll_outside_friends));
        contacts.findViewById(R.id.ll_outside_friends).performClick();
        Intent recommend = shadowOf(contacts).getNextStartedActivity();
        RecommendFamousUsersActivity activity = Robolectric.buildActivity(RecommendFamousUsersActivity.class, recommend).setup().get();
        TextView first = activity.findViewById(R.id.tv_famous_name1);
        waitFor(() -> "Grace Hopper".contentEquals(first.getText()));
        assertEquals("Grace Hopper", first.getText().toString());
        assertEquals("Admiral", ((TextView) activity.findViewById(R.id.tv_famous_jobtitle1)).getText().toString());
        assertEquals("Navy Labs", ((TextView) activity.findViewById(R.id.tv_famous_company1)).getText().toString());
        assertEquals("Alan Kay", ((TextView) activity.findViewById(R.id.tv_famous_name2)).getText().toString());
        assertEquals("Xerox Park", ((TextView) activity.findViewById(R.id.tv_famous_company2)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
