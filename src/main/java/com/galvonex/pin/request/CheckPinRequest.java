/*
 * Sends a group id to the pin-check endpoint as a JSON body and reads the response body as a plain
 * integer.
 */
package com.galvonex.pin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPinRequest extends PureJSONRequest<Integer> {

    /**
     * Sent unchanged as "groupId". JSONObject.put with a null value removes the key, so a null id
     * yields an empty object.
     */
    public String groupId;

    public CheckPinRequest() {
        super(UrlUtils.buildDefaultUrl("xuntong/ecLite/convers/chg/checkPin.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected Integer parse(String content) throws ParseException {
        try {
            // The whole body must be a bare integer such as "3". Whitespace, JSON wrapping or an
            // empty body makes parseInt fail, and the failure is rethrown as ParseException.
            return Integer.parseInt(content);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
