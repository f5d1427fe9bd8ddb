/*
 * Reads an entire InputStream into a String by copying it through a fixed character buffer into a
 * StringWriter.
 */
package com.galvonex.navigatorlib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 从InputStream获取String时使用
 */
public class StreamUtils {

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    /**
     * Copies until read returns -1; both the reader and the writer are left open for the caller.
     */
    public static final void copy(Reader reader, Writer writer, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize];
        for (; ; ) {
            int readCount = reader.read(buffer);
            if (readCount == -1) {
                break;
            }
            writer.write(buffer, 0, readCount);
        }
    }

    public static final String readToString(InputStream stream) throws IOException {
        StringWriter writer = null;
        try {
            // available() serves only as a hint for the writer's initial capacity; zero or a
            // negative value falls back to 16, and the writer grows as needed.
            int contentLength = stream.available();
            if (contentLength <= 0) {
                contentLength = 16;
            }
            writer = new StringWriter(contentLength);
            // An InputStreamReader without a charset decodes with the platform default; the
            // underlying stream is not closed here.
            copy(new InputStreamReader(stream), writer, DEFAULT_BUFFER_SIZE);
            return writer.toString();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
