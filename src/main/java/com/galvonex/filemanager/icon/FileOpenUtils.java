/*
 * Static helpers for locally cached files: they turn a file record into a path through
 * StorageQuery, hand the file to another app to view or share, search a few directories for a file
 * by name, and format sizes and percentages for display. openFile and previewFile check the
 * extension with isDocumentFile and try openWithWps first, which targets the first installed
 * package from a fixed list. openFile then falls back to openOrShareFile, which builds an
 * ACTION_VIEW or ACTION_SEND intent typed by getMimeType. The public open methods catch failures
 * and show short toasts instead of throwing. Every member is static and no state is kept between
 * calls.
 */
package com.galvonex.filemanager.icon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeTypeUtils;
import com.galvonex.res.filemanager.ResourceIds;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.log.Logger;
import com.galvonex.utils.FileTypeUtils;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.YZJFileType;

import java.io.File;
import java.net.URLConnection;
import java.text.NumberFormat;

/**
 * 文件打开工具类
 */

public class FileOpenUtils {

    /**
     * 获取剩余可用的外部存储空间大小
     * @return 可用存储空间大小（bytes）
     */
    public static long getAvailableStorageSize() {
        // Size stays 0 when the save path is empty, does not exist, or StatFs throws. Otherwise it
        // is free blocks times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes.
        String storagePath = PathUtils.getFileSavePath();
        long size = 0;
        try{
            if (!TextUtils.isEmpty(storagePath) && new File(storagePath).exists()) {
                StatFs fs = new StatFs(storagePath);
                long count = fs.getAvailableBlocksLong();
                long beforeSize = fs.getBlockSizeLong();
                long availableSize = count * beforeSize; //byte
                size = availableSize;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 判断文件是否可用
     * @param file
     * @return
     */
    public static boolean isFileAvailable(KdFileInfo file) {
        return StorageQuery.isFileAvailable(file);
    }

    /**
     * 获取文件的本地路径，如果已经缓存的话
     *
     * @param file 文件信息
     * @return
     */
    public static String getLocalFilePath(KdFileInfo file) {
        // The path comes from StorageQuery but is returned only if a file exists there, so callers
        // get null rather than a path to nothing.
        String path = StorageQuery.getLocalFilePath(file);
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * 删除本地文件
     *
     * @param fileName
     */
    public static void removeFile(String fileName) {
        StorageQuery.removeFile(fileName);
    }

    /**
     * 判断当前文件是否不属于当前用户
     *
     * @param file
     * @return
     */
    public static boolean isOtherUsersFile(KdFileInfo file) {
        // A null record or an empty owner id counts as another user's file, so unknown ownership
        // is handled the same as foreign ownership.
        if (file == null || TextUtils.isEmpty(file.getOwnerId())) {
            return true;
        }
        // The owner id is non-empty here, so only an exact match with getUserId() of Me.get()
        // makes the result false.
        return !TextUtils.equals(file.getOwnerId(), Me.get().getUserId());
    }

    /**
     * 打开fileInfo对应的本地缓存文件
     */
    public static void openFile(Context activity, KdFileInfo file) {
        try {
            // Path lookup, the existence check and startActivity all run inside this try, so an
            // ActivityNotFoundException from a type no app handles becomes the open-error toast.
            String pathName = StorageQuery.getLocalFilePath(file);
            File f = new File(pathName);
            if (f.exists()) {
                // 判断是否是可以支持WPS的格式
                if (isDocumentFile(f)) {
                    // 优先由WPS进行打开
                    if (openWithWps(activity, f)) {
                        return;
                    }
                }

                // 如果该文件不支持WPS或者当前没有安装WPS，则由系统自动寻找处理的方法
                openOrShareFile(activity, f, false);

            } else {
                SafeToast.showShortToast(activity, ResourceIds.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SafeToast.showShortToast(activity, ResourceIds.string.fm_open_file_error);
        }
    }

    /**
     * 开启/分享本地文件
     *
     * @param activity
     * @param file
     * @param isShare
     */
    public static void openOrShareFile(Context activity, File file, boolean isShare) {
        // Exceptions from either branch reach the caller: openFile and openLocalFile catch them,
        // other callers must.
        if (isShare) {
            shareFile(activity, file);
        } else {
            startViewIntent(activity, file);
        }
    }

    /**
     * 打开或分享fileInfo对应的本地文件
     *
     * @param activity
     * @param file     文件信息
     * @param isShare
     */
    public static void openLocalFile(Context activity, KdFileInfo file, boolean isShare) {
        try {
            String pathName = StorageQuery.getLocalFilePath(file);
            File f = new File(pathName);
            if (f.exists()) {
                openOrShareFile(activity, f, isShare);
            } else {
                SafeToast.showShortToast(activity, ResourceIds.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            // A failed share shows nothing. Only a failed view reports the open error, while the
            // missing-file toast appears in both modes.
            if (!isShare) {
                SafeToast.showShortToast(activity, ResourceIds.string.fm_open_file_error);
            }
        }
    }

    /**
     * 预览fileInfo本地缓存文件
     *
     * @param activity
     * @param file
     */
    public static void previewFile(Context activity, KdFileInfo file) {
        try {
            String pathName = StorageQuery.getLocalFilePath(file);
            File f = new File(pathName);
            if (f.exists()) {
                // 判断是否是可以进行预览文件类型
                if (isDocumentFile(f)) {
                    // 优先由WPS预览文件
                    if (!openWithWps(activity, f)) {
                        SafeToast.showShortToast(activity, ResourceIds.string.fm_open_file_error);
                    }
                } else {
                    SafeToast.showShortToast(activity, ResourceIds.string.fm_file_preview_unsupported);
                }
            } else {
                SafeToast.showShortToast(activity, ResourceIds.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            SafeToast.showShortToast(activity, ResourceIds.string.fm_open_file_error);
        }
    }

    private static void startViewIntent(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String type = getMimeType(file);
        if (TextUtils.equals("*/*", type)) {
            type = "application/octet-stream";
        }
        String ext = MimeTypeUtils.getFileExtension(file.getName());
        // ofd files first get a plain file Uri. If that startActivity throws, for example
        // FileUriExposedException on newer Android or no handler, the catch retries with the Uri
        // from FileUriUtils.getFileUri. Exceptions from the retry go to the caller.
        if (!TextUtils.isEmpty(ext) && "ofd".equalsIgnoreCase(ext)) {
            try {
                // ofd文档先尝试以file uri打开
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }catch(Exception e){
                //适配FileProvider获取路径场景
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileUriUtils.getFileUri(context, file), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            // All other extensions go straight to the getFileUri Uri, and the read-permission flag
            // lets the receiving app read it.
            intent.setDataAndType(FileUriUtils.getFileUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    private static void shareFile(Context activity, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String type = getMimeType(file);
        if (TextUtils.equals("*/*", type)) {
            type = "application/octet-stream";
        }
        // The send intent carries an empty subject, the file name as body, and the file as
        // EXTRA_STREAM. No chooser is wrapped around it.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("subject", "");
        intent.putExtra("body", file.getName());
        intent.setType(type);

        // The Uri comes from FileUriUtils.fromFile, the same call openWithWps uses, while
        // startViewIntent uses getFileUri.
        Uri uri = FileUriUtils.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private static String getMimeType(File file) {
        String type = null;
        try {
            type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(type)) {
            final String filePath = file.getName();
            final String extensionName = MimeTypeUtils.getFileExtension(filePath);
            if (!TextUtils.isEmpty(extensionName)) {
                String ext = MimeTypeUtils.getMimeType(extensionName);
                if (!TextUtils.isEmpty(ext)) {
                    type = ext;
                }
            }
        }

        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        return type;
    }

    /**
     * 首先由WPS进行打开
     *
     * @param activity
     * @param file     本地文件java.io.File
     */
    private static boolean openWithWps(Context activity, File file) {
        Intent intent = new Intent();
        // WPS启动参数
        Bundle bundle = new Bundle();
        // These keys and values go unchanged to the started activity as extras. They are attached
        // only once a target package and an existing file are found.
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", activity.getPackageName());
        bundle.putString("SavePath", PathUtils.getFileSavePath());

        // NEW_TASK is added whatever the context type, unlike startViewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // Packages are checked in this order, and the first installed one is targeted by explicit
        // class name. If none is installed the method returns false before the file is looked at.
        if (isPackageInstalled(activity, "cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(activity, "cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(activity, "cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(activity, "com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(activity, "com.kingsoft.moffice_pro")) {
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(activity, "com.kingsoft.moffice_pro_hw")) {
            intent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            return false;
        }
        // A null or missing file also returns false, which callers treat as not opened.
        if (file != null && file.exists()) {
            Uri path = FileUriUtils.fromFile(file);// 选择要打开的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(path);
            intent.putExtras(bundle);
            // Only ActivityNotFoundException is caught here. Any other exception from
            // startActivity propagates to the caller's catch.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;//启动失败，继续走非WPS通道
            }
            Logger.debug("sort","第三方打开wps");
            return true;// 启动成功
        } else {
            return false;//文件不存在
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param activity    上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private static boolean isPackageInstalled(Context activity, String packageName) {
        // A null or empty package name counts as not installed, with no PackageManager call.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, and the
            // catch turns that into false.
            activity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 将字节数格式化为带单位的文件大小
     *
     * @param size
     * @return
     */
    public static String formatSize(double size) {
        String str[] = {
                "B", "KB", "MB", "GB"
        };
        int i = 0;
        double l = size;
        // Divides until the quotient falls below 1 or the unit reaches GB, so size ends as the
        // largest unit value that is at least 1; for example 1536 gives 1.5 with i = 1, "1.5KB".
        while (true) {
            l = l / 1024;
            if (l >= 1 && i < 3) {
                i++;
                size = l;
            } else {
                break;
            }
        }
        // The loop stops at i = 3, so values of 1024 GB or more stay in GB and i stays inside str.
        i = Math.min(i, 4);

        // The string uses the default locale, so the decimal separator may be a comma. For example
        // 5,242,880 gives "5.0MB", and a negative size never passes the loop test, so it prints as
        // whole bytes.
        if (i == 0) {// 小于1024，不保留小数
            return String.format("%.0f%s", size, str[i]);
        }
        return String.format("%.1f%s", size, str[i]);
    }

    public static String formatSizeShort(double size) {
        String str[] = {
                "B", "K", "M", "G"
        };
        int i = 0;
        double l = size;
        // Same stepping as formatSize, but with one-letter units after B. For example 3,145,728
        // gives "3.0M", and 900 stays "900B".
        while (true) {
            l = l / 1024;
            if (l >= 1 && i < 3) {
                i++;
                size = l;
            } else {
                break;
            }
        }
        i = Math.min(i, 4);

        if (i == 0) { // 小于1024，不保留小数
            return String.format("%.0f%s", size, str[i]);
        }

        return String.format("%.1f%s", size, str[i]);
    }

    /**
     * 对数值进行百分比转换
     *
     * @param a
     * @return
     */
    public static String formatPercent(float a) {
        // 获取格式化对象
        NumberFormat nf = NumberFormat.getPercentInstance();
        // 设置百分数精确度
        nf.setMaximumFractionDigits(1);
        // NumberFormat keeps only the least significant integer digits past the maximum. A ratio
        // of 150 becomes 15000 percent and shows as 5000.0 percent, with any locale grouping.
        nf.setMaximumIntegerDigits(4);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);
        // The percent instance multiplies by 100 and one decimal is always shown, so 0.256f prints
        // as 25.6% in a typical locale and 0.5f as 50.0%.
        return nf.format(a);
    }

    /**
     * 判断是否是WPS能够打开的文档
     *
     * @param f
     * @return True 代表是可以由WPS进行支持的格式
     */
    private static boolean isDocumentFile(File f) {
        boolean isDocument = false;
        String fileHouzui = FileUtils4.getExtension(f);
        if (!TextUtils.isEmpty(fileHouzui)) {
            // The extension is lowercased first, so "DOCX" and "Pdf" match. A file with no
            // extension is never a document.
            String lowerCaseHouzui = fileHouzui.toLowerCase();
            if (lowerCaseHouzui.equals("doc") || lowerCaseHouzui.equals("docx")
                    || lowerCaseHouzui.equals("wps") || lowerCaseHouzui.equals("dot")
                    || lowerCaseHouzui.equals("wpt")
                    || lowerCaseHouzui.equals("xls") || lowerCaseHouzui.equals("xlsx")
                    || lowerCaseHouzui.equals("et")
                    || lowerCaseHouzui.equals("ppt") || lowerCaseHouzui.equals("pptx")
                    || lowerCaseHouzui.equals("dps")
                    || lowerCaseHouzui.equals("txt")
                    || lowerCaseHouzui.equals("pdf")
                    || lowerCaseHouzui.equals("csv")) {
                isDocument = true;
            }
        }
        return isDocument;
    }

    public static boolean isVideoFile(String filePath) {
        // Classification is by path through FileTypeUtils, and the file's contents are not read.
        return FileTypeUtils.getFileType(filePath) == YZJFileType.VIDEO;
    }

    public static boolean isImageFile(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.IMAGE;
    }

    public static boolean isDecodableImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read for bounds. A missing or undecodable file leaves a non-positive
        // width or height, so the result is false.
        options.inJustDecodeBounds = true;// 不加载bitmap，只返回图片宽与高.
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 在本地若干目录中查找文件,以下目录依次搜索
     * 1、filePath对应的目录
     * 2、下载目录
     * 3、默认文件目录
     * 4、如果上述目录中都不存在，则返回以fileName构造的文件
     *
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @return
     */
    public static File findFile(final String filePath, final String fileName) {
        // Each later directory is used only if it exists, and the name is then joined to it. The
        // final fallback is a relative File built from the name alone, which may not exist, so
        // callers still need exists().
        File targetFile = getFileInDirectory(filePath, fileName);
        if (targetFile.exists()) {
            return targetFile;
        }
        targetFile = new File(PathUtils.getDownloadPath());
        if (targetFile.exists()) {
            targetFile = new File(targetFile, fileName);
            if (targetFile.exists()) {
                return targetFile;
            }
        }
        targetFile = new File(PathUtils.getDefaultFilePath());
        if (targetFile.exists()) {
            targetFile = new File(targetFile, fileName);
            if (targetFile.exists()) {
                return targetFile;
            }
        }
        return new File(fileName);
    }

    private static File getFileInDirectory(final String filePath, final String fileName) {
        // fileName is joined under the directory that PathUtils.getDirectoryPath returns for
        // filePath.
        return new File(PathUtils.getDirectoryPath(filePath), fileName);
    }

}
