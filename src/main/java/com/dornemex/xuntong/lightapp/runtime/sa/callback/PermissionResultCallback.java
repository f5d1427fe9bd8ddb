/*
 * Receives the requested permission names together with their result strings.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 授权结果回调
 *
 */

public interface PermissionResultCallback {
    void onPermissionResult(String[] permissions, String[] results);
}
