/*
 * Fetches the page and index state of a shared file for a channel. The body carries the channel id
 * and the showImageList flag set through setParams. Gson parses the reply directly into a
 * PPTInfoBean, the same type StartShareRequest returns.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareInfoRequest extends PureJSONRequest<PPTInfoBean> {

    private String channelId;
    /**
     * Sent as an int, not a boolean. AudioMeetingApi.getShareInfo passes its caller's value
     * through unchanged.
     */
    private int showImageList;

    public GetShareInfoRequest(Response.ResponseCallback<PPTInfoBean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/getFilePageAndIndex.json"), callback);
    }

    public void setParams(String channelId, int showImageList) {
        this.channelId = channelId;
        this.showImageList = showImageList;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", channelId);
        /**
         * 是否获取图片列表
         */
        jsonObject.put("showImageList", showImageList);
        return jsonObject.toString();
    }

    @Override
    protected PPTInfoBean parse(String raw) throws ParseException {
        // Gson maps fields by name, so a field missing from the reply keeps the bean's default.
        // Malformed JSON throws from fromJson without being wrapped in ParseException.
        return GsonProvider.getGson().fromJson(raw, PPTInfoBean.class);
    }


}
