package com.galvonex.extorg.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.SearchResultAdapter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ContactManager;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Selecting persons of a partner organisation: its users and sub-organisations are listed, a
 * sub-organisation opens a page of its own, and the users picked on both pages are handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ExtOrgSelectJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addExtOrg("x1", "Partner Co", "s1", "");
        server.addExtOrg("x2", "Partner Lab", "s1", "x1");
        server.addExtOrgUser("x1", "w1", "Pat Partner");
        server.addExtOrgUser("x2", "w2", "Lee Lab");
    }

    @Test
    public void personsPickedAcrossOrganisationsAreHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtOrgPersonSelectActivity.class)
                .putExtra("title_data", "Partner Co").putExtra("org_id_data", "x1")
                .putExtra("org_info_id_data", "ix1").putExtra("space_id_data", "s1").putExtra("choose_count", -2);
        ExtOrgPersonSelectActivity activity = Robolectric.buildActivity(ExtOrgPersonSelectActivity.class, intent).setup().get();

        ListView root = waitForRows(activity, 2);
        SearchResultAdapter rows = (SearchResultAdapter) root.getAdapter();
        assertEquals("the organisation's user comes first", "Pat Partner", rows.getSearchInfo(0).person.name);
        assertEquals("Partner Lab", rows.getSearchInfo(1).getExtOrgInfo().getName());
        shadowOf(root).performItemClick(0);
        shadowOf(root).performItemClick(1);

        ListView lab = waitForRows(activity, 1);
        assertEquals("Lee Lab", ((SearchResultAdapter) lab.getAdapter()).getSearchInfo(0).person.name);
        shadowOf(lab).performItemClick(0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PersonDetail> picked = (List<PersonDetail>) ContactManager.getInstance().getObject();
        assertEquals(2, picked.size());
        assertEquals("Pat Partner", picked.get(0).name);
        assertEquals("Lee Lab", picked.get(1).name);

        // a new selection screen, rotated after a person is picked, keeps one page and the pick
        ContactManager.getInstance().clear();
        intent = new Intent(RuntimeEnvironment.getApplication(), ExtOrgPersonSelectActivity.class)
                .putExtra("title_data", "Partner Co").putExtra("org_id_data", "x1")
                .putExtra("org_info_id_data", "ix1").putExtra("space_id_data", "s1").putExtra("choose_count", -2);
        ActivityController<ExtOrgPersonSelectActivity> controller = Robolectric.buildActivity(ExtOrgPersonSelectActivity.class, intent).setup();
        shadowOf(waitForRows(controller.get(), 2)).performItemClick(0);

        controller.recreate();
        activity = controller.get();
        waitForRows(activity, 2);
        int pages = 0;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof ExtOrgPersonSelectFragment) {
                pages++;
            }
        }
        assertEquals("the rotated screen shows the organisation's page more than once", 1, pages);
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PersonDetail> kept = (List<PersonDetail>) ContactManager.getInstance().getObject();
        ContactManager.getInstance().clear();
        assertEquals("the person picked before the rotation is lost", 1, kept.size());
        assertEquals("Pat Partner", kept.get(0).name);
    }

    /** The list of the page on top once it holds the rows. */
    private static ListView waitForRows(ExtOrgPersonSelectActivity activity, int rows) throws InterruptedException {
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60_000; (list == null || list.getAdapter().getCount() != rows) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof ExtOrgPersonSelectFragment && page.getView() != null) {
                    list = page.getView().findViewById(R.id.ext_org_listview);
                }
            }
        }
        return list;
    }
}
