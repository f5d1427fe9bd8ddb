/*
 * Decodes a server reply by pulling the recommend and receivedTokenType strings out of its data
 * object into fields.
 */
package com.galvonex.account;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

public class TokenRecommendResponse extends InviteResult {

    private String recommend = "";

    private String receivedTokenType = "";

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        Logger2.info("dalvikvm-T9",json.toString());
        JSONObject dataObject = json.getJSONObject("data");
        // getString throws when a key is missing, and decodeBody lets that exception pass to its
        // caller.
        recommend = dataObject.getString("recommend");
        receivedTokenType = dataObject.getString("receivedTokenType");
        if (!StringUtils2.isBlank(recommend)){
            setRecommend(recommend);
        }

    }

    private void setRecommend(String recommend) {
        this.recommend = recommend;
    }

}
