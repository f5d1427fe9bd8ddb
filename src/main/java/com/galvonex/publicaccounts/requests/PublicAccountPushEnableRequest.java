package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a public account's pushes off ("add": the account joins the user's muted list) or on again
 * ("del"), as a form POST. The response body carries nothing.
 */
public class PublicAccountPushEnableRequest extends Request<Void> {

    /** "add" or "del". */
    public String action;
    /** The public account's id. */
    public String pid;

    public PublicAccountPushEnableRequest() {
        super(1, UrlUtils.buildUrl("/xuntong/ecLite/convers/public/pushSetting.action"), null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("pid", pid);
        return params;
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
