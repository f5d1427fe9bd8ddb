package com.galvonex.im.chat.entity.appShareMsg;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared business card (an app share message with customStyle 3): the shared fields plus the id
 * of the person on the card.
 */
public class BusinessCardMsgEntity extends AppShareMsgEntity {

    public String extUserId;

    public BusinessCardMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }

    @Override
    public void parseParam() {
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            extUserId = new JSONObject(paramJson).optString("extUserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
