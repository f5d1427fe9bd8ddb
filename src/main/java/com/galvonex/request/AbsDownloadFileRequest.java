/*
 * Streams an HTTP response body into a local file as a download that can be paused and stopped,
 * and reports progress, success and failure through a DownloadCallback. Subclasses supply the
 * target path, the expected length and header parsing. parseNetworkResponse checks the status,
 * calls parseHeader, recreates the file, then copies the stream chunk by chunk. The pause flag is
 * volatile, the stop flag is an AtomicBoolean, and waiting and waking share mPauseLock, so the
 * control methods can act from another thread while the copy loop runs.
 */
package com.galvonex.request;

import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.res.ResourceIds;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

/**
 * 定义文件下载Request
 */

public abstract class AbsDownloadFileRequest extends AbstractCleanRequest<Void> {

    /**
     * Read for the output file, for the success callback and by stopDownload, so it should return
     * the same path each time.
     */
    public abstract String getFilePath();

    /**
     * Expected size in bytes, used only as the progress denominator. Zero or less turns off
     * progress callbacks.
     */
    public abstract long getFileLength();

    private final Object mPauseLock = new Object();

    /**
     * While true, the copy loop blocks in judgeNeedPause before it writes the chunk it has just
     * read.
     */
    private volatile boolean mPause = false;

    /**
     * Once set, it is never reset. The copy loop exits at its next check, and the success callback
     * is skipped.
     */
    private AtomicBoolean mStop = new AtomicBoolean(false);

    private static final String TAG = "AbsDownloadFileRequest";
    private DownloadCallback mCallback;

    AbsDownloadFileRequest(String url, DownloadCallback callback) {
        super(0, url, null);
        mCallback = callback;
    }

    private static final int BUFFER_SIZE = 10 * 2048;

    private static final String KEY_COOKIE_VERIFY = "Cookie";

    private static final String KEY_REFERER = "Referer";

    public final void setCookie(String cookie) {
        mCookie = cookie;
    }

    public final void setInterceptDownloadReferer(String referer) {
        mReferer = referer;
    }

    private String mCookie, mReferer;

    @Override
    public final Map<String, String> getHeaders() {
        // Cookie and Referer are added only to a non-null map and only when non-empty.
        Map<String, String> headers = super.getHeaders();
        if (headers != null) {
            if(!TextUtils.isEmpty(mCookie))
                headers.put(KEY_COOKIE_VERIFY,mCookie);
            if(!TextUtils.isEmpty(mReferer))
                headers.put(KEY_REFERER,mReferer);
        }
        return headers;
    }

    @Override
    public final Response<Void> parseNetworkResponse(HttpResponse response) {
        // A null response or any status other than 200, 206 included, fails before any file is
        // created.
        if (response == null || response.getStatusCode() != 200) {
            if (null != mCallback) {
                mCallback.onFailure();
            }
            return Response.error(new ServerException(-1, ResourceUtils.getStringById(ResourceIds.StringRes.ext_271)));
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {

            // Runs before getFilePath and getFileLength are first called, so values a subclass
            // takes from the headers are already in place.
            parseHeader(response.getHeaders());
            input = response.getInputStream();
            output = getFileOutputStream(getFilePath());
            writeFileStream(input, output, getFileLength());
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);

            // After a stop the method still returns success, but neither onSuccess3 nor onFailure
            // is called.
            if (mCallback != null && !mStop.get()) {
                mCallback.onSuccess3(getFilePath());
            }

            return Response.success(null);
        } catch (Exception e) {
            e.printStackTrace();

            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            if (mCallback != null) {
                mCallback.onFailure();
            }
            return Response.error(new NetworkException(e));
        }
    }

    /**
     * Creates missing parent directories and removes any existing file, so each download starts
     * from an empty file.
     */
    private FileOutputStream getFileOutputStream(String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        parent.mkdirs();

        if (file.exists()) {
            file.delete();
        }

        // The result is only logged, because the FileOutputStream below opens the file either way.
        boolean isSuccess = new File(filePath).createNewFile();
        Log.d(TAG, "getFileOutputStream: " + isSuccess);

        return new FileOutputStream(filePath);
    }

    private void writeFileStream(InputStream input, FileOutputStream output, long fileLength) throws Exception {
        byte buffer[] = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        long progress = 0;
        // Stop is checked before each read, so after a stop at most one more chunk is written.
        while (!mStop.get() && (bytesRead = input.read(buffer)) != -1) {
            // A pause holds the chunk already read and writes it on resume, so no data is lost.
            judgeNeedPause();

            output.write(buffer, 0, bytesRead);
            progress += bytesRead;

            // Computed in long before narrowing. For example, 5000 of 20000 bytes gives 25.
            if (mCallback != null && fileLength > 0)
                mCallback.onProgress((int) (progress * 100 / fileLength));
        }
    }

    abstract void parseHeader(Map<String, String> headers);

    @Override
    protected final Void parse(String json) throws ParseException {
        // The body is consumed as a stream in parseNetworkResponse, so there is no text to parse
        // here.
        return null;
    }

    @Override
    protected boolean needPayload() {
        return true;
    }


    private void judgeNeedPause() {
        synchronized (mPauseLock) {
            // Waits in a loop, so a spurious wake-up or a swallowed interrupt waits again while
            // mPause is still true.
            while (mPause) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pauseDownLoad() {
        mPause = true;
    }

    public void resumeDownload() {
        // The flag is cleared before notifyAll, so a woken waiter sees false and leaves its loop.
        mPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    public void stopDownload() {
        mStop.set(true);
        // Wakes a paused loop so it can see the stop flag and exit instead of waiting forever.
        resumeDownload();
        File file = new File(getFilePath());
        file.delete();
    }


    /**
     * onSuccess3 receives the path from getFilePath, and onProgress receives a percentage.
     */
    public interface DownloadCallback {

        void onFailure();

        void onSuccess3(String message);

        void onProgress(int progress);

    }

}
