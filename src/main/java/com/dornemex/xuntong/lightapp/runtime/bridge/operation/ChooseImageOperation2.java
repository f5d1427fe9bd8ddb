/*
 * Serves a JavaScript bridge request for images. dispose reads the request options, then on the
 * main thread shows a camera-or-gallery dialog, opens the camera, or opens the gallery picker,
 * each launched with its own request code. onActivityResult routes the returned code to a handler
 * that copies the image, adds a watermark or sends it to the editor, and then resolves mResp with
 * localId or localIds file names, or calls onFail. The fields carry state from dispose to the
 * result handlers: options such as needCut, isMulti and watermark, and the camera output file,
 * which launchCamera must set before a camera result is handled. Cropping takes two rounds: the
 * camera or single-photo result opens the image editor, and the editor's result arrives as
 * REQ_CROP.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.WatermarkInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.TimeZoneUtils;
import com.galvonex.filemanager.icon.WebViewFileUtil;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5选择图片
 **/
public class ChooseImageOperation2 extends AppAwareOperation implements ActivityResultListener {
    // 弹框选择相机或相册 - 不裁剪
    private static final int REQ_CHOOSE = RequestCodes.REQ_CHOOSE + 100;
    // 调用系统相机 - 使用新相机裁剪
    private static final int REQ_CAMERA_CROP = RequestCodes.REQ_CAMERA_CROP + 100;
    // 调用系统相机
    private static final int REQ_CAMERA = RequestCodes.REQ_CAMERA + 100;
    // 调用系统相册 - 使用新相机裁剪
    private static final int REQ_PHOTO_CROP = RequestCodes.REQ_PHOTO_CROP + 100;
    // 调用系统相册
    private static final int REQ_PHOTO = RequestCodes.REQ_PHOTO + 100;
    // 预览界面
    private static final int REQ_PREVIEW = RequestCodes.REQ_PREVIEW + 100;
    // 网页编辑图片.需要裁剪的时候传入
    private static final int REQ_CROP = RequestCodes.REQ_CROP + 100;

    /**
     * Camera output target. launchCamera sets it just before the camera opens, and the REQ_CAMERA
     * and REQ_CAMERA_CROP handlers read it, so both handlers depend on that order.
     */
    private File file;

    /**
     * Set from the request params only when params is present. When true it selects the crop
     * request codes, which send results through the image editor.
     */
    private boolean needCut = false; // 是否需要裁剪

    /**
     * Built in dispose only when params carries a watermark object. While it is non-null, capture
     * inside the gallery is switched off, and camera copies are built with it.
     */
    private WatermarkInfo watermark; // 图片水印

    /**
     * When true, gallery picks use RequestCodes.REQ_SELECT_PHOTO and come back as a localIds
     * array, and cropping is not applied on that path.
     */
    private boolean isMulti = false;//选择多选还是单选

    /**
     * Upper limit passed to the multi-select gallery; it defaults to 9 when the param is absent.
     */
    private int maxSelectCount = 9;

    /**
     * Passed to the gallery only in the direct multi-select photo path of dispose, not in the
     * dialog path.
     */
    private boolean showOrigin = true;//是否展示原图

    ChooseImageOperation2(Activity activity,
                          Object... args) {
        super(activity, args);
    }

    /**
     * Reads the options, marks the response pending so it can be answered later by resolve or
     * onFail, then launches the chooser on the main thread. Any type other than camera or photo,
     * including a missing one, falls back to the dialog; for example, type "video" shows the same
     * choice as "all".
     */
    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setPending(true);

        JSONObject params = request.getParams();
        String type = "all";

