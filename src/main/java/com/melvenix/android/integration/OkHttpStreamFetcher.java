/*
 * Glide data fetcher that downloads an image with a blocking OkHttp call and gives Glide the body
 * as an InputStream. loadData runs fetchStream on the calling thread and reports either the stream
 * or the exception to the callback. fetchStream keeps the call, the body and the stream in fields,
 * so cancel can abort the call from another thread and cleanup can close what was opened once
 * Glide has finished reading.
 */
package com.melvenix.android.integration;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private String userAgent;
    private String openToken;
    private InputStream stream;
    private ResponseBody responseBody;
    private volatile Call call;

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(fetchStream(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl, String userAgent, String openToken) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
        this.userAgent = userAgent;
        this.openToken = openToken;
    }

    public InputStream fetchStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Copies the GlideUrl's headers, except that a non-empty configured userAgent replaces the
        // User-Agent value; when userAgent is empty, the header keeps its own value. openToken is
        // added only when it is non-empty.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            if ("User-Agent".equals(key)) {
                if (!TextUtils.isEmpty(userAgent)) {
                    requestBuilder.addHeader(key, userAgent);
                    continue;
                }
            }
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        if (!TextUtils.isEmpty(openToken)) {
            requestBuilder.addHeader("openToken", openToken);
        }

        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        Response response = call.execute();
        // The body is stored before the status check, so cleanup still closes it when a
        // non-success code throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength;
        // A gzip-encoded body is decompressed and rewrapped, and its length is passed as -1 so
        // that the stream is not held to the compressed Content-Length.
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            GzipSource responseBody = new GzipSource(response.body().source());
            String contentType = response.header("Content-Type");
            this.responseBody = new RealResponseBody(contentType, -1, Okio.buffer(responseBody));
            contentLength = -1L;
        } else {
            contentLength = responseBody.contentLength();
        }
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();

        }
    }

    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the null check and the cancel act on the same call.
        Call temp = call;
        if (temp != null) {
            temp.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }


}
