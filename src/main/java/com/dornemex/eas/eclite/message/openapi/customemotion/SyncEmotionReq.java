/*
 * Request that asks for custom-emoji changes since a given time. The last-modified value set
 * through the Lombok setter is the only member of the JSON body. The body is sent to the get
 * endpoint in mode 2, with no parameters.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

import org.json.JSONObject;

/**
* @className SyncEmotionReq
*/
@Data
public class SyncEmotionReq extends Request {

    private String mLastModifiedTime;

    @Override
    public void initRequest() {
        setMode(2);
        setRequestUrl(3, "openapi/client/v1/msgassist/message/customemoji/get.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // If no time was set, org.json leaves the key out and the body is {}.
        jsonObject.put("lastModifiedTime", mLastModifiedTime);
        return jsonObject;
    }

    @Override
    public Parameter[] getParams() {
        return new Parameter[0];
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
