/*
 * Saves an image named by a JavaScript bridge request's "url" into the device's DCIM/Camera
 * folder. dispose checks the parameter, and saveImage derives a cache file name from the url.
 * saveImage then runs a background task that downloads the image through Glide unless the cache
 * file already exists. When the task completes on the UI thread it calls copyToGallery, which
 * copies the file with copyFile and asks the media scanner to index it. The outcome is reported
 * once through mResp: resolve on success, or onFail with a save-failed or bad-parameter message.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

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

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 保存图片
 */
public class SavePicOperation extends BaseOperation implements PermissionRequester {

    /**
     * Turns the image url into a file name used both for the cache lookup and, with ".jpg"
     * appended, for the gallery copy.
     */
    private FileNameGenerator imageChooser;

    public SavePicOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
        imageChooser = new DefaultFileNameGenerator();
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // The reply is marked pending because success or failure is only known after the
        // asynchronous download and copy finish.
        mResp.setPending(true);
        JSONObject params = request.getParams();
        // A missing params object and an empty or absent "url" both fail with the same
        // bad-parameter message.
        if (params == null) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        saveImage(url);
    }

    private void showSaveFailed() {
        mResp.onFail(ResourceUtils.getStringById(R.string.js_save_failed));
    }

    private void showSaveSuccess() {
        mResp.resolve(null);
    }

    /**
     * Fails at once when external storage is not mounted or no file name can be generated;
     * otherwise the result is reported later from the background task.
     */
    public void saveImage(final String url) {
        // The cache directory may be unavailable, in which case externalCacheDir stays null.
        File fileCaches = AppDirectories.getExternalCacheDir(mActivity);
        final String externalCacheDir;
        if (fileCaches != null) {
            externalCacheDir = fileCaches.getAbsolutePath();
        } else {
            externalCacheDir = null;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showSaveFailed();
            return;
        }
        if (url != null) {
            final String fileName = imageChooser.generate(url);
            if (!TextUtils.isEmpty(fileName)) {
                new AsyncTask() {

                    // The expected cache location is built from the cache directory path and the
                    // generated name; if a file already exists there the download is skipped.
                    String path = externalCacheDir + fileName;

                    File targetFile = new File(path);

                    @Override
                    protected void onPostExecute(Object o) {
                        // Runs on the UI thread after the download; a missing file, or an empty
                        // path from copyToGallery, becomes a save failure.
                        String path = null;
                        if (targetFile != null && targetFile.exists()) {
                            path = copyToGallery(mActivity, targetFile);
                        }

                        if (!TextUtils.isEmpty(path)) {
                            showSaveSuccess();
                        } else {
                            showSaveFailed();
                        }
                        super.onPostExecute(o);
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Errors, including OutOfMemoryError, are swallowed, so a failed download
                        // leaves targetFile at the missing cache path and onPostExecute reports
                        // failure.
                        try {
                            if (targetFile == null || !targetFile.exists()) {
                                // Integer.MIN_VALUE for both dimensions asks Glide for the
                                // original-size file, and get() blocks, which is tolerable only
                                // because this runs off the UI thread; the returned File replaces
                                // targetFile.
                                targetFile = Glide.with(mActivity).downloadOnly().load(url)
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            }
                        } catch (OutOfMemoryError localOutOfMemoryError) {
                            // ignore
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            } else {
                showSaveFailed();
                return;
            }

        } else {
            showSaveFailed();
        }
    }

    /**
     * Returns the absolute path of the gallery copy, or an empty string when copying fails. The
     * copy is named after the cached file plus ".jpg", so cache file "abc" becomes
     * DCIM/Camera/abc.jpg; if that file already exists its path is returned without copying or
     * rescanning.
     */
    String copyToGallery(Context context, File file) {

        final String fileName = file.getName() + ".jpg";
        final File yzjFile = new File(Environment
                .getExternalStorageDirectory() + File.separator + Environment
                .DIRECTORY_DCIM + File.separator + "Camera"
                + File.separator, fileName);

        if (yzjFile.exists()) {
            return yzjFile.getAbsolutePath();
        } else {
            if (!copyFile(yzjFile.getAbsolutePath(), file)) {
                // Removes a partly written copy so a later call does not find it and treat it as a
                // finished save.
                yzjFile.delete();
                return "";
            }
        }
        // On Android 9 and below the scan broadcast is also sent; the MediaScannerConnection scan
        // below runs on every version.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = FileUriUtils.fromFile(yzjFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        // The completion listener does nothing, so the path is returned without waiting for the
        // scan to finish.
        MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(),
                new String[]{yzjFile.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        return yzjFile.getAbsolutePath();
    }

    /**
     * Copies cachedFile to yzjPath in 1024-byte chunks after creating parent directories; returns
     * false for a null source or any IOException, true otherwise, and ignores errors while
     * closing.
     */
    private boolean copyFile(String yzjPath, File cachedFile) {
        if (cachedFile == null) {
            return false;
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            ensureParentDir(yzjPath);
            os = new FileOutputStream(yzjPath);
            is = new FileInputStream(cachedFile);
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = is.read(buff)) != -1) {
                os.write(buff, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
            }
        }
        return true;
    }

    /**
     * The result of mkdirs is not checked, so a directory that cannot be created shows up as an
     * IOException when the output stream opens.
     */
    private void ensureParentDir(String path) {
        File folder = new File(path).getParentFile();
        folder.mkdirs();
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public boolean onRequestPermissionFail(String[] requestFailPermissions) {
        return false;
    }
}
