package com.galvonex.filemanager.utils;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.galvonex.common.AppContext;
import com.melvenix.android.image.ImageFileUtils;

import java.io.File;

/** Image file helpers for pickers: compressed copies, image names and media-store scans. */
public final class YzjImageUtils {

    private YzjImageUtils() {
    }

    /**
     * A compressed JPEG copy of the image at srcPath, put in dir; the source path itself when the
     * image can't be compressed.
     */
    public static String saveCompressedImageFile(String srcPath, String dir) {
        String compressed = ImageFileUtils.compressImage(srcPath);
        if (TextUtils.isEmpty(compressed)) {
            return srcPath;
        }
        File target = new File(dir, new File(compressed).getName());
        return new File(compressed).renameTo(target) ? target.getAbsolutePath() : compressed;
    }

    /** The file name of a JPEG image called name. */
    public static String createImageName(String name) {
        return "IMG_" + name + ".jpg";
    }

    /** Asks the media store to scan the file at path. */
    public static void notifyMediaScanner(String path, String mimeType,
                                          MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, listener);
    }
}
