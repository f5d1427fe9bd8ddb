package com.galvonex.appcenter.requests;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company's app center categories, each with its tag name, id, brand, key and apps.
 */
public class AppCategoryListRequest extends Request<List<AppCategoryEntity>> {

    public AppCategoryListRequest(Response.ResponseCallback<List<AppCategoryEntity>> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getCategoryList"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected List<AppCategoryEntity> parse(String response) throws ParseException {
        try {
            JSONArray array = new JSONArray(response);
            List<AppCategoryEntity> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppCategoryEntity category = new AppCategoryEntity();
                category.setTagName(item.optString("tagName"));
                category.setTagId(item.optInt("tagId"));
                category.setBrandId(item.optString("brandId"));
                category.setKey(item.optString("key"));
                category.setAppList(CustAllAppListRequest.parseApps(item.optJSONArray("appList")));
                categories.add(category);
            }
            return categories;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
