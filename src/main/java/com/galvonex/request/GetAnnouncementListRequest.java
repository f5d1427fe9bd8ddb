/*
 * Loads a page of group announcements and turns each JSON item into an AnnouncementEntity. Callers
 * set the group, a starting notice id and optionally a page size through setParam before sending.
 * getPureJSON sends all three values, and parse expects the reply to be a JSON array.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnnouncementListRequest extends PureJSONRequest<GetAnnouncementListRequest.AnnouncementListResult> {
    private String groupId;
    private String noticeId;
    /**
     * Page size sent with every request; it stays 10 unless the three-argument setParam changes
     * it.
     */
    private int count = 10;

    public GetAnnouncementListRequest(Response.ResponseCallback<AnnouncementListResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/notice/list"), callback);
    }

    public void setParam(String groupId, String noticeId, int count) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.count = count;
    }

    /**
     * Leaves count unchanged, so a count set earlier on the same instance is kept.
     */
    public void setParam(String groupId, String noticeId) {
        this.groupId = groupId;
        this.noticeId = noticeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null groupId or noticeId is dropped from the body by org.json's put rather than being
        // sent as null.
        jsonObject.put("groupId", groupId);
        jsonObject.put("noticeId", noticeId);
        jsonObject.put("count", count);
        return jsonObject.toString();
    }

    @Override
    protected AnnouncementListResult parse(String rawData) throws ParseException {
        AnnouncementListResult result = new AnnouncementListResult();
        try {
            List<AnnouncementEntity> mEntityList = new ArrayList<>();
            // The reply body itself must be an array; an object here throws JSONException, which
            // is rethrown below as ParseException.
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                AnnouncementEntity entity = new AnnouncementEntity();
                // optString and optLong fill missing fields with "" and 0, so an item without
                // createTime gets a publish time of 0 instead of failing the whole page.
                entity.setId(json.optString("noticeId"));
                entity.setPublisher(json.optString("creator"));
                entity.setTitle(json.optString("title"));
                entity.setContent(json.optString("content"));
                entity.setPublishTime(json.optLong("createTime"));
                entity.setModifier(json.optString("modifier"));
                entity.setUpdateTime(json.optLong("updateTime"));
                mEntityList.add(entity);
            }
            result.announcements = mEntityList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public class AnnouncementListResult {
        public List<AnnouncementEntity> announcements;
    }
}
