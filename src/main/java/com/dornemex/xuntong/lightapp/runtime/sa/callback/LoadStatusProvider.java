/*
 * Answers whether the H5 page has finished loading.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 是否已加载完成(H5)
 *
 */
public interface LoadStatusProvider {
    boolean isLoaded();
}
