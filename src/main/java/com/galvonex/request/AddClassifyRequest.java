/*
 * Creates a group classification by posting its name, and turns the reply JSON into a
 * GroupClassifyEntity. It adds appkey and signature headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增分类接口
 */

public class AddClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    /**
     * Public and read only when getPureJSON runs, so a change made before then is what gets
     * posted.
     */
    public String classifyName;

    public AddClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> callback, String classifyName) {
        super(UrlUtils.buildDefaultUrl("openapi/client/v1/groupassist/classify/addClassify"), callback);
        this.classifyName = classifyName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classifyName", classifyName);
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
    protected GroupClassifyEntity parse(String json) throws ParseException {
        // Malformed text, null text and any exception from the GroupClassifyEntity constructor are
        // all wrapped in ParseException.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new GroupClassifyEntity(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
