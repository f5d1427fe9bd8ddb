/*
 * Decodes the reply to an add-emoji request. decodeBody passes the text of the "data" member to
 * Gson, which fills AddEmotionData with a last-modified time and the added EmotionDetail.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
* @className AddEmotionResp
*/
public class AddEmotionResp extends InviteResult {

    private AddEmotionData data;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // optString gives an empty string when "data" is absent, and Gson then returns null, so
        // data stays null.
        data = new Gson().fromJson(json.optString("data"), AddEmotionData.class);
    }

    public class AddEmotionData {

        private String lastModifiedTime;

        private EmotionDetail add;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public EmotionDetail getAdd() {
            return add;
        }
    }
}
