/*
 * Fetches the meeting channel list synchronously by posting an empty JSON object to the channel
 * list endpoint, then parses the reply with Gson into a list of XVoiceGroup.
 */
package com.galvonex.meeting.audio.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

class AudioListRequest extends PureJSONRequest<List<XVoiceGroup>> {
    /**
     * No callback is given, because the result comes back from execute instead of through a
     * listener.
     */
    AudioListRequest() {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/channelList.json"), null);
    }

    /**
     * Runs this request through NetManager's synchronous path and returns the Response to the
     * caller.
     */
    Response<List<XVoiceGroup>> execute(){
        return NetManager.getInstance().executeSync(this);
    }

    @Override
    protected List<XVoiceGroup> parse(String raw) throws ParseException {
        // The anonymous TypeToken keeps the generic List<XVoiceGroup> type, which a plain class
        // literal would lose to erasure.
        return GsonProvider.getGson().fromJson(raw,
                new TypeToken<List<XVoiceGroup>>() {
                }.getType());
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }
}
