/*
 * Saves a Bitmap to the device gallery. On the calling thread it checks storage state, write
 * permission and a save directory. A background task then writes the bitmap as PNG into that
 * directory, copies the file into DCIM/Camera and asks the media scanner to index the copy. The
 * stages hand on a File and then a path string, with null or "" marking failure, and the final
 * path decides which toast is shown. The bitmap is recycled after encoding, so callers must not
 * draw it afterwards.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BitmapGallerySaver {


    /**
     * Each early check that fails shows its own toast and returns without starting any background
     * work.
     */
    public static void saveBitmap(final Context context, final Bitmap bitmap, final String fileName) {

        String externalStorageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            SafeToast.showShortToast(context, ResourceUtils.getString(R.string.gallery_view_1));
            return;
        }

        if (!LocalFileUtils.hasWriteStoragePermission()) {
            SafeToast.showShortToast(context, ResourceUtils.getString(R.string.tip_no_storage_perm));
            return;
        }

        final String dirPath = PathUtils.getSaveDirPath();
        if (TextUtils.isEmpty(dirPath)) {
            SafeToast.showShortToast(context, ResourceUtils.getString(R.string.gallery_view_3));
            return;
        }
        // Work runs through runAsync; the emitter's single onNext and onComplete only signal the
        // end and carry no data.
        com.galvonex.utils.AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // A null result here makes copyFile return false, so the outcome ends as "" and
                // the failure toast.
                File bitmapFile = BitmapGallerySaver.writeBitmapToFile(bitmap, dirPath, fileName);
                String localFilePath = BitmapGallerySaver.copyToCameraDir(bitmapFile, fileName);
                if (!TextUtils.isEmpty(localFilePath)) {
                    SafeToast.showShortToast(context, ResourceUtils.getString(R.string.gallery_view_2));
                } else {
                    SafeToast.showShortToast(context, ResourceUtils.getString(R.string.gallery_view_3));
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    /**
     * 图片拷贝到图库路径
     */
    private static String copyToCameraDir(File fromFileName, String toFileNamePart) {
        // Returns "" without read permission, the same value the caller treats as failure.
        if (!LocalFileUtils.hasReadStoragePermission()) {
            return "";
        }

        String toPath = Environment.getExternalStorageDirectory() +
                File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File toFile = new File(toPath, toFileNamePart);
        // An existing gallery file with the same name counts as success and is neither overwritten
        // nor rescanned; saving "a.png" twice returns the first copy's path.
        if (toFile.exists()) {
            return toFile.getAbsolutePath();
        }

        // Only a fresh, fully written copy is passed to the media scanner.
        if (copyFile(toFile.getAbsolutePath(), fromFileName)) {
            String camPath = toFile.getAbsolutePath();

            scanMedia(camPath);
            return camPath;
        } else {
            return "";
        }
    }

    /**
     * Copies in 1024-byte chunks. Returns true only after every byte is written and flushed, and
     * false on a null source or any IOException. Errors while closing are ignored.
     */
    private static boolean copyFile(String toFileName, File fromfile) {
        if (null == fromfile) {
            return false;
        }

        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            ensureParentDirs(toFileName);
            fos = new FileOutputStream(toFileName);
            fis = new FileInputStream(fromfile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            return true;
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException io2) {
                //ignore
            }
        }
        return false;
    }

    private static void ensureParentDirs(String toFileName) {
        // Ensure parent directory exist
        File file = new File(toFileName);
        File parent = file.getParentFile();
        // mkdirs creates every missing ancestor; its result is not checked, so a failure shows up
        // when the output stream opens.
        parent.mkdirs();
    }

    /**
     * Encodes the whole image into memory first, then writes the bytes to path/fileName; returns
     * that file, or null on any exception.
     */
    private static File writeBitmapToFile(Bitmap bitmap, String path, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            File file = new File(path, fileName);
            File pathFile = file.getParentFile();
            // mkdir creates only the last directory level, unlike ensureParentDirs, which creates
            // the whole chain.
            if (!pathFile.exists()) {
                pathFile.mkdir();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates a file left from an earlier save, so the new bytes
            // replace it.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                baos.writeTo(fos);
            } finally {
                fos.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
                if (bitmap != null) {
                    // Recycling runs on success and failure alike, freeing the caller's bitmap in
                    // both cases.
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Does nothing for an empty path or without write permission.
     */
    public static void scanMedia(String imagePath) {
        if (TextUtils.isEmpty(imagePath) || !LocalFileUtils.hasWriteStoragePermission()) {
            return;
        }
        // On Android 9 and lower the legacy scan broadcast is also sent, with a Uri built by
        // FileUriUtils; the MediaScannerConnection scan below runs on every version.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File file = new File(imagePath);
            Uri uri = FileUriUtils.getFileUri(MelvenixApplication.getContext(), file);
            localIntent.setData(uri);
            AppContext.getContext().sendBroadcast(localIntent);
        }
        // The completion callback does nothing, so the scan is fire-and-forget and its result is
        // never checked.
        MediaScannerConnection.scanFile(AppContext.getContext().getApplicationContext(),
                new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        //ignore
                    }
                });
    }
}
