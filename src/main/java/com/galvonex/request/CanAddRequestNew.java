/*
 * Asks whether an account can be added as an external contact. setAccount stores the account.
 * getPureJSON adds the open token from EmpAccountManager and an isNewVersion flag. getHeaders adds
 * a fixed appkey and a signature from EnvConfig. parse ignores the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CanAddRequestNew extends PureJSONRequest<Void> {

    private String account;

    public CanAddRequestNew(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/canadd"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account);
        // The token is read when the body is built rather than stored, so it reflects the account
        // state at send time.
        jsonObject.put("token", EmpAccountManager.getInstance().getOpenToken());
        jsonObject.put("isNewVersion", true);
        return jsonObject.toString();
    }


    /**
     * Writes into the map returned by the superclass, so that map must be mutable.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
