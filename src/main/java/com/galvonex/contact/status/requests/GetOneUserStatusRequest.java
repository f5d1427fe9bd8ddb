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

/**
 * The current statuses of the given persons (ids comma separated).
 */
public class GetOneUserStatusRequest extends Request<List<StatusInfo>> {

    private String personIds;

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> para = new HashMap<>();
        para.put("eid", Me.get().open_eid);
        para.put("personIds", personIds);
        return para;
    }

    public GetOneUserStatusRequest(Response.ResponseCallback<List<StatusInfo>> callback) {
        super(1, UrlUtils.buildDefaultUrl("gateway/statusUserService/status/getUserStatus"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    /**
     * One StatusInfo a JSON object of the array; an empty array gives an empty list.
     */
    @Override
    protected List<StatusInfo> parse(String rawData) throws ParseException {
        try {
            JSONArray json = new JSONArray(rawData);
            List<StatusInfo> statusList = new ArrayList<StatusInfo>();
            for (int i = 0; i < json.length(); ++i) {
                JSONObject jsonObj = json.optJSONObject(i);
                if (jsonObj != null) {
                    statusList.add(new StatusInfo(jsonObj));
                }
            }
            return statusList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
