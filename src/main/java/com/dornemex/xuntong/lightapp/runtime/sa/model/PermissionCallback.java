/*
 * Base class for permission-request results: subclasses must implement onSucceed for granted
 * permissions and onFailed for denied ones, and may override the empty onRequestPermissionsResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import java.util.List;

public abstract class PermissionCallback {
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    /**
     * 权限请求成功
     */
    public abstract void onSucceed(int requestCode, List<String> grantPermissions);

    /**
     * 权限请求失败
     */
    public abstract void onFailed(int requestCode, List<String> deniedPermissions);
}
