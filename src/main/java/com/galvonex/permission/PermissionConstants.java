package com.galvonex.permission;

/** Permission groups that a screen asks for as it starts. */
public final class PermissionConstants {
    public static final String[] START_CAMERA_PERMISIONS = CaptureConstants.CAMERA_PERMISSIONS;

    private PermissionConstants() {
    }
}
