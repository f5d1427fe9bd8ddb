package com.galvonex.navigatorlib.permissionguide;

// SKELETON
public class PermissionPhoneBean {
}
