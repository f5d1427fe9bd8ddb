/*
 * Single-method callback that delivers a result object of type T.
 */
package com.melvenix.android.base;

public interface ResultCallback<T> {
    void onResult(T targetObj);
}
