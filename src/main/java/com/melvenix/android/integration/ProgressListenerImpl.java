/*
 * Delivers download progress reported by the network layer to callbacks registered per URL string,
 * posting each update onto the main thread. Callbacks and the last reported progress step live in
 * static synchronized maps shared by all instances. A callback must be put before its download
 * reports, and it is removed once the download completes.
 */
package com.melvenix.android.integration;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class ProgressListenerImpl implements ProgressListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, ProgressCallback> progressListeners = Collections.synchronizedMap(new HashMap<String, ProgressCallback>());
    /**
     * Last step sent per URL, compared in shouldNotify to drop repeated updates.
     */
    private static final Map<String, Long> lastProgressPercents = Collections.synchronizedMap(new HashMap<String, Long>());

    public static void removeProgressListener(String url) {
        progressListeners.remove(url);
        lastProgressPercents.remove(url);
    }

    public static void putProgressListener(String url, ProgressCallback progressCallback) {
        progressListeners.put(url, progressCallback);
    }

    @Override
    public void onProgress(final HttpUrl url, final long bytesRead, final long totalBytes) {

        String urlString = url.toString();

        Map<String, ProgressCallback> _localProgressListeners = ProgressListenerImpl.progressListeners;
        ProgressCallback progressCallback = _localProgressListeners.get(urlString);
        if (progressCallback == null) {
            // 按另一种协议头再查一次
            if (urlString.toLowerCase().startsWith("http:")) {
                urlString = "https:" + urlString.substring("http:".length());
                progressCallback = _localProgressListeners.get(urlString);
            } else if (urlString.toLowerCase().startsWith("https:")) {
                urlString = "http:" + urlString.substring("https:".length());
                progressCallback = _localProgressListeners.get(urlString);
            }
            if (progressCallback == null) {
                return;
            }
        }

        //下载完毕，移除
        if (totalBytes >= 0 && totalBytes <= bytesRead) {
            removeProgressListener(urlString);
        }

        if (shouldNotify(urlString, bytesRead, totalBytes, progressCallback.getScale())) {
            final ProgressCallback callback = progressCallback;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //Callback a progress for a single listener.
                    callback.onProgress(bytesRead, totalBytes);
                }
            });
        }
    }

    private boolean shouldNotify(String urlString, final long bytesRead, final long totalBytes, final float scale) {

        // Progress is split into steps of scale percent and only a change of step is sent. With
        // scale 5, 300 of 1000 bytes is step 6, 320 is still 6 and is skipped, and 350 is step 7.
        // A zero scale, no bytes yet, or completion always notifies.
        if (scale != 0 && bytesRead != 0 && totalBytes != bytesRead) {
            float curProgress = (bytesRead * 100f) / totalBytes;
            long newProgress = (long) (curProgress / scale);
            Long lastProgress = ProgressListenerImpl.lastProgressPercents.get(urlString);

            if (lastProgress != null) {
                if (newProgress == lastProgress) {
                    return false;
                }
            }
            ProgressListenerImpl.lastProgressPercents.put(urlString, newProgress);
        }
        return true;
    }
}
