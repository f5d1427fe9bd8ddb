/*
 * Feeds canned JSON bodies straight into GetRevealPhoneNumberRequest.parseNetworkResponse, with no
 * network, to check how the success envelope and the error envelope become a Response. The answer
 * helper builds the request for person p1, checks its parameter and wraps the body as an HTTP 200
 * response with no headers. The outcome therefore comes from the body's success field, not from
 * the status code.
 */
package com.galvonex.contact.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.common.AppContext;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GetRevealPhoneNumberRequestTest {

    private static Response<GetRevealPhoneNumberRequest.RevealPhoneResult> answer(String body) {
        // The application hands itself to AppContext at start; the request's URL is built from it.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest("p1");
        // The person id is sent under the viewPersonId parameter.
        assertEquals("p1", request.getParams().get("viewPersonId"));
        // The body is encoded as UTF-8 bytes and wrapped in a stream, which is how the parser
        // receives it.
        return request.parseNetworkResponse(new HttpResponse(200,
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), new HashMap<>()));
    }

    @Test
    public void revealsPhoneAndAreaCodeFromTheEnvelope() {
        Response<GetRevealPhoneNumberRequest.RevealPhoneResult> response =
                answer("{\"success\":true,\"data\":{\"phone\":\"13800000000\",\"areaCode\":\"+86\"}}");
        // With success true, phone and areaCode inside data map to getPhoneNum and getPhoneArea.
        assertTrue(response.isSuccess());
        assertEquals("13800000000", response.getResult().getPhoneNum());
        assertEquals("+86", response.getResult().getPhoneArea());
    }

    @Test
    public void refusedRevealIsAnError() {
        Response<GetRevealPhoneNumberRequest.RevealPhoneResult> response =
                answer("{\"success\":false,\"errorCode\":403,\"error\":\"no right\"}");
        // A 200 status with "success":false still gives a failed response.
        assertFalse(response.isSuccess());
        // errorCode and error, both at the top level of the body, fill the error object.
        assertEquals(403, response.getError().getErrorCode());
        assertEquals("no right", response.getError().getErrorMessage());
    }
}
