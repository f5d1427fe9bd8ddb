/*
 * Lets the page obtain one image, from the camera or the gallery, and returns it as base64 JPEG
 * data. dispose marks the reply pending and shows a two-item chooser on the main thread. Each
 * choice starts an activity, and onActivityResult routes each request code to a handler. The field
 * file carries the camera target from takePhoto through the result handlers and the crop step, so
 * these must run in that order on the same instance. Successful routes end in sendImageAsBase64,
 * which compresses and encodes in the background before resolving. Most failures and cancellations
 * end in onFail.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TakePhotoOperation extends AppAwareOperation implements ActivityResultListener {
    public TakePhotoOperation(Activity activity, Object... arg) {
        super(activity, arg);
    }

    /**
     * Camera target file. takePhoto creates it, the crop path may replace it on older API levels,
     * and the camera and crop handlers read it.
     */
    private File file;

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        super.dispose(message, response);

        // This source value decides, in showImageSourceDialog, whether the camera uses
        // REQ_CAMERA_NO_CROP or REQ_CAMERA_CROP.
        final int source = RequestCodes.REQ_FETCH_AVATAR;

        JsResponse resp = response;
        resp.setPending(true);

        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                showImageSourceDialog(source);
            }
        };

        // Dialogs must be created on the UI thread, so the chooser is posted through
        // runOnMainThread.
        runOnMainThread(uiRunnable);
    }

    private void showImageSourceDialog(final int sourceType) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        String[] items = new String[]{ResourceUtils.getStringById(R.string.multexpression_item_camera), ResourceUtils.getStringById(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getStringById(R.string.ext_173))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Only REQ_PHOTO_NO_CROP selects the no-crop camera code; any
                                // other source value goes through the crop path.
                                takePhoto(sourceType == RequestCodes.REQ_PHOTO_NO_CROP ? RequestCodes.REQ_CAMERA_NO_CROP : RequestCodes.REQ_CAMERA_CROP);
                                break;
                            case 1:
                                // Gallery picking is capped at one item, which onPickResult reads
                                // back from the result extras.
                                GalleryBuilder.from(mActivity).maxCount(1).singleType(true).start(RequestCodes.REQ_SELECT_PHOTO);
                                break;
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the chooser fails the pending reply so the page is not left waiting
                // for a result.
                mResp.onFail("");
            }
        });
        builder.create().show();
    }

    private void takePhoto(int requestCode) {
        file = createImageFile();
        CommonUtils.openCamera(mActivity, requestCode, file);
    }

    /**
     * Builds names of the form IMG_yyyyMMdd_HHmmss_i.jpg in the camera directory, trying i from 0
     * to 99 and stopping at the first free name. If all 100 names already exist, it returns the
     * _99 candidate even though that file exists.
     */
    private File createImageFile() {
        File cameraFile = null;
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat formattedTime = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String pictureName = formattedTime.format(d);
        String cameraDir = PathUtils.getCameraDir();
        for (int i = 0; i < 100; i++) {
            String s = "_" + i;
            cameraFile = new File(cameraDir, pictureName + s + ".jpg");
            if (!cameraFile.exists()) {
                break;
            }
        }
        return cameraFile;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQ_CAMERA_NO_CROP) {
            onCameraCaptured(resultCode, data);
        } else if (requestCode == RequestCodes.REQ_CAMERA_CROP) {
            onCameraFallbackResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQ_SELECT_PHOTO) {
            onPickResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQ_CROP_PHOTO) {
            onCameraResult(resultCode, data);
        }
        // Returns true for every request code, including codes that no branch here handles.
        return true;
    }

    private void onPickResult(int resultCode, Intent data) {
        // 如果用户取消了
        if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_MEDIA_PICK_DATA")) {
            final List<BMediaFile> list = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (list != null && list.size() > 0) {
                String path = list.get(0).getPath();
                if (StringUtils2.fileExists(path)) {
                    sendImageAsBase64(new File(path));
                    return;
                }
            }
        }

        mResp.onFail("");
    }

    /**
     * Handles the crop activity's result by sending the file prepared for the crop output, or
     * failing if that file is missing or the crop was cancelled.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                sendImageAsBase64(file);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
        }
    }

    private void onCameraCaptured(int resultCode, Intent data) {
        // 如果用户取消了
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 先压缩图片
        compressImage(file);
        if (file != null) {
            sendImageAsBase64(file);
        } else {
            mResp.onFail("");
        }
    }

    /**
     * A null file is ignored, so the callers' own null checks decide what happens next.
     */
    private void compressImage(File tempFile) {
        if (tempFile == null) {
            return;
        }
        ImageFileUtils.compressImage(tempFile.getAbsolutePath(), null);
    }

    /**
     * The background step compresses imageFile and stores the resulting path in imagePath, which
     * carries it from run to success. success then decodes, recompresses and base64-encodes that
     * image. A background failure ends in onFail.
     */
    private void sendImageAsBase64(final File imageFile) {
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback() {
            private String imagePath;

            @Override
            public void fail(Object o, AbsException e) {
                onUploadError((String) o, e);
            }

            @Override
            public void run(Object o) throws AbsException {
                prepareImagePath((String) o);
            }

            @Override
            public void success(Object o) {
                sendEncodedAvatar((String) o);
            }

            public void sendEncodedAvatar(String o) {
                try {
                    // The reply data has the form {"fileExt":"jpg","fileData":base64}, where the
                    // file extension is fixed as jpg whatever the source.
                    String base64 = Base64Util.encode(ImageUitls.compressBitmap(ImageFileUtils.decodeFile(this.imagePath, null)));
                    JSONObject result = new JSONObject();
                    result.put("fileExt", "jpg");
                    result.put("fileData", base64);
                    mResp.resolve(result);
                } catch (Exception e) {
                    // Errors are logged and the pending response is failed.
                    Logger2.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    mResp.onFail("");
                }
            }

            public void prepareImagePath(String o) throws AbsException {
                this.imagePath = ImageFileUtils.compressImage(imageFile.getAbsolutePath());
            }

            public void onUploadError(String o, AbsException e) {
                mResp.onFail("");
            }
        });
    }

    private void onCameraFallbackResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                compressImage(file);
                Intent intent;
                // Above API 23, the captured file is shared through the app's FileProvider URI. At
                // API 23 and below, it is renamed to .tmp, a fresh file from createImageFile
                // becomes file, and the crop intent is given the new file together with the
                // renamed file's URI.
                if (Build.VERSION.SDK_INT > 23) {
                    intent = CommonUtils.createCropIntent(
                            mActivity.getApplicationContext(), file, FileProvider.getUriForFile(mActivity, "com.alnedex.im.fileprovider", file), true);
                } else {
                    File rename = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(rename);
                    file = createImageFile();
                    intent = CommonUtils.createCropIntent(mActivity,
                            file, FileUriUtils.fromFile(rename), true);
                }

                // The crop result returns as REQ_CROP_PHOTO, which onActivityResult routes to
                // onCameraResult to send file.
                mActivity.startActivityForResult(intent, RequestCodes.REQ_CROP_PHOTO);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
        }
    }
}
