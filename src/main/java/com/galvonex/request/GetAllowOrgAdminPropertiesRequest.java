/*
 * Reads which employee-profile fields an organisation admin is allowed to edit. The body is an
 * empty JSON object, the headers get the fixed appkey and signature, and parse maps the reply onto
 * AllowOrgAdminProperties with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取允许管理员修改员工资料
 */
public class GetAllowOrgAdminPropertiesRequest extends PureJSONRequest<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties> {

    public GetAllowOrgAdminPropertiesRequest(Response.ResponseCallback<AllowOrgAdminProperties> callback) {
        super(UrlUtils.buildUrl("gateway/openimport/enterprise/getAllowOrgAdminProperties"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties parse(String rawData) throws ParseException {
        try {
            // Gson fills fields by matching JSON keys to field names, and any key absent from the
            // reply leaves its field false.
            AllowOrgAdminProperties allowOrgAdminProperties = new Gson().fromJson(rawData,AllowOrgAdminProperties.class);
            return allowOrgAdminProperties;
        } catch (Exception e) {

        }
        // Any Gson failure falls through to a fresh instance, so every permission reads as false
        // instead of raising ParseException.
        return new AllowOrgAdminProperties();
    }

    /**
     * Each boolean is one permission flag, filled from the JSON key of the same name, so
     * {"name":true} sets only name.
     */
    public static class AllowOrgAdminProperties implements IProguardKeeper {
        public boolean name;
        public boolean jobTitle;
        public boolean department;
        public boolean quit;
        public boolean gender;
        public boolean partTimeJob;
        public boolean hideUpdatePhone;
        public boolean setDirectManager;
    }

}
