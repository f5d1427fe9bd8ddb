package com.galvonex.meeting.common.permission;

/**
 * The answer to a meeting screen's permission request: all granted, or some refused.
 */
public interface PermissionCallback {

    void onPermissionsGranted();

    void onPermissionsDenied();
}
