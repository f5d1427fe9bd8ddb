/*
 * Detects the device's ROM family by reading Android system properties through a getprop shell
 * process, falling back to the manufacturer name. getRomName runs its property checks in a fixed
 * order and the first non-empty match wins. The isXxx helpers compare its result, or
 * Build.MANUFACTURER directly, ignoring case. Nothing is cached, so each call that goes through
 * getRomName starts new getprop processes.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
* @className RomUtils.java
* @package com.melvenix.android.util
* @description: 获取系统名字
 */
public class RomUtils {
    public static String getRomName() {
        String rom = "";
        String display = getSystemProperty("ro.build.display.id");
        if (!StringUtils2.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            rom = "miui";
        } else if (!StringUtils2.isEmpty(getSystemProperty("ro.build.version.opporom"))) { // oppo
            rom = "oppo";
        } else if (!StringUtils2.isEmpty(getSystemProperty("ro.vivo.os.versio"))) { // vivo
            rom = "vivo";
        } else if (!TextUtils.isEmpty(display) && display.contains("EMUI") || !StringUtils2.isEmpty(getSystemProperty("ro.build.version.emui"))) { //EMUI 版本号
            rom = "EMUI";
        } else if (!TextUtils.isEmpty(display) && display.contains("Flyme")) {
            rom = "Flyme";
        } else {
            // Unmatched devices return the upper-cased manufacturer, e.g. "samsung" becomes
            // "SAMSUNG", so callers compare ignoring case.
            rom = Build.MANUFACTURER.toUpperCase();
        }
        return rom;
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);

            // Only the first line of getprop output is returned; an IOException while starting the
            // process or reading gives an empty string.
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null)
                p.destroy();
        }
    }

    public static boolean isMiui() {
       return "miui".equalsIgnoreCase(getRomName());
    }

    public static boolean isEmui() {
        // Honor-branded devices count as EMUI even when getRomName matched a different branch
        // first.
        return "EMUI".equalsIgnoreCase(getRomName()) || isHonor();
    }
    private static boolean isHonor(){
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 判断是否为锤子手机
     * @return
     */
    public static boolean isSmartisan(){
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo(){
        return "oppo".equalsIgnoreCase(getRomName());
    }

    public static boolean isVivo(){
        return "vivo".equalsIgnoreCase(getRomName());
    }
}
