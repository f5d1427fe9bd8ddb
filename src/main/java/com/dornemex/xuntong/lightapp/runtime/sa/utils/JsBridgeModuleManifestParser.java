/*
 * Discovers JS bridge modules declared in the app manifest and instantiates them by reflection.
 * loadModules reads the application's meta-data and treats each key whose value is the string
 * JsBridgeModule as a fully qualified class name. instantiateModule then loads that class and
 * constructs it with its no-argument constructor. A failing entry is logged and skipped so the
 * others still load, and a package-lookup failure yields an empty list.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;

import java.util.ArrayList;
import java.util.List;

public final class JsBridgeModuleManifestParser {
    private static final String TAG = "JsBridgeModuleManifestParser";
    /**
     * Used only to reach the package manager and the package name.
     */
    private final Context context;

    public JsBridgeModuleManifestParser(Context context) {
        this.context = context;
    }

    /**
     * Collects the {@link IJsBridgeModule} implementations declared in the application's
     * manifest meta-data; entries that fail to load are logged and skipped.
     */
    public List<IJsBridgeModule> loadModules() {
        List<IJsBridgeModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo =
                    this.context
                            .getPackageManager()
                            .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    // E.g. a meta-data entry with name com.x.MyModule and value JsBridgeModule
                    // registers that class; the key is trimmed before it is loaded.
                    if ("JsBridgeModule".equals(appInfo.metaData.get(key))) {
                        try {
                            String className = key.trim();
                            IJsBridgeModule module = instantiateModule(className);
                            modules.add(module);

                        } catch (Exception e) {
                            AppLogger.error(TAG, "parse " + e.getMessage());
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "parse " + e.getMessage());
        }

        return modules;
    }

    /**
     * Throws IllegalArgumentException when the class is absent, and RuntimeException when it
     * cannot be constructed or does not implement IJsBridgeModule; loadModules catches all of
     * these per entry.
     */
    private static IJsBridgeModule instantiateModule(String className)  {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IJsBridgeModule implementation", e);
        }

        Object module;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(
                    "Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(
                    "Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        }

        if (!(module instanceof IJsBridgeModule)) {
            throw new RuntimeException(
                    "Expected instanceof IJsBridgeModule, but found: " + module);
        }
        return (IJsBridgeModule) module;
    }
}
