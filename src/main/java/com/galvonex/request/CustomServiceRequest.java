/*
 * Fetches the service desk with form-style parameters and maps the reply through Gson into
 * CustomService items, each with its assignees. The caller picks the HTTP method and URL. setParam
 * stores string forms of the parameters, getParams hands the base request a fresh copy of them,
 * and parse turns the reply into the list.
 */
package com.galvonex.request;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the service desk: the custom services of the workspace, each with its people to call.
 * The result is the top-level "data" array.
 */
public class CustomServiceRequest extends Request<List<CustomServiceRequest.CustomService>> {

    private final Map<String, String> params = new HashMap<>();

    public CustomServiceRequest(int method, String url, Response.ResponseCallback<List<CustomService>> callback) {
        super(method, url, callback);
    }

    public void setParam(Map<String, Object> params) {
        // Replaces any earlier parameters, and null clears them. Values pass through
        // String.valueOf, so 3 becomes "3" and a null value becomes the text "null".
        this.params.clear();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Returns a copy, so whoever receives it cannot change the stored parameters.
        return new HashMap<>(params);
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true; parse below takes the whole response object and looks up its "data" key
        // itself.
        return true;
    }

    @Override
    protected List<CustomService> parse(String response) throws ParseException {
        try {
            JSONArray data = new JSONObject(response).optJSONArray("data");
            // With no "data" array the result is an empty list, never null.
            if (data == null) {
                return new ArrayList<>();
            }
            return new Gson().fromJson(data.toString(), new TypeToken<List<CustomService>>() {
            }.getType());
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Gson fills these fields by their names, for example "assigneeList", from each data entry;
     * getItemType returns 0 for every entry, so the adapter gets a single view type.
     */
    public static class CustomService implements MultiItemEntity {
        private String name;
        private String enName;
        private String avatar;
        private List<Assignee> assigneeList;

        public String getName() {
            return name;
        }

        public String getEnName() {
            return enName;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<Assignee> getAssigneeList() {
            return assigneeList;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        public static class Assignee {
            private String name;
            private String tel;

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
