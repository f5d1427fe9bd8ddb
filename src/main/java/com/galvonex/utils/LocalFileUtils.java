/*
 * Locates, names, copies and registers local and media files on device storage. findLocalFile
 * searches a fixed sequence of directories for a relative name. The create*Name methods build
 * timestamped names, which getMediaSavePath places in the public Pictures subdirectory from
 * getPicturesDir. copyToPictures copies a file into that directory; after a successful copy,
 * writeExifTime stamps the EXIF time fields and calls scanMediaFile so the media library indexes
 * the file. The permission helpers gate storage access, and scanMediaFile does nothing without
 * write permission.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.common.util.AppInstallUtils;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.resource.base.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * 本地数据获取工具
 *
 */
public class LocalFileUtils {

    /**
     * The trailing separator lets callers append a file name directly.
     */
    public static String getLocalFileDir(Context context) {
        return AppDirectories.getDir(context, "LocalFile")
                .getAbsolutePath()
                + File.separator;
    }

    private static File getLocalFile(Context context, String filenamePath) {
        return new File(AppDirectories.getDir(context, "LocalFile"), filenamePath);
    }

    /**
     * Search order: the directory PathUtils derives from time, then the app's LocalFile directory,
     * then LocalFile at the external storage root. The first existing match wins.
     */
    public static File findLocalFile(Context context, String filenamePath, String time) {
        File atParam = new File(PathUtils.getDirPath(time), filenamePath);
        if (atParam.exists()) return atParam;

        // 应用LocalFile目录下的文件
        File file = getLocalFile(context, filenamePath);
        if (file.exists()) {
            return file;
        }

        // 根目录下LocalFile目录中的文件
        File fk = new File(Environment.getExternalStorageDirectory(), "LocalFile");
        if (fk.exists()) {
            File file1 = new File(fk, filenamePath);
            if (file1.exists()) {
                return file1;
            }
        }


        // When nothing matches, this returns a File for the bare name that may not exist, so
        // callers must check exists().
        return new File(filenamePath);
    }


