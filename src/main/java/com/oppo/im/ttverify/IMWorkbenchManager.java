package com.oppo.im.ttverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.log.Logger2;
import com.galvonex.web.ui.WebLauncher;
import com.oppo.im.config.LocalSpConstants;
import com.oppo.im.sp.SystemConfigSp;
import com.oppo.im.ttverify.config.WorkConstants;
import com.oppo.im.ttverify.event.WorkbenchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Second verification before a sensitive workbench app opens. The user confirms the gesture in
 * GestureSettingActivity, which posts a WORKBENCH_JUMP event when the gesture matched; only then
 * is the app opened. A passed verification is valid for the app's verify interval (minutes).
 */
public class IMWorkbenchManager {

    /** Workbench menu id of the HiO app. */
    public static String WORKBENCH_MENU_HIO = "opphio";

    /** The gesture screen (act.GestureSettingActivity); named, as its gesture widget is not built yet. */
    private static final String GESTURE_ACTIVITY = "com.oppo.im.ttverify.act.GestureSettingActivity";

    private static IWorkInterface pendingWork;

    public static boolean isNeedVerify(int sensitiveFlag, int verifyInterval) {
        if (sensitiveFlag != WorkConstants.WORKBENCH_SENSITIVE_FLAG) {
            return false;
        }
        long lastVerifyTime = 0;
        try {
            lastVerifyTime = Long.parseLong(SystemConfigSp.getInstance().getStringValue(LocalSpConstants.GESTURE_LOCK_TIMESTAMP, "0"));
        } catch (NumberFormatException e) {
            Logger2.error(e);
        }
        return lastVerifyTime <= 0 || System.currentTimeMillis() - lastVerifyTime >= verifyInterval * 60_000L;
    }

    public static void updateGestureLockTime(Context context, String time) {
        SystemConfigSp.getInstance().putStringValue(LocalSpConstants.GESTURE_LOCK_TIMESTAMP, time);
    }

    /** Adds key=value to the query of url. */
    public static String spliceUrl(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String pair = key + "=" + Uri.encode(value == null ? "" : value);
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String separator = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + pair + fragment;
    }

    /**
     * Starts the verification when the app needs one. Returns true when the verification took
     * over; the app is then opened through workInterface.jumpToUrl once it passed.
     */
    public boolean verifyWorkApp(Activity activity, int sensitiveFlag, int verifyInterval, IWorkInterface workInterface) {
        if (activity == null || !isNeedVerify(sensitiveFlag, verifyInterval)) {
            return false;
        }
        pendingWork = workInterface;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            activity.startActivity(new Intent().setClassName(activity, GESTURE_ACTIVITY));
        } catch (Exception e) {
            // Without the gesture screen the verification cannot be passed: the app stays closed.
            Logger2.error(e);
        }
        return true;
    }

    /** Verifies, then opens url in the app's web page. */
    public void secondVerification(final String url, int verifyInterval, final Activity activity) {
        verifyWorkApp(activity, WorkConstants.WORKBENCH_SENSITIVE_FLAG, verifyInterval, new IWorkInterface() {
            @Override
            public void finish() {
            }

            @Override
            public void jumpToUrl() {
                WebLauncher.openUrl(activity, url);
            }
        });
    }

    @Subscribe
    public void onWorkbenchEvent(WorkbenchEvent event) {
        if (event == null || event.getEvent() != WorkbenchEvent.Event.WORKBENCH_JUMP) {
            return;
        }
        EventBus.getDefault().unregister(this);
        IWorkInterface work = pendingWork;
        pendingWork = null;
        if (work != null) {
            updateGestureLockTime(null, String.valueOf(System.currentTimeMillis()));
            work.jumpToUrl();
        }
    }

    /**
     * Opens a workbench app that is a native app of another vendor (known menu id) with a
     * single-sign-on token fetched through urlInterface, or its download page when it is not
     * installed. Returns false when appId names no such app.
     */
    public boolean jumpToOtherApp(final Activity context, String appId, IWorkGetUrlInterface urlInterface,
                                  final Activity homeActivity, final List<Activity> webActivities) {
        final String[] target = otherApp(appId);
        if (context == null || target == null || urlInterface == null) {
            return false;
        }
        urlInterface.getUrl(new IWorkGetUrlInterface.Get() {
            @Override
            public void get(String ssoToken, String uniqueId) {
                Intent intent = null;
                for (int i = 0; i < target.length - 1 && intent == null; i++) {
                    if (target[i].contains("://")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target[i]));
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            intent = null;
                        }
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(target[i]);
                    }
                }
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target[target.length - 1]));
                } else if (!TextUtils.isEmpty(ssoToken)) {
                    intent.putExtra("ssoToken", ssoToken);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.error(e);
                }
                if (webActivities != null) {
                    for (Activity web : webActivities) {
                        if (web != homeActivity && !web.isFinishing()) {
                            web.finish();
                        }
                    }
                }
            }
        });
        return true;
    }

    /** Package names or schemes of the app, its download address last; null for other ids. */
    private static String[] otherApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        if (appId.equals(WorkConstants.WORKBENCH_MENU_DIDI)) {
            return new String[]{WorkConstants.WORKBENCH_SHCEME_FIRM_DD, WorkConstants.WORKBENCH_DOWNLOADURL_FIRM_DD};
        }
        if (appId.equals(WorkConstants.WORKBENCH_MENU_ZHONGHANG)) {
            return new String[]{WorkConstants.WORKBENCH_PACKNAME_ZHONGHANG, WorkConstants.WORKBENCH_DOWNLOADURL_ZHONGHANG};
        }
        if (appId.equals(WorkConstants.WORKBENCH_MENU_MEIYA)) {
            return new String[]{WorkConstants.WORKBENCH_PACKNAME_MEIYA, WorkConstants.WORKBENCH_PACKNAME_MEIYA_2,
                    WorkConstants.WORKBENCH_DOWNLOADURL_MEIYA};
        }
        return null;
    }
}
