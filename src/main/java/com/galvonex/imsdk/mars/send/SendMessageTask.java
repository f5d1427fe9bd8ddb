/*
 * Sends one chat message and turns the server reply into a SendResult for the caller. onPreEncode
 * writes the target, the message fields and a client message id into the request. When the task
 * ends, onTaskEnd parses responseJson through parseResponse and routes to onSuccess or onError,
 * and both build the callback's SendResult via toSendResult. Subclasses only supply host, path and
 * flags. The callback is optional: without one the reply is not parsed, but the end is still
 * reported.
 */
package com.galvonex.imsdk.mars.send;

import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.task.base.BaseTask;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.ResourceIds;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.util.ErrorUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SendMessageTask extends BaseTask {

    private String groupId;
    private String userId;
    private YunMessage msg;
    private ImCallback<SendResult> callback;

    /**
     * groupId and userId are each optional here because onPreEncode writes only the non-empty
     * ones; msg must be non-null by the time onPreEncode runs.
     */
    public SendMessageTask(String groupId, String userId, YunMessage msg, ImCallback<SendResult> callback) {
        super(new JSONObject(), new JSONObject());
        priority = sendPriority;
        this.groupId = groupId;
        this.userId = userId;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void onPreEncode(JSONObject req) {
        try {
            if (!TextUtils.isEmpty(groupId)) {
                req.put("groupId", groupId);
            }
            if (!TextUtils.isEmpty(userId)) {
                req.put("toUserId", userId);
            }
            req.put("msgLen", msg.msgLen);
            req.put("msgType", msg.msgType);
            req.put("param", msg.param);
            // An empty msgId gets a fresh random UUID on each call, so encoding twice would send
            // two different clientMsgId values.
            req.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
            req.put("useMS", true);
            // Logged before content and userEid are added, so neither appears in this debug line.
            Logger2.logDebugMessage("yzj-im", getClass().getSimpleName() + " onPreEncode, request = " + req.toString());
            req.put("content", msg.content);
            if (!TextUtils.isEmpty(msg.eid)) {
                req.put("userEid", msg.eid);
                Logger2.debug("im-cooperation","tcp send.action 添加eid参数");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostDecode(JSONObject response) {
        Logger2.logDebugMessage("yzj-im", getClass().getSimpleName() + " onPostDecode, response = " + response.toString());
    }



    @Override
    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
        super.onTaskEnd(taskID, errType, errCode);
        // The reply is parsed whatever errType and errCode say; any parsing failure comes back
        // from parseResponse as an error result rather than an exception.
        if (callback != null) {
          Response<String> response=parseResponse(responseJson);
            if (response.isSuccess()){
                onSuccess(response.getResult());
            }else {
                onError(response.getError().getErrorCode(),response.getError().getErrorMessage());
            }
        }

        reportEnd(taskID, "send_msg", errCode);
    }

    /**
     * s is the reply's data text. It is parsed into the request-side SendResult and wrapped as a
     * success before conversion.
     */
    public void onSuccess(String s) {
        com.galvonex.imsdk.request.SendResult sendResult=new com.galvonex.imsdk.request.SendResult();
        sendResult.parse(s);
        Response<com.galvonex.imsdk.request.SendResult> r=Response.success(sendResult);
        callback.onResult(toSendResult(r,msg));
    }

    public void onError(int errorCode, String errorMsg) {
        Response<com.galvonex.imsdk.request.SendResult> r=
                Response.error(new ServerException(errorCode,errorMsg));
        callback.onResult(toSendResult(r,msg));
    }

    /**
     * On failure only the error code, the error message, the group id taken from msg and the
     * message itself are set. On success the ids, the send time and the unread count come from the
     * parsed reply.
     */
    private SendResult toSendResult(Response<com.galvonex.imsdk.request.SendResult> response, YunMessage msg) {
        SendResult result = new SendResult();
        result.setYunMessage(msg);
        if (!response.isSuccess()) {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMsg(response.getError().getErrorMessage());
            result.setGroupId(msg.groupId);
            return result;
        }
        result.setSuccess(true);
        result.setGroupId(response.getResult().groupId);
        result.setClientMsgId(response.getResult().clientMsgId);
        result.setMsgId(response.getResult().msgId);
        result.setSendTime(response.getResult().sendTime);
        result.setUnreadUserCount(response.getResult().unreadUserCount);

        return result;
    }

    /**
     * Example: {"success":false,"errorCode":"","error":""} gives code 0 and the resource fallback
     * message. A non-numeric errorCode, a JSON null there, or a missing success key throws instead
     * and becomes a NetworkException rather than a ServerException.
     */
    public Response<String> parseResponse(JSONObject response) {
        try {
            boolean success = response.getBoolean("success");
            Object errObj = response.opt("errorCode");
            int errorCode = errObj == null || (errObj instanceof String && ((String) errObj).isEmpty()) ? 0 :
                    Integer.valueOf(errObj.toString());
            // error wins over errorMessage when both keys exist.
            String error = response.has("error") ? response.getString("error") :
                    response.has("errorMessage") ? response.getString("errorMessage") : null;
            if (!success && ErrorUtils.isBlank(error)) {
                error = ResourceUtils.getString(ResourceIds.StringIds.ext_265);
            }
            // A missing or null data gives an empty string, and a nested object comes back as its
            // JSON text.
            String data = response.isNull("data") ? "" : response.optString("data");

            if (!success) {
                throw new ServerException(errorCode, error, data);
            }
            return Response.success(data);
        } catch (ServerException se) {
            return Response.error(se);
        } catch (Exception e) {
            return Response.error(new NetworkException(e));
        }
    }
}
