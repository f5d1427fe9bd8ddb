/*
 * Fetches the list of meetings under way in a group. The result is always a list, never null.
 */
package com.galvonex.meeting.av.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

/**
 * Description:请求当前圈子正在进行的会议列表
 */
public class AVMeetingListRequest extends ObjectJsonRequest<List<CommonRoomInfoCtoModel>> {

    /**
     * Passes yzjId as the first superclass argument with null as the second.
     */
    public AVMeetingListRequest(String yzjId) {
        super(yzjId, null);
    }


    /**
     * Falls back to an empty list when there is no response or no result.
     */
    public List<CommonRoomInfoCtoModel> postRequest() {
        Response<List<CommonRoomInfoCtoModel>> response = post();
        if (response != null && response.getResult() != null) {
            return response.getResult();
        }
        return Collections.emptyList();
    }


    @Override
    protected List<CommonRoomInfoCtoModel> parse(String jsonText) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CommonRoomInfoCtoModel items.
            return GsonProvider.getGson().fromJson(jsonText, new TypeToken<List<CommonRoomInfoCtoModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

}
