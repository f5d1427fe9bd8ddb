/*
 * Checks how requests describe themselves before sending. JSON-body requests give their type, full
 * path and body keys. Parameter requests give their form pairs in order. The pairs helper joins
 * each pair's text with single spaces, and the expected strings show that each pair prints as
 * name:value.
 */
package com.dornemex.eas.eclite.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersReq;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EcliteRequestBuildTest {

    private static String pairs(NetRequest request) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : request.getParams()) {
            sb.append(pair).append(' ');
        }
        // trim() drops the space left after the last pair; a request with no pairs gives an empty
        // string.
        return sb.toString().trim();
    }

    @Test
    public void jsonBodyRequestsNameTheirEndpointAndBody() throws Exception {
        AddEmotionReq add = new AddEmotionReq();
        add.setEmotionId("e1");
        add.setFileName("smile.png");
        assertEquals(3, add.getType());
        assertEquals("/openapi/client/v1/msgassist/message/customemoji/add.json", add.getFullPath());
        assertTrue(add.isJsonBody());
        JSONObject body = add.getJsonBody();
        // setEmotionId's value lands under the key emojiId, not a key matching the setter's name.
        assertEquals("e1", body.getString("emojiId"));
        assertEquals("smile.png", body.getString("fileName"));

        RemoveEmotionsReq remove = new RemoveEmotionsReq();
        remove.getEmotionIds().addAll(Arrays.asList("a", "b"));
        // Ids added through getEmotionIds appear in the body as a JSON array, in the order they
        // were added.
        assertEquals("[\"a\",\"b\"]", remove.getJsonBody().getJSONArray("emojiIds").toString());

        MessageReadListRequest readList = new MessageReadListRequest(true);
        assertEquals("/ecLite/convers/extMessageReadList.action", readList.getFullPath());
        assertEquals(1, readList.getType());
    }

    @Test
    public void parameterRequestsListEveryPairInOrder() {
        GetActionUnderTakersReq takers = new GetActionUnderTakersReq();
        takers.setAction("share");
        takers.setEid("10");
        takers.setAppId("app");
        assertFalse(takers.isJsonBody());
        // Each pair prints as name:value, in the order action, eid, appId.
        assertEquals("action:share eid:10 appId:app", pairs(takers));

        GroupInfoRequest info = new GroupInfoRequest();
        info.setGroupId("g1");
        assertEquals("groupId:g1", pairs(info));
    }
}
