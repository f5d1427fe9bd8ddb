/*
 * Fetches the accept detail for one external user. The body holds userId, and the headers add the
 * same fixed appkey and EnvConfig signature as the role-tag request. parse builds an
 * ExtUserAcceptDetail that holds a status and a list of AcceptMsgInfo messages.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.AcceptMsgInfo;
import com.galvonex.domain.ExtUserAcceptDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExtUserAcceptDetailRequest extends PureJSONRequest<ExtUserAcceptDetail> {

    private String userId;

    public GetExtUserAcceptDetailRequest(Response.ResponseCallback<ExtUserAcceptDetail> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/getExtUserAcceptDetail"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        header.put("appkey", "eHVudG9uZw");
        header.put("signature", EnvConfig.headerSignature());
        return header;
    }

    @Override
    protected ExtUserAcceptDetail parse(String response) throws ParseException {
        try {
            if (StringUtils2.isEmpty(response)) {
                // An empty body gives null.
                return null;
            }
            JSONObject data = new JSONObject(response);
            ExtUserAcceptDetail detail = new ExtUserAcceptDetail();
            // status is 0 when the key is absent.
            detail.setStatus(data.optInt("status"));
            JSONArray msgList = data.optJSONArray("msgList");
            // msgInfoList stays null when msgList is missing or empty, so the detail receives null
            // rather than an empty list.
            List<AcceptMsgInfo> msgInfoList = null;
            if (msgList != null && msgList.length() > 0) {
                msgInfoList = new ArrayList<>();
                for (int i = 0; i < msgList.length(); i++) {
                    JSONObject object = msgList.optJSONObject(i);
                    AcceptMsgInfo msgInfo = new AcceptMsgInfo();
                    // The JSON key read is "creatTime", spelled exactly that way, and it is stored
                    // as createTime; changing this string loses the value.
                    msgInfo.setCreateTime(object.optString("creatTime"));
                    msgInfo.setFromUserId(object.optString("fromUserId"));
                    msgInfo.setMsg(object.optString("msg"));
                    msgInfo.setMsgId(object.optString("msgId"));
                    msgInfo.setToUserId(object.optString("toUserId"));
                    msgInfoList.add(msgInfo);
                }
            }
            detail.setExtUserAcceptDetailInfoList(msgInfoList);
            return detail;
        } catch (Exception e) {
            // Any exception during parsing reaches the caller as ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * getPureJSON reads userId, so setUserId must be called before the request is sent.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
