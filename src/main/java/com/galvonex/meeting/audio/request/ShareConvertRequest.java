/*
 * Asks the server to convert a shared file for a channel. setParams stores the channel id, file id
 * and file type. getPureJSON sends the ids and adds the type only when one is given, and parse
 * reads the top-level success flag.
 */
package com.galvonex.meeting.audio.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConvertRequest extends PureJSONRequest<Boolean> {

    private String channelId, shareFileId, fileType;

    public ShareConvertRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/convert.json"), callback);
    }

    public void setParams(String channelId, String shareFileId, String fileType) {
        this.channelId = channelId;
        this.shareFileId = shareFileId;
        this.fileType = fileType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", channelId);
        jsonObject.put("shareFileId", shareFileId);
        // A null or empty fileType leaves the key out entirely, so setParams(channel, file, "")
        // sends only channelId and shareFileId.
        if (!TextUtils.isEmpty(fileType))
            jsonObject.put("fileType", fileType);
        return jsonObject.toString();
    }

    @Override
    protected Boolean parse(String raw) throws ParseException {
        try {
            final JSONObject jsonObject = new JSONObject(raw);
            // A missing success field, or one that cannot be read as a boolean, gives false.
            // Invalid JSON is wrapped in ParseException.
            return jsonObject.optBoolean("success", false);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        // This is the same override CancelConvertRequest has; both read success at the top level
        // of the reply.
        return true;
    }

}
