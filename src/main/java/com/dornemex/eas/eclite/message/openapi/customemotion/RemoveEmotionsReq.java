/*
 * Request that removes several custom emojis in one call. Callers add ids to the list returned by
 * the Lombok getter. getJsonBody then copies the ids, in list order, into an "emojiIds" array.
 * initRequest sets mode 2 and the removeAll endpoint, and getParams sends nothing.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className RemoveEmotionsReq
 */
@Getter
@ToString
@EqualsAndHashCode
public class RemoveEmotionsReq extends Request {

    /**
     * The list starts empty and has no setter, so callers fill it in place. If it is still empty
     * when the body is built, the body is {"emojiIds":[]}.
     */
    protected List<String> mEmotionIds = new ArrayList<>();

    @Override
    public void initRequest() {
        setMode(2);
        setRequestUrl(3, "openapi/client/v1/msgassist/message/customemoji/removeAll.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String id : mEmotionIds) {
            jsonArray.put(id);
        }
        jsonObject.put("emojiIds", jsonArray);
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
