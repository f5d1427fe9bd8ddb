/*
 * Posts the current user's language tag and user id to saveUserExtendOfUserLanguage. Both values
 * are read from LanguageManager and Me each time the body or params are built, not stored in
 * fields. It adds the same appkey and EnvConfig signature headers as the other signed requests and
 * ignores the response body.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.language.LanguageManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserExtendOfUserLanguageRequest extends PureJSONRequest<String> {


    public SaveUserExtendOfUserLanguageRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/saveUserExtendOfUserLanguage"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.headerSignature());
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns a new map with the same two values as the JSON body, but unlike the body it puts
        // them even when they are empty or null.
        Map<String, String> map = new HashMap<>();

        map.put("language", LanguageManager.getLanguageTag());
        map.put("userId", Me.get().getUserId());
        return map;

    }

    @Override
    protected String parse(String response) throws ParseException {
        return null;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Each value is added only when non-empty, so a missing language tag or user id drops that
        // key from the body instead of sending an empty string.
        if (!TextUtils.isEmpty(LanguageManager.getLanguageTag())){
            jsonObject.put("language", LanguageManager.getLanguageTag());
        }
        if (!TextUtils.isEmpty(Me.get().getUserId())){
            jsonObject.put("userId", Me.get().getUserId());
        }

        return jsonObject.toString();
    }
}
