/*
 * Static helpers that open the in-app image editor or take a photo for an Activity. The result
 * comes back to the caller's onActivityResult under the given request code. Editing is launched
 * only after a storage permission check, through a custom action limited to the app's own package.
 * Photo capture first requires mounted external storage, then the CAMERA permission. After that,
 * useCameraPicker picks either the in-app CameraPicker or a system camera intent built by
 * buildCameraIntent.
 */
package com.galvonex.mediapicker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.camera.CameraPicker;
import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.util.List;

public class MediaPickerConfig {
    /**
     * 打开图片编辑
     *
     * @param activity      activity
     * @param originPath    图片原始路径
     * @param outputPath    保存路径
     * @param editFrom      编辑来源
     * @param requestCode   请求回调
     */
    public static void startImageEdit(final Activity activity, final String originPath, final String outputPath, final int editFrom, final int requestCode) {
        // The edit screen is started only inside the callback given to the storage permission
        // check, so launching happens when that check runs it.
        LocalFileUtils.checkStoragePermission(activity, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.galvonex.img.edit");
                // Restricting the package makes the custom action resolve only to activities
                // inside this same app.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("IMAGE_EDIT_FROM", editFrom);
                // The source image goes as a file Uri built from the path, while the save path is
                // passed as a plain string.
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(originPath)));
                intent.putExtra("IMAGE_SAVE_PATH", outputPath);
                // If the edit activity is already in the task, the activities above it are cleared
                // and that instance receives the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * 打开图片编辑-默认来源
     *
     * @param activity    activity
     * @param originPath  图片原始路径
     * @param outputPath  保存路径
     * @param requestCode 请求回调
     */
    public static void startImageEditDefault(Activity activity, String originPath, String outputPath, int requestCode) {
        // Edit source 0 is used as the default origin.
        startImageEdit(activity, originPath, outputPath, 0, requestCode);
    }

    /**
     * 打开图片编辑-自动生成保存路径
     *
     * @param activity   activity
     * @param originPath 图片原始路径
     */
    public static void startImageEditWithSavePath(Activity activity, String originPath) {
        String outputPath = LocalFileUtils.getPicturePath(LocalFileUtils.createEditPicName(null));
        // The result arrives under the fixed request code 37, so the caller must check for 37 in
        // onActivityResult.
        startImageEditDefault(activity, originPath, outputPath, 37);
    }

    /**
     * 生成临时存储路径
     *
     * @return 临时存储路径
     */
    public static File getTempCameraFile() {
        // Only the path is generated here: a picture-directory location with a fresh take-photo
        // name; no file is created on disk.
        String picturePath = LocalFileUtils.getPicturePath(LocalFileUtils.createTakePhotoName(null));
        return new File(picturePath);
    }

    /**
     * 打开相机
     *
     * @param activity    activity
     * @param requestCode 请求码
     * @param file        临时文件路径
     * @param isEdit      是否编辑
     * @param from        来源
     */
    public static void openCamera(final Activity activity, final int requestCode, final File file, final boolean isEdit, final int from) {
        // Storage is checked before the permission request; if it is not mounted, a toast is shown
        // and neither permission callback runs.
        if (!isSdCardMounted()) {
            SafeToast.showToast(activity, ResourceUtils.getStringById(MediaPickerResources.Strings.mp_no_sdcard), 1);
            return;
        }
        ((BaseFragmentActivity) activity).checkPermission(1002, new PermissionListener() {
            @Override
            public void onSucceed(int requestCodePerssions, List<String> grantPermissions) {

                // The camera implementation is chosen again on every call, so a settings change
                // applies on the next capture.
                if (useCameraPicker()) {
                    CameraPicker.startCaptureWithEdit(activity, file.getAbsolutePath(), isEdit, from, requestCode);
                } else {
                    // 使用系统Camera。
                    final Intent intent = buildCameraIntent(activity, file);
                    // A null intent means buildCameraIntent has already shown its own toast.
                    if (null == intent) {
                        return;
                    }
                    // If no camera app can handle the intent, the user sees a toast and no
                    // result comes back.
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception ex) {
                        // activity未找到
                        SafeToast.showToast(activity, ResourceUtils.getStringById(MediaPickerResources.Strings.mp_open_camera_failed), 1);
                    }
                }
            }

            @Override
            public void onFailed(int requestCodePerssions, List<String> deniedPermissions) {
                // On denial only an explanatory dialog is shown; its click listener does nothing
                // and the caller gets no result.
                ConfirmDialogUtils.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, ResourceUtils.getStringById(MediaPickerResources.Strings.mp_no_camera_permission));
            }
        }, new String[]{Manifest.permission.CAMERA});

    }

    /**
     * 创建Camera启动的Intent。
     *
     * @param context 页面上下文引用。
     * @param file    用于保存图片的File引用。
     * @return 创建的Intent，如果创建失败，则返回为空。
     */
    public static Intent buildCameraIntent(Context context, File file) {
        final Intent intent;
        if (isSdCardMounted()) {

            Uri uri = null;
            try {
                // On Android 11 and later the output Uri always comes from FileUriUtils.fromFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    uri = FileUriUtils.fromFile(file);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android 7 through 10, a MediaStore row holding the target path gives a
                    // content Uri, but only when write permission is held.
                    if (LocalFileUtils.hasWriteStoragePermission()) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // Covers both a missing permission and an insert that returned null, so the
                    // camera still gets a Uri for the file.
                    if (uri == null) {
                        uri = FileUriUtils.getFileUri(context, file);
                    }
                } else {
                    // Before Android 7, a plain file Uri can be handed to another app.
                    uri = Uri.fromFile(file);
                }
            } catch (RuntimeException e) {
                // Any RuntimeException while building the Uri ends the flow here with a toast, and
                // the caller receives null.
                SafeToast.showToast(context, ResourceUtils.getStringById(MediaPickerResources.Strings.mp_open_camera_failed), 1);
                return null;
            }

            intent = new Intent();
            // These flags let the camera app read and write the Uri, which a content Uri needs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The full-size image is written to EXTRA_OUTPUT rather than returned in the result
            // intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            SafeToast.showToast(context, context.getString(MediaPickerResources.Strings.mp_no_sdcard), 1);
            return null;
        }
        return intent;
    }

    /**
     * 判断sdcard是否挂载成功并且可读写
     *
     * @return sdcard是否挂载成功并且可读写
     */
    private static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount such as MEDIA_MOUNTED_READ_ONLY returns
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 是否用新的相机
     * 未单独设置时由团队参数决定
     */
    public static boolean useCameraPicker(){
        // A camera choice saved in the account settings overrides the team parameter.
        if(AccountHelper.isEnableCustomCameraSet()){
            return AccountHelper.isEnableCustomCamera();
        }

        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        int takePhotoType = (int) runtimeService.teamParams("takePhotoType", Integer.class);
        // Only a takePhotoType of 1 selects CameraPicker; for example, 0 or 2 falls back to the
        // system camera.
        return takePhotoType == 1;
    }
}
