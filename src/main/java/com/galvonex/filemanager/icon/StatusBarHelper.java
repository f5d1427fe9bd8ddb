/*
 * Applies status-bar and navigation-bar appearance to an Activity's window from settings stored on
 * an instance: layout and visibility mode numbers, an optional dark-icon request and optional bar
 * colours. apply() checks the global switch and API level, then applyToWindow() builds a new
 * system-UI flag word from the decor view's current flags, handles dark icons, and sets bar
 * colours. Dark icons are set through standard flags on API 23+, plus reflection on MIUI or Flyme
 * builds detected by reading system properties. If dark icons can't be shown, an opaque status
 * colour is darkened instead.
 */
package com.galvonex.filemanager.icon;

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

public class StatusBarHelper {

    /**
     * Static, so turning it off stops every instance's apply() from touching any window.
     */
    public static boolean enabled = true;
    private boolean requireApi21 = true;
    /**
     * -1 leaves the layout flags as they are, 0 to 2 select the presets in applyToWindow(), and
     * any other value only adds LAYOUT_STABLE.
     */
    private int navBarMode = -1;
    private int statusBarMode = -1;
    /**
     * Null means no icon request, which skips the whole dark-icon branch including the MIUI and
     * Flyme calls.
     */
    private Boolean darkIcons = null;
    /**
     * Null leaves the status bar colour and window flags alone.
     */
    private Integer statusBarColor = null;
    private Integer navBarColor = null;

    public void setNavBarMode(int navBarMode) {
        this.navBarMode = navBarMode;
    }

    public void setDarkIcons(boolean darkIcons) {
        this.darkIcons = darkIcons;
    }

    public void setStatusBarColor(int color) {
        this.statusBarColor = color;
    }

    /**
     * Settings must be given through the setters before this call, because it reads the fields at
     * that moment and does not keep the activity.
     */
    public void apply(Activity activity) {
        if (!enabled) {
            return;
        }

        if (requireApi21 && Build.VERSION.SDK_INT < 21) {
            return;
        }

        applyToWindow(activity, activity.getWindow());
    }

    private void applyToWindow(Activity activity, Window window) {
        // Starts from the decor view's current flags, so bits not named in either switch are kept.
        int uiFlag = window.getDecorView().getSystemUiVisibility();
        int lastUiFlag = uiFlag;
        switch (navBarMode) {
            case -1:
                break;

            case 0:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;

            case 1:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;

            case 2:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;

            default:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                break;
        }
        // Uses the same -1, 0 to 2 and other-value scheme as the navigation-bar switch, but
        // toggles visibility bits instead of layout bits.
        switch (statusBarMode) {
            case -1:
                break;

            case 0:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiFlag &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;

            case 1:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;

            case 2:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;

            default:
                uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                break;
        }

        // Kept in a local copy so that darkening does not change the stored colour.
        Integer statusColor = statusBarColor;
        if (darkIcons != null) {
            // Each of supportsDarkIcons(), isMiui() and isFlyme() runs getprop in a new process,
            // so this branch can start several processes per apply().
            if (supportsDarkIcons()) {
                if (isMiui()) {
                    setMiuiDarkMode(window, darkIcons);
                }
                // If the method can't be found or called, the stack trace is printed and the
                // flag-based handling below still runs.
                if (isFlyme()) {
                    //反射
                    Method setDarkIcon = null;
                    try {
                        setDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (setDarkIcon != null) {
                        try {
                            setDarkIcon.invoke(activity, darkIcons);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // On API 23+ the light-status-bar flag is what asks for dark icons; clearing it
                // returns them to light.
                if (darkIcons) {
                    uiFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    uiFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                // If dark icons can't be shown, a dark request darkens the status bar colour
                // instead. The stored field is left as it is, so each apply() darkens the
                // original colour only once.
                if (darkIcons && statusBarColor != null) {
                    statusColor = darkenColor(statusBarColor);
                }
            }
        }

        // The flags are written back only when they differ, so an apply() that changes nothing
        // does not reset the decor view.
        if (uiFlag != lastUiFlag) {
            window.getDecorView().setSystemUiVisibility(uiFlag);
        }

        if (statusBarColor != null || navBarColor != null) {
            // Translucent status must be cleared and bar-background drawing enabled, or the window
            // does not use the colours set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(statusColor);
            }

            if (navBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(navBarColor);
            }
        }
    }

    /**
     * Returns the first output line of "getprop", or "" if starting or reading the process fails.
     * readLine() can also give null when there is no output, so callers test with
     * TextUtils.isEmpty. The reader is closed and the process destroyed in every case.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p=null;
        try {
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
     * MIUI is checked first: a MIUI build below V6 gets false even on API 23+. Flyme is accepted
     * at any API level, and other builds need API 23.
     */
    private static boolean supportsDarkIcons() {
        if (isMiui()) {
            return isMiuiV6OrAbove();
        }if (isFlyme()) {
            return true;
        }else if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return true;
    }

    private static boolean isFlyme() {
        String ver = getSystemProperty("ro.build.display.id");
        if(TextUtils.isEmpty(ver)) return false;
        return ver.contains("Flyme");
    }

    private static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isMiuiV6OrAbove() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // v6 or above
        Pattern p = Pattern.compile("[vV]\\d+");
        Matcher m = p.matcher(version);
        if (m.matches()) {
            try {
                int v = Integer.parseInt(version.substring(1));
                return v >= 6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private static int darkenColor(int color) {
        int alpha = Color.alpha(color);
        // Return semi-transparent black if input is fully transparent
        if (alpha == 0x00) {
            return Color.parseColor("#40000000");
        }

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only fully opaque colours are darkened, with 64 taken from each channel and clamped at
        // 0. For example 0xFF3366CC becomes red 0, green 38 and blue 140. Partly transparent
        // colours come back unchanged.
        if (alpha == 0xff) {
            red = red - 64 <= 0 ? 0 : red - 64;
            green = green - 64 <= 0 ? 0 : green - 64;
            blue = blue - 64 <= 0 ? 0 : blue - 64;
            color = Color.rgb(red, green, blue);
        }

        return color;
    }

    private static void setMiuiDarkMode(Window window, boolean darkMode) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is not used for the read.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask that limits the change to this flag: passing the
            // flag sets dark mode and passing 0 clears it. Any reflective failure is printed and
            // leaves the window as it was.
            extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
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
