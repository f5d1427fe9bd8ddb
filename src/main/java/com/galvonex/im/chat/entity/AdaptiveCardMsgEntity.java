/*
 * Extends the text message with card data read from paramJson: the outer object supplies isAI, and
 * its aiResult string is parsed again as JSON for the title, the id and a cardListJson array whose
 * first element becomes cardStr.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdaptiveCardMsgEntity extends TextMsgEntity {

    public String clickId;
    public String cardTitle;
    public boolean isAI;
    public String cardStr;

    public AdaptiveCardMsgEntity(RecMessageItem originItem) {
        super(originItem);
        parseAdaptiveCardParams();
    }

    @Override
    public void parseParam() {
        super.parseParam();
        parseAdaptiveCardParams();
    }

    public void parseAdaptiveCardParams() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(paramJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        // Read before the nested parse, so isAI is kept even when aiResult is missing; optString
        // then gives an empty string, the nested JSONObject constructor throws, and the catch
        // leaves the card fields as they were.
        isAI = json.optBoolean("isAI");
        String relyJson = json.optString("aiResult");
        try {
            json = new JSONObject(relyJson);
            cardTitle = json.optString("title");
            clickId = json.optString("id");
            relyJson = json.optString("cardListJson");
            JSONArray jsonArray = new JSONArray(relyJson);
            if (jsonArray.length() > 0) {
                cardStr = jsonArray.get(0).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
