/*
 * Wraps an OkHttp RequestBody and reports upload progress as a percentage while the body is
 * written. writeTo places a CountingSink between the wrapped body and the real sink. Each write
 * through it adds to a byte count, which is divided by contentLength and passed to the
 * ProgressListener. Content type and length are delegated to the wrapped body.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 封装OKHttp的RequestBody，并且监控上传的进度
 */
public class ProgressRequestBody extends RequestBody {

    private RequestBody body;
    private CountingSink countingSink;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        try {
            return body.contentLength();
        } catch (Exception e) {
            // Falls back to RequestBody's default of -1, meaning the length is unknown.
            return super.contentLength();
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on each writeTo, so a body written a second time restarts its
        // count at zero. The final flush pushes the buffered tail through CountingSink so the last
        // bytes are counted.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // bytesWritten grows only while a listener is set.
            if (listener != null) {
                bytesWritten += byteCount;
                // For example, 250 of 1000 bytes gives 25. An unknown length of -1 gives a
                // negative result, and a length of 0 gives float infinity, cast to
                // Integer.MAX_VALUE; both are clamped to 0. contentLength is queried again on
                // every write.
                int progress = (int) ((float) bytesWritten / contentLength() * 100);
                progress = (progress < 0 || progress > 100) ? 0 : progress;
                listener.onProgress(progress);
            }
        }
    }

    public static interface ProgressListener {
        /**
         * @param progress, 范围[0,100]
         */
        void onProgress(int progress);
    }
}
