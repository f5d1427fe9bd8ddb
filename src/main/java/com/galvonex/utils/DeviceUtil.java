/*
 * Static helpers that report device properties: brand and model, telephony device ids, and the
 * user's font and density scaling. getFontScaleGrade maps the font scale onto grade numbers passed
 * to web requests.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

import java.lang.reflect.Method;

public final class DeviceUtil {
    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }


    /**
     * From API 23 the default id and slot 1's id are joined by a comma; only a SecurityException
     * is caught, logged and turned into an empty string.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            } else {
                return tm.getDeviceId() + "," + tm.getDeviceId(1);
            }
        } catch (SecurityException e) {
            Logger2.warn("DeviceUtil", "Failed to get IMEI", e);
            return "";
        }
    }

    /**
     * 获取字体等级
     * 用于web端接口规定入参，入参对应的字体值
     */
    public static float getFontScaleGrade(Context mContext) {
        // Example: 1.15 is above 1 and below 1.2, giving grade 1; exactly 1 gives 0, and 2.9 or
        // more gives 7.
        float fontScale = getDisplayScale(mContext);
        if (fontScale < 0.8f) {
            return -2;
        } else if (fontScale < 1f) {
            return -1;
        } else if (fontScale == 1f) {
            return 0;
        } else if (fontScale < 1.2f) {
            return 1;
        } else if (fontScale < 1.4f) {
            return 2;
        } else if (fontScale < 1.7f) {
            return 3;
        } else if (fontScale < 2f) {
            return 4;
        } else if (fontScale < 2.4f) {
            return 5;
        } else if (fontScale < 2.9f) {
            return 6;
        } else {
            return 7;
        }
    }

    /**
     * 获取app显示缩放比例
     * 范围 0.0--max
     * 按字号放大系数fontScale计算
     */
    public static float getDisplayScale(Context mContext) {
        // Returns the font scale; any exception falls back to 1.
        try {
            float fontScale = getFontScale(mContext);
            getDensityScale(mContext);
            return fontScale + 1 - 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 获取字号
     *
     * @return 字号默认为1，其余倍数基于原有尺寸
     */
    public static float getFontScale(Context context) {
        Resources res = context.getResources();
        if (res == null) {
            return 1;
        }
        Configuration config = res.getConfiguration();
        // Only a non-default scale is logged; the returned value is the configured scale either
        // way.
        if (config.fontScale != 1) {
            Logger2.writeToChannel("DeviceUtil", "Font size is " + config.fontScale);
            return config.fontScale;
        }
        return 1;
    }

    /**
     * <pre>
     * 获取　系统修改密度引起的显示放大倍数
     * </pre>
     *
     * @return 显示密度比例
     */
    public static float getDensityScale(final Context context) {
        // Versions up to Android 6 report 1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Configuration configuration = context.getResources().getConfiguration();
            //显示密度 dpi
            int densityDpi = configuration.densityDpi;
            Logger2.debug("DeviceUtil", "densityDpi change: " + densityDpi + ", scale:" + (densityDpi / 160f));
            //获取默认显示密度，当系统没有修改密度时，densityDpi与之值相等
            float densityDpiOri = getInitialDisplayDensity();
            // A failed reflective lookup gives -1, which would make the ratio negative, so 1 is
            // used. Example: 480 dpi against an initial 420 gives about 1.14.
            if (densityDpiOri <= 0) {
                return 1;
            }
            Logger2.debug("DeviceUtil", "densityDpi ori: " + densityDpiOri + ", scale:" + (densityDpiOri / 160f));
            //显示密度的缩放比例(实际显示效果的变化)
            return densityDpi / densityDpiOri;
        }
        return 1;
    }

    /**
     * <pre>
     * 获取默认的显示密度dpi
     * </pre>
     */
    @SuppressLint("PrivateApi")
    public static int getInitialDisplayDensity() {
        // Reaches the window manager service through reflection and asks for the default display's
        // initial density; any failure prints the trace and returns -1.
        try {
            Class<?> clz = Class.forName("android.view.WindowManagerGlobal");
            Method mGetWM = clz.getMethod("getWindowManagerService");
            mGetWM.setAccessible(true);
            Object mWindowManager = mGetWM.invoke(clz);
            Class<?> wmClz = mWindowManager.getClass();
            Method mGetDM = wmClz.getMethod("getInitialDisplayDensity", int.class);
            mGetDM.setAccessible(true);
            Object result = mGetDM.invoke(mWindowManager, Display.DEFAULT_DISPLAY);
            return (int) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
