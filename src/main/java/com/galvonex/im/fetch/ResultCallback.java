package com.galvonex.im.fetch;

/**
 * Single-method callback that takes the result of an asynchronous fetch.
 */
public interface ResultCallback<T> {
    void onResult(T response);
}
