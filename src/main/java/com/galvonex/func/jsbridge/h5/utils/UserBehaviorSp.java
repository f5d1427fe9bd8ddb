/*
 * Stores the device-info and DUID dialog flags as booleans in a PrefsStore named user_behavior_sp.
 * The store is created on first use and shared by all the static accessors.
 */
package com.galvonex.func.jsbridge.h5.utils;

import com.melvenix.android.util.PrefsStore;

public class UserBehaviorSp {
    private static final String AD_PREFS_NAME = "user_behavior_sp";

    //是否弹框获取设备信息
    public static final String GET_DEVICE_INFO_DIALOG_FLAG = "device_info_flag";

    //是否弹框获取DUID
    public static final String GET_DUID_DIALOG_FLAG = "device_duid_flag";

    private static PrefsStore mADPrefs;

    /**
     * Creates the store on the first call and returns the same instance on later calls.
     */
    private static PrefsStore getInstance() {
        if (mADPrefs == null) {
            mADPrefs = new PrefsStore(AD_PREFS_NAME);
        }
        return mADPrefs;
    }

    public static void clear() {
        // Removes every key in the store, not only the two flags declared here.
        getInstance().getEditor().clear().commit();
    }

    public static boolean getDeviceDialogFlag(){
        return getInstance().getBooleanValue(GET_DEVICE_INFO_DIALOG_FLAG);
    }

    public static void setDeviceDialogFlag(boolean flag){
        getInstance().putBooleanValue(GET_DEVICE_INFO_DIALOG_FLAG,flag);
    }

    public static boolean getDUIDDialogFlag(){
        return getInstance().getBooleanValue(GET_DUID_DIALOG_FLAG);
    }

    public static void setDUIDDialogFlag(boolean flag){
        getInstance().putBooleanValue(GET_DUID_DIALOG_FLAG,flag);
    }

}