        // With null params the option fields keep their current values instead of being reset.
        if (params != null) {
            type = params.optString("type", type);
            needCut = params.optBoolean("needCut", false);
            isMulti = params.optBoolean("isMulti", false);
            maxSelectCount = params.optInt("maxSelectCount", 9);
            showOrigin = params.optBoolean("showOrigin", true);

            JSONObject watermarkJSONOBJ = params.optJSONObject("watermark");
            if (watermarkJSONOBJ != null) {
                //构建水印
                watermark = new WatermarkInfo();
                watermark.setAddress(watermarkJSONOBJ.optString("address"));
                String time = watermarkJSONOBJ.optString("time");
                String userName = watermarkJSONOBJ.optString("userName");
                // A missing time falls back to the server time to the minute plus the zone offset,
                // and a missing user name falls back to the current user's name.
                if (TextUtils.isEmpty(time)) {
                    time = buildWatermarkTime();
                }
                if (TextUtils.isEmpty(userName)) {
                    userName = Me.get().name;
                }
                watermark.setTime(time);
                watermark.setUserName(userName);
            }

        }
        response.setPending(true);

        final String finalType = type;
        // The dialog and the activity launches run on the main thread; the part of dispose before
        // this only records state.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(finalType)) {
                    // needCut passes 0 instead of REQ_CHOOSE, and showChooseDialog treats any mode
                    // other than REQ_CHOOSE as a crop request.
                    showChooseDialog(needCut ? 0 : REQ_CHOOSE);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    launchCamera(needCut ? REQ_CAMERA_CROP : REQ_CAMERA);
                } else if ("photo".equalsIgnoreCase(finalType)) {

                    // Multi-select ignores needCut, while the single path maps needCut to
                    // REQ_PHOTO_CROP, whose result opens the editor. In both paths, capture from
                    // the gallery is offered only when no watermark was requested.
                    if (isMulti) {
                        GalleryBuilder.from(mActivity)
                                .maxCount(maxSelectCount)
                                .enableCapture(watermark == null ? true : false)
                                .showOrigin(showOrigin)
                                .fromJs(true)
                                .start(RequestCodes.REQ_SELECT_PHOTO);
                    } else {
                        GalleryBuilder.from(mActivity)
                                .singleType(true)
                                .enableCapture(watermark == null)
                                .showMode(0)
                                .fromJs(true)
                                .start(needCut ? REQ_PHOTO_CROP : REQ_PHOTO);
                    }

                } else {
                    showChooseDialog(needCut ? 0 : REQ_CHOOSE);
                }
            }
        });
    }


    /**
     * Formats the server clock, not the device clock, to minute precision and appends the zone
     * offset in full-width parentheses.
     */
    private String buildWatermarkTime() {
        String currentTime = DateUtils.format2(new Date(NetworkSdkContext.getInstance().getServerTime()),
                DateUtils.minuteFormat);
        String timezoneid = "（" + TimeZoneUtils.getTimeZoneOffset() + "）";
        return currentTime+timezoneid;
    }

    // mode为REQ_CHOOSE时不裁剪，否则裁剪
    private void showChooseDialog(final int mode) {
        // Cancelling the dialog is the only way out without a pick, and it fails the request with
        // a localized message.
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_1));
            }
        });

        final String[] items = {ResourceUtils.getStringById(R.string.multexpression_item_camera),
                ResourceUtils.getStringById(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getStringById(R.string.ext_173))
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Item 0 opens the camera and item 1 the gallery. With mode
                                // REQ_CHOOSE the plain codes are used, otherwise the crop codes.
                                // Multi-select ignores the crop mode here too and, unlike dispose,
                                // does not pass showOrigin.
                                switch (arg1) {
                                    case 0:
                                        launchCamera(mode == REQ_CHOOSE ? REQ_CAMERA : REQ_CAMERA_CROP);
                                        break;
                                    case 1:
                                        if (isMulti) {
                                            GalleryBuilder.from(mActivity)
                                                    .maxCount(maxSelectCount)
                                                    .enableCapture(watermark == null ? true : false)
                                                    .fromJs(true)
                                                    .start(RequestCodes.REQ_SELECT_PHOTO);
                                        } else {
                                            GalleryBuilder.from(mActivity)
                                                    .singleType(true)
                                                    .enableCapture(watermark == null ? true : false)
                                                    .fromJs(true)
                                                    .start(mode == REQ_CHOOSE ? REQ_PHOTO : REQ_PHOTO_CROP);
                                        }
                                        break;
                                }
                            }
                        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates the output file first and keeps it in the field, because the camera result handlers
     * read it instead of reading the returned intent.
     */
    private void launchCamera(int act) {
        file = createImageFile();
        CommonUtils.openCamera(mActivity, act, file);
    }

    /**
     * Builds the name from IMG_, the local date and time to the second, a counter and .jpg, in the
     * app's file directory. It tries counters 0 to 99 and stops at the first name that does not
     * exist yet, so two shots in the same second get _0 and _1. If all 100 names exist, the loop
     * ends on the _99 name, which already exists. No file is created here.
     */
    public File createImageFile() {
        File image = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
                Locale.getDefault());
        String imageFileNameUnique = dateFormat.format(date);
        String filePath = PathUtils.getFileDir(getAppId());
        for(int i=0;i<100;i++){
            String hz = "_"+i;
            image = new File(filePath,imageFileNameUnique + hz + ".jpg");
            if(!image.exists()){
                break;
            }
        }

        return image;
    }

    /**
     * Matches results against the shifted codes plus the unshifted multi-select code. Only the
     * crop-camera and crop-photo handlers can return true; every other case, including unknown
     * codes, returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CAMERA) {
            handleCameraResult(resultCode);
        } else if (requestCode == REQ_CAMERA_CROP) {
            return handleCropCameraResult(resultCode);
        } else if (requestCode == REQ_PHOTO) {
            return handleSingleImageResult(resultCode, data);
        } else if (requestCode == REQ_PHOTO_CROP) {
            return handleSinglePhotoResult(resultCode, data);
        } else if (requestCode == REQ_PREVIEW) {
            handlePreviewResult(resultCode, data);
        } else if (requestCode == REQ_CROP) {
            handleCropResult(resultCode, data);
        } else if(requestCode == RequestCodes.REQ_SELECT_PHOTO){
            handlePickedPhotos(resultCode, data);
        }
        return false;
    }
    /**
     * 处理裁剪完的图片结果，返回图片的localId
     */
    private void handleCropResult(int resultCode, Intent data) {
        // Second round of cropping. The editor must return both a non-empty IMAGE_URI path and a
        // non-empty IMAGE_SAVE_PATH, and localId comes from the save path. The request fails if
        // either extra is missing, if the saved file is absent, or if the editor was cancelled.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("IMAGE_URI");
            if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                mResp.onFail("");
                return;
            }
            if (!data.hasExtra("IMAGE_SAVE_PATH")
                    || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                mResp.onFail("");
                return;
            }
            String savePath = data.getStringExtra("IMAGE_SAVE_PATH");
            File file = new File(savePath);
            if (file.exists()) {
                respondWithFile(file);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
        }
    }


    /**
     * Copies each picked file into the app file directory on a background task and resolves with
     * the copied names as localIds. An empty pick resolves with an empty array.
     */
    private void handlePickedPhotos(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //复制本地文件到缓存文件
            final boolean openOrigin =  data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> mediaFileList = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            final List<String> imgPaths = new ArrayList<>();
            if (!ResourceUtils.isCollectionEmpty(mediaFileList)) {
                for (BMediaFile mediaFile : mediaFileList) {
                    imgPaths.add(mediaFile.getPath());
                }
            }

            AsyncTaskHelper.execute(null,
                    new AsyncTaskHelper.AsyncCallback<String>() {
                        private List<String> filePaths = new ArrayList<>();

                        // An AbsException from run lands here and fails the request with its
                        // message.
                        @Override
                        public void fail(String str, AbsException exception) {
                            mResp.onFail(exception.getMessage());
                        }

                        @Override
                        public void run(String str) throws AbsException {
                            for (String path : imgPaths) {
                                String cacheFloder = PathUtils.getCacheDir(getAppId());
                                String path1 = PathUtils.getFileDir(getAppId());
                                // Unless the original was requested, each path is first run
                                // through buildFilePath with the cache folder, and that result is
                                // copied instead of the picked file. Names get the WebView prefix.
                                if(!openOrigin){
                                    path = WebViewFileUtil.buildFilePath(path,cacheFloder);
                                }
                                File source = new File(path);
                                String name = WebViewFileUtil.ensureWebViewPrefix(FilenameUtils.getName(path));
                                File target = new File(path1,name);
                                // A file that fails to copy is skipped without a report, so three
                                // picks with one failure yield two localIds.
                                try {
                                    FileUtils.copyFile(source, target);
                                    filePaths.add(name);
                                }catch (Exception  e){
                                }
                            }
                        }

                        @Override
                        public void success(String str) {
                            // Runs after run has finished, so filePaths holds every name that
                            // copied.
                            JSONObject result = new JSONObject();
                            JSONArray serverIds = new JSONArray();
                            try {
                                for(String filepath:filePaths){
                                    serverIds.put(filepath);
                                }
                                result.put("localIds", serverIds);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mResp.resolve(result);
                        }
                    });
        } else {
            mResp.onFail("");

        }
    }

    /**
     * Plain camera result. applyWatermark gets reserveSource false, which passes no watermark. The
     * watermark field goes to buildFilePathWithCallback on the background task, and that output is
     * copied into the file directory and returned as localId.
     */
    private void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            applyWatermark(file, false);
            if (file != null) {
                AsyncTaskHelper.execute(null,
                        new AsyncTaskHelper.AsyncCallback<String>() {
                            private String fileName;

                            @Override
                            public void fail(String str, AbsException exception) {
                                mResp.onFail(exception.getMessage());
                            }

                            @Override
                            public void run(String str) throws AbsException {
                                String cacheFloder = PathUtils.getCacheDir(getAppId());
                                String path = PathUtils.getFileDir(getAppId());
                                String sourcePath = WebViewFileUtil.buildFilePathWithCallback(file.getAbsolutePath(),cacheFloder,watermark);
                                File source = new File(sourcePath);
                                fileName = FilenameUtils.getName(sourcePath);
                                File target = new File(path, fileName);
                                // On copy failure fileName is cleared and the request fails here,
                                // so success below skips resolve and mResp is answered only once.
                                try {
                                    FileUtils.copyFile(source, target);
                                }catch (Exception e){
                                    fileName = null;
                                    mResp.onFail(e.getMessage());
                                }
                            }

                            @Override
                            public void success(String str) {
                                if(fileName!=null){
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("localId", fileName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mResp.resolve(result);
                                }
                            }
                        });
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
        }

    }

    /**
     * Crop camera path: passes the watermark through applyWatermark with reserveSource true, then
     * opens the editor writing to getCacheFilePath, and the final answer comes from
     * handleCropResult under REQ_CROP. A cancelled shot or a null file field fails at once.
     */
    private boolean handleCropCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && file != null) {
            applyWatermark(file, true);
            MediaPickerConfig.startImageEditDefault(mActivity,file.getAbsolutePath(),getCacheFilePath(),REQ_CROP);
            return true;
        }
        mResp.onFail("");
        return false;
    }

    /**
     * Despite the name, the path is in the app's file directory, built from a new edit-picture
     * name with the WebView prefix.
     */
    private String getCacheFilePath(){
        String path = PathUtils.getFileDir(getAppId());
        String imageNameUnique = WebViewFileUtil.ensureWebViewPrefix(LocalFileUtils.createEditPicName(null));
        return new File(path,imageNameUnique).getAbsolutePath();
    }

    /**
     * Crop photo path: the first picked file goes to the editor. It returns true whenever the
     * result is OK, even when the file is missing and the request has failed.
     */
    private boolean handleSinglePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> mediaFileList = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            File file = null;
            if (!ResourceUtils.isCollectionEmpty(mediaFileList)) {
                BMediaFile mediaFile = mediaFileList.get(0);
                file = new File(mediaFile.getPath());
            }
            if (file != null && file.exists()) {
                MediaPickerConfig.startImageEditDefault(mActivity,file.getAbsolutePath(),getCacheFilePath(),REQ_CROP);
            } else {
                mResp.onFail("");
            }

        } else {
            mResp.onFail("");
            return false;
        }
        return true;
    }

    /**
     * Passes the watermark only when reserveSource is true; with false the call gets null for it.
     * A null file does nothing.
     */
    private void applyWatermark(File file, boolean reserveSource) {
        if (file == null) {
            return;
        }
        WebViewFileUtil.buildPathWithSource(file.getAbsolutePath(),null,reserveSource?watermark:null);
    }
    /**
     * Single photo without crop: the first pick goes through buildFilePath with the cache folder,
     * is copied into the file directory, and its name is resolved as localId. It returns false on
     * every path, and the answer to JS comes from the async callbacks.
     */
    private boolean handleSingleImageResult(int resultCode, Intent data) {
        String sourcePath = null;
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> mediaFileList = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!ResourceUtils.isCollectionEmpty(mediaFileList)) {
                sourcePath = mediaFileList.get(0).getPath();
            }
            if (StringUtils2.isNotBlank(sourcePath)) {
                final String selectedPath = sourcePath;
                AsyncTaskHelper.execute(null,
                        new AsyncTaskHelper.AsyncCallback<String>() {
                            private String fileName;

                            @Override
                            public void fail(String str, AbsException exception) {
                                mResp.onFail(exception.getMessage());
                            }

                            @Override
                            public void run(String str) throws AbsException {
                                String cacheFloder = PathUtils.getCacheDir(getAppId());
                                String path = PathUtils.getFileDir(getAppId());
                                String source1 = WebViewFileUtil.buildFilePath(selectedPath, cacheFloder);
                                File source = new File(source1);
                                fileName = FilenameUtils.getName(source1);
                                File target = new File(path, fileName);
                                // Same single-answer rule as the camera copy: a failed copy clears
                                // fileName and fails the request here.
                                try {
                                    FileUtils.copyFile(source, target);
                                }catch (Exception e){
                                    fileName = null;
                                    mResp.onFail(e.getMessage());
                                }
                            }

                            @Override
                            public void success(String str) {
                                if (fileName != null) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("localId", fileName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mResp.resolve(result);
                                }
                            }
                        });
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail("");
            return false;
        }
        return false;
    }


    /**
     * 处理预览界面点击发送的照片
     */
    private void handlePreviewResult(int resultCode, Intent data) {

        // Uses the thumbUrl of the first ImageUrl in the sl extra as a local file path and answers
        // with that file's name.
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<ImageUrl> selectImages = (ArrayList<ImageUrl>) ResourceUtils.cast(data.getSerializableExtra("sl"));
            if (selectImages != null && selectImages.size() > 0) {
                ImageUrl imageUrl = selectImages.get(0);
                String thumbUrl = imageUrl.getThumbUrl();
                File targetFile = null;
                if (StringUtils2.isNotBlank(thumbUrl)) {
                    targetFile = new File(thumbUrl);
                }

                if (targetFile != null) {
                    respondWithFile(targetFile);
                } else {
                    mResp.onFail("");
                }
            }
        }
    }

    /**
     * Returns only the base name as localId, so a file at some directory's abc.jpg gives abc.jpg.
     * The file is not checked or copied here.
     */
    private void respondWithFile(File file) {
        JSONObject result;
        result = new JSONObject();
        String fileName = FilenameUtils.getName(file.getAbsolutePath());
        try {
            result.put("localId", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.resolve(result);
    }
}
