/*
 * Drives OkHttpStreamFetcher against a MockWebServer holding two queued replies: a body "img",
 * then a 404. The first fetch is given an agent and a token. Its stream is read in onDataReady,
 * and the recorded request must carry the token in the openToken header. The second fetch, with
 * neither value, meets the 404 and must reach onLoadFailed with an IOException. The assertions
 * follow loadData directly, so the test expects the callback to have run before loadData returns.
 */
package com.melvenix.android.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpStreamFetcherTest {

    @Test
    public void imageRequestCarriesTokenAndFailureReachesCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("img"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            // Slot 0 holds the body read as UTF-8, or the exception from reading it. Slot 1 holds
            // the failure passed to onLoadFailed.
            final Object[] got = new Object[2];
            DataFetcher.DataCallback<InputStream> callback = new DataFetcher.DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream data) {
                    try {
                        // The stream is read to the end inside the callback, before cleanup is
                        // called.
                        got[0] = new String(okio.Okio.buffer(okio.Okio.source(data)).readByteArray(), "UTF-8");
                    } catch (Exception e) {
                        got[0] = e;
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {
                    got[1] = e;
                }
            };
            GlideUrl url = new GlideUrl(server.url("/a.png").toString());
            // The last two arguments are the agent and the token; "tok1" is the value expected in
            // the openToken header.
            OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(new OkHttpClient(), url, "yzj-agent", "tok1");
            fetcher.loadData(Priority.NORMAL, callback);
            fetcher.cleanup();
            assertEquals("img", got[0]);
            assertNull(got[1]);
            // takeRequest returns the first recorded request, the one made by the first fetch.
            RecordedRequest request = server.takeRequest();
            assertEquals("tok1", request.getHeader("openToken"));

            // Cleared so that a null afterwards shows the failing fetch delivered no data.
            got[0] = null;
            new OkHttpStreamFetcher(new OkHttpClient(), url, null, null).loadData(Priority.NORMAL, callback);
            assertNull(got[0]);
            assertEquals(true, got[1] instanceof java.io.IOException);
        } finally {
            // The server is shut down in finally, even when an assertion fails.
            server.shutdown();
        }
    }
}
