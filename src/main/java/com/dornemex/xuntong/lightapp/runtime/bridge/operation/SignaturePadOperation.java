/*
 * Opens a signature pad screen and returns the drawn signature to the page as PNG base64. dispose
 * turns the optional flags into a SignaturePadActivity.Parameter and starts the activity for
 * result with requestCodeSlot40. onActivityResult reads the saved file path, encodes the image on
 * a computation thread, and resolves the response on the main thread. A result other than
 * RESULT_OK fails the response with error code 19301.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.utils.BitmapUtils;

import org.json.JSONObject;

public class SignaturePadOperation extends BaseOperation implements ActivityResultListener {

    public SignaturePadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        // Pending is set before the params check, so a missing params object is answered through
        // onFail.
        resp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        SignaturePadActivity.Parameter parameter = new SignaturePadActivity.Parameter();
        // When a key is absent, bgTransparent defaults to false and both color and pen default to
        // 1.
        parameter.bgTransparent = params.optBoolean("bgTransparent");
        parameter.color = params.optInt("selectedColor",1);
        parameter.pen = params.optInt("selectedPen",1);
        Intent intent = new Intent();
        intent.setClass(mActivity, SignaturePadActivity.class);
        intent.putExtra("parameter", parameter);
        mActivity.startActivityForResult(intent, RequestCodes.requestCodeSlot40);
    }

    @Override
    public boolean onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Other request codes are ignored here, and every call returns false.
        if (requestCode == RequestCodes.requestCodeSlot40) {
            if (resultCode == Activity.RESULT_OK) {
                // Encode the saved signature off the main thread, then answer on the main thread
                io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {

                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                        // An empty path or an undecodable file still emits "", so the subscriber
                        // always resolves.
                        String bitmapPath = data.getStringExtra("bitmap_file");
                        if (TextUtils.isEmpty(bitmapPath)) {
                            e.onNext("");
                            e.onComplete();
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                        if (bitmap != null) {
                            // File reading and PNG encoding happen on the computation scheduler,
                            // keeping that work off the main thread.
                            String base64 = BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG);
                            e.onNext(base64);
                        }else{
                            e.onNext("");
                        }
                        e.onComplete();

                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<String>() {

                            @Override
                            public void accept(String value) throws Exception {
                                JSONObject result = new JSONObject();
                                // An empty value resolves with an empty JSON object that has no
                                // "base64" key.
                                if (!TextUtils.isEmpty(value)) {
                                    result.put("base64", value);
                                }
                                mResp.resolve(result);
                            }
                        });
            } else {
                // Any result code other than RESULT_OK, including a cancelled pad, is reported as
                // a failure.
                mResp.setSuccess(false);
                mResp.setErrorCode(19301);
                mResp.sendNow();
            }
        }
        return false;
    }
}
