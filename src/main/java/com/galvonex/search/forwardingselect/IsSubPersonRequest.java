/*
 * Asks the isSubPerson endpoint whether the given person is a sub-person of the signed-in user,
 * and hands the answer to the callback as a Boolean. The JSON body carries the current open
 * enterprise id, the stored open token and the person id, so call setPersonId before the request
 * is enqueued.
 */
package com.galvonex.search.forwardingselect;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSubPersonRequest extends PureJSONRequest<Boolean> {

    private String personId;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public IsSubPersonRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/isSubPerson"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("token", EmpAccountManager.getInstance().getOpenToken());
        jsonObject.put("personId", personId);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the app key and environment signature on top of the base headers; the map from
        // super is changed in place, so it must be mutable.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.headerSignature());
        return map;
    }

    @Override
    protected Boolean parse(String s) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject.optBoolean("isSub");
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }

}
