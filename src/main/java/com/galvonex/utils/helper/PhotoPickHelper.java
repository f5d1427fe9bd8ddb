/*
 * Lets an Activity obtain one image from the gallery or the camera and passes the resulting file
 * to an OnImageReadyListener. The dialog path (launchGallery/launchCamera) sends the image through
 * an edit or crop screen. The direct path (pickImage/capturePhoto) delivers the file without
 * cropping. Each flow starts an activity for a result, so the host Activity must forward
 * onActivityResult here. The tempFile and callback fields are shared by all flows, and results are
 * also stored in CreateGroupSettingViewModel so syncFromViewModel can replay them to a new
 * listener.
 */
package com.galvonex.utils.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.BitmapGallerySaver;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.func.imge.ImageCropResult;
import com.galvonex.im.group.model.CreateGroupSettingViewModel;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity内使用的图像选取辅助类。
 */
public class PhotoPickHelper {

    /**
     * Used for dialogs, permission checks and every startActivityForResult, so results come back
     * to this Activity and must be routed to onActivityResult.
     */
    private Activity activity;

    /**
     * Output target for camera and crop. createTempFile replaces it at the start of each flow, and
     * the result handlers check it to decide whether a result is current.
     */
    private File tempFile;

    /**
     * Label of an optional dialog entry placed between camera and cancel. It appears only when
     * non-empty, and extraAction runs when it is tapped.
     */
    private String extraOption;
    private Runnable extraAction;

    /**
     * Each public entry point overwrites this, so only the most recent listener is notified.
     * notifyImageReady does nothing while it is null.
     */
    private OnImageReadyListener callback;

    /**
     * Takes effect only for dialogs shown after this call. A null action makes the entry close the
     * dialog without doing anything, because the click handler skips null.
     */
    public void setExtraOption(String option, Runnable action) {
        extraOption = option;
        extraAction = action;
    }

    public void setCallback(OnImageReadyListener listener) {
        callback = listener;
    }

    public interface OnImageReadyListener {
        void onImageReady(File file);
    }

