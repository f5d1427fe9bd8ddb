package com.galvonex.im.fetch;

import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM client fetches the user's inner and external groups from the server into the local stores, and a later sync
 * brings only the groups changed since.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupSyncJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void groupsAreFetchedThenSynced() throws Exception {
        AppPrefs.setLogin(true);
        AccountHelper.saveToken("tok", "secret");
        EmpAccountManager.getInstance().setOpenToken("open-1");
        Me.get().open_eid = "e1";
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        server.addGroup("g1", "Sales", 2);
        server.addGroup("g2_ext", "Partners", 2);

        IMClient.getInstance().fetchGroups(false, null);
        Group first = await("g1");
        assertEquals("Sales", first.groupName);
        assertNull(Cache.loadGroup("g2_ext"));
        // the external groups come in a list of their own
        IMClient.getInstance().fetchGroups(true, null);
        assertEquals("Partners", await("g2_ext").groupName);

        // a chat removed from this device stays away while it does not change on the server
        new XTMessageDataHelper(MelvenixApplication.getContext()).deleteGroup(first);
        server.addGroup("g3", "Support", 2);
        IMClient.getInstance().fetchGroups(false, Cache.getGroupLastFetchTime(EmpConfig.getInstance().getAccountId()));
        assertEquals("Support", await("g3").groupName);
        assertNull(Cache.loadGroup("g1"));
    }

    private static Group await(String groupId) throws InterruptedException {
        Group group = null;
        for (long end = System.currentTimeMillis() + 60_000; group == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            group = Cache.loadGroup(groupId);
        }
        return group;
    }
}
