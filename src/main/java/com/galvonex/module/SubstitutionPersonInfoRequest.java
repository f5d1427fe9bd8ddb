/*
 * Network request that resolves open ids to PersonDetail objects: the body is a JSON object with
 * the open token and the ids, and the reply is parsed as a JSON array of persons.
 */
package com.galvonex.module;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubstitutionPersonInfoRequest extends PureJSONRequest<List<PersonDetail>> {

    private String openIds;

    /**
     * Both constructors target the same endpoint; this one passes no response callback.
     */
    public SubstitutionPersonInfoRequest(String openIds) {
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), null);
        this.openIds = openIds;
    }

    public SubstitutionPersonInfoRequest(String openIds,
                                         Response.ResponseCallback<List<PersonDetail>> responseCallback) {
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), responseCallback);
        this.openIds = openIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt leaves out any key whose value is null, so a missing token or id string is
        // omitted rather than sent as null.
        jsonObject.putOpt("token", EmpAccountManager.getInstance().getOpenToken());
        jsonObject.putOpt("oids", openIds);
        return jsonObject.toString();
    }

    @Override
    protected List<PersonDetail> parse(String json) throws ParseException {
        List<PersonDetail> details = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PersonDetail detail = PersonDetailHelper.json2PersonDetail(jsonArray.getJSONObject(i));
                    details.add(detail);
                }
            }
            return details;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
