/*
 * Mixing getInputStream reads with getData loses data, because bytes already taken from the stream
 * are missing from the cached array.
 */
package com.galvonex.networksdk.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A response as the engine hands it on: status code, headers and the body stream, still open.
 * getData reads the whole body once and closes the stream.
 */
public class HttpResponse {

    private final int statusCode;
    private final InputStream inputStream;
    private final Map<String, String> headers;
    /**
     * Null until getData first succeeds. If reading throws, it stays null, and the next call reads
     * a stream that is already closed.
     */
    private byte[] data;

    public HttpResponse(int statusCode, InputStream inputStream, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.inputStream = inputStream;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Synchronized so two threads never both read the stream; the second one gets the cached
     * array. A null stream yields an empty array, not null.
     */
    public synchronized byte[] getData() throws IOException {
        if (data == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (inputStream != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closes the stream even when read throws; the IOException still reaches the
                    // caller and data stays unset.
                    inputStream.close();
                }
            }
            data = out.toByteArray();
        }
        return data;
    }
}
