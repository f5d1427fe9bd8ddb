/*
 * Reports whether the device feature configuration lists a linear vibration motor.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;

public class VibrateUtils {

    public static boolean hasLinearMotor(Context context) {
        boolean isLinearMotor = false;
        try {
            isLinearMotor = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_lmvibrator");
        } catch (Throwable e) {
            Log.e("VibrateUtils", "get isLinearMotorVersion failed. error = " + e.getMessage());
        }
        return isLinearMotor;
    }

}
