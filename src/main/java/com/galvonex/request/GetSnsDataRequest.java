/*
 * Posts a JSON body carrying one user id to the getSnsData endpoint and turns the JSON object
 * reply into a UserSummary. Call setUserId before the request is sent, because getPureJSON reads
 * the field only when it builds the body. The headers extend the base headers with a fixed appkey
 * value and a signature taken from EnvConfig.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.UserSummary;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSnsDataRequest extends PureJSONRequest<UserSummary> {
    /**
     * Null until setUserId runs. org.json's put removes a key when its value is null, so an unset
     * id sends an empty object.
     */
    private String userId;

    public GetSnsDataRequest(Response.ResponseCallback<UserSummary> callback) {
        super(UrlUtils.buildApiUrl("openaccess/mineInfo/getSnsData"), callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("userId", this.userId);
        return jsonRequest.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        // Only delegates, so the base class decides how raw result data is handled for this
        // request.
        return super.handleRawResultData();
    }

    @Override
    protected UserSummary parse(String rawResultData) throws ParseException {
        try {
            JSONObject jsonResult = new JSONObject(rawResultData);
            UserSummary userSummary = new UserSummary(jsonResult);
            return userSummary;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }
}
