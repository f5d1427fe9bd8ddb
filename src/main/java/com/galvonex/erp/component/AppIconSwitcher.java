/*
 * Switches which launcher entry point of the app is active by changing the enabled state of the
 * activity components listed in componentNames through the PackageManager. A lazily created
 * singleton holds the PackageManager taken from the application context. showComponent disables
 * every listed component except the chosen index and then enables that one, and reset goes back to
 * the first entry. isComponentEnabled reports whether a listed component currently counts as
 * enabled.
 */
package com.galvonex.erp.component;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

public class AppIconSwitcher {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AppIconSwitcher instance;
    private PackageManager packageManager;
    /**
     * Every method here works by index into this array, and reset restores position 0, so
     * reordering it changes which entry is the default.
     */
    public static String[] componentNames = new String[]{
            "com.melvenix.android.ui.activity.StartActivity",
            "com.melvenix.android.ui.activity.StartActivity_YunXingKong",
            "com.melvenix.android.ui.activity.StartActivity_KIS",
            "com.melvenix.android.ui.activity.StartActivity_WISE",
            "com.melvenix.android.ui.activity.StartActivity_EAS",
            "com.melvenix.android.ui.activity.StartActivity_JDYun",
            "com.melvenix.android.ui.activity.StartActivity_CangQiong"
    };

    private AppIconSwitcher() {
        packageManager = com.galvonex.common.AppContext.getApplication().getPackageManager();
    }


    public static AppIconSwitcher getInstance() {
        if (instance == null) {
            synchronized (AppIconSwitcher.class) {
                if (instance == null) {
                    instance = new AppIconSwitcher();
                }
            }
        }

        return instance;
    }

    /**
     * 当前是否启用该组件
     */
    public boolean isComponentEnabled(int index) {
        // The index must lie within the array; this method has no range guard of its own.
        ComponentName componentName = new ComponentName(AppContext.getApplication(), componentNames[index]);
        int setting = packageManager.getComponentEnabledSetting(componentName);
        // Until setComponentEnabledSetting is first called for a component it reports DEFAULT, so
        // before any switch this returns true for every index.
        return setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public void reset () {
        showComponent(0);
    }

    public void showComponent(int index) {
        // For example, index 7 with seven names logs a warning and leaves every component as it
        // was.
        if (index >= componentNames.length) {
            Logger2.warn(getClass().getSimpleName(), "showComponent error --> index > length");
            return;
        }

        // 禁用除目标外的所有组件
        for (int i = 0; i < componentNames.length; i++) {
            ComponentName componentName = new ComponentName(AppContext.getApplication(), componentNames[i]);
            if (index != i) {
                disableComponent(componentName);
            }
        }

        enableComponent(new ComponentName(AppContext.getApplication(), componentNames[index]));

    }

    /**
     * Writes only when the state is DISABLED or DEFAULT, so an already ENABLED component is left
     * alone; flags of 0 omit DONT_KILL_APP, so the platform may stop the app process on this
     * change.
     */
    private void enableComponent(ComponentName componentName) {
        int setting = packageManager.getComponentEnabledSetting(componentName);
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    0);
        }
    }

    /**
     * Mirrors enableComponent by writing only from ENABLED or DEFAULT, and DONT_KILL_APP keeps the
     * process running while entries are turned off.
     */
    private void disableComponent(ComponentName componentName) {
        int setting = packageManager.getComponentEnabledSetting(componentName);
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
