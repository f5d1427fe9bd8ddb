/*
 * Posts a JSON body that updates a group notice, identified by group id and notice id, with a new
 * title and content. Call setParam before the body is built, since getPureJSON reads all four
 * fields at that moment; the response text is ignored and an empty UpdateAnnounceResult only marks
 * completion.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAnnounceRequest extends PureJSONRequest<UpdateAnnounceRequest.UpdateAnnounceResult> {


    private String groupId;//群id
    private String title;//标题
    private String content;//内容
    private String noticeId;//公告id

    public UpdateAnnounceRequest(Response.ResponseCallback<UpdateAnnounceResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/notice/update"), callback);
    }

    public void setParam(String groupId, String title, String content, String noticeId) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.noticeId = noticeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // With Android's JSONObject, put with a null value removes the key, so unset fields are
        // left out of the body instead of being sent as null.
        object.put("groupId", groupId);
        object.put("title", title);
        object.put("content", content);
        object.put("noticeId", noticeId);
        return object.toString();
    }

    @Override
    protected UpdateAnnounceResult parse(String content) throws ParseException {
        // The response content is not read at all, so no ParseException can come from here.
        return new UpdateAnnounceResult();
    }

    public class UpdateAnnounceResult {

    }
}
