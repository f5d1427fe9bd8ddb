package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        NetManager.getInstance().setSession("zh-CN");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Posts {"name": name} and parses "data" as JSON. */
    static class EchoRequest extends PureJSONRequest<JSONObject> {
        final String name;

        EchoRequest(String url, String name, Response.ResponseCallback<JSONObject> callback) {
            super(url, callback);
            this.name = name;
        }

        @Override
        public String getPureJSON() {
            return "{\"name\":\"" + name + "\"}";
        }

        @Override
        protected JSONObject parse(String data) {
            try {
                return new JSONObject(data);
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Test
    public void syncRequestIsSignedSentAsJsonAndItsDataParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"id\":7}}"));
        EchoRequest request = new EchoRequest(server.url("/api/echo").toString(), "ann", null);

        Response<JSONObject> response = NetManager.getInstance().executeSync(request);

        assertTrue(response.isSuccess());
        assertEquals(7, response.getResult().getInt("id"));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"name\":\"ann\"}", sent.getBody().readUtf8());
        assertEquals(request.requestId(), sent.getHeader("X-Request-Id"));
        assertEquals("zh-CN", sent.getHeader("Accept-Language"));
        String auth = sent.getHeader("Authorization");
        assertNotNull(auth);
        assertTrue(auth.startsWith("OAuth "));
        assertTrue(auth.contains("oauth_signature="));
        // seconds, not milliseconds
        String ts = auth.replaceAll(".*oauth_timestamp=\"(\\d+)\".*", "$1");
        assertEquals(String.valueOf(System.currentTimeMillis() / 1000L).length(), ts.length());
    }

    @Test
    public void serverFailureAndUnreachableHostBecomeMappedErrors() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"errorCode\":\"12\",\"error\":\"bad name\"}"));
        Response<JSONObject> failed = NetManager.getInstance()
                .executeSync(new EchoRequest(server.url("/api/echo").toString(), "x", null));
        assertFalse(failed.isSuccess());
        assertTrue(failed.getError() instanceof ServerException);
        assertEquals(12, failed.getError().getErrorCode());
        assertEquals("bad name", failed.getError().getErrorMessage());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Response<JSONObject> refused = NetManager.getInstance()
                .executeSync(new EchoRequest("http://127.0.0.1:" + closedPort + "/api", "x", null));
        assertTrue(refused.getError() instanceof ConnectionException);
    }

    @Test
    public void enqueuedRequestDeliversItsResultOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"id\":3}}"));
        final List<Object> delivered = new ArrayList<>();
        EchoRequest request = new EchoRequest(server.url("/api/echo").toString(), "bo",
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject data) {
                        delivered.add(Looper.myLooper() == Looper.getMainLooper());
                        delivered.add(data.optInt("id"));
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        delivered.add(e);
                    }
                });

        String tag = NetManager.getInstance().enqueue(request);

        assertEquals(request.requestId(), tag);
        server.takeRequest();
        for (long end = System.currentTimeMillis() + 60_000; delivered.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, delivered.get(0));
        assertEquals(3, delivered.get(1));
    }

    @Test
    public void multipartUploadSendsParamsAndFileAndReportsProgress() throws Exception {
        final File file = File.createTempFile("upload", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello file".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"ok\"}"));
        MultipartRequest<String> upload = new MultipartRequest<String>(1, server.url("/upload").toString(), null) {
            @Override
            public Map<String, List<String>> getFilePaths() {
                Map<String, List<String>> files = new HashMap<>();
                files.put("file", Collections.singletonList(file.getPath()));
                return files;
            }

            @Override
            public Map<String, String> getParams() {
                return Collections.singletonMap("eid", "101");
            }

            @Override
            protected String parse(String data) {
                return data;
            }
        };
        final List<Integer> progress = new ArrayList<>();
        upload.setProgressListener(progress::add);

        Response<String> response = NetManager.getInstance().executeSync(upload);

        assertEquals("ok", response.getResult());
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"eid\"") && body.contains("101"));
        assertTrue(body.contains("filename=\"" + file.getName() + "\"") && body.contains("hello file"));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }
}
