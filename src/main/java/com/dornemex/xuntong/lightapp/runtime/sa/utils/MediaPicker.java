/*
 * Lets the caller obtain images, videos or files from the camera, the gallery picker or the system
 * document chooser, and hands the resulting Uris back through PickCallback. A public entry point
 * launches an activity with one of this class's request codes. The host must forward results to
 * onActivityResult, which routes each code to a handler. When cropping is requested, the camera
 * and single-gallery paths launch a second crop activity, and its output file is held in
 * cameraFile until the crop result arrives. Failures and cancellations go through
 * onPickResult(false), except a failed recording permission request, which calls onPickFailed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.alnedex.im.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MediaPicker implements ActivityResultListener {

    private Activity mActivity;

    /**
     * Output file shared between a launch and its result. It is set by takePhoto and by the crop
     * preparations, and read by handleCameraResult, handleTakePhotoResult and handleCropResult; a
     * new launch overwrites it, so only one capture or crop can be pending at a time.
     */
    private File cameraFile;
    private String lightAppId;

    // request codes
    private static final int requestCodeReserved1 = RequestCodes.requestCodeSlot15 + 200;
    /**
     * Each request code is a RequestCodes slot plus 200. requestTakePhoto and
     * requestPickSingleMedia lead to a crop step, while requestTakePhotoCompat and
     * requestPickMediaList deliver results without cropping.
     */
    private static final int requestTakePhoto = RequestCodes.requestCodeSlot9 + 200;
    private static final int requestTakePhotoCompat = RequestCodes.requestCodeSlot10 + 200;
    private static final int requestPickSingleMedia = RequestCodes.requestCodeSlot4 + 200;
    private static final int requestPickMediaList = RequestCodes.requestCodeSlot8 + 200;
    private static final int requestCodeReserved2 = RequestCodes.requestCodeSlot11 + 200;
    private static final int requestCropResult = RequestCodes.requestCodeSlot5 + 200;
    private static final int requestPickFileDocument = RequestCodes.requestCodeSlot34 + 200;
    private static final int requestRecordVideo = RequestCodes.requestCodeSlot38 + 200;

    private PickCallback callback;

    /**
     * onPicked carries the chosen Uris, and onPickResult reports an outcome that has no Uris
     * (false on failure, cancellation or missing data). onPickFailed is called only when
     * recordVideo's permission request fails.
     */
    public interface PickCallback {
        void onPickResult(boolean isSuccess);

        void onPicked(List<Uri> fileUriList);

        void onPickFailed();
    }

    public MediaPicker(Activity activity) {
        this.mActivity = activity;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public MediaPicker setCallback(PickCallback cb) {
        this.callback = cb;
        return this;
    }

    public void showImageSourceDialog(boolean needCrop, boolean isMulti) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyResult(true);
            }
        });
        String[] items = new String[]{ResourceUtils.getStringById(R.string.multexpression_item_camera), ResourceUtils.getStringById(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getStringById(R.string.ext_173))
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 opens the camera and item 1 the gallery, passing the
                                // dialog's crop and multi-select flags through.
                                switch (which) {
                                    case 0:
                                        takePhoto(needCrop);
                                        break;
                                    case 1:
                                        pickMedia(needCrop, isMulti);
                                        break;
                                }
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showFileSourceDialog(boolean needCrop, boolean isMulti) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyResult(true);
            }
        });
        String[] items = new String[]{ResourceUtils.getStringById(R.string.multexpression_item_camera), ResourceUtils.getStringById(R.string.contact_choose_picture),
                ResourceUtils.getStringById(R.string.myfile_select_file)};
        builder.setTitle(ResourceUtils.getStringById(R.string.ext_173))
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        takePhoto(needCrop);
                                        break;
                                    case 1:
                                        pickMedia(needCrop, isMulti);
                                        break;
                                    // Item 2 opens the system document chooser, whose result is
                                    // not cropped.
                                    case 2:
                                        openFilePicker();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void recordVideo(final boolean isFront) {
        // Asks for CAMERA and RECORD_AUDIO with request code 100 before launching. Only on success
        // is the capture intent started, with requestRecordVideo, so the result comes back to
        // handleIntentData.
        CalendarPermissionModel.getInstance().request(mActivity, 100,
                new CalendarPermissionModel.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The camera-facing extra is added only when isFront is set; any
                            // exception while launching reports false.
                            if (isFront) {
                                it.putExtra("android.intent.extras.CAMERA_FACING", 1);
                            }
                            mActivity.startActivityForResult(it, requestRecordVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyResult(false);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onPickFailed();
                        }
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Matches the seven codes this class launches, so a RESULT_CANCELED for some other request is
     * ignored rather than reported.
     */
    private boolean isOwnRequest(int requestCode) {
        return requestCode == requestTakePhoto || requestCode == requestTakePhotoCompat
                || requestCode == requestPickSingleMedia || requestCode == requestPickMediaList
                || requestCode == requestCropResult || requestCode == requestPickFileDocument
                || requestCode == requestRecordVideo;
    }

    private void notifyResult(boolean isSuccess) {
        if (this.callback != null) {
            callback.onPickResult(isSuccess);
        }
    }

    /**
     * Used for the document chooser and for video recording, whose activities return a single Uri
     * in the intent data; with no Uri, false is reported.
     */
    private void handleIntentData(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            notifyUris(Collections.singletonList(uri));
        } else {
            notifyResult(false);
        }
    }

    private void notifyUris(List<Uri> fileUriList) {
        if (this.callback != null) {
            callback.onPicked(fileUriList);
        }
    }

    private void notifyFile(File file) {
        notifyUris(Collections.singletonList(FileUriUtils.fromFile(file)));
    }

    private void openFilePicker() {
        // Same storage permission gate as takePhoto and pickMedia: without it a toast is shown, no
        // activity is launched, and the caller gets false at once.
        if (!ConfirmDialogUtils.hasPermissions(this.mActivity, CaptureConstants.READ_STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(this.mActivity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Accepts any MIME type, and CATEGORY_OPENABLE limits the offer to Uris that can be
            // opened as streams.
            getContentIntent.setType("*/*");
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try{
                mActivity.startActivityForResult(getContentIntent, requestPickFileDocument);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                notifyResult(false);
            }

        }

    }

    public void takePhoto(final boolean needCrop) {
        if (!ConfirmDialogUtils.hasPermissions(this.mActivity, CaptureConstants.READ_STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(this.mActivity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            // The capture target is created here and kept in cameraFile. needCrop picks the
            // request code, and so decides whether onActivityResult crops the photo or delivers it
            // directly.
            String mFilePath = LocalFileUtils.getMediaSavePath(MediaSaveType.take_photo, null);
            cameraFile = new File(mFilePath);
            CommonUtils.openCamera(this.mActivity, (needCrop ? requestTakePhoto : requestTakePhotoCompat), cameraFile);
        }
    }

    public void pickMedia(final boolean needCrop, boolean isMulti) {
        if (!ConfirmDialogUtils.hasPermissions(this.mActivity, CaptureConstants.READ_STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(this.mActivity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            // singleType is the inverse of isMulti. needCrop selects requestPickSingleMedia, whose
            // handler crops data.getData(); otherwise requestPickMediaList is used, whose handler
            // reads the picker's list extra.
            GalleryBuilder.from(mActivity)
                    .singleType(!isMulti)
                    .fromJs(true)
                    .start(needCrop ? requestPickSingleMedia : requestPickMediaList);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() {
        File albumF = null;
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG literal text rather than pattern letters.
        String format = "'IMG'_yyyyMMdd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String albumDir = PathUtils.getAlbumDirPath();
        String suffix = "";
        String transFileName = "";
        // Tries suffixes _0 to _99 on the same timestamp and stops at the first name not on disk.
        // For example, if IMG_<time>_0.jpg exists, it returns IMG_<time>_1.jpg; if all hundred
        // exist, the _99 file is returned anyway.
        for (int i = 0; i < 100; i++) {
            suffix = "_" + i;
            transFileName = sdf.format(date) + suffix + ".jpg";
            albumF = new File(albumDir, transFileName);
            if (!albumF.exists()) {
                break;
            }
        }
        return albumF;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without an activity or a callback the result is not handled, and false is returned.
        if (mActivity == null || callback == null) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Only the take-photo, media-list and single-media branches return true; the other
            // handled codes fall through to false even though their handler has already reported.
            if (requestCode == requestTakePhotoCompat) {
                handleCameraResult();
            } else if (requestCode == requestTakePhoto) {
                return handleTakePhotoResult(resultCode, data);
            } else if (requestCode == requestPickMediaList) {
                return handleMediaPickResult(data);
            } else if (requestCode == requestPickSingleMedia) {
                return handleFilePickResult(data);
            } else if (requestCode == requestCropResult) {
                handleCropResult();
            } else if (requestCode == requestPickFileDocument) {
                handleFileResult(data);
            }else if(requestCode==requestRecordVideo){
                handleIntentData(data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && isOwnRequest(requestCode)) {
            notifyResult(false);
        }
        return false;
    }

    private void handleCameraResult() {
        // The image cache for this path is cleared first. The media scanner is told only if the
        // file really exists, but the file Uri is delivered whenever cameraFile is set.
        refreshImageCache(cameraFile);
        if (cameraFile != null && cameraFile.exists() && cameraFile.isFile()) {
            MediaNotifier.notifyMediaScanner(mActivity, cameraFile.getAbsolutePath());
        }
        if (cameraFile != null) {
            notifyFile(cameraFile);
        } else {
            notifyResult(false);
        }
    }

    private boolean handleTakePhotoResult(int resultCode, Intent data) {
        Intent intent = null;
        if (cameraFile != null) {
            refreshImageCache(cameraFile);
            // Above API 23, the crop intent gets cameraFile together with a FileProvider content
            // Uri for that same file. On older versions the capture is renamed to a .tmp file, a
            // fresh album file becomes cameraFile, and the crop intent gets that new file plus a
            // file Uri of the .tmp copy.
            if (Build.VERSION.SDK_INT > 23) {
                Uri uri = FileProvider.getUriForFile(mActivity, "com.alnedex.im.fileprovider", cameraFile);
                intent = CommonUtils.createCropIntent(mActivity.getApplicationContext(), cameraFile, uri, true);
            } else {
                File tmpFile = new File(cameraFile.getAbsolutePath() + ".tmp");
                cameraFile.renameTo(tmpFile);
                cameraFile = createImageFile();
                intent = CommonUtils.createCropIntent(mActivity, cameraFile, FileUriUtils.fromFile(tmpFile), true);
            }
            mActivity.startActivityForResult(intent, requestCropResult);
            return true;
        } else {
            notifyResult(false);
            return true;
        }
    }

    /**
     * Clears the cached image for the given file.
     */
    private void refreshImageCache(File file) {
        if (file == null) {
            return;
        }
        ImageFileUtils.clearImageCache(file.getAbsolutePath(), null);
    }

    private boolean handleMediaPickResult(Intent data) {
        // The picker returns its selection as a serializable list of BMediaFile under
        // EXTRA_MEDIA_PICK_DATA. A missing extras bundle or an empty or null list reports false;
        // otherwise each path becomes a file Uri, in list order.
        if (data.getExtras() == null) {
            notifyResult(false);
        } else {
            List<BMediaFile> list = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (CollectionUtils.isEmpty(list)) {
                notifyResult(false);
            } else {
                List<Uri> fileList = new ArrayList<>();
                for (BMediaFile mediaFile : list) {
                    File imageFile = new File(mediaFile.getPath());
                    Uri imageUri = FileUriUtils.fromFile(imageFile);
                    fileList.add(imageUri);
                }
                notifyUris(fileList);
            }
        }
        return true;
    }

    private boolean handleFilePickResult(Intent data) {
        // A new album file becomes cameraFile and is passed to createCropIntent with the picked
        // Uri, so handleCropResult later delivers that file.
        cameraFile = createImageFile();
        Uri uri = data.getData();
        Intent cropIntent = CommonUtils.createCropIntent(mActivity, cameraFile, uri, false);
        mActivity.startActivityForResult(cropIntent, requestCropResult);
        return true;
    }

    private void handleCropResult() {
        // Delivers the crop output only if the file exists, so a crop activity that returned OK
        // without writing the file reports false.
        if (cameraFile != null && cameraFile.exists()) {
            notifyFile(cameraFile);
        } else {
            notifyResult(false);
        }
    }

    private void handleFileResult(Intent data) {
        handleIntentData(data);
    }

}