    public static void scanMediaFile(String picPath) {
        // An empty path or missing write permission returns without scanning.
        if (TextUtils.isEmpty(picPath)
                || !hasWriteStoragePermission()) {
            return;
        }
        // 旧系统额外通过广播通知媒体库扫描
        if (Build.VERSION.SDK_INT <= 28) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = FileUriUtils.getFileUri(AppContext.getContext(), new File(picPath));
            mediaScanIntent.setData(contentUri);
            AppContext.getContext().sendBroadcast(mediaScanIntent);
        }
        MediaScannerConnection.scanFile(AppContext.getContext().getApplicationContext(),
                new String[]{picPath}, null, null);
    }


    /** A name unique to the millisecond, with the extension when one is given. */
    public static String generateName(String ext) {
        // The pattern is an 8-digit date, an underscore, then hours, minutes, seconds and
        // milliseconds. An ext of "png" appends ".png", while an empty or null ext appends no dot
        // at all.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    //获取导出图片的图片名
    public static String createExportPicName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        // Quoted text is literal, and the following underscore is not a pattern letter, so names
        // look like IMG_export_yyyyMMdd_HHmmssSSS.jpg. The sibling builders differ only in prefix
        // and default extension.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext);
    }

    public static String createExportVideoName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VID_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + "." + (TextUtils.isEmpty(ext) ? "mp4" : ext);
    }

    //获取拍的照片文件名
    public static String createTakePhotoName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext);
    }

    //获取视频的文件名
    public static String createRecordVideoName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + "." + (TextUtils.isEmpty(ext) ? "mp4" : ext);
    }

    public static String createEditPicName(String ext) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_edit'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext);
    }

    /**
     * 获取图片目录路径
     *
     * @param picName 图片名
     * @return 图片绝对路径
     */
    public static String getPicturePath(String picName) {
        File fileDir = getPicturesDir();
        File file = new File(fileDir, picName);
        return file.getAbsolutePath();
    }

    /**
     * Each MediaSaveType maps to its name builder, and any other value, including null, falls back
     * to the take-photo name. Only the path is built; no file is created.
     */
    public static String getMediaSavePath(MediaSaveType type, String ext) {
        String fileName;
        if (type == MediaSaveType.export_pic) {
            fileName = createExportPicName(ext);
        } else if (type == MediaSaveType.export_video) {
            fileName = createExportVideoName(ext);
        } else if (type == MediaSaveType.take_photo) {
            fileName = createTakePhotoName(ext);
        } else if (type == MediaSaveType.edit_pic) {
            fileName = createEditPicName(ext);
        } else if (type == MediaSaveType.record_video) {
            fileName = createRecordVideoName(ext);
        } else {
            fileName = createTakePhotoName(ext);
        }

        File fileDir = getPicturesDir();
        File file = new File(fileDir, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Returns null when picName or srcPath is empty, the source is missing, or the copy fails.
     * Otherwise it returns the absolute destination path.
     */
    public static String copyToPictures(String srcPath, String picName) {
        File fileDir = getPicturesDir();
        String path = null;
        if (!TextUtils.isEmpty(picName)) {
            File fileDest = new File(fileDir, picName);

            boolean resultFlag = false;
            if (!TextUtils.isEmpty(srcPath)) {
                File fileSrc = new File(srcPath);
                if (fileSrc.exists()) {
                    try {
                        // Passing false means the original timestamp is not preserved, so the copy
                        // gets the current modification time.
                        FileUtils.copyFile(fileSrc, fileDest, false);
                        path = fileDest.getAbsolutePath();
                        resultFlag = true;
                    } catch (IOException e) {
                        Logger2.error(e.getMessage());
                    }
                }
            }
            if (resultFlag) {
                writeExifTime(fileDest.getAbsolutePath());
            }
        }
        return path;
    }

    /**
     * 获取图片存储目录。用户可见，卸载应用不会删除。<br>
     * <pre>
     * 目录为：外部存储/Pictures/由包名得到的子目录名
     * </pre>
     *
     * @return 图片存储目录
     */
    public static File getPicturesDir() {
        // The subdirectory is named after the app name resolved from the package name.
        String packageName = AppInstallUtils.getAppName(ResourceUtils.getPackageName());
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_PICTURES + File.separator + packageName);
        if (!fileDir.exists()) {
            // The mkdirs result is only logged, so the returned directory can still be missing if
            // creation failed.
            Logger2.debug("CommonFile", "Pictures sub dir has created:" + fileDir.mkdirs());
        }
        return fileDir;
    }

    public static void writeExifTime(String imagePath) {
        try {
            // ExifInterface can throw for unsupported files; the error is printed, and the media
            // scan below still runs.
            ExifInterface exif = new ExifInterface(imagePath);
            long now = System.currentTimeMillis();
            exif.setAttribute(ExifInterface.TAG_DATETIME, formatExifDate(now));
            // These two EXIF tags are used only from API 24 onward; older versions get only
            // TAG_DATETIME.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, formatExifDate(now));
                exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, formatExifDate(now));
            }
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanMediaFile(imagePath);
    }

    private static String formatExifDate(long now) {
        // EXIF's "yyyy:MM:dd HH:mm:ss" form, in the device's local time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(now));
    }

    public static boolean hasWriteStoragePermission() {
        // Before API 23, permissions are granted at install time, so these checks return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without permission, this shows a toast and returns false without running the runnable. With
     * permission, it runs the runnable synchronously, when the runnable is non-null, before
     * returning true.
     */
    public static boolean checkStoragePermission(Context context, Runnable runnable) {
        if (!ConfirmDialogUtils.checkPermissions(context, CaptureConstants.STORAGE_PERMISSIONS)) {
            SafeToast.showShortToast(context, ResourceIds.StringRes.tip_no_storage_perm);
            return false;
        }
        if (runnable != null) {
            runnable.run();
        }
        return true;
    }
}
