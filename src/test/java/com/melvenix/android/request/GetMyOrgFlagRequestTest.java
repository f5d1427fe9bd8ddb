/*
 * Builds a GetMyOrgFlagRequest for the id "abc" with a callback that does nothing, then checks the
 * body it sends and how it parses a reply. The ids field of the body is a string that holds a JSON
 * array. Parsing takes only the first element of the reply array and returns four values in a
 * fixed order.
 */
package com.melvenix.android.request;

import static org.junit.Assert.assertEquals;

import com.galvonex.common.AppContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetMyOrgFlagRequestTest {

    private GetMyOrgFlagRequest request;

    @Before
    public void setUp() {
        // The application is given to AppContext before the request is constructed.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        request = new GetMyOrgFlagRequest("abc", new Response.ResponseCallback<List<String>>() {
            @Override
            protected void onSuccess(List<String> data) {
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
    }

    @Test
    public void bodyCarriesThePersonAsAOneElementArrayString() throws Exception {
        assertEquals("[\"abc\"]", new JSONObject(request.getPureJSON()).getString("ids"));
    }

    @Test
    public void parseReadsTheFirstEntryInFixedOrderWithAbsentKeysEmpty() throws Exception {
        // Trace: the first object gives "f1", then "" for a key it lacks, then "o9" and "L3". The
        // second object, holding "f2", is ignored.
        List<String> flags = request.parse("[{\"orgFlagId\":\"f1\",\"realOrgId\":\"o9\",\"jobLevelName\":\"L3\"},{\"orgFlagId\":\"f2\"}]");
        assertEquals(Arrays.asList("f1", "", "o9", "L3"), flags);
    }
}
