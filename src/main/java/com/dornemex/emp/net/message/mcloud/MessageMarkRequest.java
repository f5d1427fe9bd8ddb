package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class MessageMarkRequest extends NetRequest {
    public String messageId;
    public String groupId;
    public String todoId;
    public String appId;
    public int markType = -1;//标记类型，-1时不上传

    @Override
    public void setup() {
        setMode(2);
        init(5, "openapi/client/v1/msgassist/message/mark/create.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        JSONObject messagePramas = new JSONObject();
        // putOpt ignores a null value, so unset ids are left out of "params" instead of being sent
        // as null.
        messagePramas.putOpt("messageId", messageId);
        messagePramas.putOpt("groupId", groupId);
        messagePramas.putOpt("todoId", todoId);
        messagePramas.putOpt("appId", appId);

        params.putOpt("params", messagePramas);
        // -1 means "not set". Any other value, 0 included, is sent as markType.
        if(markType != -1) {
            params.putOpt("markType",markType);
        }
        return params;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
