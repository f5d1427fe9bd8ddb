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
 * Saves the current user's own status text and emoji as a custom status.
 */
public class UpdateStatusRequest extends Request<Void> {

    private String status;
    private String emoji;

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
        para.put("status", status);
        para.put("emoji", emoji);
        return para;
    }

    public UpdateStatusRequest(Response.ResponseCallback<Void> callback) {
        super(1, UrlUtils.buildDefaultUrl("gateway/statusUserService/status/saveCustomStatus"), callback);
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
