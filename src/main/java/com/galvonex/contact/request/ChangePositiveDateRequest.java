package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the current user's date of becoming a regular employee.
 */
public class ChangePositiveDateRequest extends Request<Void> {
    private String positiveDate;

    public ChangePositiveDateRequest(Response.ResponseCallback<Void> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/changePositiveDate"), callback);
    }

    public void setPositiveDate(String positiveDate) {
        this.positiveDate = positiveDate;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("positiveDate", positiveDate);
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
    protected Void parse(String rawData) throws ParseException {
        return null;
    }
}
