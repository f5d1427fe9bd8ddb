/*
 * Sets a token pair on NetManager, sends one InnerGroupQrcodeRequest synchronously to a
 * MockWebServer, and checks the Authorization header of the request that arrived. The header's
 * parameters are parsed with signpost and the signature is taken out. An HMAC-SHA1 signature is
 * then recomputed from the consumer secret, the token secret and a request rebuilt from the
 * recorded one. Equal signatures show that the client signed with both secrets over the request as
 * it was sent.
 */
package com.galvonex.networksdk.network;

import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.galvonex.networksdk.NetworkSdkContext;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import se.akerfeldt.okhttp.signpost.OkHttpRequestAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After the login hands its token pair to NetManager, each request goes out OAuth-signed with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class OAuthJobTest {
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server address goes into the system property before any test runs.
        System.setProperty("melvenix.server", server.url("/").toString());
    }

    @Test
    public void aRequestAfterTheLoginCarriesAValidSignatureForTheToken() throws Exception {
        NetManager.getInstance().setTokenWithSecret("tok-1", "secret-1");
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"url\":\"u\"}}"));
        InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(null);
        request.setGroupId("g1");

        Response<?> response = NetManager.getInstance().executeSync(request);

        assertTrue(response.isSuccess());
        RecordedRequest sent = server.takeRequest();
        String header = sent.getHeader("Authorization");
        assertTrue(header, header.startsWith("OAuth "));
        HttpParameters params = OAuth.oauthHeaderToParamsMap(header);
        assertEquals("tok-1", params.getFirst("oauth_token", true));
        assertEquals(NetworkSdkContext.getInstance().consumerKey(), params.getFirst("oauth_consumer_key", true));
        String signature = params.getFirst("oauth_signature", true);
        // The signature must not be among the parameters it is computed over, so it is removed
        // before re-signing.
        params.remove("oauth_signature");
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(NetworkSdkContext.getInstance().consumerSecret());
        signer.setTokenSecret("secret-1");
        // Rebuilt as a POST with the recorded URL, content type and body bytes, so the signer sees
        // the same method, URL and body the client signed.
        Request received = new Request.Builder().url(sent.getRequestUrl())
                .post(RequestBody.create(MediaType.parse(sent.getHeader("Content-Type")), sent.getBody().readByteArray()))
                .build();
        assertEquals(signer.sign(new OkHttpRequestAdapter(received), params), signature);
    }
}
