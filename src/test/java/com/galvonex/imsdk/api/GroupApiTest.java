package com.galvonex.imsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.result.GroupServerResult;
import com.melvenix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GroupApiTest {

    private final StubServer server;

    public GroupApiTest() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GroupServerResult<GroupEntity> fetch(GroupApi api, String since) throws Exception {
        final AtomicReference<GroupServerResult<GroupEntity>> result = new AtomicReference<>();
        api.fetchInnerGroupListInc("e1", since, new ImCallback<GroupServerResult<GroupEntity>>() {
            @Override
            public void onResult(GroupServerResult<GroupEntity> r) {
                result.set(r);
            }
        });
        for (long end = System.currentTimeMillis() + 60_000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void innerGroupsChangedSinceTheLastPageAreFetchedForTheCompany() throws Exception {
        server.addGroup("g1", "Sales", 2);
        server.addGroup("g2_ext", "Partners", 2);
        server.addGroup("g3", "Support", 2);
        YunIMMars mars = new YunIMMars();
        mars.init(RuntimeEnvironment.getApplication());
        SessionConfig config = new SessionConfig();
        config.setHost(server.url());
        mars.login(config);

        GroupServerResult<GroupEntity> all = fetch(mars.getGroupApi(), null);
        assertTrue(all.isSuccess());
        assertEquals("e1", all.getEid());
        assertEquals(2, all.getData().size());
        assertEquals("g1", all.getData().get(0).groupId);
        assertEquals("Support", all.getData().get(1).groupName);
        assertFalse(all.isHasMore());

        server.addGroup("g4", "Design", 2);
        GroupServerResult<GroupEntity> changed = fetch(mars.getGroupApi(), all.getUpdateTime());
        assertEquals(1, changed.getData().size());
        assertEquals("g4", changed.getData().get(0).groupId);
    }
}
