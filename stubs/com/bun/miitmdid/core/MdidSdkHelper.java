/*
 * Stand-in for the MSA OAID SDK (miitmdid), which no registry serves: no device id service is
 * present here, so InitSdk reports that the device is not supported and never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The SDK's code for a device without an id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
