/*
 * Decodes a sync reply into SyncEmotionData, which holds the new last-modified time and lists of
 * the added and removed EmotionDetail entries. Gson parses these from the "data" text, and callers
 * read them through getData.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.List;

import org.json.JSONObject;

/**
* @className SyncEmotionResp
*/
public class SyncEmotionResp extends InviteResult {

    private SyncEmotionData data;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // When "data" is absent, Gson gets an empty string and getData returns null. Callers need
        // to check for null before they read the lists.
        data = new Gson().fromJson(json.optString("data"), SyncEmotionData.class);
    }

    public SyncEmotionData getData() {
        return data;
    }

    public class SyncEmotionData {

        private String lastModifiedTime;

        private List<EmotionDetail> add;

        private List<EmotionDetail> remove;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public List<EmotionDetail> getAdd() {
            return add;
        }

        public List<EmotionDetail> getRemove() {
            return remove;
        }
    }
}
