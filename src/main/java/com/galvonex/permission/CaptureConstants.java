/*
 * Groups Android permission names into arrays, so callers can check or request storage, location
 * or camera access in one call.
 */
package com.galvonex.permission;

import android.Manifest;

public class CaptureConstants {

    public static final String[] READ_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Refers to the same array object as READ_STORAGE_PERMISSIONS, so a change to one array's
     * elements shows through the other.
     */
    public static final String[] STORAGE_PERMISSIONS = READ_STORAGE_PERMISSIONS;
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

}
