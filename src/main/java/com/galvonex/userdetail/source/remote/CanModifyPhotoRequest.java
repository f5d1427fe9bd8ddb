/*
 * Asks the server whether the current user may change their profile photo and turns the answer
 * into a Boolean. The request body is an empty JSON object.
 */
package com.galvonex.userdetail.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CanModifyPhotoRequest extends PureJSONRequest<Boolean> {

    public String id;

    public CanModifyPhotoRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("gateway/openorg/erprole/canModifyPhotoGateway"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    @Override
    protected Boolean parse(String dataJson) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            // A missing or zero banModifyPhoto means the change is allowed, so
            // {"banModifyPhoto":1} gives false and {} gives true.
            return jsonObject.optInt("banModifyPhoto", 0) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparsable data also yields true.
        return true;
    }
}
