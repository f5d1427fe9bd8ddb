package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The poll of the IM client when no long link is up: whether the current user has new messages,
 * read marks or left groups in the current company. The reply is keyed by the user's id:
 * {id: {flag, hasMsgRead, hasExitGroup, ...}}.
 */
public class EnterpriseUnCountRequestLite extends PureJSONRequest<JSONObject> {

    public EnterpriseUnCountRequestLite(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/enterpriseUnCount.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("eid", Me.get().open_eid);
        body.put("userId", Me.get().id);
        return body.toString();
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
