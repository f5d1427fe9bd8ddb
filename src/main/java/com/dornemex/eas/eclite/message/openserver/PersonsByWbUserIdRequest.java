/*
 * Posts the signed-in user's eid and a comma-joined string of user IDs to
 * getPersonsByEidAndUserIds, along with a fixed appkey and an EnvConfig signature as headers. The
 * reply text is parsed into a JSONObject.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonsByWbUserIdRequest extends PureJSONRequest<JSONObject> {

    /**
     * Only the reference is stored, so changes the caller makes to the list before the body is
     * built are included.
     */
    private List<String> wbUserIds;

    public PersonsByWbUserIdRequest(List<String> wbUserIds, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/getPersonsByEidAndUserIds"), callback);
        this.wbUserIds = wbUserIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Joins the IDs with commas and no trailing separator: ["a", "b", "c"] gives "a,b,c". A
        // null or empty list gives "", which is still sent under "userIds".
        StringBuilder sb = new StringBuilder();
        if (wbUserIds != null && wbUserIds.size() > 0) {
            sb.append(wbUserIds.get(0));
            for (int i = 1; i < wbUserIds.size(); i ++) {
                sb.append(",");
                sb.append(wbUserIds.get(i));
            }
        }
        JSONObject jsonBody = new JSONObject();
        // The eid is read from Me when the body is built, not when the request is constructed.
        jsonBody.put("eid", Me.get().open_eid);
        jsonBody.put("userIds", sb.toString());
        return jsonBody.toString();
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Wraps malformed reply text in a ParseException with the JSONException as its cause.
            throw new ParseException(e);
        }
    }
}
