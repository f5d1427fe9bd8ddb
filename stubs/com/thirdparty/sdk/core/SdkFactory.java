// Stand-in for the download SDK's factory (com.thirdparty.sdk, not served by any registry): a
// small engine that fetches each request with OkHttp on a background thread, writes it to
// saveDir + fileId, reports progress, and fails on an HTTP error, a size or MD5 mismatch, or when
// the flag provider says downloading is off.
package com.thirdparty.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.download.core.request.DownloadListener;
import com.download.core.request.DownloadRequest;
import com.sdk.base.config.DisabledFlagConfig;
import com.thirdparty.sdk.api.Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class SdkFactory {

    private static DisabledFlagConfig flagProvider;
    private static Sdk instance;

    private SdkFactory() {
    }

    public static void setFlagProvider(DisabledFlagConfig provider) {
        flagProvider = provider;
    }

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    private static final class Engine implements Sdk {
        private final OkHttpClient client = new OkHttpClient();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void enqueue(final DownloadRequest request) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(request);
                }
            });
        }

        private void download(final DownloadRequest r) {
            if (flagProvider != null && flagProvider.isDisabled()) {
                fail(r, "download disabled", -1);
                return;
            }
            Request.Builder builder = new Request.Builder().url(r.url);
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
            File target = new File(r.saveDir, r.fileId);
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    fail(r, response.message(), response.code());
                    return;
                }
                long total = r.fileSize > 0 ? r.fileSize : response.body().contentLength();
                target.getParentFile().mkdirs();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                long done = 0;
                long lastPercent = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        digest.update(buf, 0, n);
                        done += n;
                        long percent = total > 0 ? done * 100 / total : done;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(r, done, total);
                        }
                    }
                }
                String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
                if ((r.fileSize > 0 && done != r.fileSize) || (r.md5 != null && !r.md5.isEmpty() && !r.md5.equalsIgnoreCase(md5))) {
                    target.delete();
                    fail(r, "size or md5 mismatch", -2);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        r.listener.onCompleted(r.fileId, 0);
                    }
                }, r);
            } catch (Exception e) {
                target.delete();
                fail(r, String.valueOf(e.getMessage()), -3);
            }
        }

        private void progress(final DownloadRequest r, final long done, final long total) {
            post(new Runnable() {
                @Override
                public void run() {
                    r.listener.onProgress(r.fileId, 0, done, total);
                }
            }, r);
        }

        private void fail(final DownloadRequest r, final String message, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    r.listener.onFailed(message, status);
                }
            }, r);
        }

        private void post(Runnable runnable, DownloadRequest r) {
            if (r.listener != null) {
                main.post(runnable);
            }
        }
    }
}
