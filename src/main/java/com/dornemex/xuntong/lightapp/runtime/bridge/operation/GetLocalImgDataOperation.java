/*
 * Turns a local image file into a PNG Base64 string and returns it under "localData". The file is
 * named by the "localId" param and looked up together with the current app id. Checks on the
 * params and the file run synchronously and fail fast. Decoding and encoding run on an RxJava io
 * thread, and the result is handled on the Android main thread. The reply goes through the
 * inherited mResp.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.utils.BitmapUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class GetLocalImgDataOperation extends AppAwareOperation {

    public GetLocalImgDataOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse response) throws Exception {
        // The parent dispose runs before anything else here, ahead of the getAppId() lookup below.
        super.dispose(request, response);
        response.setPending(true);

        final JSONObject params = request.getParams();
        if (params == null) {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        // has() is checked first because getString throws on a missing key. A missing key and an
        // empty value fail with the same js_bridge_2 message.
        if (!params.has("localId") || TextUtils.isEmpty(params.getString("localId"))) {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        String localId = params.getString("localId");
        final File localFile = FileOpenUtils.findFile(getAppId(), localId);
        // A file that does not exist ends the call with local_file_not_exist before any background
        // work is started.
        if (!localFile.exists()) {
            response.onFail(ResourceUtils.getStringById(R.string.local_file_not_exist));
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String base64 = BitmapUtils.bitmapToBase64(BitmapFactory.decodeFile(localFile.getAbsolutePath()), Bitmap.CompressFormat.PNG);
                // A null encoding is replaced by an empty string because RxJava 2 rejects null
                // items passed to onNext.
                if (base64 == null) {
                    base64 = "";
                }
                emitter.onNext(base64);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64String) throws Exception {
                        // An empty string, including one substituted for a null encoding, is
                        // reported as a failure with no message. Any other value is resolved as
                        // {"localData": base64}.
                        if (!TextUtils.isEmpty(base64String)) {
                            JSONObject result = new JSONObject();
                            result.put("localData", base64String);
                            mResp.resolve(result);
                        } else {
                            mResp.onFail(null);
                        }
                    }
                });
    }

}
