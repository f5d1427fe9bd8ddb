/*
 * Wraps ImageSizeUtils path builders for webview files. Two methods pass 1080 and the
 * "yzj_webview_" prefix to getSizedFilePath and differ only in the callback, while
 * buildPathWithSource calls getFilePath without them. ensureWebViewPrefix adds that prefix once,
 * so applying it to its own result changes nothing, and a null path throws.
 */
package com.galvonex.filemanager.icon;

import com.melvenix.android.util.FilePathCallback;
import com.melvenix.android.util.ImageSizeUtils;

public class WebViewFileUtil extends ImageSizeUtils {
    public static String buildFilePath(String downloadUrl, String url) {
        return ImageSizeUtils.getSizedFilePath(1080, downloadUrl, url, "yzj_webview_", null, null);
    }
    
    public static String buildFilePathWithCallback(String downloadUrl, String url, FilePathCallback callback) {
        return ImageSizeUtils.getSizedFilePath(1080, downloadUrl, url, "yzj_webview_", null, callback);
    }
    
    public static String ensureWebViewPrefix(String localFilePath) {
        if (!localFilePath.startsWith("yzj_webview_")) {
            return "yzj_webview_" + localFilePath;
        }
        return localFilePath;
    }
    
    public static String buildPathWithSource(String downloadUrl, String url, FilePathCallback callback) {
        return ImageSizeUtils.getFilePath(downloadUrl, url, callback);
    }
}
