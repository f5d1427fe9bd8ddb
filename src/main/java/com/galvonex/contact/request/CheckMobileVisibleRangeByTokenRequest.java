package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * Whether the phone numbers of the given persons are visible to the current user: true shows them.
 */
public class CheckMobileVisibleRangeByTokenRequest extends Request<Boolean> {
    private String checkedPersonIds;

    public CheckMobileVisibleRangeByTokenRequest(Response.ResponseCallback<Boolean> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/checkMobileVisible"), callback);
    }

    public void setCheckedPersonIds(String checkedPersonIds) {
        this.checkedPersonIds = checkedPersonIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personIds", checkedPersonIds);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Boolean parse(String rawData) throws ParseException {
        return Boolean.parseBoolean(rawData == null ? null : rawData.trim());
    }
}
