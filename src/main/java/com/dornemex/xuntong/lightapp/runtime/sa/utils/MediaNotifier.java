/*
 * Asks Android's media scanner to index a newly written file so it becomes visible to media apps.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.galvonex.utils.FileUriUtils;

import java.io.File;

public class MediaNotifier {

    /**
     * On API 19 and later it scans the path and, once the scan completes, broadcasts
     * ACTION_MEDIA_SCANNER_SCAN_FILE with the uri the scan reports; the callback runs later and
     * uses the captured context.
     */
    public static void notifyMediaScanner(final Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= 19) {// android 4.4 以上使用新方案
            MediaScannerConnection.scanFile(context,
                    new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                        }
                    });
        } else {
            // Older versions send ACTION_MEDIA_MOUNTED for the file's uri instead.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, FileUriUtils.fromFile(new File(filePath))));
        }
    }
}
