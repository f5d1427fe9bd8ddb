/*
 * Receives one typed result; the tasks pass their converted outcome here.
 */
package com.galvonex.imsdk.core;

public interface ImCallback<T> {
    void onResult(T results);

}
