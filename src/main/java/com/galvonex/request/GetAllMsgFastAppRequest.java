/*
 * Fetches the full list of message quick-apps and wraps it in the QueryAppConfigByEid result type.
 * The request body is an empty JSON object, and parse takes the "appList" array from the reply and
 * hands it to AppListManager.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.AppListManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部消息快捷应用
 */
public class GetAllMsgFastAppRequest extends PureJSONRequest<QueryAppConfigByEid.QueryAppConfigResult> {

    public GetAllMsgFastAppRequest(Response.ResponseCallback<QueryAppConfigByEid.QueryAppConfigResult> callback) {
        super(UrlUtils.buildUrl("gateway/appservice/messageFastAppRest/getAllMsgFastApp"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected QueryAppConfigByEid.QueryAppConfigResult parse(String rawData) throws ParseException {
        QueryAppConfigByEid.QueryAppConfigResult result = new QueryAppConfigByEid.QueryAppConfigResult();
        try {
            JSONObject json = new JSONObject(rawData);
            JSONArray sJsonArray = json.getJSONArray("appList");
            // description keeps the raw JSON text of the array next to the parsed list.
            result.description = sJsonArray.toString();
            result.appList = AppListManager.parseAppList(sJsonArray, true);
        } catch (Exception e) {
            // A missing appList or any other parse error is rethrown as ParseException, so the
            // callback never receives a half-filled result.
            throw new ParseException(e);
        }
        return result;
    }
}
