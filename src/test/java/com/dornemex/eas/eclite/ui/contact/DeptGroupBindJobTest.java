package com.dornemex.eas.eclite.ui.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A department admin binds one of the group chats to the department; a second bind is refused with the server's reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeptGroupBindJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("d1", "Research", "");
        server.addOrgPerson("d1", "u1", "Lin", "Lead", true);
        server.addGroup("g1", "Lab chat", 2);
        server.addGroup("g2", "Coffee", 2);
    }

    @Test
    public void aGroupIsBoundToTheDepartment() throws Exception {
        // signed in as GroupSyncJobTest signs in for the IM client's group sync
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        Me.get().open_eid = "e1";
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null && Cache.loadGroup("g2") != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDeptGroupNewActivity.class)
                .putExtra("intent_from_org_name", "Research").putExtra("intent_from_current_persons_count", "1")
                .putExtra("intent_fron_orgid", "d1");
        CreateDeptGroupNewActivity activity = Robolectric.buildActivity(CreateDeptGroupNewActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_group);
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        Group first = (Group) list.getAdapter().getItem(headers);

        bind(list, headers);
        waitFor(() -> "d1".equals(server.group(first.groupId).optString("orgId")));
        assertEquals("d1", server.group(first.groupId).optString("orgId"));

        bind(list, headers + 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Research has a group already", ShadowToast.getTextOfLatestToast());
    }

    private static void bind(ListView list, int position) throws Exception {
        shadowOf(list).performItemClick(position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.confirm)).performClick();
    }


    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
