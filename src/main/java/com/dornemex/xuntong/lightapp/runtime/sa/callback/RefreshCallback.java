/*
 * Notified, with no arguments, when a refresh has finished.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 刷新回调
 *
 */
public interface RefreshCallback {
    void onRefreshed();
}
