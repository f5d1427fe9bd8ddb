/*
 * Request that registers a custom emoji. initRequest sets mode 2 and the add endpoint, and
 * getParams adds nothing. Because isJsonBody is true, the body built from the emoji id and the
 * file name is the payload. Lombok @Data supplies the accessors that fill both fields.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

import org.json.JSONObject;

/**
* @className AddEmotionReq
*/
@Data
public class AddEmotionReq extends Request {

    private String mEmotionId;

    private String mFileName;

    @Override
    public void initRequest() {
        setMode(2);
        setRequestUrl(3, "openapi/client/v1/msgassist/message/customemoji/add.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("emojiId", mEmotionId);
        jsonObject.put("fileName", mFileName);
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
