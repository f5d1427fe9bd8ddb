/*
 * Searches groups by name. The constructor seeds a JSON parameter object with the current user's
 * ids and fixed grouping options, callers add search terms through put, and getPureJSON sends that
 * object as the body with an openToken header. parse checks the response's success flag, then
 * deserializes its "result" into a GroupSearchResult, using GroupDeserializer for each Group and
 * an exclusion strategy that skips managerIds fields.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.GroupSearchResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupRequest extends PureJSONRequest<GroupSearchResult> {
    /**
     * Holds every body parameter; it is built once per request and changed by put until the body
     * is serialized.
     */
    private JSONObject paramObj = new JSONObject();

    public SearchGroupRequest(Response.ResponseCallback<GroupSearchResult> listener) {
        super(UrlUtils.buildUrl("api/sapphire/c/search/GroupUser/searchGroupInfoByName"), listener);
        // Runs in the constructor, so the user ids are those of Me.get() at the moment the request
        // is created.
        paramStaticPut();
    }

    private void paramStaticPut() {
        try {
            // A JSONException here is printed, and the keys after the failing one are not added.
            paramObj.put("currentUserId", Me.get().id);
            paramObj.put("currentExtUserId", Me.get().getExtId());
            paramObj.put("fieldlist", "userName,groupName");

            // Fixed keys sent with every search: group true, group.offset 0, and group.field as
            // the one-element array ["groupId"].
            paramObj.put("group", true);
            paramObj.put("group.offset", 0);
            JSONArray fields = new JSONArray();
            fields.put("groupId");
            paramObj.put("group.field", fields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or replaces a body key, so calling it with "currentUserId" overrides the seeded value;
     * on a JSONException the error is printed and the key is not stored.
     */
    public void put(String key, Object obj) {
        try {
            paramObj.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        // Adds the current account's openToken to the base headers.
        map.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger2.debug("asos", "SearchGroupRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected GroupSearchResult parse(String data) throws ParseException {
        try {
            // Returns null, not an empty result, for an empty body, a false or missing success
            // flag, an empty "result", or any exception.
            if (TextUtils.isEmpty(data))
                return null;
            final GroupSearchResult result;
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.optBoolean("success")) {
                return null;
            }
            // optString gives the "result" value as text; a JSON object there comes back in
            // serialized form, which Gson then reads.
            String jsonResult = jsonObject.optString("result");
            if (!TextUtils.isEmpty(jsonResult)) {
                // The builder already carries the managerIds exclusion; GroupDeserializer is added
                // so Group values are built field by field by that class.
                Gson gson = getSkipGsonBuilder().registerTypeAdapter(Group.class, new GroupDeserializer()).create();
                result = gson.fromJson(jsonResult, GroupSearchResult.class);
                return result;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Builds a Gson that skips any field named managerIds in every class.
     */
    private Gson getSkipGson() {
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                if ("managerIds".equals(fieldAttributes.getName())) {
                    //过滤字段
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };

        Gson skipGson = new GsonBuilder().setExclusionStrategies(strategy).create();
        return skipGson;
    }

    /**
     * Applies the same exclusion as getSkipGson but returns the builder, so the caller can
     * register adapters before create.
     */
    private GsonBuilder getSkipGsonBuilder() {
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                if ("managerIds".equals(fieldAttributes.getName())) {
                    //过滤字段
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };

        GsonBuilder builder = new GsonBuilder().setExclusionStrategies(strategy);
        return builder;
    }
}
