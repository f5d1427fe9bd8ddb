/*
 * Keeps the local message cache in step with a send. cacheBeforeSend stores an outgoing message
 * before the request is made. cacheAfterSend then either replaces that copy with the server's
 * version, records a withdrawal, or marks the message as failed. Entries are keyed by group id and
 * msgId, and messages of type 9 are never cached before sending.
 */
package com.galvonex.im.fetch;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheMsgManager {
    public static void cacheBeforeSend(SendMessageItem msgItem) {
        Logger2.logDebugMessage("yzj-im", "CacheMsgManager cacheBeforeSend start, thread name = " + Thread.currentThread().getName());
        if (msgItem.msgType == 9) return;

        // A missing send time is filled with the current time and written back onto the send item
        // itself, so the caller sees the same time as the cached copy.
        if (TextUtils.isEmpty(msgItem.sendTime)) {
            msgItem.sendTime = DateUtils.formatTime(System.currentTimeMillis());
        }


        // Cached only when the message has a public or group id to key it under; otherwise nothing
        // is stored.
        if (!TextUtils.isEmpty(msgItem.publicId) || !TextUtils.isEmpty(msgItem.groupId)) {
            RecMessageItem message = msgItem.changeToRec(null);
            message.sendTime = msgItem.sendTime;
            Cache.saveMessageFlagged(msgItem.groupId, message, false, "cache_before_send");
            Cache.cacheMessageItem(msgItem.publicId, msgItem.groupId, message);
        }
        Logger2.logDebugMessage("yzj-im", "CacheMsgManager cacheBeforeSend end");
    }

    public static void cacheAfterSend(SendMessageResponse result, SendMessageItem sendMsgItem) {
        Logger2.logDebugMessage("yzj-im", "CacheMsgManager cacheAfterSend start, thread name = " + Thread.currentThread().getName());
        if (result.isOk()) {
            if (sendMsgItem.msgType == 9) {
                RecMessageItem message
                        = sendMsgItem.changeToRec(null);
                // Only a converted message that the helper recognizes as a withdrawal is
                // processed; otherwise a successful type 9 send changes nothing here.
                if (message != null && ChatMessageHelper.ifWithdrawMsg(message)) {
                    JSONObject jsonObject = null;
                    try {
                        // A missing paramJson starts from an empty object. If the stored string
                        // fails to parse, the error is printed and paramJson stays unchanged, but
                        // the withdraw event still runs.
                        if (TextUtils.isEmpty(message.paramJson)) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(message.paramJson);
                        }
                        jsonObject.put("withdrawMsgType", "replace");
                        message.paramJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MsgCacheItem.handleWithdrawEventMsg(null, sendMsgItem.groupId, message);
                }
            } else {
                RecMessageItem replaceMessage = new RecMessageItem();
                replaceMessage.msgId = sendMsgItem.msgId;
                // Any delete failure is logged and swallowed, so the server version below is still
                // saved.
                try {
                    if (!StringUtils2.isBlank(replaceMessage.msgId)) {
                        // The delete looks up the pre-send copy by its local msgId under the group
                        // id from the server result.
                        Cache.deleteMessage(result.getGroupId(), replaceMessage);
                    }
                } catch (Exception e) {
                    Logger2.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }

                RecMessageItem message = sendMsgItem.changeToRec(result);
                Cache.saveMessageFlagged(result.getGroupId(), message, false, "cache_after_send");
                // The result's group id goes in the group-id position, with the send item's
                // publicId first.
                String publicId = result.getGroupId();
                Cache.cacheMessageItem(sendMsgItem.publicId, publicId, message);
            }
        } else if (sendMsgItem.msgType != 9) {
            MsgCacheItem.updateState(sendMsgItem.groupId, sendMsgItem.msgId,
                    5);
            // Error text is stored only for error codes the constants class accepts; other
            // failures are only marked and refreshed.
            if (MsgContentConstants.isServiceMsgType(result.getErrorCode())) {
                JSONObject paramJsonObj = null;
                // An unparseable param is dropped, so the stored param then holds only the local
                // entry.
                if(sendMsgItem.param != null) {
                    try {
                        paramJsonObj = new JSONObject(sendMsgItem.param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (paramJsonObj == null) {
                    paramJsonObj = new JSONObject();
                }
                // A missing or non-object __android_local_param is replaced with an empty object.
                if (paramJsonObj.optJSONObject("__android_local_param") == null) {
                    try {
                        paramJsonObj.put("__android_local_param", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (paramJsonObj.optJSONObject("__android_local_param") != null) {
                    try {
                        // The error text goes under send_fail_err_msg, and the whole param string
                        // is written back to the cached message.
                        paramJsonObj.optJSONObject("__android_local_param").put("send_fail_err_msg", result.getError());
                        MsgCacheItem.updateParamJsonStr(sendMsgItem.groupId, sendMsgItem.msgId, paramJsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Refreshes the group after any failure that is not type 9, whether or not error text
            // was stored.
            new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).refreshGroup(sendMsgItem.groupId);
        }
        Logger2.logDebugMessage("yzj-im", "CacheMsgManager cacheAfterSend end");
    }
}
