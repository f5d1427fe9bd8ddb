/*
 * Identifies the phone's ROM vendor and version once and caches the result in a static RomInfo.
 * getRomInfo lowercases Build.BRAND and Build.MANUFACTURER and tests them against each vendor's
 * alias list in a fixed order. For nine vendors it reads a vendor-specific system property as the
 * version; the rest use Build.DISPLAY. Property lookups try the getprop command, then build.prop
 * under the system root, then reflection on android.os.SystemProperties below API 28. The isX
 * checks compare the cached name with element 0 of a vendor's list.
 */
package com.galvonex.common.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * A collection of utilities for device detection and device specific features.
 */
public final class DeviceUtils {
    /**
     * Aliases are lowercase and matched as substrings of the lowercased brand or manufacturer.
     * Element 0 of each list is the name stored in RomInfo, so reordering a list changes the
     * reported name.
     */
    private static final String[] huaweiAliases = {"huawei"};
    private static final String[] vivoAliases = {"vivo"};
    private static final String[] xiaomiAliases = {"xiaomi"};
    private static final String[] oppoAliases = {"oppo"};
    private static final String[] letvAliases = {"leeco", "letv"};
    private static final String[] qikuAliases = {"360", "qiku"};
    private static final String[] zteAliases = {"zte"};
    private static final String[] oneplusAliases = {"oneplus"};
    private static final String[] nubiaAliases = {"nubia"};
    private static final String[] coolpadAliases = {"coolpad", "yulong"};
    private static final String[] lgAliases = {"lg", "lge"};
    private static final String[] googleAliases = {"google"};
    private static final String[] samsungAliases = {"samsung"};
    private static final String[] meizuAliases = {"meizu"};
    private static final String[] lenovoAliases = {"lenovo"};
    private static final String[] smartisanAliases = {"smartisan"};
    private static final String[] htcAliases = {"htc"};
    private static final String[] sonyAliases = {"sony"};
    private static final String[] gioneeAliases = {"gionee", "amigo"};
    private static final String[] motorolaAliases = {"motorola"};


    /**
     * Filled by the first getRomInfo call and never cleared, so the vendor is decided once per
     * process.
     */
    private static RomInfo cachedRomInfo = null;

    public static boolean isHuawei() {
        return huaweiAliases[0].equals(getRomInfo().name);
    }

    public static boolean isXiaomi() {
        return xiaomiAliases[0].equals(getRomInfo().name);
    }

    public static boolean isOppo() {
        return oppoAliases[0].equals(getRomInfo().name);
    }

    public static boolean isMeizu() {
        return meizuAliases[0].equals(getRomInfo().name);
    }

    /**
     * Matches a DEVICE value containing mx or MX only; a mixed-case Mx does not count.
     */
    public static  boolean isMeizuMx(){
        return isMeizu() && !TextUtils.isEmpty(android.os.Build.DEVICE) && (android.os.Build.DEVICE.contains("mx") || android.os.Build.DEVICE.contains("MX"));
    }

    /**
     * Vendors whose front camera records at the preview size instead of the profile size.
     */
    private static final String[] quirkyVendors = {meizuAliases[0], smartisanAliases[0]};
    /**
     * Models (Build.MODEL, lowercased) with the same front camera behaviour on other vendors.
     */
    private static final String[] quirkyModels = {"v891_dual_os"};

    public static boolean isQuirkyVendor() {
        // Matches the resolved ROM name, so a device counts only if its brand or manufacturer hit
        // the meizu or smartisan aliases.
        return java.util.Arrays.asList(quirkyVendors).contains(getRomInfo().name);
    }

    public static boolean isQuirkyModel() {
        String model = android.os.Build.MODEL;
        // Exact match on the lowercased model, unlike the substring matching used for vendors.
        return !TextUtils.isEmpty(model) && java.util.Arrays.asList(quirkyModels).contains(model.toLowerCase());
    }

    public static boolean isSmartisan() {
        return smartisanAliases[0].equals(getRomInfo().name);
    }

    public static RomInfo getRomInfo() {
        // Checks run in order and the first hit wins, so a brand containing two vendors' aliases
        // gets the earlier vendor. E.g. manufacturer HUAWEI lowercases to huawei and stops at the
        // first test.
        if (cachedRomInfo != null) return cachedRomInfo;
        String brand;
        String manufacturer;
        cachedRomInfo = new RomInfo();
        brand = getBrand();
        manufacturer = getManufacturer();

        if (containsAny(brand, manufacturer, huaweiAliases)) {
            cachedRomInfo.name = huaweiAliases[0];
            String version = getSystemPropertyOrBuild("ro.build.version.emui");
            // Keeps the text after the first underscore, so a value a_9.1 gives 9.1 and any part
            // after a second underscore is dropped. A value without an underscore, including the
            // Build.DISPLAY fallback or unknown, is kept whole.
            String[] split = version.split("_");
            if (split.length > 1) {
                cachedRomInfo.version = split[1];
            } else {
                cachedRomInfo.version = version;
            }
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, vivoAliases)) {
            cachedRomInfo.name = vivoAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.vivo.os.build.display.id");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, xiaomiAliases)) {
            cachedRomInfo.name = xiaomiAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.build.version.incremental");
            return cachedRomInfo;
        }

