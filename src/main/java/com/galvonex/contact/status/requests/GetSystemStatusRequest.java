/*
 * Fetches the current user's status entries from a gateway status service and turns the JSON array
 * reply into StatusInfo objects. Parameters and parse both read the user's id and open_eid from
 * Me, so each returned entry is tagged with the same user as the request.
 */
package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSystemStatusRequest extends Request<List<StatusInfo>> {

    public GetSystemStatusRequest(Response.ResponseCallback<List<StatusInfo>> callback) {
        super(1, UrlUtils.buildDefaultUrl("gateway/statusUserService/status/getStatus"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> para = new HashMap<>();
        para.put("personId", Me.get().id);
        para.put("eid", Me.get().open_eid);
        return para;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the superclass headers rather than replacing them, so the base headers are still
        // sent.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<StatusInfo> parse(String rawData) throws ParseException {
        try {
            JSONArray json = new JSONArray(rawData);
            // An empty array returns null, not an empty list, so callers must handle null.
            List<StatusInfo> statusList = null;
            if (json.length() > 0) {
                statusList = new ArrayList<StatusInfo>();
                for (int i = 0; i < json.length(); ++i) {
                    JSONObject jsonObj = json.optJSONObject(i);
                    // Elements that are not objects are skipped; for example, [{...}, 5] gives a
                    // one-entry list.
                    if (jsonObj != null) {
                        StatusInfo status = new StatusInfo(jsonObj);
                        // The StatusInfo is already built, so only the stored JSON string gains
                        // these fields; the setters below add them to the object.
                        jsonObj.put("personId", Me.get().id);
                        jsonObj.put("eid", Me.get().open_eid);
                        status.setJsonObject(jsonObj.toString());
                        status.setPersonId(Me.get().id);
                        status.setEid(Me.get().open_eid);
                        statusList.add(status);
                    }
                }
            }
            return statusList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
