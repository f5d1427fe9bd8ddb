/*
 * Stand-in for the X5 engine's loader (com.tencent.smtt), which is not served: there is no X5 core
 * on this machine, so it never loads one and pages run on android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static int getTbsSdkVersion() {
        return 0;
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static boolean canLoadX5(Context context) {
        return false;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
