package com.galvonex.permission;

// SKELETON
public class PermissionCallbacks {
}
