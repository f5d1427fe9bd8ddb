/*
 * Starts sharing a file in a channel. setParams stores the channel and file ids, getPureJSON sends
 * both as the JSON body, and parse decodes the reply with Gson into a PPTInfoBean.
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

public class StartShareRequest extends PureJSONRequest<PPTInfoBean> {

    private String channelId, shareFileId;

    public StartShareRequest(Response.ResponseCallback<PPTInfoBean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/start.json"), callback);
    }

    /**
     * If this is never called, both fields stay null and put drops them, so the body sent is {}.
     */
    public void setParams(String channelId, String shareFileId) {
        this.channelId = channelId;
        this.shareFileId = shareFileId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", channelId);
        jsonObject.put("shareFileId", shareFileId);
        return jsonObject.toString();
    }

    @Override
    protected PPTInfoBean parse(String raw) throws ParseException {
        // No success flag is checked here, unlike the convert requests; the whole reply is mapped
        // onto PPTInfoBean by field name.
        return GsonProvider.getGson().fromJson(raw, PPTInfoBean.class);
    }

}
