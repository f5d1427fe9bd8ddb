/*
 * Answers a JavaScript bridge request for one page of a group chat's messages. dispose checks the
 * parameters and asks GroupMsgLoader for the requested page. When the first page comes back empty,
 * it pulls messages through the loader and queries the same page again inside the pull listener.
 * respondWithMessages sorts the list by sendTime, newest first, and flattens each message into a
 * JSON object. Every supported type uses the same title, url, picUrl and content keys, and the
 * objects are sent as the msgs array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.loader.GroupMsgLoader;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.fetch.FetchMsgManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群聊对话框中的消息
 */
public class ChatMessagesFunction extends AppAwareOperation {
    public ChatMessagesFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The response is marked pending before any branch. Every path below ends in its own
        // sendNow, including the pull callback that runs after dispose has returned.
        resp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        // A missing groupId becomes an empty string here and is rejected by the isEmpty check
        // below. pageNo defaults to 0 and pageSize to 20.
        String groupId = params.optString("groupId");
        final int pageNo = params.optInt("pageNo", 0);
        final int pageSize = params.optInt("pageSize", 20);

        if (TextUtils.isEmpty(groupId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        List<RecMessageItem> msgs = GroupMsgLoader.getInstance().queryMessages(groupId, pageNo, pageSize);
        // Only the first page triggers a pull, and only when it comes back null or empty. An empty
        // later page, such as pageNo 3, is answered directly with an empty msgs array.
        if (pageNo == 0 && (msgs == null || msgs.size() == 0)) {
            // The listener ignores the messages it is handed and re-queries the same page and
            // size. The reply therefore comes from the loader's stored data, in the same form as
            // the direct path.
            GroupMsgLoader.getInstance().pullMessages(groupId, "", "new", 101, new FetchMsgManager.FetchListener() {
                @Override
                public void onMsgsLoaded(List<RecMessageItem> messages, String direct, int pullType, boolean hasMore, int reason) {
                    List<RecMessageItem> newMsgs = GroupMsgLoader.getInstance().queryMessages(groupId, pageNo, pageSize);
                    respondWithMessages(newMsgs);

                }

                @Override
                public void onError(int what, String autoId, int type) {
                    // A failed pull is reported with success false only, with no error text or
                    // code.
                    mResp.setSuccess(false);
                    mResp.sendNow();
                }
            });
        } else {
            respondWithMessages(msgs);
        }
    }

    /**
     * Sorts the list in place and then builds the reply. A null or empty list still produces a
     * successful response whose msgs is an empty array.
     */
    private void respondWithMessages(List<RecMessageItem> msgs) {
        if (msgs != null && msgs.size() > 0) {
            Collections.sort(msgs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((RecMessageItem) o1, (RecMessageItem) o2);
                }

                public int compareItems(RecMessageItem message, RecMessageItem message2) {

                    // Comparing the second item's time against the first gives descending order,
                    // so a message sent at time b comes before one sent at an earlier time a.
                    // Every sendTime must be non-null for compareTo to work.
                    return message2.sendTime.compareTo(message.sendTime);
                }
            });
        }
        try {
            JSONArray arr = new JSONArray();
            if (msgs != null && msgs.size() > 0) {
                for (RecMessageItem msg : msgs) {
                    JSONObject obj = new JSONObject();
                    // Messages of any other type get none of the four content keys. They carry
                    // only groupId, msgType, msgId and sendTime.
                    if (msg instanceof TextMsgEntity) {
                        obj.put("title", "");
                        obj.put("url", "");
                        obj.put("picUrl", "");
                        obj.put("content", msg.content);
                    } else if (msg instanceof ImageTextMsgEntity) {
                        // Only the first attachment is used, so the attachment list must hold at
                        // least one entry.
                        ImageTextMsgAttach attaches = ((ImageTextMsgEntity) msg).attaches.get(0);
                        obj.put("title", attaches.title);
                        obj.put("url", attaches.url);
                        obj.put("picUrl", attaches.picUrl);
                        obj.put("content", attaches.text);
                    } else if (msg instanceof TextLinkMsgEntity) {
                        // A text-link message puts its content in title and its first attachment's
                        // value in url.
                        TextLinkMsgEntity.MsgAttach attach = ((TextLinkMsgEntity) msg).msgAttaches.get(0);
                        obj.put("title", msg.content);
                        obj.put("url", attach.value);
                        obj.put("picUrl", "");
                        obj.put("content", "");
                    }
                    obj.put("groupId", msg.groupId);
                    obj.put("msgType", msg.msgType);
                    obj.put("msgId", msg.msgId);
                    obj.put("sendTime", msg.sendTime);

                    arr.put(obj);
                }
            }

            JSONObject data = new JSONObject();
            data.put("msgs", arr);
            mResp.setSuccess(true);
            mResp.setData(data);
            mResp.sendNow();
        } catch (JSONException e) {
            e.printStackTrace();
            mResp.setSuccess(false);
            mResp.setError(e.getMessage());
            mResp.sendNow();
        }
    }
}
