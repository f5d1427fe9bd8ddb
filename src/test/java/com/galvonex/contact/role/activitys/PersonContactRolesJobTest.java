package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light app's pick from roles: the roles it names are listed, checked, by their names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PersonContactRolesJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addRole("app1", "Posts", "g1", "Finance", "r1", "Cashier");
        server.addRole("app1", "Posts", "g1", "Finance", "r2", "Auditor");
        server.addRole("app1", "Posts", "g2", "Sales", "r3", "Sales lead");
    }

    @Test
    public void theNamedRolesAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonContactRolesActivity.class)
                .putExtra("intent_is_from_select_persons_in_role_js", true).putExtra("intent_selected_role_ids", "r3,r1")
                .putExtra("is_multiple_choice", true);
        PersonContactRolesActivity activity = Robolectric.buildActivity(PersonContactRolesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_person_contact_roles);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sales lead", list.getAdapter().getItem(0));
        assertEquals("Cashier", list.getAdapter().getItem(1));
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
