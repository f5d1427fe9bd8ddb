/*
 * Provides a process-wide settings object, created lazily, that caches the device type read from
 * the system UI mode. The first getDeviceType call queries UiModeManager through the given Context
 * and stores the result. Later calls return the cached value and ignore the context.
 */
package com.oplus.ortc.engine.def;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.oplus.ortc.Logging;

public class ORTCSetting {
    public static final String TAG = "ORTCSetting";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile ORTCSetting sOrtcSetting = null;

    public enum DeviceType {
        ANDROID_PHONE,
        ANDROID_TV,
        ANDROID_WATCH;
    }

    public DeviceType mDeviceType = null;

    public ORTCSetting() {
    }

    public static ORTCSetting getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if(null == sOrtcSetting) {
            synchronized(ORTCSetting.class) {
                if(null == sOrtcSetting) {
                    sOrtcSetting = new ORTCSetting();
                }
            }
        }

        return sOrtcSetting;
    }

    public DeviceType getDeviceType(Context context) {
        if(null == mDeviceType) {
            initDeviceTypeFromContext(context);
        }

        return mDeviceType;
    }

    /**
     * Called directly, it reads the mode again and overwrites the cached type. Car, desk,
     * appliance and any other mode types fall to the default branch and count as a phone.
     */
    public void initDeviceTypeFromContext(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(
                Context.UI_MODE_SERVICE);
        final int uiMode = uiModeManager.getCurrentModeType();

        switch (uiMode) {
            case Configuration.UI_MODE_TYPE_NORMAL:
                Logging.d(TAG, "device type is Phone");
                mDeviceType = DeviceType.ANDROID_PHONE;
                break;
            case Configuration.UI_MODE_TYPE_WATCH:
                Logging.d(TAG, "device type is Watch");
                mDeviceType = DeviceType.ANDROID_WATCH;
                break;
            case Configuration.UI_MODE_TYPE_TELEVISION:
                Logging.d(TAG, "device type is TV");
                mDeviceType = DeviceType.ANDROID_TV;
                break;
            default:
                Logging.w(TAG, "unknown device type, set Phone by default");
                mDeviceType = DeviceType.ANDROID_PHONE;
                break;
        }
    }
}
