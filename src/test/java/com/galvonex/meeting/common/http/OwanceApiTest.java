package com.galvonex.meeting.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.AppContext;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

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
 * The balance check before a meeting starts: the meeting kind goes to the server, and its answer
 * decides whether starting is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class OwanceApiTest {

    private MockWebServer server;
    private final List<Object> delivered = new ArrayList<>();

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
    public void balanceCheckSendsTheMeetingKindAndReadsWhetherStartIsAllowed() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"success\":true,\"data\":{\"popup\":true,\"allowStart\":false,\"admin\":true,\"text\":\"low\"}}"));

        OwanceApi.requestOwance(2, "/gateway/meeting/balance", new Response.ResponseCallback<OwanceModel>() {
            @Override
            protected void onSuccess(OwanceModel data) {
                delivered.add(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                delivered.add(e);
            }
        });

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/gateway/meeting/balance"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(2, body.getInt("meetingType"));
        assertFalse(body.getBoolean("notifyAdmin"));
        awaitDelivery();
        OwanceModel model = (OwanceModel) delivered.get(0);
        assertTrue(model.isPopup());
        assertFalse(model.isAllowStart());
        assertEquals("low", model.getText());
    }
}
