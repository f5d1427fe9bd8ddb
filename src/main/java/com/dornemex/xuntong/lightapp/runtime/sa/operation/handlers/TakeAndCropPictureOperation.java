/*
 * Serves a JS bridge request for pictures from the camera or the gallery, optionally passed
 * through an image editor for cropping, and answers the H5 page with an "imgBase64" array of JPEG
 * data URLs. dispose copies the request params into fields, marks the response pending, then opens
 * a chooser dialog, the camera or the gallery picker with a request code that encodes whether
 * cropping is wanted. onActivityResult routes each returning request code to a handler, and crop
 * flows go through a second round trip that ends in CROP_RESULT. The camera output file, quality
 * and minWidth are shared fields, so dispose and launchCamera must run before the result handlers
 * that read them. Every image sent back passes through decodeSampledBitmap and then
 * bitmapToDataUrl.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlEncoder;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import com.alnedex.im.R;
import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.filemanager.icon.WebViewFileUtil;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the activity result listener, so the same instance that launched a picker or the
 * camera receives its result and still holds the pending response.
 */
public class TakeAndCropPictureOperation extends AppAwareOperation implements ActivityResultListener {

    //拍照选择相机不带裁剪功能
    private static final int CAMERA_CHOICE_PLAIN = RequestCodes.requestCodeSlot15 + 100;
    //拍照选择相机带裁剪功能
    private static final int CAMERA_CHOICE_CROP = RequestCodes.requestCodeSlot9 + 100;
    //拍照选择相机时候 相机结果 不带data数据 需要自己组装data数据
    private static final int CAMERA_RESULT_PLAIN = RequestCodes.requestCodeSlot10 + 100;
    //从相册选择图片不带裁剪功能
    private static final int GALLERY_RESULT_PLAIN = RequestCodes.requestCodeSlot4 + 100;
    //从相册选择图片带裁剪功能
    private static final int GALLERY_RESULT_CROP = RequestCodes.requestCodeSlot8 + 100;
    //裁剪缩略图
    private static final int THUMB_RESULT = RequestCodes.requestCodeSlot11 + 100;
    //裁剪原图
    private static final int CROP_RESULT = RequestCodes.requestCodeSlot5 + 100;

    /**
     * Camera target created by launchCamera; the camera handlers read it later, so it must stay
     * set across the round trip to the camera.
     */
    private File file;
    /**
     * Defaults here apply only when the request has no params; with params present, dispose
     * defaults needCut to true and max to 1.
     */
    private boolean needCut = false;//默认无需剪裁
    private boolean multiple = false;
    private int maxCount = 9;
    private boolean allowOrigin = true;
    private int quality = 100;
    private int minWidth = 100;

