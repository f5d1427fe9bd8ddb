package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.start.Shown;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a department: the top department opens to its sub-departments, one is picked, and a search finds one by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DepartmentSelectJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        server.addOrg("o2", "Sales", "o1");
        server.addOrg("o3", "Support", "o1");
    }

    @Test
    public void aSubDepartmentIsPickedAndOneIsFoundByName() throws Exception {
        DepartmentSelectActivity activity = Robolectric.buildActivity(DepartmentSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.department_list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Northwind", ((OrgInfo) list.getAdapter().getItem(0)).name);

        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sales", ((OrgInfo) list.getAdapter().getItem(0)).name);
        assertEquals("Support", ((OrgInfo) list.getAdapter().getItem(1)).name);

        list.getAdapter().getView(1, null, list).performClick();
        TextView confirm = activity.findViewById(R.id.tv_department_bottom_btn_new);
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("o3", shadowOf(activity).getResultIntent().getStringExtra("department_id"));

        DepartmentSelectActivity again = Robolectric.buildActivity(DepartmentSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class)).setup().get();
        ListView found = again.findViewById(R.id.department_list_view);
        waitFor(() -> found.getAdapter().getCount() == 1);
        ((EditText) again.findViewById(R.id.txtSearchedit)).setText("Sal");
        waitFor(() -> found.getAdapter().getCount() == 1 && "Sales".equals(((OrgInfo) found.getAdapter().getItem(0)).name));
        assertEquals("Sales", ((OrgInfo) found.getAdapter().getItem(0)).name);
        ((EditText) again.findViewById(R.id.txtSearchedit)).setText("Legal");
        waitFor(() -> found.getAdapter().getCount() == 0);
        assertEquals("a name no department has finds none", 0, found.getAdapter().getCount());

        // several departments: one picked, then all of its level; each comes back once
        DepartmentSelectActivity multi = Robolectric.buildActivity(DepartmentSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class).putExtra("is_multiple_choice", true)).setup().get();
        ListView orgs = multi.findViewById(R.id.department_list_view);
        waitFor(() -> orgs.getAdapter().getCount() == 1);
        orgs.getAdapter().getView(0, null, orgs).performClick();
        waitFor(() -> orgs.getAdapter().getCount() == 2);
        orgs.getAdapter().getView(0, null, orgs).performClick();
        Shown.tappable(multi.findViewById(R.id.iv_selectAll));
        multi.findViewById(R.id.iv_selectAll).performClick();
        Shown.tappable(multi.findViewById(R.id.tv_department_bottom_btn_new));
        multi.findViewById(R.id.tv_department_bottom_btn_new).performClick();
        List<OrgInfo> picked = (List<OrgInfo>) shadowOf(multi).getResultIntent().getSerializableExtra("department_names_list");
        assertEquals("each department comes back once", 2, picked.size());

        // the loading dialog shown while the presenter loads is gone once the load has finished
        DepartmentSelectActivity loading = Robolectric.buildActivity(DepartmentSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class)).setup().get();
        loading.onLoadingChanged(true);
        assertTrue("no loading dialog while loading", LoadingDialogHelper.getInstance().isShowing());
        loading.onLoadingChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the loading dialog stays after the load finished", LoadingDialogHelper.getInstance().isShowing());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
