/*
 * Collects optional status-bar and navigation-bar settings and writes them to an activity window
 * in one apply call. Fields left at -1 or null are not touched, so each setter opts in to one
 * change. applyFlags merges the chosen layout and hide modes into the window's current system UI
 * bits. For dark icons it uses the MIUI and Flyme hooks or the standard light-status-bar flag, and
 * where dark icons are unsupported it darkens the status color instead; bar colors are set last.
 * Vendor detection shells out to getprop for each check.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusBarConfig {

    /**
     * Static switch shared by every instance; when false, apply does nothing.
     */
    public static boolean enabled = true;

    /**
     * When true, apply skips devices below Lollipop.
     */
    private boolean translucentOnly = true;

    /**
     * -1 means unchanged; 0, 1 and 2 select cases in applyFlags, and any other value only adds
     * LAYOUT_STABLE.
     */
    private int navigationBarMode = -1;
    private int statusBarMode = -1;
    /**
     * Boxed so that null can mean the icon color is left as it is.
     */
    private Boolean statusBarDark = null;
    private Integer statusColor = null;
    private Integer navigationColor = null;

    /**
     * True only on Jelly Bean or later when the layout-fullscreen bit is set on the decor view.
     */
    public static boolean isFullScreen(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) ==
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }


    public void setNavigationBarMode(int navigationBarMode) {
        this.navigationBarMode = navigationBarMode;
    }

    public void setStatusBarMode(int statusBarMode) {
        this.statusBarMode = statusBarMode;
    }

    public void setStatusBarDark(boolean statusBarDark) {
        this.statusBarDark = statusBarDark;
    }

    public void setStatusBarColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public void setTranslucentOnly(boolean translucentOnly) {
        this.translucentOnly = translucentOnly;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void apply(Activity activity) {
        if (!enabled) {
            return;
        }
        if (translucentOnly && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        applyFlags(activity, activity.getWindow());
    }

    @SuppressLint("ObsoleteSdkInt")
    private void applyFlags(Activity activity, Window window) {
        // Starting from the current bits keeps flags set elsewhere, and the comparison at the end
        // avoids a redundant setSystemUiVisibility call.
        int currentFlags = window.getDecorView().getSystemUiVisibility();
        int flags = currentFlags;
        // Local copy so darkening for unsupported devices does not change the stored color across
        // repeated apply calls.
        Integer statusColor = this.statusColor;
        if (navigationBarMode != -1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // 0 keeps content clear of both bars, 1 lets it extend under the status bar, and 2
            // also under the navigation bar.
            switch (navigationBarMode) {
                case 0:
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 1:
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 2:
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
            }
        }

        if (statusBarMode != -1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // 0 shows the bars, 1 hides the status bar with sticky immersive mode, and 2 hides
            // both bars.
            switch (statusBarMode) {
                case 0:
                    flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 1:
                    flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 2:
                    flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
            }
        }
        if (statusBarDark != null) {
            // On MIUI both the MIUI extra flag and the standard flag are set. Flyme uses an
            // Activity method looked up by reflection, and a missing method is printed and
            // skipped.
            if(isDarkIconSupported()){
                if (isMiui()) {
                    setMiuiDarkMode(window, statusBarDark);
                }
                if (isFlyme()) {
                    Method darkMDevice=null;
                    try {
                        darkMDevice = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if(darkMDevice!=null){
                        try {
                            darkMDevice.invoke(activity,statusBarDark);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // LIGHT_STATUS_BAR requests dark icons, so it is set when statusBarDark is true
                // and cleared otherwise.
                if (statusBarDark) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    flags&=~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }else{
                // Without dark-icon support, a darker background keeps light icons readable; this
                // changes only the local statusColor.
                if (statusBarDark) {
                    if (statusColor != null) {
                        statusColor = darkenColor(statusColor);
                    }
                }
            }

        }

        if (flags != currentFlags) {
            window.getDecorView().setSystemUiVisibility(flags);
        }
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the bar
        // colors take effect. The color setters exist only from Lollipop, hence the version
        // checks.
        if (statusColor != null || navigationColor != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (statusColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor( statusColor);
            }

            if (navigationColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(navigationColor);
            }
        }

    }


    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs the getprop shell command and returns its first output line, which is null when
            // nothing is printed; an IOException yields an empty string. The reader is closed and
            // the process destroyed in every case.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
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
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * MIUI needs version 6 or later, Flyme is accepted on any version, and other systems need
     * Marshmallow, where LIGHT_STATUS_BAR exists.
     */
    private static boolean isDarkIconSupported(){
        if(isMiui()){
            return isMiuiV6OrLater();
        }
        if(isFlyme()){
            return true;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }

    private static boolean isFlyme(){
        String displayId=getSystemProperty("ro.build.display.id");
        // Case-sensitive check that the display id contains "Flyme".
        return !TextUtils.isEmpty(displayId)&&displayId.contains("Flyme");
    }

    private static boolean isMiui(){
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersionName);
    }

    private static boolean isMiuiV6OrLater() {
        String mVersionCodeStr = getSystemProperty("ro.miui.ui.version.name");
        if(TextUtils.isEmpty(mVersionCodeStr)){
            return false;
        }
        // The whole name must match. For example, "V12" gives 12 and true, while "V5" gives false.
        // A name of another form, or a number too large for int, is treated as version 6 or later.
        Pattern pattern = Pattern.compile("[vV]\\d+");
        Matcher matcher = pattern.matcher(mVersionCodeStr);
        String versionCode = null;
        if (matcher.matches()) {
            try {
                versionCode = matcher.group().substring(1);
                return Integer.parseInt(versionCode) >= 6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    private static int darkenColor(int color) {
        int darkenColor;

        // Fully opaque colors lose 64 from each channel, clamped at 0, so (100, 50, 200) becomes
        // (36, 0, 136). Partially transparent colors are returned unchanged.
        int alpha = Color.alpha(color);

        //全透明的就用半透明黑色代替
        if (alpha == 0) {
            darkenColor = Color.parseColor("#40000000");
        } else {
            darkenColor = color;
        }
        if (alpha == 255) {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            r = r - 64;
            g = g - 64;
            b = b - 64;
            darkenColor = Color.rgb(r > 0 ? r : 0, g > 0 ? g : 0, b > 0 ? b : 0);
        }
        return darkenColor;
    }

    private static void setMiuiDarkMode(Window window, boolean enable) {
        // Looks up the MIUI LayoutParams flag and the window's setExtraFlags(value, mask) by
        // reflection. The flag is passed as the mask, so only that bit is set or cleared. Where
        // the lookup fails, the exception is printed and nothing changes.
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, enable ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
