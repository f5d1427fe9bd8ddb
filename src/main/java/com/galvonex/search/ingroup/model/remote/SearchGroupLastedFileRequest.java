/*
 * Fetches the list of files in a group from a document service and turns each entry into a
 * SearchInfo for display. Parameters go into a string map that getParams() returns, and an
 * openToken header from the signed-in account is added to the base headers. The reply's "content"
 * array is read with Gson into SearchFileInfo objects. Each one is converted in turn, and any that
 * convert to null are dropped.
 */
package com.galvonex.search.ingroup.model.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.ingroup.model.entity.SearchFileInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGroupLastedFileRequest extends Request<List<SearchInfo>> {

    /**
     * Filled only through put(). Repeating a key replaces the earlier value.
     */
    private HashMap<String, String> paramObj;

    public SearchGroupLastedFileRequest(final Response.ResponseCallback<List<SearchInfo>> callback) {
        super(0, UrlUtils.buildUrl("docrest/v1/group/file/list/type"), callback);
        paramObj = new HashMap<>();
    }


    @Override
    public Map<String, String> getHeaders() {
        // The map returned by super is changed in place to add the token.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return paramObj;
    }

    public void put(String key, String value) {
        paramObj.put(key, value);
    }

    @Override
    protected List<SearchInfo> parse(String jsonObject) throws ParseException {
        try {
            if (StringUtils2.isEmpty(jsonObject)) {
                return null;
            }
            JSONObject rootObj = new JSONObject(jsonObject);
            JSONArray jsonArray = rootObj.optJSONArray("content");
            List<SearchFileInfo> dataList = null;
            if (jsonArray != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<SearchFileInfo>>() {
                }.getType();
                dataList = gson.fromJson(jsonArray.toString(), listType);
            }
            // Created before the checks so that every non-empty reply returns a list, never null.
            List<SearchInfo> searchInfoList = new ArrayList<>();
            if (dataList != null && dataList.size() > 0) {
                for (SearchFileInfo fileInfo : dataList) {
                    SearchInfo searchInfo = fileInfo.transformToSearchInfo();
                    if (searchInfo != null) {
                        searchInfoList.add(searchInfo);
                    }
                }
            }
            return searchInfoList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
