/*
 * Asks the server to cancel the conversion of a shared file. Callers set the channel and file ids
 * with setParams before enqueueing. getPureJSON turns them into the JSON body, and parse reads the
 * top-level success flag from the raw reply.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelConvertRequest extends PureJSONRequest<Boolean> {

    private String channelId, shareFileId;

    public CancelConvertRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/cancelConvert.json"), callback);
    }

    /**
     * If this is never called, both fields stay null. Android's JSONObject.put removes a key when
     * its value is null, so the body would then be {}.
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
    protected Boolean parse(String raw) throws ParseException {
        try {
            final JSONObject jsonObject = new JSONObject(raw);
            // A reply with no success field, or one that cannot be read as a boolean, yields
            // false. Text that is not JSON at all raises a ParseException through the catch below.
            return jsonObject.optBoolean("success", false);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        // This is the same override ShareConvertRequest has; both read success at the top level of
        // the reply.
        return true;
    }

}
