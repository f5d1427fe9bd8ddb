/*
 * Saves an image from a JS bridge request into the device gallery. dispose reads imgUrl, imgBase64
 * and imgName into fields and calls saveImage, which chooses a source: a URL is downloaded through
 * Glide, otherwise Base64 text is decoded into a cache file, each on an AsyncTask background
 * thread. onPostExecute, back on the main thread, copies that file into DCIM/Camera via
 * saveToGallery, asks the media scanner to index it, and answers mResp with success or error.
 * requestPermission lists the storage read and write permissions.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 保存图片到相册
 *
 * 参数：
 * {
 * "imgUrl": 图片地址,
 * "imgBase64": 图片的Base64内容,
 * "imgName": 图片名称（可选）
 * }
 */
public class SaveImage extends BaseOperation implements PermissionRequester {
    /**
     * Makes a file name from the URL or Base64 text when the request gives no usable imgName.
     */
    private FileNameGenerator nameGenerator = new DefaultFileNameGenerator();
    /**
     * These three are set by dispose and read by saveImage and its tasks, so saveImage depends on
     * dispose having run first.
     */
    private String url;
    private String imageBase64;
    private String imageName;

    public SaveImage(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse resp) throws Exception {
        // Set before any early return; every later path answers through mResp with onFail or an
        // ADH5Result sender.
        mResp.setPending(true);

        JSONObject params = request.getParams();

        if (params == null) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        url = params.optString("imgUrl");
        imageBase64 = params.optString("imgBase64");
        // getName keeps only the last path segment, so "a/b.png" becomes "b.png"; a missing key
        // yields "" from optString, which leaves the name empty and makes saveImage generate one.
        imageName = new File(params.optString("imgName")).getName();

        // Either source is enough; when both are given, saveImage uses the URL.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imageBase64)) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }

        saveImage();
    }

    private void reportError() {
        ADH5Result.sendErrorResultToH5(mResp);
    }

    private void reportSuccess() {
        ADH5Result.sendSuccessResultToH5(mResp);
    }

    public void saveImage() {

        //缓存目录
        File cacheDir = AppDirectories.getCacheDir(mActivity, true);
        // If there is no cache directory this stays null, and new File(null, name) then treats the
        // name as a relative path.
        String cacheImageDir = cacheDir != null ? cacheDir.getAbsolutePath() : null;

        boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());

        // Without mounted external storage the request fails before any task starts.
        if (!sdCardExist) {
            reportError();
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(imageName)) {
                imageName = nameGenerator.generate(url);
            }
            new AsyncTask() {

                // Built before the download so a cache file already saved under this name is
                // reused and the network is skipped.
                File target = new File(cacheImageDir, imageName);

                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        if (target == null || !target.exists()) {
                            // get() blocks this background thread until Glide finishes; the
                            // returned file replaces target and is named by Glide, not by
                            // imageName.
                            target = com.bumptech.glide.Glide.with(mActivity).downloadOnly()
                                    .load(url)
                                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        }
                    } catch (Exception ex) {
                        // This runs on a background thread. The error is reported once, from
                        // onPostExecute.
                        target = null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    String destFile = null;
                    // A null target is how either background step reports failure to this
                    // main-thread callback.
                    if (target != null && target.exists()) {
                        destFile = saveToGallery(mActivity, target);
                    }
                    if (!TextUtils.isEmpty(destFile)) {
                        reportSuccess();
                    } else {
                        reportError();
                    }
                    super.onPostExecute(o);
                }
            }.execute();
        } else {
            if (TextUtils.isEmpty(imageBase64)) {
                reportError();
                return;
            }
            // Drops everything up to the first comma, such as a "data:image/png;base64," prefix;
            // with no comma indexOf gives -1 and substring(0) keeps the whole string.
            imageBase64 = imageBase64.substring(imageBase64.indexOf(",") + 1);
            if (TextUtils.isEmpty(imageName)) {
                // The name comes from the stripped text, so the same payload with or without a
                // prefix maps to the same name.
                imageName = nameGenerator.generate(imageBase64);
            }
            new AsyncTask() {

                File target = new File(cacheImageDir, imageName);

                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        if (target == null || !target.exists()) {
                            // Malformed Base64 makes decode throw IllegalArgumentException, which
                            // the catch below turns into a null target and an error reply.
                            byte[] bytes = Base64.decode(imageBase64, Base64.DEFAULT);
                            FileOutputStream fos = new FileOutputStream(target);
                            try {
                                fos.write(bytes);
                            } finally {
                                fos.close();
                            }
                        }
                    } catch (Exception ex) {
                        target = null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    String destFile = null;
                    if (target != null && target.exists()) {
                        destFile = saveToGallery(mActivity, target);
                    }
                    if (!TextUtils.isEmpty(destFile)) {
                        reportSuccess();
                    } else {
                        reportError();
                    }
                    super.onPostExecute(o);
                }
            }.execute();
        }
    }

    String saveToGallery(Context context, File imageFile) {
        // ".jpg" is appended whatever the content is, so "b.png" is saved as "b.png.jpg".
        String fileName = imageFile.getName() + ".jpg";
        //保存到相册
        File destFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, fileName);
        // An existing file with this name counts as success with no copy, so saving the same name
        // twice reports success both times.
        if (destFile.exists()) {
            return destFile.getAbsolutePath();
        }
        if (!copyFile(destFile.getAbsolutePath(), imageFile)) {
            // The empty string makes the caller's isEmpty check report an error.
            return "";
        }

        // On API 28 and lower the legacy scan broadcast is also sent; scanFile below runs on every
        // version.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(FileUriUtils.fromFile(destFile));
            context.sendBroadcast(intent);
        }

        // The listener does nothing and the scan is not awaited, so the path is returned before
        // indexing completes.
        MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(), new String[]{
                        destFile.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        return destFile.getAbsolutePath();
    }


    /**
     * 复制单个文件
     * newPath 复制后路径（包含名称）
     */
    private boolean copyFile(String newPath, File target) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            if (target == null) return false;

            // Creates DCIM/Camera if it is missing; if that fails, the FileOutputStream below
            // throws and the method returns false.
            ensureParentDir(newPath);
            fs = new FileOutputStream(newPath);
            inStream = new FileInputStream(target);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((length = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, length);
            }
            // Only reached when every chunk was written, so true means a complete copy.
            fs.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored; the result has already been decided by then.
            try {
                if (fs != null) fs.close();
                if (inStream != null) inStream.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    private void ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        parent.mkdirs();
    }


    @Override
    public String[] requestPermission() {
        // Storage access is what saveToGallery needs to write under external storage.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }
}
