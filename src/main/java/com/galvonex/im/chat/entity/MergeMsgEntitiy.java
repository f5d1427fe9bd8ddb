/*
 * Turns a received message into a merged-forward entity. Its title, record id and preview text are
 * read from paramJson by parseParam, which the constructor runs once when paramJson is not null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A merged-forward message (msgType 16): the title, the merged record's id and the preview lines
 * of the messages it holds.
 */
public class MergeMsgEntitiy extends RecMessageItem {

    public String title;
    public String mergeId;
    public String mergeContent;

    public MergeMsgEntitiy(RecMessageItem originItem) {
        super(originItem);
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            title = json.optString("title");
            mergeId = json.optString("mergeId");
            // The preview comes from the "content" key, not from a key named after the field, and
            // a missing key gives an empty string.
            mergeContent = json.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
