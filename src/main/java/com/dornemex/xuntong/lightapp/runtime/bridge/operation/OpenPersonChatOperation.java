/*
 * Opens a one-to-one chat with the person whose userId comes in the bridge request, taking the
 * name, phone and other details from the local PersonCache. Failures set the error on the response
 * without calling sendNow. Success starts ChatActivity and leaves the response untouched.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;

/**
 * <p>
 * <font color="green">
 * <b>
 * 打开与指定人的单聊页面
 * </b>
 * </font>
 * </p>
 */

public class OpenPersonChatOperation extends BaseOperation{

    public OpenPersonChatOperation(Activity activity){
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        if(json == null){
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String userId = json.optString("userId");
        // Only the cached record is used, so an id missing from PersonCache is reported with the
        // js_bridge_3 error.
        if(!StringUtils2.isEmpty(userId)){
            PersonDetail person = PersonCache.getInstance().findByPersonId(userId);
            //有可能从本地缓存中找不到
            if(person != null) {
                openChat(person, null);
            }else {
                response.setSuccess(false);
                response.setError(ResourceUtils.getString(R.string.js_bridge_3));
            }
            return;
        }
        else {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }

    /**
     * 打开单聊界面
     * @param draft 预置文字
     */
    private void openChat(PersonDetail person, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        // The draft extra is added only when non-empty; dispose always passes null, so this class
        // never sets it.
        if (!StringUtils2.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(mActivity, ChatActivity.class);
        // CLEAR_TOP reuses a ChatActivity already in the task and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

}
