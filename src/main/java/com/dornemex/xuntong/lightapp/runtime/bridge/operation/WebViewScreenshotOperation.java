/*
 * Captures the current web view as a bitmap, saves it as a PNG in the app's directory, and answers
 * with the saved file name as "localId". The capture and the answer both run on the main thread
 * through an RxJava Observable. The response is marked pending at the start and is answered from
 * the subscriber, or at once through onFail.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.utils.PathUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Description: 截取WebView快照并保存为PNG文件
 *
 */
public class WebViewScreenshotOperation extends AppAwareOperation {
    public WebViewScreenshotOperation(Activity ctx, Object... callbacks) {
        super(ctx, callbacks);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse rep) throws Exception {
        super.dispose(req, rep);
        rep.setPending(true);
        // Null params fail at once with the parameter-error text, even though no parameter is read
        // afterwards.
        if (req.getParams() == null) {
            rep.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // instanceof is false for a null web view, so a missing view also leads to onFail(null).
        if (getWebView() instanceof View) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    String fileName = "";
                    if (getWebView() != null) {
                        Bitmap bm = ImageFileUtils.captureView(getWebView());
                        // The file is named by the current time in milliseconds with a ".png"
                        // suffix. Only this bare name, not the full path, goes back to the script.
                        String path = System.currentTimeMillis() + ".png";
                        boolean isSucc = ImageSaver.save(bm, PathUtils.getAppDir(getAppId()) + path,
                                Bitmap.CompressFormat.PNG, true);
                        if (isSucc)
                            fileName = path;
                    }
                    // An empty string means the save failed; the subscriber turns it into
                    // onFail(null).
                    e.onNext(fileName);
                    e.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String localId) throws Exception {
                            // mResp is the same response passed in as rep, because handle stores
                            // it before calling dispose.
                            if (!TextUtils.isEmpty(localId)) {
                                JSONObject obj = new JSONObject();
                                obj.put("localId", localId);
                                mResp.resolve(obj);
                            } else
                                mResp.onFail(null);
                        }
                    });
        } else {
            mResp.onFail(null);
        }
    }
}
