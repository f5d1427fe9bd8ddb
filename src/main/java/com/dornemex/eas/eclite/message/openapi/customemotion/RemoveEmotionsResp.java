/*
 * Decodes the reply to a remove-emojis request. The "data" text goes to Gson, which fills
 * RemoveEmotionsData with a last-modified time and a success value that is kept as a string.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
* @className RemoveEmotionsResp
*/
public class RemoveEmotionsResp extends InviteResult {

    private RemoveEmotionsData data;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A missing "data" member gives an empty string, so data ends up null.
        data = new Gson().fromJson(json.optString("data"), RemoveEmotionsData.class);
    }

    public class RemoveEmotionsData {

        private String lastModifiedTime;

        private String success;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public String getSuccess() {
            return success;
        }
    }
}
