package com.galvonex.contact.commperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.cooperativespace.activitys.LinkSpaceListActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking external colleagues of a link space: the spaces are listed, a space opens the list of its
 * partners' users, and the user confirmed there is handed back through the space list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SpacePersonsJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addSpace("s1", "Suppliers", 0);
        server.addExtOrg("x1", "Partner Co", "s1", "");
        server.addExtOrgUser("x1", "w1", "Pat Partner");
        server.addExtOrgUser("x1", "w2", "Lee Lab");
    }

    @Test
    public void aPersonPickedInASpaceIsHandedBack() throws Exception {
        LinkSpaceListActivity spaces = Robolectric.buildActivity(LinkSpaceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkSpaceListActivity.class)).setup().get();
        ListView spaceList = waitForRows(spaces.findViewById(R.id.contact_linkspace_lv), 1);
        shadowOf(spaceList).performItemClick(0);
        Intent open = shadowOf(spaces).getNextStartedActivity();
        assertEquals(CommonPersonListActivity.class.getName(), open.getComponent().getClassName());

        CommonPersonListActivity persons = Robolectric.buildActivity(CommonPersonListActivity.class, open).setup().get();
        ListView personList = waitForRows(persons.findViewById(R.id.contact_common_persons_lv), 2);
        assertEquals("Pat Partner", ((PersonDetail) personList.getAdapter().getItem(0)).name);
        shadowOf(personList).performItemClick(0);
        Shown.tappable(persons.findViewById(R.id.confirm_btn));
        persons.findViewById(R.id.confirm_btn).performClick();
        assertTrue(persons.isFinishing());

        shadowOf(spaces).receiveResult(open, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
        assertTrue(spaces.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(spaces).getResultCode());
        assertTrue(shadowOf(spaces).getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        @SuppressWarnings("unchecked")
        List<PersonDetail> picked = (List<PersonDetail>) ContactManager.getInstance().getObject();
        assertEquals(1, picked.size());
        assertEquals("Pat Partner", picked.get(0).name);

        // select-all keeps the person already picked, who opens as selected
        CommonPersonListActivity all = Robolectric.buildActivity(CommonPersonListActivity.class, new Intent(open)).setup().get();
        waitForRows(all.findViewById(R.id.contact_common_persons_lv), 2);
        all.findViewById(R.id.iv_selectAll).performClick();
        all.findViewById(R.id.confirm_btn).performClick();
        assertTrue(all.isFinishing());
        assertEquals(2, ((List<?>) ContactManager.getInstance().getObject()).size());
    }

    private static ListView waitForRows(ListView list, int rows) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() != rows && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }
}
