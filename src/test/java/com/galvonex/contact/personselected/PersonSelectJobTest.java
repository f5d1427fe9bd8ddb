package com.galvonex.contact.personselected;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.ActivityLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ContactManager;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a colleague: the group sync brings the user's one-to-one chats and their members'
 * details, the person picker lists those recent contacts, and the one confirmed is handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PersonSelectJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        server.addOrgPerson("o1", "p1", "Ada", "Clerk", false);
        server.addGroup("s1", "Ada", 1);
        server.group("s1").put("lastMsgSendTime", "2020-01-01 00:00:09").getJSONArray("participantIds").put("p1");
    }

    @Test
    public void aPickedColleagueIsHandedBack() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Una");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> PersonCache.getInstance().findByPersonId("p1") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPersonPicker(host, false, 7);
        Intent open = shadowOf(host).getNextStartedActivity();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.person_list_view);
        int header = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > header);
        assertEquals(header + 1, list.getAdapter().getCount());
        assertEquals("Ada", ((PersonDetail) list.getAdapter().getItem(header)).name);

        shadowOf(list).performItemClick(header);
        Shown.tappable(picker.findViewById(R.id.confirm_btn));
        picker.findViewById(R.id.confirm_btn).performClick();
        waitFor(picker::isFinishing);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<PersonDetail> picked = (List<PersonDetail>) ContactManager.getInstance().getObject();
        assertEquals(1, picked.size());
        assertEquals("p1", picked.get(0).id);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
