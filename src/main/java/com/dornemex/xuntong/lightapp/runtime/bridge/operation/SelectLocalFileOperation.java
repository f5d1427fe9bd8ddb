/*
 * Serves a web page's request to pick a local file. The result goes either to a
 * FileChooserCallback or back to the page as base64 JPEG data. dispose requires a
 * FileChooserCallback among the constructor arguments, marks the response pending and starts a
 * system ACTION_GET_CONTENT picker on the main thread with requestCodeSlot8. onActivityResult
 * routes six request codes to handlers that can chain further steps. A picked path goes to the
 * chooser or to PhotoFilterActivity, a capture goes through a crop activity, and crop or filter
 * results end in sendImageBase64. The file field carries the image between these steps, so each
 * handler works on whatever an earlier step stored there.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import com.galvonex.utils.LocalFileUtils;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SelectLocalFileOperation extends AppAwareOperation implements ActivityResultListener {
    /**
     * Image shared by the camera, capture and crop steps; handleCaptureResult and
     * handleCropRequest replace it with a fresh name from createImageFile.
     */
    private File file;
    /**
     * Set in dispose. While it reports hasFileChooser, picked and captured images go to this
     * callback instead of the JSON response.
     */
    private FileChooserCallback chooser;
    public SelectLocalFileOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Without a FileChooserCallback among the constructor arguments, the operation refuses to
        // run and throws.
        chooser = (FileChooserCallback) getImplFromArgs(FileChooserCallback.class);
        if (chooser == null) {
            throw new IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }
        JSONObject json = req.getParams();
        if(json != null) {
            json.optString("type", "all");
        }
        // The reply is sent later, from onActivityResult or from an asynchronous callback.
        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startGetContent(RequestCodes.requestCodeSlot8);
            }
        })
        ;
    }
    /**
     * Any content type may be picked, and only openable items are offered, so the result can be
     * read as a stream.
     */
    private void startGetContent(int requestCodeSlot34) {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            mActivity.startActivityForResult(intent, requestCodeSlot34);
        } catch (ActivityNotFoundException e) {
            // no app can pick content; the request fails
            if (chooser != null) {
                // Both the chooser and the response are notified, so neither is left waiting.
                chooser.onFileChooserResult(null, null);
            }
            mResp.onFail("");
        }

    }



    /**
     * Returns a file named IMG_yyyyMMdd_HHmmss_n.jpg in the image cache directory that does not
     * yet exist, trying n from 0 to 99; the file is not created. If all hundred names exist, the
     * _99 candidate is returned anyway.
     */
    public static File createImageFile() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String cacheDir = PathUtils.getImageCacheDir();
        File file = null;
        for (int index = 0; index < 100; index++) {
            String mCurrentPhotoName = "_" + index;
            file = new File(cacheDir,
                    mSimpleDateFormat.format(d) + mCurrentPhotoName + ".jpg");
            if (!file.exists())
                break;
        }

        return file;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCodeSlot5 and requestCodeSlot11 come from activities these handlers start
        // themselves. The method returns true only when a handler launched a follow-up activity.
        if (requestCode == RequestCodes.requestCodeSlot10) {
            handleCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeSlot9) {
            return handleCaptureResult(resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeSlot8) {
            return handlePickResult(resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeSlot4) {
            return handleCropRequest(resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeSlot11) {
            handleFilterResult(resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeSlot5) {
            handleCropResult(resultCode, data);
        }
        return false;
    }

    private void handleCameraResult(int resultCode, Intent data) {
        // A non-OK camera result is not answered here.
        if (resultCode == Activity.RESULT_OK) {
            // compressImage returns at once on null, which is why it can come before the null
            // check.
            compressImage(file);
            if (file != null) {

                // With an active chooser, the image is handed over as a URI, both as the single
                // result and as a one-element array. Otherwise it is returned to the page as
                // base64.
                if (chooser != null && chooser.hasFileChooser()) {
                    AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                        private String imagePath;
                        @Override
                        public void success(String aVoid) {
                            onResult(aVoid);
                        }

                        public void onResult(String aVoid) {
                            // A null path from getWebViewImageUrl delivers nothing to the chooser.
                            if (imagePath != null) {

                                File temp = new File(imagePath);
                                chooser.onFileChooserResult(FileUriUtils.fromFile(temp),
                                        new Uri[]{FileUriUtils.fromFile(temp)});
                            }
                        }

                        @Override
                        public void run(String s) throws AbsException {
                            // run derives the web view path from the captured file and the app id,
                            // and onResult reads it back through the imagePath field.
                            imagePath = ImageFileUtils.getWebViewImageUrl(file.getAbsolutePath(),getAppId());
                        }

                        @Override
                        public void onError(String t, AbsException e) {
                            chooser.onFileChooserResult(null, null);
                        }
                    });
                } else {
                    sendImageBase64(file);
                }

            } else {

                if (chooser != null) {
                    chooser.onFileChooserResult(null, null);
                }

                mResp.onFail("");
            }
        }
    }

    private boolean handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                compressImage(file);
                // From API 24 up, the crop source is a FileProvider content URI for the captured
                // file. Below that, the capture is renamed to "<path>.tmp" and used as the source
                // through a file URI, and file is replaced with a fresh name.
                if (Build.VERSION.SDK_INT > 23) {// 7.0
                    Intent intent = CommonUtils.createCropIntent(mActivity.getApplicationContext(), file, FileProvider.getUriForFile(mActivity, "com.alnedex.im.fileprovider", file), true);
                    mActivity.startActivityForResult(intent,
                            RequestCodes.requestCodeSlot5);
                } else {
                    Intent intent;
                    File tempf = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(tempf);
                    // After this line file names the new image, so handleCropResult encodes that
                    // file and not the .tmp copy.
                    file = createImageFile();
                    intent = CommonUtils.createCropIntent(mActivity, file,
                            FileUriUtils.fromFile(tempf), true);
                    mActivity.startActivityForResult(intent,
                            RequestCodes.requestCodeSlot5);
                }
                // true reports that a crop activity was started; its result arrives under
                // requestCodeSlot5.
                return true;
            } else {
                // With no file, only the chooser is notified, and no JSON failure is sent.
                if (chooser != null) {
                    chooser.onFileChooserResult(null, null);
                }
            }
        }

        return false;
    }

    /**
     * Despite its name, this only passes the path to LocalFileUtils.scanMediaFile and does not
     * touch the file itself; null is ignored.
     */
    private void compressImage(File file) {
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        LocalFileUtils.scanMediaFile(path);
    }

    /**
     * run resolves the image path for the app. onResult then builds {fileExt: "jpg", fileData:
     * base64} and resolves the response. A failure in run fails the response with an empty
     * message.
     */
    private void sendImageBase64(final File file) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            private String imagePath;

            @Override
            public void success(String aVoid) {
                onResult(aVoid);
            }

            public void onResult(String aVoid) {
                try {
                    // Decodes, compresses and base64-encodes the image. Any failure is logged
                    // and the response is failed.
                    final String base64 = Base64Util.encode(ImageUitls.compressBitmap(ImageFileUtils.decodeFile(imagePath, null)));
                    JSONObject json = new JSONObject();
                    json.put("fileExt", "jpg");
                    json.put("fileData", base64);
                    mResp.resolve(json);
                } catch (Exception e) {
                    Logger2.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    mResp.onFail("");
                }
            }

            @Override
            public void run(String s) throws AbsException {
                imagePath = ImageFileUtils.getWebViewImageUrl(file.getAbsolutePath(),getAppId());
            }

            @Override
            public void onError(String t, AbsException e) {
                mResp.onFail("");
            }
        });
    }

    private boolean handlePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picked content URI is mapped to a file path, and an empty path sends no reply
            // and returns false.
            String path = CommonUtils.getFilePathFromUri(mActivity, data.getData());
            if (StringUtils2.isNotEmpty(path)) {
                // With an active chooser, the path is returned as a file URI. Otherwise the image
                // goes through PhotoFilterActivity first and true is returned.
                if (chooser != null && chooser.hasFileChooser()) {
                    AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                        private String imagePath;
                        @Override
                        public void success(String aVoid) {
                            onResult(aVoid);
                        }

                        public void onResult(String aVoid) {
                            if (imagePath != null) {

                                File temp = new File(imagePath);
                                chooser.onFileChooserResult(FileUriUtils.fromFile(temp),
                                        new Uri[]{FileUriUtils.fromFile(temp)});
                            }
                        }

                        @Override
                        public void run(String s) throws AbsException {
                            imagePath = ImageFileUtils.getWebViewImageUrl(path,getAppId());
                        }

                        @Override
                        public void onError(String t, AbsException e) {
                            chooser.onFileChooserResult(null, null);
                        }
                    });
                } else {
                    openPhotoFilter(mActivity, path);
                    return true;
                }
            }
        } else {
            // A cancelled pick fails the response but does not notify the chooser.
            mResp.onFail("");
        }

        return false;
    }

    private boolean handleCropRequest(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A fresh output file is chosen before cropping the returned URI, and the crop result
            // comes back under requestCodeSlot5.
            file = createImageFile();
            Uri imageUri = data.getData();
            Intent intent = CommonUtils.createCropIntent(mActivity, file, imageUri, false);
            mActivity.startActivityForResult(intent, RequestCodes.requestCodeSlot5);
            return true;
        } else {
            mResp.onFail("");
            return false;
        }
    }

    /**
     * 打开图片编辑
     *
     * @param activity
     * @param imgPath  需要编辑的图片path
     */
    private void openPhotoFilter(Activity activity, String imgPath) {
        // The rotation from readPictureDegree is stored on a single ImageUrl, which uses the same
        // path for image and thumbnail. The one-element list is sent under the "sl" extra.
        List<ImageUrl> imageUrls = new ArrayList<>();
        int rotate = ImageFileUtils.readPictureDegree(imgPath);
        ImageUrl thumbImage = new ImageUrl(imgPath);
        thumbImage.setThumbUrl(imgPath);
        thumbImage.setRotateDegree(rotate);
        imageUrls.add(thumbImage);
        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", (Serializable) imageUrls);
        activity.startActivityForResult(intent,
                RequestCodes.requestCodeSlot11);
    }

    /**
     * Encodes whatever file currently names, and a missing file or a non-OK result fails the
     * response.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                sendImageBase64(file);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
        }
    }

    private void handleFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // PhotoFilterActivity returns the list under the same "sl" key, and only the first
            // entry's thumbnail path is encoded.
            ArrayList<Serializable> res = (ArrayList<Serializable>) data.getSerializableExtra("sl");
            // A non-OK result or an empty list sends no reply.
            if (res != null && res.size() > 0) {
                Serializable seri = res.get(0);
                ImageUrl imageUrl = (ImageUrl) seri;
                String path = imageUrl.getThumbUrl();
                File picFile = null;
                if (StringUtils2.isNotEmpty(path)) {
                    picFile = new File(path);
                }
                if (picFile != null) {
                    sendImageBase64(picFile);
                } else {
                    mResp.onFail("");
                }
            }
        }
    }
}
