/*
 * Removes a group from a classify. The constructor takes both IDs, the body sends them, and
 * getHeaders adds appkey and signature headers. The reply is parsed into a GroupClassifyEntity.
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
 * 删除群的归类
 *
 * @Title: DelGroupClassifyRequest
 */
public class DelGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {
    private String groupId;
    private String classifyId;

    public DelGroupClassifyRequest(Response.ResponseCallback<GroupClassifyEntity> callback, String groupId, String classifyId) {
        super(UrlUtils.getApiUrl("openapi/client/v1/groupassist/classify/delGroupClassify"), callback);
        this.groupId = groupId;
        this.classifyId = classifyId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("classifyId", classifyId);
        return json.toString();
    }


    @Override
    public Map<String, String> getHeaders() {
        // Adds to the parent's header map, so the base headers stay and these two are added or
        // replaced. The signature is fetched from EnvConfig each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected GroupClassifyEntity parse(String json) throws ParseException {
        try {
            JSONObject jsonobject = new JSONObject(json);
            return new GroupClassifyEntity(jsonobject);
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }
}
