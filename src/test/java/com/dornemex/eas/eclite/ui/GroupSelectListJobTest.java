package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.PersonDetail;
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

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a group chat for a light app: the user's group chats are listed and the tapped one is handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupSelectListJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addGroup("g1", "Sales", 2);
        server.addGroup("g2", "Support", 2);
    }

    @Test
    public void theTappedGroupIsHandedBack() throws Exception {
        // signed in as GroupSyncJobTest signs in for the IM client's group sync
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        Me.get().open_eid = "e1";
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null && Cache.loadGroup("g2") != null);
        assertNotNull("the groups are not synced", Cache.loadGroup("g2"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class)
                .putExtra("forward_multi_mode", false).putExtra("from_select_groups_bridge", true);
        GroupSelectListActivity activity = Robolectric.buildActivity(GroupSelectListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_group_list_rv);
        waitFor(() -> find(laidOut(list), "Sales") != null && find(list, "Support") != null);
        assertNotNull("the cached groups are not listed", find(list, "Sales"));
        View support = find(list, "Support");
        assertNotNull("the cached groups are not listed", support);

        list.findContainingViewHolder(support).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PersonDetail> picked = (List<PersonDetail>) com.melvenix.android.util.ContactManager.getInstance().getObject();
        assertEquals(1, picked.size());
        assertEquals("g2", picked.get(0).id);
    }

    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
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
