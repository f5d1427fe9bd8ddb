/*
 * Sends a form-parameter message request to a URL given by the caller and returns the raw response
 * text unchanged. setParams fills the group, company, user and message fields, and setTargetOpenId
 * can add an optional target. getParams always includes the core fields but adds personId,
 * targetOpenId, mention and groupType only when they are non-empty. The open token header is
 * switched off for this request.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class XTLightAppRequest extends Request<String> {
    /**
     * Does not touch targetOpenId, so a value set earlier with setTargetOpenId survives a later
     * setParams call.
     */
    public void setParams(String personId, String groupId, String eid, String openId,
			String content, String name, String headerUrl, String mention, String groupType) {
        this.personId = personId;
        this.groupId = groupId;
        this.eid = eid;
        this.openId = openId;
        this.content = content;
        this.name = name;
        this.headerUrl = headerUrl;
        this.mention = mention;
        this.groupType = groupType;
    }

    private String personId;

    /**
     * 群组ID
     */
    private String groupId;

    /**
     * 当前企业ID
     */
    private String eid;

    /**
     * 当前用户
     */
    private String openId;

    /**
     * 文本内容
     */
    private String content;

    private String name;

    private String headerUrl;

    /**
     * 被@人
     */
    private String mention;

    /**
     * 可选，为空时不提交
     */
    private String targetOpenId;

    private String groupType;

    public void setTargetOpenId(String targetOpenId) {
        this.targetOpenId = targetOpenId;
    }

    public XTLightAppRequest(String url, Response.ResponseCallback<String> callback) {
        super(1,url,callback);
    }

    @Override
    protected String parse(String result) throws ParseException {
        // The body is passed through as text with no parsing, so this never throws a
        // ParseException.
        return result;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params  = new HashMap<>();
        // Optional keys are tested with TextUtils.isEmpty, so both null and "" leave them out. For
        // example, mention "" sends no mention key, while content "" is still sent.
        if(!TextUtils.isEmpty(personId)) {
            params.put("personId", personId);
        }
        // The core keys are always put, even when their value is null; note that the key is eId
        // while the field is eid.
        params.put("groupId", groupId);
        params.put("eId", eid);
        params.put("openId", openId);
        if(!TextUtils.isEmpty(targetOpenId)) {
            params.put("targetOpenId", targetOpenId);
        }
        params.put("content", content);
        params.put("name", name);
        params.put("headerUrl", headerUrl);

        if(!TextUtils.isEmpty(mention)){
            params.put("mention",mention);
        }

        if(!TextUtils.isEmpty(groupType)){
            params.put("groupType",groupType);
        }

        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }
}
