/*
 * Creates a group announcement by sending groupId, title and content as one JSON body; setParam
 * sets all three together. parse ignores the reply and returns a new empty CreateAnnounceResult.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群公告
 */
public class CreateAnnounceRequest extends PureJSONRequest<CreateAnnounceRequest.CreateAnnounceResult> {

    private String groupId;
    private String title;
    private String content;

    public CreateAnnounceRequest(Response.ResponseCallback<CreateAnnounceResult> listener) {
        super(UrlUtils.getServerUrl("openapi/client/v1/groupassist/notice/create"), listener);
    }

    /**
     * All three values are replaced at once; a null one drops its key from the body.
     */
    public void setParam(String groupId, String title, String content){
        this.groupId = groupId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("title", title);
        json.put("content", content);
        return json.toString();
    }

    @Override
    protected CreateAnnounceRequest.CreateAnnounceResult parse(String data) throws ParseException {
        CreateAnnounceRequest.CreateAnnounceResult result = new CreateAnnounceRequest.CreateAnnounceResult();
        return result;
    }

    /**
     * This is a non-static inner class with no fields, so it can only be created through a request
     * instance, as parse does.
     */
    public class CreateAnnounceResult {

    }
}
