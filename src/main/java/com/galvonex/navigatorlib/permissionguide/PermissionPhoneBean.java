package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone model that the permission guide matched for this device.
 */
public class PermissionPhoneBean {
    public String phoneName;
    public String phoneOSVersion;
}