    public PhotoPickHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示可以选择的方式的选择器对话框
     */
    public void showPickDialog(OnImageReadyListener listener) {
        callback = listener;

        AlertDialog.Builder optionsDialog = new HookAlertDialog.Builder(activity);
        // Labels and actions must stay index-aligned, because the click handler maps the tapped
        // position straight into actions. With an extra option, index 2 is the extra entry and 3
        // is cancel; without one, index 2 is cancel.
        final List<String> optTopicList = new ArrayList<String>();
        optTopicList.add(ResourceUtils.getStringById(R.string.contact_choose_picture));
        optTopicList.add(ResourceUtils.getStringById(R.string.contact_takepicture));
        if (!TextUtils.isEmpty(extraOption)) {
            optTopicList.add(extraOption);
        }
        optTopicList.add(ResourceUtils.getStringById(R.string.timeline_menu_cancel));

        Runnable actionGallery = new Runnable() {
            @Override
            public void run() {
                launchGallery();
            }
        };
        Runnable actionCamera = new Runnable() {
            @Override
            public void run() {
                launchCamera();
            }
        };

        final List<Runnable> actions = new ArrayList<>();
        actions.add(actionGallery);
        actions.add(actionCamera);
        if (!TextUtils.isEmpty(extraOption)) {
            actions.add(extraAction);
        }

        // The null placeholder keeps both lists the same length. Tapping cancel finds null, runs
        // nothing, and the dialog just closes.
        actions.add(null); //取消操作

        optionsDialog.setTitle(ResourceUtils.getStringById(R.string.ext_173));
        optionsDialog.setItems(optTopicList.toArray(new String[0]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Runnable action = actions.get(which);
                        if (action != null)
                            action.run();
                    }
                });
        optionsDialog.create().show();
    }

    /**
     * 令用户进行拍照
     */
    public void capturePhoto(OnImageReadyListener listener) {
        // Direct camera route: the photo comes back under IMG_TAKE_CAMERA and is delivered without
        // cropping.
        callback = listener;

        // The permission is only checked, never requested. Without it the user sees a toast and
        // the listener is never called.
        if(!ConfirmDialogUtils.checkPermissions(activity, CaptureConstants.STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(activity, R.string.tip_no_storage_perm);
        } else {
            createTempFile();
            CommonUtils.openCamera(activity, IMG_TAKE_CAMERA, tempFile);
        }
    }

    /**
     * 令用户从图库选择图片
     */
    public void pickImage(OnImageReadyListener listener) {
        // Direct gallery route: the pick comes back under IMG_TAKE_GALLERY and the chosen file is
        // delivered as-is.
        callback = listener;

        if(!ConfirmDialogUtils.checkPermissions(activity, CaptureConstants.STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(activity, R.string.tip_no_storage_perm);
        } else {
            GalleryBuilder.from(activity)
                    .showMode(0)
                    .fromJs(true)
                    .enableCapture(false)
                    .singleType(true)
                    .showOrigin(false)
                    .showEdit(false)
                    .start(IMG_TAKE_GALLERY);
        }
    }

    /**
     * onActivityResult dispatches on these request codes, so they must not collide with codes the
     * host Activity uses itself. IMG_EDIT is shared by both crop routes through startCrop.
     */
    private final static int IMG_EDIT = 38;
    private final static int IMG_CAMERA = 4097;
    private final static int IMG_GALLERY = 4098;
    private final static int IMG_CROP = 4099;
    private final static int IMG_TAKE_CAMERA = 4100;
    private final static int IMG_TAKE_GALLERY = 4101;

    /**
     * Dialog camera route: the result arrives as IMG_CAMERA and is then cropped.
     */
    private void launchCamera() {
        if(!ConfirmDialogUtils.checkPermissions(activity, CaptureConstants.STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(activity, R.string.tip_no_storage_perm);
        } else {
            createTempFile();
            CommonUtils.openCamera(activity, IMG_CAMERA, tempFile);
        }
    }

    /**
     * Dialog gallery route: the result arrives as IMG_GALLERY, and the picked image is cropped
     * into a fresh temp file.
     */
    private void launchGallery() {
        if(!ConfirmDialogUtils.checkPermissions(activity, CaptureConstants.STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(activity, R.string.tip_no_storage_perm);
        } else {
            GalleryBuilder.from(activity)
                    .showMode(0)
                    .fromJs(true)
                    .enableCapture(false)
                    .singleType(true)
                    .showOrigin(false)
                    .showEdit(false)
                    .start(IMG_GALLERY);
        }
    }

    /**
     * 从ViewModel中恢复之前选择的结果
     */
    public void syncFromViewModel() {
        // Call this after setting a listener, otherwise the replay is lost. If the view model
        // holds both a pick and an avatar file, the listener is called twice, with the avatar file
        // last.
        CreateGroupSettingViewModel vm = getViewModel();
        if (vm == null) return;

        if (vm.selectedMedia != null) {
            applyPickedMedia(vm.selectedMedia);
        }

        if (vm.groupAvatarFile != null) {
            // Restoring the field lets a later edit result naming this path pass the tempFile
            // comparison.
            tempFile = vm.groupAvatarFile;
            notifyImageReady(tempFile);
        }
    }

    private CreateGroupSettingViewModel getViewModel() {
        // Returns null when the host is not a FragmentActivity, and callers then skip saving to
        // the view model.
        if (!(activity instanceof FragmentActivity)) return null;

        CreateGroupSettingViewModel vm = ViewModelProviders.of((FragmentActivity) activity)
                .get(CreateGroupSettingViewModel.class);
        return vm;
    }

    /**
     * Only the first picked item is used. An empty list, an empty path or a missing file delivers
     * nothing and raises no error.
     */
    private void applyPickedMedia(List<BMediaFile> res) {
        if (!ResourceUtils.isCollectionEmpty(res)) {

            String path = res.get(0).getPath();
            if(!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    notifyImageReady(file);
                }
            }
        }
    }

    /**
     * Returns true for any of this helper's request codes, even when the result is ignored. The
     * result code is not passed in, so a cancellation is detected only through null data or an
     * empty temp file.
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case IMG_EDIT:
                if (data != null) {
                    // The edit screen's parcelable outcome. If it is missing or reports failure,
                    // nothing is delivered.
                    ImageCropResult output = data.getParcelableExtra("com.galvonex.func.imageedit.OutputData");
                    if (output == null || !output.isSuccess())
                        break;

                    String filePath = output.getOutputPath();
                    // The edit output is accepted only if it was written to the current temp file,
                    // because stale results are ignored. A null tempFile is skipped.
                    if (!TextUtils.isEmpty(filePath) && tempFile != null && TextUtils.equals(tempFile.getAbsolutePath(), filePath)) {
                        CreateGroupSettingViewModel vm = getViewModel();
                        if (vm != null) {
                            vm.groupAvatarFile = tempFile;
                        }

                        //更新相册内图片
                        BitmapGallerySaver.scanMedia(tempFile.getAbsolutePath());

                        notifyImageReady(tempFile);
                    }
                }
                break;

            case IMG_CAMERA:
                // Null when this helper was recreated after the camera was started, because the
                // path is kept only in memory.
                if (tempFile == null) break;
                // The camera wrote to this path, so any cached decode of it is evicted before the
                // file is cropped or shown.
                refreshImageCache(tempFile);
                // Above API 23 the in-app editor crops in place, so input and output share one
                // URI, which also matches tempFile when IMG_EDIT returns. Otherwise, for example,
                // the photo IMG_..._0.jpg is renamed to IMG_..._0.jpg.tmp, a new temp file is
                // created, and a crop intent writes into it with the result arriving as IMG_CROP.
                // If the rename fails, nothing happens.
                if (Build.VERSION.SDK_INT > 23) {
                    Uri outputUri = Uri.fromFile(tempFile);
                    startCrop(activity, outputUri, outputUri);
                } else {
                    File file = new File(tempFile.getAbsolutePath() + ".tmp");
                    if (tempFile.renameTo(file)) {
                        createTempFile();
                        Intent intent = CommonUtils.createCropIntent(activity.getApplicationContext(), tempFile, FileUriUtils.getFileUri(activity, file), true);
                        activity.startActivityForResult(intent, IMG_CROP);
                    }
                }
                break;

            case IMG_GALLERY: {
                if (data != null) {
                    // A new output file is made before cropping so the picked original is not
                    // overwritten. The editor writes to it, and IMG_EDIT accepts the result
                    // because its path equals tempFile.
                    createTempFile();

                    List<BMediaFile> res = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    if (!ResourceUtils.isCollectionEmpty(res)) {
                        String path = res.get(0).getPath();
                        if(!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if(file.exists()) {
                                startCrop(activity, Uri.fromFile(file), Uri.fromFile(tempFile));
                            }
                        }
                    }
                }
            }
            break;

            case IMG_CROP:
                // A non-empty file is the success test: createTempFile only builds a path, so a
                // cancelled crop leaves length 0 and nothing is delivered.
                if (tempFile != null && tempFile.length() > 0) {
                    CreateGroupSettingViewModel vm = getViewModel();
                    if (vm != null) {
                        vm.groupAvatarFile = tempFile;
                    }

                    //更新相册内图片
                    BitmapGallerySaver.scanMedia(tempFile.getAbsolutePath());

                    notifyImageReady(tempFile);
                }
                break;

            case IMG_TAKE_CAMERA:
                // Clearing selectedMedia makes syncFromViewModel replay only this photo.
                if(tempFile != null && tempFile.length() > 0) {
                    CreateGroupSettingViewModel vm = getViewModel();
                    if (vm != null) {
                        vm.groupAvatarFile = tempFile;
                        vm.selectedMedia = null;
                    }

                    //更新相册内图片
                    BitmapGallerySaver.scanMedia(tempFile.getAbsolutePath());

                    notifyImageReady(tempFile);
                }
                break;

            case IMG_TAKE_GALLERY:
                if(data != null) {
                    // The pick is stored even when it is empty, and groupAvatarFile is cleared so
                    // a replay uses the pick instead.
                    List<BMediaFile> res = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    CreateGroupSettingViewModel vm = getViewModel();
                    if (vm != null) {
                        vm.selectedMedia = res;
                        vm.groupAvatarFile = null;
                    }
                    applyPickedMedia(res);
                }
                break;

            default:
                return false;
        }
        return true;
    }

    private void notifyImageReady(File file) {
        if (callback != null) {
            callback.onImageReady(file);
        }
    }

    /**
     * Static, so any Activity can start the editor. Setting the package keeps the action inside
     * this app. The result always returns under IMG_EDIT and is handled only where
     * onActivityResult is forwarded to a helper.
     */
    public static void startCrop(Activity a, Uri inputUri, Uri outputUri) {
        Intent intent = new Intent("com.galvonex.img.crop");
        intent.setPackage(a.getPackageName());
        intent.putExtra("com.galvonex.func.imageedit.InputUri", inputUri);
        intent.putExtra("com.galvonex.func.imageedit.OutputUri", outputUri);
        a.startActivityForResult(intent, IMG_EDIT);
    }

    /**
     * Drops any cached image for this path so a reload shows the file's new content instead of a
     * stale bitmap.
     */
    private void refreshImageCache(File file) {
        if (file == null) return;

        ImageFileUtils.removeFromCache(file.getAbsolutePath(), null);
    }

    /**
     * Builds a name from the current second plus a suffix from _0 to _99 and takes the first one
     * not yet on disk. If _0 and _1 exist, _2 is used; if all 100 exist, the loop ends on _99 and
     * that existing file is reused. Only the path is set, and no file is created.
     */
    private void createTempFile() {
        final Date nowDate = new Date(System.currentTimeMillis());
        final SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());

        File tempFile = null;
        File photoFile = LocalFileUtils.getPicturesDir();
        for(int i=0; i<100; i++) {
            String suffix = "_" + i;

            tempFile = new File(photoFile, format.format(nowDate) + suffix + ".jpg");
            if(!tempFile.exists()) break;
        }

        this.tempFile = tempFile;
    }
}
