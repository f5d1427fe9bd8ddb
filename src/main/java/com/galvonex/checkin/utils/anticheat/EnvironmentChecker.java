/*
 * Decides whether the app seems to run inside another app's sandbox by splitting its private files
 * directory path into components. Each component that looks like a dotted package name is counted.
 * The app's own package name must be among them, and no component may equal an entry in a fixed
 * package list.
 */
package com.galvonex.checkin.utils.anticheat;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnvironmentChecker {
    /**
     * Read once at class load, so MelvenixApplication must already have a context when this class
     * is first touched.
     */
    private static final String ownPackageName = MelvenixApplication.getContext().getPackageName();

    /**
     * Builds a new list on every call; each path component is matched against it exactly and
     * case-sensitively.
     */
    private static List<String> getKnownCloneAppPackages() {
        List<String> packages = new ArrayList<>();
        packages.add("com.bly.dkplat");
        packages.add("com.lbe.parallel");
        packages.add("com.excelliance.dualaid");
        packages.add("com.lody.virtual");
        packages.add("com.qihoo.magic");
        packages.add("com.zhou.mimi");
        packages.add("com.location.jiaotu");
        return packages;
    }

    // The files path must contain exactly one package-like segment, our own, and no known clone app.
    static boolean isRunningInClone(Context ctx) {
        boolean isCloneApp = false;
        int appPkgCount = 0;
        boolean currentAppSign = false;
        String dataPath = ctx.getFilesDir().getAbsolutePath();
        List<String> cloneApps = getKnownCloneAppPackages();
        String[] splitDataPaths = TextUtils.isEmpty(dataPath) ? null : dataPath.split(File.separator);
        if (splitDataPaths != null && splitDataPaths.length > 0) {
            for (String splits : splitDataPaths) {
                // Matches any component that starts with two letter-only, dot-separated parts,
                // such as com.example or com.example.app; a digit in either of the first two parts
                // keeps it from being counted.
                boolean isAppPkg = splits.matches("^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*");
                if (isAppPkg) {
                    appPkgCount++;
                    if (TextUtils.equals(ownPackageName, splits)) {
                        currentAppSign = true;
                    }
                }
                boolean containsCloneApp = cloneApps.contains(splits);
                if (containsCloneApp) {
                    isCloneApp = true;
                }
            }
        } else {
            // An empty path is treated as cloned.
            isCloneApp = true;
        }
        // Worked case: /data/user/0/com.example.app/files splits into "", data, user, 0,
        // com.example.app and files, giving one package-like component. If that is our own name
        // the result is false; a second package component, or the absence of ours, makes it true.
        if (isCloneApp || appPkgCount > 1 || !currentAppSign) {
            return true;
        }
        return false;
    }
}
