/*
 * Posts to the clearpunread conversation endpoint with a body holding only the current account's
 * last group fetch time. parse ignores the reply and returns an empty ClearPunreadResult, so a
 * successful call carries no data.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearPunreadRequest extends PureJSONRequest<ClearPunreadRequest.ClearPunreadResult> {

    private String groupId;
    private List<String> msgIds = new LinkedList<String>();

    public ClearPunreadRequest(Response.ResponseCallback<ClearPunreadResult> listener) {
        super(UrlUtils.getServerUrl("xuntong/ecLite/convers/clearpunread"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The time is looked up from Cache each time getPureJSON runs, keyed by the account id
        // from EmpConfig, not captured when the request is constructed.
        json.put("lastUpdateTime", Cache.getGroupLastFetchTime(EmpConfig.getInstance().getAccountId()));
        return json.toString();
    }

    @Override
    protected ClearPunreadResult parse(String data) throws ParseException {
        ClearPunreadResult result = new ClearPunreadResult();
        return result;
    }

    /**
     * This is a non-static inner class with no fields, so each instance is tied to the request
     * that created it.
     */
    public class ClearPunreadResult {
    }
}
