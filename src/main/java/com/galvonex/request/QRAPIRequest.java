/*
 * Sends one image as a multipart upload and returns the text the server reports for it. The photo
 * path must be set with setPhotoPath before the base request asks for getFilePaths. The form
 * carries no text fields, only the part named "file".
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a photo for the server to read the QR code in it; the reply's "data" is the code's text.
 */
public class QRAPIRequest extends MultipartRequest<String> {

    private String mPhotoPath;

    public QRAPIRequest(Response.ResponseCallback<String> listener) {
        super(1, UrlUtils.getServerUrl("openaccess/qrcode/decode"), listener);
    }

    public void setPhotoPath(String photoPath) {
        mPhotoPath = photoPath;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh empty map on each call: the upload carries no text parameters.
        return new HashMap<>();
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePaths = new HashMap<>();
        // singletonList accepts null, so if setPhotoPath was never called the part's path list
        // holds a single null.
        filePaths.put("file", Collections.singletonList(mPhotoPath));
        return filePaths;
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            // optString gives an empty string when "data" is absent. Any exception, including a
            // body that is not a JSON object, becomes ParseException.
            return new JSONObject(data).optString("data");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
