package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * A group's QR code (GroupQrcodeRequest): the url it encodes, the text shown under it, and the
 * title and text of a share of it.
 */
public class QrCodeResponse extends InviteResult {

    public String url;
    public String desc;
    public String shareTitle;
    public String shareContent;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        url = data.optString("url", null);
        desc = data.optString("desc", null);
        shareTitle = data.optString("shareTitle", null);
        shareContent = data.optString("shareContent", null);
    }
}
