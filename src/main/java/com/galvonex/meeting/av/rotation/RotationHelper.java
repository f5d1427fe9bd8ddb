/*
 * Maps an orientation value to a rotation angle in degrees through two lookup tables, one for
 * portrait and one for landscape, and reads whether the system auto-rotate setting is on.
 */
package com.galvonex.meeting.av.rotation;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseIntArray;

/**
 * Description：旋转方向对应的角度
 */
public class RotationHelper {

    private static SparseIntArray portraitAngles;
    private static SparseIntArray landscapeAngles;

    //用于捕获旋转的配置
    private static SparseIntArray getPortraitAngles() {
        // Each table is built on first use and then kept for the rest of the process.
        if (portraitAngles == null) {
            portraitAngles = new SparseIntArray();
            portraitAngles.put(0, 0);
            portraitAngles.put(3, 90);
            portraitAngles.put(2, 180);
            portraitAngles.put(1, 270);

        }
        return portraitAngles;
    }

    //用于捕获旋转的配置
    public static SparseIntArray getLandscapeAngles() {
        if (landscapeAngles == null) {
            landscapeAngles = new SparseIntArray();
            landscapeAngles.put(1, 0);
            landscapeAngles.put(8, 90);
            landscapeAngles.put(9, 180);
            landscapeAngles.put(0, 270);
        }
        return landscapeAngles;
    }


    public static boolean isAutoRotateOn(Context context) {
        try {
            // The setting counts as on only when it equals 1; if the setting is missing, the error
            // is printed and false is returned.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keys missing from the table give 0: getPortraitAngle(3) is 90 but getPortraitAngle(7) is 0,
     * and getLandscapeAngle(8) is 90.
     */
    public static int getPortraitAngle(int or) {
        return getPortraitAngles().get(or, 0);
    }

    public static int getLandscapeAngle(int or) {
        return getLandscapeAngles().get(or, 0);
    }

}
