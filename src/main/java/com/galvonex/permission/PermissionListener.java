package com.galvonex.permission;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionListener {

    /**
     * 授权成功回调
     *
     * @param requestCode        授权请求code
     * @param allowedPermissions 允许列表
     */
    void onSucceed(int requestCode, @NonNull List<String> allowedPermissions);

    /**
     * 授权失败
     *
     * @param requestCode     授权请求code
     * @param deniedPermissions 拒绝列表
     */
    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);

}
