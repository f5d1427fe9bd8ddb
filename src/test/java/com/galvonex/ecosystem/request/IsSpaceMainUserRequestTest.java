/*
 * Builds an IsSpaceMainUserRequest for user u1 with a callback that does nothing, then checks the
 * JSON body it sends and how parse turns response strings into a boolean.
 */
package com.galvonex.ecosystem.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.common.AppContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IsSpaceMainUserRequestTest {

    @Test
    public void sendsTheUserAndReadsOnlyAnUppercaseYesAsMainUser() throws Exception {
        // AppContext is given the Robolectric application before the request is constructed.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        IsSpaceMainUserRequest request = new IsSpaceMainUserRequest("u1",
                new Response.ResponseCallback<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean data) {
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                    }
                });
        // The user id passed to the constructor is sent under the key userId.
        assertEquals("u1", new JSONObject(request.getPureJSON()).getString("userId"));
        // parse is case-sensitive: only the exact string Y gives true, while lowercase y and the
        // empty string both give false.
        assertTrue(request.parse("Y"));
        assertFalse(request.parse("y"));
        assertFalse(request.parse(""));
    }
}
