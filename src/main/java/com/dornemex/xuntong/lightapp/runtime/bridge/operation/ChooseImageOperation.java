/*
 * Lets a page pick an image from the camera, the album or a combined chooser, and returns it as
 * Base64 inside JSON. dispose reads type and needCut, marks the response pending and starts the
 * ImageChooser on the main thread with a new ImagePickCallback. The host has to forward activity
 * results to onActivityResult so the chooser can finish. When images come back, the first URI is
 * turned into a file path inside AsyncUtils.runAsync. GIF files are read byte for byte, other
 * files are decoded and compressed, and the result resolves as fileExt plus fileData; failures and
 * cancellations answer with the same js_bridge_1 string.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ImageChooser;
import com.alnedex.im.R;
import com.galvonex.common.util.UriUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONObject;

public class ChooseImageOperation extends AppAwareOperation implements ActivityResultListener {
    private static final String TAG = "cw";
    /**
     * Built once per operation; dispose sets its app id and callback before each pick, and
     * onActivityResult forwards to it.
     */
    private ImageChooser imageChooser;

    public ChooseImageOperation(Activity activity) {
        super(activity);
        imageChooser = new ImageChooser(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        super.dispose(request, response);
        // getAppId is read only after super.dispose has run.
        imageChooser.setLightAppId(getAppId());
        JSONObject params = request.getParams();
        // These defaults apply when params is null: the combined chooser and needCut false.
        String type = "all";
        boolean needCut = false;
        if (params != null) {
            type = params.optString("type", "all");
            needCut = params.optBoolean("needCut", false);
        }
        response.setPending(true);
        // Copied into final locals so the anonymous Runnable can capture them.
        final String finalType = type;
        final boolean finalNeedCut = needCut;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each request gets a fresh callback, and its results go to mResp.
                imageChooser.setCallback(new ImagePickCallback());
                // Matching ignores case. Any other type, for example "video" or "", falls through
                // to the same chooseImage call as "all".
                if ("all".equalsIgnoreCase(finalType)) {
                    imageChooser.chooseImage(finalNeedCut, false);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    imageChooser.openCamera(finalNeedCut);
                } else if ("photo".equalsIgnoreCase(finalType)) {
                    imageChooser.openAlbum(finalNeedCut, false);
                } else {
                    imageChooser.chooseImage(finalNeedCut, false);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever the chooser reports about handling this result.
        return imageChooser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the chooser's outcome and answers the page. Success is resolved from the Consumer
     * below; failure and cancel fail directly.
     */
    private class ImagePickCallback implements ImageChooser.Callback {
        @Override
        public void onImagesSelected(final List<Uri> uris) {
            AsyncUtils.runAsync(new io.reactivex.ObservableOnSubscribe<JSONObject>() {
                              @Override
                              public void subscribe(io.reactivex.ObservableEmitter<JSONObject> e) throws Exception {
                                  // Only the first URI is used. A null or empty list completes the
                                  // stream without onNext, so no resolve is sent from this path.
                                  if (CollectionUtils.isNotEmpty(uris)) {
                                      Uri uri = uris.get(0);
                                      try {
                                          String path = UriUtils.getFilePath(mActivity, uri, CommonConstants2.CACHE_PATH);
                                          JSONObject jsonObject = new JSONObject();
                                          String base64Str;
                                          // The check runs on the lowercased path, so "A.GIF"
                                          // counts as a GIF. Raw bytes keep every frame, while
                                          // decoding to a bitmap would keep only one.
                                          if (path.toLowerCase().endsWith(".gif")) {
                                              FileInputStream gifStream = new FileInputStream(path);
                                              try {
                                                  base64Str = Base64Util.encode(readStream(gifStream));
                                              } finally {
                                                  gifStream.close();
                                              }
                                              jsonObject.put("fileExt", "gif");
                                              Logger2.info(TAG, "gif length=" + base64Str.length());
                                          } else {
                                              // compressImage returns a path that is decoded and
                                              // compressed again before encoding. fileExt is set
                                              // to jpg whatever the source format.
                                              base64Str = Base64Util.encode(ImageUitls.compressBitmap(ImageFileUtils.decodeFile
                                                      (ImageFileUtils.compressImage(path), null)));
                                              jsonObject.put("fileExt", "jpg");
                                              Logger2.info(TAG, "jpg length=" + base64Str.length());
                                          }
                                          jsonObject.put("fileData", base64Str);
                                          e.onNext(jsonObject);
                                      } catch (Exception e1) {
                                          e1.printStackTrace();
                                          Logger2.info(TAG, "subscribe: Exception");
                                          runOnMainThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_1));
                                              }
                                          });
                                      }
                                  }
                                  e.onComplete();
                              }
                          }
                    , new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The Consumer is declared without a type argument, so the cast is
                            // needed; each emitted item is a JSONObject built above.
                            handleResult((JSONObject) o);
                        }

                        /**
                         * 直接返回json
                         */
                        public void handleResult(JSONObject o) throws Exception {
                            Logger2.info(TAG, "accept: ");
                            // Resolves with an object holding fileExt and fileData.
                            mResp.resolve(o);
                        }
                    });
        }

        @Override
        public void onSelectFailed(boolean isLocal) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_1));
        }

        @Override
        public void onSelectCanceled() {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_1));
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns the bytes; empty input gives an
     * empty array. The caller closes the stream.
     */
    public byte[] readStream(InputStream inputStream) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len;

        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        return outputStream.toByteArray();
    }
}
