package com.dornemex.eas.eclite.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionResp;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EcliteReplyParseTest {

    @Before
    public void setUp() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void dataObjectReplyIsReadIntoItsFields() throws Exception {
        SyncEmotionResp resp = new SyncEmotionResp();
        resp.decode(utf8("{\"success\":true,\"errorCode\":0,\"data\":{\"lastModifiedTime\":\"42\","
                + "\"add\":[{\"type\":1,\"emojiId\":\"e1\",\"time\":\"40\"}],\"remove\":[]}}"));
        assertTrue(resp.isOk());
        assertEquals("42", resp.getData().getLastModifiedTime());
        assertEquals("e1", resp.getData().getAdd().get(0).getEmojiId());
        assertTrue(resp.getData().getRemove().isEmpty());
    }

    @Test
    public void mergeRequestSendsTheMessagesAndItsReplyGivesTheMergeId() throws Exception {
        MergeMessageRequest req = new MergeMessageRequest();
        req.groupId = "g1";
        req.msgIds.add("m1");
        req.msgIds.add("m2");
        assertEquals("g1", req.getJsonBody().getString("groupId"));
        assertEquals("m2", req.getJsonBody().getJSONArray("mergeMsgIds").getString(1));

        MergeMessageResponse resp = new MergeMessageResponse();
        resp.decode(utf8("{\"success\":true,\"errorCode\":0,\"data\":\"merge-7\"}"));
        assertTrue(resp.isOk());
        assertEquals("merge-7", resp.mergeId);
    }

    @Test
    public void failedReplyWithoutTextGetsTheGenericErrorAndBadBodiesThrow() throws Exception {
        OrderResponse failed = new OrderResponse();
        failed.decode(utf8("{\"success\":false,\"errorCode\":2}"));
        assertFalse(failed.isOk());
        assertTrue(failed.isSessionTimeout());
        assertEquals(ResourceUtils.getStringById(R.string.search_response_error), failed.getError());

        OrderResponse broken = new OrderResponse();
        try {
            broken.decode(utf8("<html>gateway error</html>"));
            fail();
        } catch (MessageException expected) {
            assertTrue(expected.getMessage().startsWith(ResourceUtils.getStringById(R.string.search_response_error)));
        }

        SyncEmotionResp noData = new SyncEmotionResp();
        noData.decode(utf8("{\"success\":true,\"data\":null}"));
        assertTrue(noData.isOk());
        assertNull(noData.getData());
    }

    @Test
    public void groupQrCodeReplyGivesTheUrlToDrawAndTheTextsToShow() throws Exception {
        QrCodeResponse resp = new QrCodeResponse();
        resp.decode(utf8("{\"success\":true,\"errorCode\":0,\"data\":{\"url\":\"http://h/join?qrcode=q1\","
                + "\"desc\":\"Sales\",\"shareTitle\":\"Join Sales\"}}"));
        assertTrue(resp.isOk());
        assertEquals("http://h/join?qrcode=q1", resp.url);
        assertEquals("Sales", resp.desc);
        assertEquals("Join Sales", resp.shareTitle);
        assertNull(resp.shareContent);
    }

    @Test
    public void orgReplyWithItsPagingCursorKeepsTheCursorForTheNextPage() throws Exception {
        OrgPeronsResponse resp = new OrgPeronsResponse();
        resp.decode(utf8("{\"success\":true,\"errorCode\":0,\"data\":{\"id\":\"o1\",\"name\":\"Sales\",\"cursor\":\"c2\"}}"));
        assertTrue(resp.isOk());
        assertEquals("c2", resp.cursor);
    }
}
