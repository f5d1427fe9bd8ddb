package com.melvenix.android.service.download;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The download service that DownloadManager hands a download to. It fetches the file over HTTP on
 * a thread of its own into filePath and reports to DownloadManager.notifyUpdater on the main thread,
 * in the states the update downloaders read: 0 started, 1 "current M/total M", 6 downloaded, then 2
 * when the file's MD5 is the checksum given or 5 when it is not; 3 a failed download, 4 a file that
 * can't be written. As the update downloaders hand them on, the file name carries the address to
 * download from and the url the checksum.
 */
public class HttpDownloadService implements RemoteDownloadService {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void download(int mode, final String filePath, final String source, final String checksum) {
        new Thread(() -> fetch(filePath, source, checksum), "download").start();
    }

    private void fetch(String filePath, String source, String checksum) {
        report("", 0);
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            report("", 4);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                report("", 3);
                return;
            }
            long total = connection.getContentLengthLong();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                report("", 4);
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream o = out) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    o.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        report(String.format(Locale.US, "%.2fM/%.2fM", done / 1048576f, total / 1048576f), 1);
                    }
                }
            }
        } catch (IOException e) {
            report("", 3);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        report("", 6);
        report("", checksum != null && checksum.equalsIgnoreCase(md5(file)) ? 2 : 5);
    }

    private void report(final String text, final int state) {
        main.post(() -> DownloadManager.getInstance().notifyUpdater(text, state));
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
