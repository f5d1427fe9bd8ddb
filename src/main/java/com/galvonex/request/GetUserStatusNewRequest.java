/*
 * Asks the open API for user status changes since a given time, and parses them into PersonRef
 * entries plus the server's lastTime. The constructor passes method code 1 and the URL comes from
 * initUrl. Parameters are sent as a map built at send time from Me's open_eid and the stored
 * lastUpdateTime. Call setLastUpdateTime before sending, or 0 is sent.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.PersonRef;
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
 * 获取用户状态
 */
@Deprecated
public class GetUserStatusNewRequest extends Request<GetUserStatusNewRequest.StatusResult> {

    /**
     * Defaults to 0 and is sent as decimal text, so 1700 becomes "1700".
     */
    private long lastUpdateTime;

    public GetUserStatusNewRequest(Response.ResponseCallback<StatusResult> callback) {
        super(1, callback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildOpenUrl("openapi/third/v1/openstatus/user/statusNew");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read from Me when the parameters are built, not when the request is constructed.
        params.put("eid", Me.get().open_eid);
        params.put("lastUpdateTime", lastUpdateTime + "");
        return params;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected StatusResult parse(String result) throws ParseException {
        // An empty or null reply returns null rather than an empty StatusResult.
        if (StringUtils2.isEmpty(result)) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(result);
            StatusResult statusResult = new StatusResult();

            JSONArray statusArray = object.optJSONArray("status");
            // optLong gives 0 when "lastTime" is missing.
            long lastTime = object.optLong("lastTime");
            ArrayList<PersonRef> statusList = null;
            // statusList stays null when "status" is absent, but becomes an empty list when the
            // array exists with no usable objects. Elements that are not JSON objects are skipped.
            if (statusArray != null) {
                statusList = new ArrayList<>();
                PersonRef ref;
                JSONObject json;
                for (int i = 0; i < statusArray.length(); i++) {
                    json = statusArray.optJSONObject(i);
                    if (json != null) {
                        ref = new PersonRef(json);
                        statusList.add(ref);
                    }
                }
                statusResult.statusList =statusList;

            }
            statusResult.lastTime = lastTime;
            return statusResult;
        } catch (Exception e) {
            // Any exception, including one from the PersonRef constructor, is wrapped in
            // ParseException.
            throw new ParseException(e);
        }
    }

    public class StatusResult {
        public List<PersonRef> statusList;
        public long lastTime;
    }
}
