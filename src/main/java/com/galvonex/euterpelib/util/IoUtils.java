/*
 * Closes a stream in a finally block without adding its own exception.
 */
package com.galvonex.euterpelib.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Null is ignored and any exception from close() is swallowed, so the caller's result or
     * exception stands.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
