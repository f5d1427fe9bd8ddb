/*
 * Opens SignActivity to capture a signature, using options parsed from the request into
 * SignParams.RequestParams. dispose checks the params, stores requestParams, flags the response
 * pending and, on the main thread, starts the activity with SIGN_REQUEST_CODE. onActivityResult
 * then copies the returned image and size into responseParams. It resolves with that object
 * converted to JSON, or fails on cancel or any other result code. Both steps share requestParams,
 * responseParams and mResp on this instance.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SignParams;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.endorse.SignActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签章
 */

public class SignOperation extends BaseOperation implements ActivityResultListener {

    /**
     * Written in dispose and read later by the main-thread runnable, so it must be set before that
     * runnable runs.
     */
    private SignParams.RequestParams requestParams;
    final int maxWidth = 1080;
    final int maxHeight = 1080;
    private String stampText = "Consult";
    /**
     * Created with the operation and filled only on RESULT_OK with non-null data. Otherwise it is
     * serialized with its initial field values.
     */
    private SignParams.ResponseParams responseParams = new SignParams.ResponseParams();

    public SignOperation(Activity act) {
        super(act);
    }


    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // A null params object and a parse result of null give the same immediate answer: success
        // false, the generic parameter error and errorCode 1.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }
        // The JSONObject is turned back into a string so that fromJson can map it onto
        // RequestParams; a null result is treated like missing params.
        requestParams = fromJson(params.toString(), SignParams.RequestParams.class);
        if (requestParams == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // Pending is set only once validation has passed, because the failures above are sent
        // immediately with sendNow.
        mResp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(mActivity, SignActivity.class);
                // Each RequestParams field is copied into its own extra under the key on that
                // line, and these extras travel with the intent to SignActivity.
                intent.putExtra("extra_max_width", requestParams.getMaxWidth());
                intent.putExtra("extra_max_height", requestParams.getMaxHeight());
                intent.putExtra("extra_pen_type", requestParams.getPenType());
                intent.putExtra("extra_pen_color", requestParams.getPenColor());
                intent.putExtra("extra_pen_width", requestParams.getPenWidth());
                intent.putExtra("extra_add_stamp", requestParams.isAddStamp());
                intent.putExtra("extra_stamp_string", requestParams.getStampString());

                intent.putExtra("extra_web_width", requestParams.getWebWidth());
                intent.putExtra("extra_web_height", requestParams.getWebHeight());
                intent.putExtra("extra_orientation", requestParams.getOrientation());
                intent.putExtra("extra_url", requestParams.getUrl());
                intent.putExtra("extra_user_name", requestParams.getUserName());
                intent.putExtra("extra_record_id", requestParams.getRecordId());
                intent.putExtra("extra_field_name", requestParams.getFieldName());

                // startActivityForResult runs on the main thread here, and the outcome comes back
                // through onActivityResult with this same request code.
                mActivity.startActivityForResult(intent, RequestCodes.SIGN_REQUEST_CODE);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false untouched. The method also returns false on every path
        // after it has answered.
        if (requestCode != RequestCodes.SIGN_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK and null data, responseParams is resolved without bitmap, width or
            // height having been set.
            if (data != null) {

                String bitmapBase64 = data.getStringExtra("extra_base64");
                // Missing width or height extras read as 0. A missing extra_base64 gives a null
                // bitmap string.
                int width = data.getIntExtra("extra_width", 0);
                int height = data.getIntExtra("extra_height", 0);

                responseParams.setBitmap(bitmapBase64);
                responseParams.setHeight(height);
                responseParams.setWidth(width);
            }
            JSONObject jsonObject = null;
            try {
                // The Gson output is parsed into a JSONObject. If that parse fails, the page gets
                // json_format_error instead of a result.
                jsonObject = new JSONObject(GsonProvider.getGsonSerializeNulls().toJson(responseParams));
            } catch (JSONException e) {
                mResp.onFail(ResourceUtils.getString(R.string.json_format_error));
                return false;
            }
            mResp.resolve(jsonObject);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled signature fails with the user_cancel text.
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        } else {
            // Any result code other than OK or CANCELED fails with an empty message.
            mResp.onFail("");
        }
        return false;
    }
}
