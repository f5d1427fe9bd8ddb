/*
 * Sends the account and password given through setParams as a JSON body to the verify-identity
 * endpoint, with the openToken header. The raw reply text goes to the callback unparsed.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the user's account and (encrypted) password before a sensitive change such as a new
 * phone number. The reply text is handed back as is.
 */
public class IdentityVerifyRequest extends PureJSONRequest<String> {
    private String account;
    private String password;

    public IdentityVerifyRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.getUrl("openaccess/user/verifyIdentity"), callback);
    }

    /**
     * Call this before the request is sent: getPureJSON reads these fields when it builds the
     * body, and until then both are null.
     */
    public void setParams(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("password", password);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    protected String parse(String content) throws ParseException {
        // Nothing is parsed here, so the callback must handle any reply format itself, and this
        // method never throws ParseException.
        return content;
    }
}
