/*
 * Holds the app's web view settings as one shared instance: a scheme allowlist, a per-origin
 * record of granted capture permissions, and cached preference values, plus static helpers for X5
 * setup, debug inspection and crash reporting. The cached core, log and show-core values start as
 * null, and each getter reads AppPrefs on its first call. Each setter writes both AppPrefs and the
 * cache. clear() wipes cookies and grants and nulls those caches, so the next getter reads storage
 * again. The scheme allowlist is loaded once and is not reset by clear().
 */
package com.galvonex.web.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.web.debug.WebDebugHelper;
import com.galvonex.log.Logger2;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WebDebugConfig {
    private static final String TAG = "h";

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static WebDebugConfig instance;

    public static WebDebugConfig getInstance() {
        if (null == instance) {
            instance = new WebDebugConfig();
        }
        return instance;
    }

    /**
     * Maps an origin host to the concatenated text of every resource list granted for it, so a
     * later request can be matched with contains().
     */
    private Map<String, String> permissionGrants;

    private Set<String> whiteSchemes;
    /**
     * Schemes accepted without consulting feature config; they are filled once in the constructor.
     */
    private Set<String> internalSchemes;

    private WebDebugConfig() {
        permissionGrants = new HashMap<>();
        internalSchemes = new HashSet<>();
        internalSchemes.add("tel");
        internalSchemes.add("sms");
        internalSchemes.add("smsto");
        internalSchemes.add("mailto");
        internalSchemes.add("weixin");
        internalSchemes.add("alipays");
        internalSchemes.add("hwwelink");
        internalSchemes.add("zoomus");
    }

    public boolean isMediaPlaybackRequiresUserGesture() {
        // Read from feature config on every call; it is true when the key is absent.
        return FeatureConfigsManager.getInstance().getBoolean("webViewMediaPlaybackRequiresUserGesture", true);
    }

    /**
     * Each cookie store is wiped in its own try block, so a failure in one does not skip the other
     * or the state reset below.
     */
    public void clear() {
        try {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        permissionGrants.clear();

        webCoreSetting = null;

        enableLog = null;
        showCore = null;
    }

    public boolean isWhiteScheme(String scheme) {
        // Built-in schemes are checked first, so they pass even when the configured list is empty.
        if (internalSchemes.contains(scheme)) {
            return true;
        }
        if (null == whiteSchemes) {
            // The config string is split on commas without trimming, so "a, b" yields " b". The
            // set is then cached, and later config changes are not seen.
            String whiteList = FeatureConfigsManager.getInstance().getString("urlSchemesWhiteList", "");
            String[] listParts = whiteList.split(",");
            whiteSchemes = new HashSet<>(Arrays.asList(listParts));
            Logger2.debug(TAG, "isWhiteScheme: " + whiteSchemes.size());
        }
        return whiteSchemes.contains(scheme);
    }

    public void handlePermissionRequest(final Activity activity, final PermissionRequest request) {
        // The joined text, for example "[android.webkit.resource.VIDEO_CAPTURE]", is both the key
        // fragment stored in permissionGrants and the text searched for in it.
        String resources = Arrays.toString(request.getResources());
        // A request without an origin host gets a fresh random key, so it never matches an earlier
        // grant.
        final String origin = null == request.getOrigin() || null == request.getOrigin().getHost()
                ? UUID.randomUUID().toString()
                : request.getOrigin().getHost();
        final String granted = permissionGrants.get(origin);
        // The dialog is skipped only when this exact list text is a substring of what was granted
        // before for the same origin.
        if (null == granted || !granted.contains(resources)) {
            boolean video = false;
            boolean audio = false;
            // Only camera and microphone resources set a flag; any other resource in the same
            // request rides along with them.
            for (String resource : request.getResources()) {
                if (TextUtils.equals(resource, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    video = true;
                } else if (TextUtils.equals(resource, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    audio = true;
                }
            }
            final String tipText;
            if (video) {
                if (audio) {
                    tipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_camera_and_mic);
                } else {
                    tipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_camera);
                }
            } else if (audio) {
                tipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_mic);
            } else {
                // With neither camera nor microphone requested, everything is granted at once
                // without a prompt, and the grant is recorded.
                request.grant(request.getResources());

                permissionGrants.put(origin, granted + resources);

                return;
            }

            // These flags test the app's own Android permissions, which the page's grant cannot
            // supply; they only drive the toast after a grant.
            boolean noCamera = video && !ConfirmDialogUtils.hasPermissions(activity, Manifest.permission.CAMERA);
            boolean noAudio = audio && !ConfirmDialogUtils.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);

            final String noPermissionTipText;
            if (noCamera) {
                if (noAudio) {
                    noPermissionTipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_camera_and_mic);
                } else {
                    noPermissionTipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_camera);
                }
            } else if (noAudio) {
                noPermissionTipText = ResourceUtils.getStringById(R.string.web_permission_request_tip_mic);
            } else {
                noPermissionTipText = null;
            }

            // The dialog is built on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.createDialogWithButtonsForContext(activity, null,
                            ResourceUtils.getStringFormatted(R.string.web_permission_request_tip, null == request.getOrigin() ? "" : request.getOrigin().getHost(), tipText),
                            ResourceUtils.getStringById(R.string.web_permission_request_deny), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // A denial is not recorded, so the same origin is prompted
                                    // again next time.
                                    request.deny();
                                }
                            },
                            ResourceUtils.getStringById(R.string.web_permission_request_grant), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View dialogView) {
                                    request.grant(request.getResources());
                                    // Recording here means a repeat of the same resource list from
                                    // this origin is granted in the else branch without a dialog.
                                    permissionGrants.put(origin, granted + resources);
                                    // The toast warns that capture may fail because the app lacks
                                    // the camera or microphone permission, even though the page
                                    // was granted access.
                                    if (!TextUtils.isEmpty(noPermissionTipText)) {
                                        SafeToast.showShortToast(
                                                activity, ResourceUtils.getStringFormatted(R.string.web_permission_request_no_toast, noPermissionTipText)
                                        );
                                    }
                                }
                            }, false, false
                    );
                }
            });
        } else {
            // Already granted for this origin and resource list, so it is granted silently.
            request.grant(request.getResources());
        }
    }

    /**
     * Null means not yet loaded; getWebCoreSetting() fills it from AppPrefs.
     */
    private Integer webCoreSetting;

    public static int getDefaultCoreSetting() {
        // This matches the default that getWebCoreSetting() uses when nothing is stored.
        return 0;
    }

    public void setWebCoreSetting(int coreSetting) {
        AppPrefs.getInstance().putInt("web_core_setting", coreSetting);
        webCoreSetting = coreSetting;
    }

    public int getWebCoreSetting() {
        if (null == webCoreSetting) {
            // The value is read from storage once and then served from the cache until clear() or
            // the setter changes it.
            webCoreSetting = AppPrefs.getInstance().getIntValue("web_core_setting", 0);
        }
        return webCoreSetting;
    }

    private Boolean enableLog;

    public void setEnableLog(boolean log) {
        AppPrefs.getInstance().putBoolean("web_enable_log", log);
        enableLog = log;
    }

    public boolean isEnableLog() {
        if (null == enableLog) {
            // Logging is treated as on when no preference has been stored.
            enableLog = AppPrefs.getInstance().getBooleanOrDefault("web_enable_log", true);
        }
        return enableLog;
    }

    private Boolean showCore;

    public void setShowCore(boolean log) {
        AppPrefs.getInstance().putBoolean("web_show_core", log);
        showCore = log;
    }

    public boolean isShowCore() {
        if (null == showCore) {
            // The core display is treated as off when no preference has been stored.
            showCore = AppPrefs.getInstance().getBooleanOrDefault("web_show_core", false);
        }
        return showCore;
    }

    /**
     * Debug builds let the pages of every web view be inspected from a desktop browser, as the
     * home screen does.
     */
    public static void enableDebugWeb(Context context) {
        // This tests the debuggable bit in the application flags.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebDebugHelper.initDebug(context);
        }
    }

    public boolean shouldUseX5() {
        // This is true in every case.
        return true;
    }

    public static void initX5Environment(Context context) {
        // The whole setup is skipped once the TBS core reports it is initialised, so repeat calls
        // do nothing.
        if (!QbSdk.isTbsCoreInited()) {
            // The core download is allowed on mobile data as well as Wi-Fi.
            QbSdk.setDownloadWithoutWifi(true);
            // The listener and the callbacks below only log progress and result codes.
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int code) {
                    Logger2.debug(TAG, "onDownloadFinish: " + code);
                }

                @Override
                public void onInstallFinish(int code) {
                    Logger2.debug(TAG, "onInstallFinish: " + code);
                }

                @Override
                public void onDownloadProgress(int code) {
                    Logger2.debug(TAG, "onDownloadProgress: " + code);
                }
            });
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Logger2.debug(TAG, "onCoreInitFinished: ");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    Logger2.debug(TAG, "onViewInitFinished: " + b);
                }
            });
        }
    }

    public static CrashReport.CrashHandleCallback createCrashHandleCallback(final Context context) {
        return new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                LinkedHashMap<String, String> x5CrashInfo = new LinkedHashMap<>();
                x5CrashInfo.put("x5crashInfo", WebView.getCrashExtraMessage(context));
                return x5CrashInfo;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                try {
                    return "Extra data.".getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