    public TakeAndCropPictureOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        JSONObject object = req.getParams();
        final int finalActionType;
        if (object != null) {
            finalActionType = object.optInt("actionType", -1);
            multiple = object.optBoolean("multiple", false);
            // Example: multiple true with max 0 or 12 becomes 2, max 5 stays 5; with multiple
            // false the count is forced to 1 whatever was sent.
            maxCount = object.optInt("max", 1);
            needCut = object.optBoolean("needCut", true);
            if (multiple) {
                if (maxCount <= 0 || maxCount > 9) {
                    maxCount = 2;
                }
            } else {
                maxCount = 1;
            }
            //quality取值范围为20~100，默认100
            quality = object.optInt("quality", 100);
            // An out-of-range value such as 10 or 150 falls back to 100 instead of being clamped
            // to the nearest bound.
            if (quality < 20 || quality > 100) {
                quality = 100;
            }
            //minWidth为压缩后图片的最短宽度，默认为700,取值最小为50
            //minWidth最小值
            minWidth = object.optInt("minWidth", 700);
            // A value below 50 becomes 0, and 0 turns off downsampling in decodeSampledBitmap, so
            // the image is decoded at full size.
            if (minWidth < 50) {
                minWidth = 0;
            }
        } else {
            finalActionType = -1;
        }
        resp.setPending(true);
        // The launch is deferred into a Runnable so that dispose returns right away while the
        // result arrives later through onActivityResult.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // actionType -1 (also the value when params are missing) and any unknown value
                // show the chooser; 1 opens the camera and 2 opens the gallery.
                if (-1 == finalActionType) {
                    //-1则弹出拍照与选择图片dialog
                    showPickerDialog(needCut ? 0 : CAMERA_CHOICE_PLAIN);
                } else if (1 == finalActionType) {
                    //1 相机
                    launchCamera(needCut ? CAMERA_CHOICE_CROP : CAMERA_RESULT_PLAIN);
                } else if (2 == finalActionType) {
                    //2 图库
                    if (multiple) {
                        // Multi-select ignores needCut and always comes back under
                        // REQ_SELECT_PHOTO, so those images are never cropped.
                        GalleryBuilder.from(mActivity).maxCount(maxCount).showOrigin(allowOrigin).fromJs(true).start(RequestCodes.REQ_SELECT_PHOTO);
                    } else {
                        // Single pick picks its request code by needCut: GALLERY_RESULT_CROP leads
                        // into the editor, GALLERY_RESULT_PLAIN returns the image directly.
                        GalleryBuilder.from(mActivity).singleType(true).showMode(0).fromJs(true).start(needCut ? GALLERY_RESULT_CROP : GALLERY_RESULT_PLAIN);
                    }
                } else {
                    showPickerDialog(needCut ? 0 : CAMERA_CHOICE_PLAIN);
                }
            }
        });

    }

    /**
     * choice is used only as a marker: CAMERA_CHOICE_PLAIN means no cropping, and any other value
     * (dispose passes 0) means cropping.
     */
    private void showPickerDialog(final int choice) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        // Cancelling the dialog sends an error so the pending response is settled rather than left
        // open.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ADH5Result.sendErrorResultToH5(mResp);
            }
        });
        String[] items = {ResourceUtils.getStringById(R.string.multexpression_item_camera), ResourceUtils.getStringById(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getStringById(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the order of items: 0 is the camera entry, 1 the gallery entry.
                switch (which) {
                    case 0:
                        if (choice == CAMERA_CHOICE_PLAIN) {
                            launchCamera(CAMERA_RESULT_PLAIN);
                        } else {
                            launchCamera(CAMERA_CHOICE_CROP);
                        }
                        break;
                    case 1:
                        if (multiple) {
                            GalleryBuilder.from(mActivity).maxCount(maxCount).fromJs(true).start(RequestCodes.REQ_SELECT_PHOTO);
                        } else {
                            // Unlike the direct gallery launch in dispose, this single-pick
                            // builder sets no showMode and no fromJs flag.
                            GalleryBuilder.from(mActivity).singleType(true).start(choice == CAMERA_CHOICE_PLAIN ? GALLERY_RESULT_PLAIN : GALLERY_RESULT_CROP);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The target file is stored in the field before the camera opens, because the result handlers
     * have no other way to learn the path.
     */
    private void launchCamera(int cameraCode) {
        file = createImageFile();
        CommonUtils.openCamera(mActivity, cameraCode, file);
    }

    /**
     * Builds a name from "IMG_" plus a date-time stamp and a suffix _0 to _99 in the app's own
     * data directory, taking the first name not yet on disk. If all 100 names exist, the loop ends
     * on the _99 candidate and returns it anyway.
     */
    public File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        //创建在每个App隔离的目录中
        String path = PathUtils.getAppDataDir(getAppId());
        File file = null;
        for (int i = 0; i < 100; ++i) {
            String appendix = "_" + i;
            String imageFileName = dateFormat.format(date) + appendix + ".jpg";
            file = new File(path, imageFileName);
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    /**
     * Plain camera, thumbnail, crop and multi-pick results always return false here; only the
     * crop-camera, plain gallery and crop-gallery branches pass on their handler's result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_RESULT_PLAIN) {
            // 拍照成功后
            onCameraResult(resultCode);
        } else if (requestCode == CAMERA_CHOICE_CROP) {
            // 拍照完成后剪裁
            return onCameraCropResult(resultCode);
        } else if (requestCode == GALLERY_RESULT_PLAIN) {
            return onGalleryResult(resultCode, data);
        } else if (requestCode == GALLERY_RESULT_CROP) {
            return onSinglePickResult(resultCode, data);
        } else if (requestCode == THUMB_RESULT) {
            onThumbResult(resultCode, data);
        } else if (requestCode == CROP_RESULT) {
            onCropResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQ_SELECT_PHOTO) {
            onMultiPickResult(resultCode, data);
        }
        return false;
    }

    /**
     * Needs RESULT_OK, a non-empty IMAGE_URI and a non-empty IMAGE_SAVE_PATH extra; if any is
     * missing it returns without sending a response. Only the save path is used, and the image is
     * sent only if that file exists.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getParcelableExtra("IMAGE_URI");
            if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())
                    || !data.hasExtra("IMAGE_SAVE_PATH")
                    || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                return;
            }
            String resultPath = data.getStringExtra("IMAGE_SAVE_PATH");
            File resultFile = new File(resultPath);
            if (resultFile.exists()) {
                sendImageFile(resultFile);
            }
        }
    }

    /**
     * Collects the paths of all picked media, then copies, decodes and encodes them off the
     * calling thread.
     */
    private void onMultiPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final List<String> paths = new ArrayList<>();
            // When the user did not ask for originals, each path is later rewritten by
            // WebViewFileUtil.buildFilePath into the app temp directory before copying.
            final boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<? extends BMediaFile> files = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!ResourceUtils.isCollectionEmpty(files)) {
                for (BMediaFile mediaFile : files) {
                    paths.add(mediaFile.getPath());
                }
            }

            // No params object is passed, so run receives null and convert ignores its argument.
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback() {
                private List<String> savedNames = new ArrayList<>();
                // Set when convert has already sent an error, so respondSuccess does not send a
                // second answer on the same response.
                private boolean failed;
                private JSONObject jsonObject;

                {
                    jsonObject = new JSONObject();
                }

                @Override
                public void run(Object params) throws AbsException {
                    convert((String) params);
                }

                @Override
                public void success(Object result) {
                    respondSuccess((String) result);
                }

                @Override
                public void fail(Object result, AbsException e) {
                    respondFail((String) result, e);
                }

                public void respondSuccess(String result) {
                    if (!failed) {
                        ADH5Result.sendSuccessResultToH5(mResp, jsonObject);
                    }
                }

                // Each image is copied into the app data directory under a name given the WebView
                // prefix, then decoded from that copy, so the response reflects the copied file.
                public void convert(String result) throws AbsException {
                    JSONArray imgBase64Array = new JSONArray();

                    for (String imgPath : paths) {
                        String tempDir = PathUtils.getAppTempDir(getAppId());
                        String dataDir = PathUtils.getAppDataDir(getAppId());
                        if (!openOrigin) {
                            imgPath = WebViewFileUtil.buildFilePath(imgPath, tempDir);
                        }
                        File srcFile = new File(imgPath);
                        String saveName = WebViewFileUtil.ensureWebViewPrefix(FilenameUtils.getName(imgPath));
                        File dstFile = new File(dataDir, saveName);
                        try {
                            FileUtils.copyFile(srcFile, dstFile);
                            savedNames.add(saveName);

                            // 需要获得压缩后的bitmap
                            Bitmap target = decodeSampledBitmap(dstFile);
                            // A failing image sends an error, and the remaining paths are
                            // skipped.
                            imgBase64Array.put(bitmapToDataUrl(target));
                        } catch (Exception e) {
                            // A failing image sends an error at once and abandons the rest of the
                            // list; images already copied stay in the data directory.
                            failed = true;
                            ADH5Result.sendErrorResultToH5(mResp);
                            return;
                        }
                    }

                    try {
                        // Only reached when every image succeeded, so imgBase64 holds one entry
                        // per picked path, in pick order.
                        jsonObject.put("imgBase64", imgBase64Array);
                    } catch (JSONException e) {
                        failed = true;
                        ADH5Result.sendErrorResultToH5(mResp);
                    }
                }

                public void respondFail(String result, AbsException e) {
                    ADH5Result.sendErrorResultToH5(mResp);
                }

            });
        }
    }

    /**
     * A cancelled camera (not RESULT_OK) sends nothing; with RESULT_OK but no target file, an
     * error is sent.
     */
    private void onCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {

            // removeFile is called with the camera file before the async work starts.
            removeFile(file, false);

            if (file != null) {
                AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback() {
                    private String savedFileName;
                    private JSONObject jsonObject;

                    {
                        jsonObject = new JSONObject();
                    }

                    @Override
                    public void run(Object params) throws AbsException {
                        convert((String) params);
                    }

                    @Override
                    public void success(Object result) {
                        respondSuccess((String) result);
                    }

                    @Override
                    public void fail(Object result, AbsException e) {
                        respondFail((String) result, e);
                    }

                    public void respondSuccess(String result) {
                        // A null name marks a failure in convert, which has already sent its
                        // error, so success must be skipped.
                        if (savedFileName != null) {
                            ADH5Result.sendSuccessResultToH5(mResp, jsonObject);
                        }
                    }

                    public void convert(String result) throws AbsException {
                        JSONArray imgBase64Array = new JSONArray();

                        String tempDir = PathUtils.getAppTempDir(getAppId());
                        String dstDir = PathUtils.getAppDataDir(getAppId());
                        // The camera file is routed through buildFilePathWithCallback with the
                        // temp directory, and the returned path is what gets copied and decoded.
                        String buildFilePath = WebViewFileUtil.buildFilePathWithCallback(file.getAbsolutePath(), tempDir, null);
                        File srcFile = new File(buildFilePath);
                        savedFileName = FilenameUtils.getName(buildFilePath);
                        File dstFile = new File(dstDir, savedFileName);
                        try {
                            FileUtils.copyFile(srcFile, dstFile);
                            //构造压缩后的 respBitmap
                            Bitmap respBitmap = decodeSampledBitmap(dstFile);

                            imgBase64Array.put(bitmapToDataUrl(respBitmap));
                            jsonObject.put("imgBase64", imgBase64Array);
                        } catch (Exception e) {
                            savedFileName = null;
                            ADH5Result.sendErrorResultToH5(mResp);
                        }
                    }

                    public void respondFail(String result, AbsException e) {
                        ADH5Result.sendErrorResultToH5(mResp);
                    }
                });
            } else {
                ADH5Result.sendErrorResultToH5(mResp);
            }
        }
    }

    /**
     * Returns true only when the editor was launched; its result comes back as CROP_RESULT and is
     * handled by onCropResult.
     */
    private boolean onCameraCropResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && file != null) {

            removeFile(file, true);
            MediaPickerConfig.startImageEditDefault(mActivity, file.getAbsolutePath(), newOutputPath(), CROP_RESULT);

            return true;
        }
        return false;
    }

    /**
     * Builds an edit-picture name in the app data directory with the WebView prefix; the editor
     * writes its output there.
     */
    private String newOutputPath() {
        String path = PathUtils.getAppDataDir(getAppId());
        String saveName = WebViewFileUtil.ensureWebViewPrefix(LocalFileUtils.createEditPicName(null));
        return new File(path, saveName).getAbsolutePath();
    }

    /**
     * Hands the first picked image to the editor. If the pick list is empty or the file does not
     * exist, no editor opens and no response is sent, but it still returns true.
     */
    private boolean onSinglePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            File file = null;
            List<? extends BMediaFile> files = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!ResourceUtils.isCollectionEmpty(files)) {
                file = new File(files.get(0).getPath());
            }

            if (file != null && file.exists()) {
                MediaPickerConfig.startImageEditDefault(mActivity, file.getAbsolutePath(), newOutputPath(), CROP_RESULT);
            }

            return true;
        }
        return false;
    }

    /**
     * A null file is a no-op; needCached does not affect what is called.
     */
    private void removeFile(File fileToRemove, boolean needCached) {
        if (fileToRemove == null) {
            return;
        }
        WebViewFileUtil.buildPathWithSource(fileToRemove.getAbsolutePath(), null, null);
    }

    /**
     * Always returns false. An empty or missing selection returns early without sending any
     * response.
     */
    private boolean onGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String selectedImagePath = null;
            List<? extends BMediaFile> files = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!ResourceUtils.isCollectionEmpty(files)) {
                selectedImagePath = files.get(0).getPath();
            }
            if (!StringUtils2.isNotEmpty(selectedImagePath)) {
                return false;
            }
            final String imgPath = selectedImagePath;
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback() {
                private String savedFileName;
                private JSONObject jsonObject;

                {
                    jsonObject = new JSONObject();
                }

                @Override
                public void run(Object params) throws AbsException {
                    convert((String) params);
                }

                @Override
                public void success(Object result) {
                    respondSuccess((String) result);
                }

                @Override
                public void fail(Object result, AbsException e) {
                    respondFail((String) result, e);
                }

                public void respondSuccess(String result) {
                    if (savedFileName != null) {
                        ADH5Result.sendSuccessResultToH5(mResp, jsonObject);
                    }
                }

                public void convert(String result) throws AbsException {
                    JSONArray imgBase64Array = new JSONArray();

                    String tempDir = PathUtils.getAppTempDir(getAppId());
                    String dstDir = PathUtils.getAppDataDir(getAppId());
                    // The picked path is first mapped into the temp directory by buildFilePath,
                    // and that mapped file is what gets copied and encoded.
                    String buildFilePath = WebViewFileUtil.buildFilePath(imgPath, tempDir);
                    File srcFile = new File(buildFilePath);
                    savedFileName = FilenameUtils.getName(buildFilePath);
                    File dstFile = new File(dstDir, savedFileName);
                    try {
                        FileUtils.copyFile(srcFile, dstFile);

                        //构造压缩后的 respBitmap
                        Bitmap respBitmap = decodeSampledBitmap(dstFile);
                        imgBase64Array.put(bitmapToDataUrl(respBitmap));
                        jsonObject.put("imgBase64", imgBase64Array);
                    } catch (Exception e) {
                        savedFileName = null;
                        ADH5Result.sendErrorResultToH5(mResp);
                    }
                }

                public void respondFail(String result, AbsException e) {
                    ADH5Result.sendErrorResultToH5(mResp);
                }
            });
        }
        return false;
    }

    /**
     * Reads an ImageUrl list from the "sl" extra and treats the thumbnail URL of the first entry
     * as a local file path.
     */
    private void onThumbResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        ArrayList<ImageUrl> list = ResourceUtils.cast(data.getSerializableExtra("sl"));
        if (list == null || list.size() <= 0) {
            return;
        }

        File targetFile = null;
        String url = list.get(0).getThumbUrl();
        if (StringUtils2.isNotEmpty(url)) {
            targetFile = new File(url);
        }
        // An empty thumbnail URL leaves targetFile null and sends an error; a non-empty one is
        // sent even if the file is missing, in which case decoding fails and sendImageFile sends
        // the error.
        if (targetFile != null) {
            sendImageFile(targetFile);
        } else {
            ADH5Result.sendErrorResultToH5(mResp);
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other paths that decode inside
     * AsyncTaskHelper, and sends exactly one success or error.
     */
    private void sendImageFile(File resultFile) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        FilenameUtils.getName(resultFile.getAbsolutePath());

        try {
            Bitmap resultBitmap = decodeSampledBitmap(resultFile);
            array.put(bitmapToDataUrl(resultBitmap));
            obj.put("imgBase64", array);

        } catch (Exception e) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }
        ADH5Result.sendSuccessResultToH5(mResp, obj);

    }

    /**
     * First pass reads only the dimensions; the second decodes with a power-of-two sample size so
     * the shorter side stays at or above minWidth. Example: 4000x3000 with minWidth 700 gives min
     * 3000, ratio about 4.29, floor(log2) 2, so inSampleSize 4 decodes to about 1000x750.
     */
    private Bitmap decodeSampledBitmap(File file) throws Exception {
        // 先只读取图片尺寸
        BitmapFactory.Options weightOpts = new BitmapFactory.Options();
        weightOpts.inJustDecodeBounds = true;
        FileInputStream weightFis = new FileInputStream(file.getPath());
        BitmapFactory.decodeStream(weightFis, null, weightOpts);
        IoUtils.closeQuietly(weightFis);
        int outWidth = weightOpts.outWidth;
        int outHeight = weightOpts.outHeight;

        // If the bounds pass fails, outWidth and outHeight are -1, min is -1, the sampling branch
        // is skipped and the image is decoded at sample size 1.
        Rect rect = new Rect(0, 0, outWidth, outHeight);

        // 尺寸动态计算
        int min = Math.min(rect.width(), rect.height());
        int inSampleSize = 1;
        // Sampling applies only when minWidth is enabled and the shorter side exceeds it, so the
        // ratio is above 1 and the result is at least 1.
        if (minWidth != 0 && (min > minWidth) && Math.max(rect.width(), rect.height()) != 0) {
            double sampleSize = (double) min / (double) minWidth;
            double logs = Math.floor(Math.log(sampleSize) / Math.log(2));
            inSampleSize = (int) Math.pow(2, (int) logs);
        }

        Bitmap bitmap;
        boolean needRepeat = true;
        do {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = inSampleSize;
            // ARGB_4444 halves memory per pixel compared with ARGB_8888 at the cost of colour
            // depth.
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            FileInputStream fis = new FileInputStream(file.getPath());
            // The second argument of decodeStream is an output for nine-patch padding, so rect is
            // overwritten here; its width and height were already used above.
            bitmap = BitmapFactory.decodeStream(fis, rect, opt);
            IoUtils.closeQuietly(fis);
            // A null decode retries with half the sample size until it reaches 1. Example: 4
            // fails, then 2, then 1; if 1 also fails, the loop ends and null is returned.
            if (bitmap == null && inSampleSize != 1 && inSampleSize > 1) {
                inSampleSize /= 2;
            } else {
                needRepeat = false;
            }
        } while (needRepeat);

        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /**
     * A null bitmap yields null, which callers put into the JSON array as is.
     */
    private String bitmapToDataUrl(Bitmap inBitmap) {
        if (inBitmap == null) {
            return null;
        }
        ByteArrayOutputStream respBaos = new ByteArrayOutputStream();
        // quality comes from the request, within 20 to 100, and controls the JPEG compression
        // level.
        inBitmap.compress(Bitmap.CompressFormat.JPEG, quality, respBaos);

        byte[] outBytes = respBaos.toByteArray();
        IoUtils.closeQuietly(respBaos);

        String dataUrl = "data:image/jpeg;base64,";
        try {
            // Base64.DEFAULT wraps the output with line breaks, and the whole data URL, prefix
            // included, is then passed through UrlEncoder.encodeURL before it is returned.
            dataUrl = dataUrl + Base64.encodeToString(outBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
        return UrlEncoder.encodeURL(dataUrl);
    }

}
