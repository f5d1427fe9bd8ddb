/*
 * Maps portal apps, native action names, file tags and ad taps to screens or network calls.
 * openPortalApp builds a query string from the current user and the app and opens the app's
 * access-control page in the web container, while launch and launchApp hand the app to
 * AppOpenHelper. handleJsAction first offers each action to MeetingRouter, then runs a switch and
 * returns false only for names it does not know. openMyFile picks a file screen from a key, and
 * reportAdClick sends a redirect request on a background task. The class keeps no state of its own
 * and reads user and login data from Me, AccountHelper, LoginCache and AppAdminChecker.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.dornemex.emp.net.message.mcloud.AdRedirectRequest;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.cast.CastManager;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.meeting.dispatch.MeetingRouter;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.web.ui.WebLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 轻应用启动器
 *
 */
public class LightAppLauncher {

    /**
     * 打开默认应用。
     */
    public static void openPortalApp(Context context, PortalModel app) {

        // Name and logo are URL-encoded because they become query values, where a space or "&"
        // would otherwise corrupt the query; if UTF-8 encoding throws, the value is sent empty
        // instead of aborting.
        String appName = null;
        String appLogo = null;
        try {
            appName = URLEncoder.encode(app.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = "";
        }
        try {
            appLogo = URLEncoder.encode(app.getAppLogo(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appLogo = "";
        }
        StringBuilder param = new StringBuilder();
        // Example result: "eid=E1&appid=A2&roleType=1&appName=My+App&logourl=...&appType=3", where
        // roleType is "1" only when AppAdminChecker.isAppManager() is true; eid, appid and appType
        // are appended without encoding.
        param.append("eid=")
                .append(Me.get().open_eid)
                .append("&appid=")
                .append(app.getAppId())
                .append("&roleType=")
                .append(AppAdminChecker.isAppManager() ? "1" : "0")
                .append("&appName=")
                .append(appName)
                .append("&logourl=")
                .append(appLogo)
                .append("&appType=")
                .append(app.getAppType());

        // The URL is the configured host, a slash, the app's accessControlIndexUrl, "?" and the
        // query; the unencoded app name is used as the page title.
        String url = AppConfig.host + "/" + app.accessControlIndexUrl + "?" + param.toString();
        WebLauncher.openUrlWithTitle(context, url, app.getAppName());
    }

    /**
     * Opens an app of the portal: a public account its chat, any other app in the web container.
     */
    public static void launch(Context context, PortalModel app) {
        AppOpenHelper.open(context, app);
    }

    /**
     * Takes an Activity and calls AppOpenHelper.openApp, a different helper method from the one
     * the Context overload of launch uses.
     */
    public static void launchApp(Activity activity, PortalModel app) {
        AppOpenHelper.openApp(activity, app);
    }

    /**
     * An app not yet opened for this company whose access control page leads to opening it.
     */
    public static void open(Context context, PortalModel app) {
        // Calls openPortalApp directly; no check here that the app is actually not yet opened.
        openPortalApp(context, app);
    }

    /**
     * Runs the native function that a page or a scheme names, such as "signin" or "createTeam".
     */
    public static boolean launch(Activity activity, String name, JSONObject params) {
        return handleJsAction(activity, name, params);
    }

    /**
     * Same behaviour as launch(Activity, String, JSONObject): both pass their arguments straight
     * to handleJsAction and return its result.
     */
    public static boolean runLocalFunction(Activity activity, String name, JSONObject params) {
        return handleJsAction(activity, name, params);
    }

    /**
     * Opens the built-in app that a tag names: the file apps "mycomputer", "myupload",
     * "mydownload", "mystow" and "myFile".
     */
    public static void openByTag(Activity activity, String tag) {
        openMyFile(activity, tag);
    }

    /**
     * An ad was tapped: its click is reported; the caller opens its page.
     */
    public static void launchAd(CommonAd adModel) {
        // Nothing is opened here, and reportAdClick may skip the report entirely when fields are
        // null or the URL is a plain http link.
        reportAdClick(adModel);
    }

    /**
     * 处理native的js动作
     */
    public static boolean handleJsAction(Activity activity, String action, JSONObject params) {
        // MeetingRouter sees every action first; if it claims a name, the switch below is skipped,
        // so a name it handles never reaches a matching case here.
        if (MeetingRouter.handleJson(activity,action,params)){
            return true;
        }
        // action must not be null, since a switch on a null String throws NullPointerException.
        // Every matched case returns true, even when a guard below (null params, non-admin) meant
        // nothing was opened; only default returns false.
        switch (action) {
            case "signin":
                // With params present, optString gives "" when "type" is absent; "home" is used
                // only when params itself is null.
                ActivityIntentTools.openCheckinEntry(activity, params != null ? params.optString("type") : "home");
                break;
            case "invite":
                // A tracking event is logged before the screen opens; the bundle tells the invite
                // screen whether the user is an admin and where the call came from.
                TrackUtils.traceEvent("invite_mem_add", activity.getResources().getString(R.string.invite_mem_add_ad));
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsAdmin", Me.get().isAdmin());
                bundle.putString("fromwhere", ResourceUtils.getStringById(R.string.invite_activity));
                ActivityIntentTools.startActivityWithBundle(activity, InviteColleagueActivity.class, bundle);
                break;
            case "openExtBrowser":
                // Without params the action still counts as handled but opens nothing.
                if (params != null) {
                    String url = params.optString("url");
                    ResourceUtils.openUri(activity, url);
                }
                break;
            case "orgManagement":
                // Non-admins get no screen, yet true is still returned.
                if (Me.get().isAdmin()) {
                    ActivityIntentTools.startActivity(activity, NavOrgManagementActivity.class);
                }
                break;
            case "enterpriseAuth":
                ActivityIntentTools.startActivity(activity, EnterpriseAuthTypeActivity.class);
                break;
            case "verifyDevice": //新设备校验
                // The bound phone number is handed to the trusted-device screen for verification.
                String mPhone = AccountHelper.getBindPhone();
                TrustedDevicePhoneActivity.start(activity, mPhone);
                break;
            case "createTeam": //创建团队
                //跳转至创建团队页面
                String sourceType = "";
                // Name and source type stay "" when params are missing.
                String companyName = "";
                if (params != null) {
                    companyName = params.optString("name");
                    sourceType = params.optString("sourceType");
                }
                Bundle bundle2 = new Bundle();
                mPhone = AccountHelper.getBindPhone();
                // When no phone is bound, the login account is sent in its place.
                if (StringUtils2.isEmpty(mPhone)) {
                    mPhone = AccountHelper.getLoginAccount();
                }
                String password = LoginCache.getPassword();
                bundle2.putString("mPhone", mPhone);
                bundle2.putString("password", password);
                bundle2.putString("BUNDLE_CREATE_COMPANY_NAME", companyName);
                bundle2.putString("INTENT_FROMWHERE", sourceType);
                ActivityIntentTools.startActivityWithBundle(activity, CreateEnterpriseActivity.class, bundle2);
                break;
            case "appDetail": //应用市场应用详情
                // An empty JSONObject replaces null so the opt calls below return their defaults
                // ("" and false) instead of throwing.
                if (params == null) params = new JSONObject();
                String appId = params.optString("appId");
                String appName = params.optString("appName");
                // With closeWebView true, the calling activity is finished before the detail
                // screen is started from it.
                if (params.optBoolean("closeWebView", false)) {
                    activity.finish();
                }
                ActivityIntentTools.openAppDetailById(activity, appId, appName);
                break;
            case "createChat": //聊天
                if (params == null) params = new JSONObject();
                // isShowExt defaults to false; the second flag to openPersonContacts is always
                // false here.
                boolean isShowExt = params.optBoolean("isShowExt", false);
                ActivityIntentTools.openPersonContacts(activity, isShowExt, false);
                break;
            case "recognizeQrcodeAndBizCard":
                if (params == null) params = new JSONObject();
                String type = params.optString("type");
                // Trace: a blank type or "qrcode" starts the QR scan, "bizCard" starts the card
                // scan, and any other value starts nothing while the method still returns true.
                if (!StringUtils2.isBlank(type) && !type.equals("qrcode")) {
                    if (type.equals("bizCard")) {
                        CameraFetureBizActivity.startCardScan(activity);
                    }
                } else {
                    CameraFetureBizActivity.startQrScan(activity);
                }
                break;
            case "contactActivity":
                ActivityIntentTools.startActivity(activity, ContactV10Activity.class);
                break;
            case "callWaiting":
                FreeCallWaitingActivity.start(activity, null, "");
                break;
            case "projection":
                CastManager.getInstance().startCast(activity);
                break;
            case "scanQRCode":
                // Starts the camera activity directly, without the startQrScan entry that
                // recognizeQrcodeAndBizCard uses.
                ActivityIntentTools.startActivity(activity, CameraFetureBizActivity.class);
                break;
            case "search":
                ActivityIntentTools.startActivity(activity, SearchMainActivity.class);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打开我的文件
     */
    public static void openMyFile(Activity activity, String key) {
        // A null key returns at once; an unknown key falls through every branch and likewise opens
        // nothing.
        if (key == null) return;
        // titleName stays null for "mycomputer", "myFile" and unknown keys, so only "myupload",
        // "mydownload" and "mystow" reach openFileList at the end.
        String titleName = null;
        if (key.equals("mycomputer")) {
            // For this key the method only calls FileHelper.trackFileAction and opens no screen
            // itself.
            FileHelper.trackFileAction(activity);
        } else if (key.equals("myupload")) {
            titleName = ResourceUtils.getStringById(R.string.myfile_upload_byme);
        } else if (key.equals("mydownload")) {
            titleName = ResourceUtils.getStringById(R.string.myfile_download_byme);
        } else if (key.equals("mystow")) {
            titleName = ResourceUtils.getStringById(R.string.myfile_collection_byme);
        } else if (key.equals("myFile")) {
            // When the flag reads true it is cleared before MyFileTmpActivity opens, so the next
            // "myFile" call goes to MyFileActivity instead.
            if (AppAdminChecker.isMyFileGuideShown()) {
                AppAdminChecker.setMyFileGuideShown(false);
                Intent intent = new Intent(activity, MyFileTmpActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MyFileActivity.class);
                // The file screen gets its title from resources and a flag marking that it was
                // opened from the app list.
                intent.putExtra("titleName", activity.getResources().getString(R.string.myfile));
                intent.putExtra("fromApplication", true);
                activity.startActivity(intent);
            }
        }

        // Example: "mystow" sets the collection title, so openFileList is called with that title.
        if (titleName != null) {
            FileHelper.openFileList(activity, titleName);
        }
    }

    /**
     * 上报轻应用的广告被点击的行为
     */
    public static void reportAdClick(final CommonAd adModel) {
        // Without an ad, a key or a detail URL there is nothing to report.
        if (adModel == null || adModel.key == null || adModel.detailUrl == null) return;
        //如果广告地址是直接跳转的http链接，则不上报
        if (StringUtils2.isHttpUrl(adModel.detailUrl)) return;
        // The key is copied to a final local so the anonymous callback can read it; it is also
        // passed to execute as the task input.
        final String key = adModel.key;
        // run does the network work; success and onError have empty bodies, so the outcome of the
        // report is ignored.
        AsyncTaskHelper.execute(key, new AsyncTaskHelper.AsyncCallback() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void run(Object input) throws AbsException {
                // The input is the key passed to execute, cast back to String.
                requestRedirect((String) input);
            }

            public void requestRedirect(String input) throws AbsException {
                AdRedirectRequest request = new AdRedirectRequest();
                // The request uses the captured key rather than the input parameter; here both
                // hold the same value.
                request.key = key;
                // NetClient.send may throw AbsException, which propagates out of requestRedirect
                // and run.
                NetClient.send(request, new OrderResponse());
            }

            @Override
            public void onError(Object input, AbsException error) {

            }
        });
    }
}