        if (containsAny(brand, manufacturer, oppoAliases)) {
            cachedRomInfo.name = oppoAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.build.version.opporom");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, letvAliases)) {
            cachedRomInfo.name = letvAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.letv.release.version");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, qikuAliases)) {
            cachedRomInfo.name = qikuAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.build.uiversion");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, zteAliases)) {
            cachedRomInfo.name = zteAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.build.MiFavor_version");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, oneplusAliases)) {
            cachedRomInfo.name = oneplusAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.rom.version");
            return cachedRomInfo;
        }
        if (containsAny(brand, manufacturer, nubiaAliases)) {
            cachedRomInfo.name = nubiaAliases[0];
            cachedRomInfo.version = getSystemPropertyOrBuild("ro.build.rom.id");
            return cachedRomInfo;
        }
        // These vendors get no property lookup; their version comes from Build.DISPLAY at the end.
        if (containsAny(brand, manufacturer, coolpadAliases)) {
            cachedRomInfo.name = coolpadAliases[0];
        } else if (containsAny(brand, manufacturer, lgAliases)) {
            cachedRomInfo.name = lgAliases[0];
        } else if (containsAny(brand, manufacturer, googleAliases)) {
            cachedRomInfo.name = googleAliases[0];
        } else if (containsAny(brand, manufacturer, samsungAliases)) {
            cachedRomInfo.name = samsungAliases[0];
        } else if (containsAny(brand, manufacturer, meizuAliases)) {
            cachedRomInfo.name = meizuAliases[0];
        } else if (containsAny(brand, manufacturer, lenovoAliases)) {
            cachedRomInfo.name = lenovoAliases[0];
        } else if (containsAny(brand, manufacturer, smartisanAliases)) {
            cachedRomInfo.name = smartisanAliases[0];
        } else if (containsAny(brand, manufacturer, htcAliases)) {
            cachedRomInfo.name = htcAliases[0];
        } else if (containsAny(brand, manufacturer, sonyAliases)) {
            cachedRomInfo.name = sonyAliases[0];
        } else if (containsAny(brand, manufacturer, gioneeAliases)) {
            cachedRomInfo.name = gioneeAliases[0];
        } else if (containsAny(brand, manufacturer, motorolaAliases)) {
            cachedRomInfo.name = motorolaAliases[0];
        } else {
            // Any other vendor is reported by its lowercased manufacturer, or unknown when that is
            // empty.
            cachedRomInfo.name = manufacturer;
        }
        // An empty property name skips the lookup and goes straight to Build.DISPLAY.
        cachedRomInfo.version = getSystemPropertyOrBuild("");
        return cachedRomInfo;
    }

    /**
     * Uses plain contains, so short aliases such as lg or 360 also match inside longer brand
     * strings.
     */
    private static boolean containsAny(String brand, String manufacturer, String... aliases) {
        for (final String alias : aliases) {
            if (brand.contains(alias) || manufacturer.contains(alias)) {
                return true;
            }
        }

        return false;
    }

    private static String getManufacturer() {
        // Lowercased so alias matching ignores case; an empty or unreadable value becomes unknown.
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer.toLowerCase();
            }
        } catch (Throwable ignore) {
        }
        return "unknown";
    }

    private static String getBrand() {
        try {
            String brand = android.os.Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                return brand.toLowerCase();
            }
        } catch (Throwable ignore) {
        }
        return "unknown";
    }

    private static String getSystemPropertyOrBuild(String property) {
        // A property value of unknown counts as missing. The Build.DISPLAY fallback is lowercased
        // but a property value is not, and if both are empty the result is unknown.
        String version = "";
        if (!TextUtils.isEmpty(property)) {
            version = getSystemProperty(property);
        }
        if (TextUtils.isEmpty(version) || version.equals("unknown")) {
            try {
                version = android.os.Build.DISPLAY;
                if (!TextUtils.isEmpty(version)) {
                    version = version.toLowerCase();
                }
            } catch (Throwable ignore) {
            }
        }
        if (TextUtils.isEmpty(version)) {
            version = "unknown";
        }
        return version;
    }

    private static String getSystemProperty(String propName) {
        // The first non-empty source wins. On API 28 and above an empty string comes back when
        // getprop and build.prop both miss.
        String line = execGetProp(propName);
        if (!TextUtils.isEmpty(line)) {
            return line;
        }
        line = readBuildProp(propName);
        if (!TextUtils.isEmpty(line)) {
            return line;
        }
        if (android.os.Build.VERSION.SDK_INT < 28) {
            line = getPropViaReflection(propName);
        }
        return line;
    }

    private static String execGetProp(String propName) {
        String line = "";
        BufferedReader input = null;
        try {
            // Runs getprop with the name as its argument and keeps only the first output line. An
            // IO failure or no output gives an empty string.
            Process p = Runtime.getRuntime().exec("get" + "prop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ignore) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        if (line != null) {
            return line;
        } else {
            return "";
        }
    }

    /**
     * 读取build.prop文件
     */
    private static String readBuildProp(String propName) {
        // Loads the file as Java properties. A missing key or any failure, such as an unreadable
        // file, gives an empty string.
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            in = new FileInputStream(file);
            properties.load(in);
            return properties.getProperty(propName, "");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 反射获取系统属性
     *
     * @param propName property name
     * @return property value
     */
    private static String getPropViaReflection(String propName) {
        try {
            // get is static, so the class object passed as receiver is ignored. The empty second
            // argument is the default returned for an unset key.
            Class SysemProperties = Class.forName("android.os.SystemProperties");
            Method getString = SysemProperties.getMethod("get", String.class, String.class);
            return (String) getString.invoke(SysemProperties, propName, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only getRomInfo sets these fields; version has no getter and is visible only through
     * toString.
     */
    public static class RomInfo {
        private String name;
        private String version;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "RomInfo{" +
                    "name=" + name +
                    ", version=" + version + "}";
        }
    }
}
