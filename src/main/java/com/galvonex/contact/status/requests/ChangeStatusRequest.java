package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the given status (system, custom or third) the current user's current one.
 */
public class ChangeStatusRequest extends Request<Void> {

    private String statusType;
    private String status;
    private String emoji;

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> para = new HashMap<>();
        para.put("personId", Me.get().id);
        para.put("eid", Me.get().open_eid);
        para.put("type", statusType);
        para.put("status", status);
        para.put("emoji", emoji);
        return para;
    }

    public ChangeStatusRequest(Response.ResponseCallback<Void> callback) {
        super(1, UrlUtils.buildDefaultUrl("gateway/statusUserService/status/changeStatus"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Void parse(String rawData) throws ParseException {
        return null;
    }
}
