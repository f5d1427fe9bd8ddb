package com.dornemex.eas.eclite.message.publicaccount;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets how many more times the inner QR code named by its id may be used.
 */
public class UpdateInnerQRCodeRequest extends PureJSONRequest<Boolean> {

    private final String qrcodeId;
    private final int leftCount;

    public UpdateInnerQRCodeRequest(String qrcodeId, int leftCount, Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.getServerUrl("/gateway/group/qrcode/inner/update"), callback);
        this.qrcodeId = qrcodeId;
        this.leftCount = leftCount;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("qrcode", qrcodeId).put("leftCount", leftCount).toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        return Boolean.TRUE;
    }
}
