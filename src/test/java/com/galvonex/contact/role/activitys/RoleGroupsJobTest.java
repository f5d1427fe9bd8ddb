package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Role groups: the app's role groups are listed, and a role found by search is picked as the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RoleGroupsJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addRole("app1", "Posts", "g1", "Finance", "r1", "Cashier");
        server.addRole("app1", "Posts", "g1", "Finance", "r2", "Auditor");
        server.addRole("app1", "Posts", "g2", "Sales", "r3", "Sales lead");
        server.addRole("app2", "Posts", "g3", "Other app", "r4", "Cash clerk");
    }

    @Test
    public void searchingARolePicksIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleGroupsMainActivity.class)
                .putExtra("intent_req_appids", "app1");
        RoleGroupsMainActivity activity = Robolectric.buildActivity(RoleGroupsMainActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        waitForRows(list, 2);
        assertEquals("the app's role groups are not listed", 2, list.getAdapter().getCount());
        assertEquals("Finance", list.getAdapter().getItem(0));

        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Cash");
        waitForRows(list, 1);
        assertEquals("only the app's matching role is found", 1, list.getAdapter().getCount());
        assertEquals("Cashier", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<RoleInfo> picked = (List<RoleInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_back");
        assertEquals("r1", picked.get(0).getId());
    }

    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() != rows && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
