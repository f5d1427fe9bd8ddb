/*
 * Builds the JSON POST that asks the server for person details by a comma-separated oid list, and
 * turns the JSON array it returns into PersonDetail objects. setParams must run before the request
 * is sent, because getPureJSON reads mIds when the body is built. The open token is also read at
 * that moment. The headers add a fixed app key and an environment signature to the base headers.
 */
package com.galvonex.contact.personselected.compensate;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OidToPersonsRequest extends PureJSONRequest<List<PersonDetail>> {
    private String mIds;

    public OidToPersonsRequest(Response.ResponseCallback<List<PersonDetail>> callback) {
        super(UrlUtils.buildUrl("/openaccess/user/getPersonsByOids"), callback);
    }

    /**
     * ids is one string that the caller has already joined with commas, e.g. "a,c".
     */
    public void setParams(String ids) {
        mIds = ids;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oids", mIds);
        jsonObject.put("token", EmpAccountManager.getInstance().getOpenToken());
        String pureJson = jsonObject.toString();
        return pureJson;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<PersonDetail> parse(String data) throws ParseException {
        List<PersonDetail> persons = null;
        try {
            JSONArray object = new JSONArray(data);
            persons = new ArrayList<>();
            for (int i = 0; i < object.length(); i++) {
                JSONObject o = object.optJSONObject(i);
                if (o != null) {
                    persons.add(PersonDetailHelper.json2PersonDetail(o));
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return persons;
    }
}
