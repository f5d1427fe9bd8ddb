/*
 * Loads an image from a URL given by the page and reports back once the image file is ready. An
 * empty picUrl fails at once with the localized js_bridge_2 message and code -1. Otherwise the
 * load is started from mUiHandler through ImageLoader.loadFileWithProgress, and only
 * onResourceReady answers the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DownloadPicData;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.alnedex.im.R;

import java.io.File;

public class CloudOfficeDownloadPicOperation extends BaseOperation2<DownloadPicData> {
    @Override
    protected void handleData(DownloadPicData downloadPicData) {
        if (TextUtils.isEmpty(downloadPicData.picUrl)) {
            BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson(false,
                    ResourceUtils.getStringById(R.string.js_bridge_2), "-1", null));
            return;
        }
        //加载图片文件
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadFileWithProgress(MelvenixApplication.getContext(), downloadPicData.picUrl, new
                        ImageLoader.FileProgressListener() {
                            // Progress, start, stop and completion events are ignored, so the page
                            // hears nothing until the file resource arrives.
                            @Override
                            public void onProgress(long bytesRead, long contentLength) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onResourceReady(File resource,
                                                        com.bumptech.glide.request.transition.Transition<? super File> transition) {
                            // Success carries no file path or data, only the fact that the file is
                            // ready.
                            BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson
                                    (true, "", "1", null));
                        }
                });
            }
        });
    }
}
