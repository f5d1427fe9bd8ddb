/*
 * Searches role tags by keyword and returns RoleTagItem objects. The eid comes from Me at
 * body-build time, while keyWord and appIds come from the setters. appIds falls back to "SYS" when
 * it is empty. This request does not override getHeaders, so it sends only the superclass headers,
 * without the app key and signature that its sibling requests add.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.RoleTagItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索职位标签
 */
public class SearchRoleTagForMobileRequest extends PureJSONRequest<List<RoleTagItem>> {
    private String keyWord;
    private String appIds;

    public SearchRoleTagForMobileRequest(Response.ResponseCallback<List<RoleTagItem>> callback) {
        super(UrlUtils.buildUrl("openaccess/roletag/searchRoleTagForMobile"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("eid", Me.get().open_eid);
        // A null keyword removes the key from the body; an empty string is sent as "".
        data.put("keyWord", keyWord);
        // Same fallback as the tag-group request: null or "" becomes "SYS".
        if (TextUtils.isEmpty(appIds)) {
            data.put("appIds", "SYS");
        } else {
            data.put("appIds", appIds);
        }
        return data.toString();
    }

    @Override
    protected List<RoleTagItem> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            // An empty result array returns null, so "no matches" and an empty list are not told
            // apart.
            if (array.length() > 0) {
                List<RoleTagItem> tagItems = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    tagItems.add(new RoleTagItem(array.optJSONObject(index)));
                }
                return tagItems;
            }
        } catch (Exception ex) {
            // Non-array text and constructor failures both surface as ParseException.
            throw new ParseException(ex);
        }
        return null;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }
}
