/*
 * Adds a mini program's title, text and icon to a shared-app message. parseParam first lets the
 * parent read its own fields, then reads these three from the same paramJson.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared mini program (msgType 22): the shared-app fields plus the program's title, text and
 * icon.
 */
public class MiniProgramMsgEntity extends AppShareMsgEntity {

    public String miniProgramTitle;
    public String miniProgramContent;
    public String appIcon;

    public MiniProgramMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }

    @Override
    public void parseParam() {
        // The parent parses before the empty check here, so it applies its own handling of
        // paramJson whatever this method then does.
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            miniProgramTitle = json.optString("miniProgramTitle");
            miniProgramContent = json.optString("miniProgramContent");
            appIcon = json.optString("appIcon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
