/*
 * Supplies the permissions to request and handles a failed request of them, returning a boolean.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 权限请求
 *
 */
public interface PermissionRequester {
    String[] requestPermission();

    boolean onRequestPermissionFail(String[] permissions);
}
