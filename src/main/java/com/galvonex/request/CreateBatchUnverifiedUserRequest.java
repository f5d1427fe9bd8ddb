/*
 * Creates a batch of unverified users from a caller-supplied userStr and returns them as an
 * UnverifiedUserList built from the reply's JSON array. getPureJSON sends userStr and createSpace
 * together with the current user's user id and person id. The shared appkey and signature headers
 * are added.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.UnverifiedUserList;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建未认证用户
 */
public class CreateBatchUnverifiedUserRequest extends PureJSONRequest<UnverifiedUserList> {

    private String userStr;
    /**
     * An int defaults to 0, so createSpace is sent as 0 unless setCreateSpace is called, and
     * unlike a null string it is never dropped from the body.
     */
    private int createSpace;

    private String ctxUserId;
    private String ctxPersonId;

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    public void setCreateSpace(int createSpace) {
        this.createSpace = createSpace;
    }

    public CreateBatchUnverifiedUserRequest(Response.ResponseCallback<UnverifiedUserList> listener) {
        super(UrlUtils.getServerUrl("openaccess/newrest/createbatchunverifieduserext"), listener);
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userStr", userStr);
        jsonObject.put("createSpace", createSpace);
        // Both context ids are read from Me.get() each time the body is built.
        jsonObject.put("ctxUserId", Me.get().getUserId());
        jsonObject.put("ctxPersonId", Me.get().id);

        return jsonObject.toString();
    }

    @Override
    protected UnverifiedUserList parse(String data) throws ParseException {
        try {
            // A reply that is not a JSON array fails here. Only JSONException is turned into
            // ParseException.
            JSONArray result =new JSONArray(data);
            return new UnverifiedUserList(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
