package com.galvonex.chatfile.filemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.AppContext;
import com.galvonex.chatfile.callback.FileSearchCallback;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.networksdk.network.NetManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Group file search: the keyword and group go to the server, and the page or the failure comes
 * back to the search screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSearchManagerTest {

    private MockWebServer server;
    private final List<Object> delivered = new ArrayList<>();

    private final FileSearchCallback callback = new FileSearchCallback() {
        @Override
        public void onSearchResult(GFSearchResult result) {
            delivered.add(result);
        }

        @Override
        public void onError(int errorType, String errorMsg) {
            delivered.add(errorType + ":" + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        EmpConfig.getInstance().setEndpoint(server.url("").toString().replaceAll("/$", ""));
        NetManager.getInstance().setSession("zh-CN");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void awaitDelivery() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; delivered.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchSendsKeywordAndGroupAndDeliversThePage() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"success\":true,\"data\":{\"count\":1,\"hasMore\":true,\"list\":[]}}"));

        new FileSearchManager().searchFiles("plan", 2, "group-1", false, callback);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/xuntong/ecLite/convers/v2/fileInGroup/search.action"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("plan", body.getString("word"));
        assertEquals("2", body.getString("page"));
        assertEquals("group-1", body.getString("groupId"));
        awaitDelivery();
        GFSearchResult result = (GFSearchResult) delivered.get(0);
        assertTrue(result.hasMore);
        assertEquals(2, result.curPage);
    }

    @Test
    public void aFailedSearchReportsCodeMinus100WithTheServerMessage() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"success\":false,\"errorCode\":\"12\",\"error\":\"no access\"}"));

        new FileSearchManager().searchFiles("plan", 1, "group-1", true, callback);

        awaitDelivery();
        assertEquals("-100:no access", delivered.get(0));
    }
}
