/*
 * Static helpers that start the app's screens with the extras each one reads, share and forward
 * chat messages, and run background syncs of contacts, groups, name lists and stored update times.
 * The share entry points send one item to a person or a group through sendShareToPerson and
 * shareToGroup. Several items first go to shareMergedMessages, which asks the server to merge them
 * and then sends a single type 16 card through the same two methods. Image and video items are
 * handed to dispatchLocalFile, which uploads the files and sends the resulting items with
 * sendItemToChat. The timestamp helpers compare an incoming time with a stored one and refresh or
 * notify only when the incoming one is newer. Many launchers pass through startActivityPlain or
 * startActivityWithBundle, and the person-info launchers try a fold-screen split view before
 * falling back to a plain activity.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListLoader;
import com.galvonex.common.AppContext;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.client.MtpConfigBase;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.common.util.StringUtils2;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.ConfigManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MessageMenuBuilder;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.data.prefs.info.UserInfoPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.FinishPageEvent;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.MemberInfo;
import com.melvenix.android.model.NameListHolder;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.model.event.SendMessageEvent;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.AsyncTaskHelper.AsyncCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TeamAssociatedActivity;
import com.melvenix.android.ui.activity.TeamAssociatedIntroduceActivity;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.message.PersonUpdateFlag;
import com.dornemex.eas.eclite.message.SendFileRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.openserver.ExtPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.domain.ExtFriendInviteResult;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.OppoJobLoginFragment;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.CheckinJumper;
import com.galvonex.checkin.request.DAttendSignGroupCountRequest;
import com.galvonex.common.util.DateUtils;
import org.apache.commons.io.IOUtils;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.sync.ContactPermissionChecker;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewFragment;
import com.galvonex.database.DbManager;
import com.galvonex.eid.util.EidUtils;
import com.galvonex.erp.component.AppIconSwitcher;
import com.galvonex.erp.model.ErpManager;
import com.galvonex.erp.model.symbol.ErpSymbols;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.event.PersonInfoUpdateEvent;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.group.event.GroupUpdateEvent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.ui.activity.FragmentContainerActivity;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.RsyncCheckUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.WebLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only field is the file-name constant for the public key copy.
 */
public class ActivityIntentTools {

    public static void openColleagueOrgNull(Activity activity, boolean z, String parentid) {
        // A finishing or destroyed caller starts nothing, so no screen is opened on top of a page
        // that is going away.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", z);
        intent.putExtra("ParentOrgId", parentid);
        // getClass() never returns null, so from_activity always carries the caller's simple class
        // name, which the target screen can read to tell where it was opened from.
        if (activity.getClass() != null) {
            intent.putExtra("from_activity", activity.getClass().getSimpleName());
        }
        activity.startActivity(intent);
    }

    /**
     * 打开没有联系人页面 有提示语的 带一种状态
     */
    public static void openColleagueOrgNullWithTips(Activity activity, boolean z, String parentid, String tips) {
        // Same finished-activity guard as openColleagueOrgNull; the only difference is the extra
        // TipsContent, which carries the tip text shown on the empty page.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", z);
        intent.putExtra("ParentOrgId", parentid);
        intent.putExtra("TipsContent", tips);
        if (activity.getClass() != null)
            intent.putExtra("from_activity", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    public static void openCompanyIntroduce(Activity activity, CompanyContact company, int fromType, String fromType2) {
        // A null company returns before the tracking call, so no statistics event is reported for
        // a screen that never opens.
        if (company == null) {
            return;
        }
        // The numeric fromType is mapped to a statistics source before the screen starts, and the
        // same value is also passed on as BUNDLE_FROM_TYPE.
        TrackUtils.reportInviteCompanyDetails(CompanyContact.getStatisticsSourceByFromType(fromType));
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_FROM_TYPE", fromType);
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromType2);
        bundle.putSerializable("BUNDLE_COMPANYCONTACT", company);
        // startActivityWithBundle adds no NEW_TASK flag, so the activity here must be a real
        // Activity.
        ActivityIntentTools.startActivityWithBundle(activity, CompanyIntroduceActivity.class, bundle);
    }

    public static void openFindCompany(Activity activity, String fromwhere) {
        // Only the two fromwhere values MYCOMPANY and SETCOMPANY report a search-tracking label;
        // any other value opens the search screen with no tracking, but it is still passed on as
        // BUNDLE_COMPANY_DETAILS_FROMWHERE.
        if ("MYCOMPANY".equals(fromwhere)) {
            TrackUtils.reportInviteCompanySearch("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
        } else if ("SETCOMPANY".equals(fromwhere)) {
            TrackUtils.reportInviteCompanySearch("\u6dfb\u52a0\u5de5\u4f5c\u570f");
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromwhere);
        ActivityIntentTools.startActivityWithBundle(activity, FindCompanyActivity.class, bundle);
    }

    public static void openTeamAssociated(Activity activity) {
        // The first-visit flag is cleared before the intro screen starts, so every later call goes
        // straight to TeamAssociatedActivity even if the intro is left at once.
        if (AppPrefs.isFirstGoToTeamAssociatedActivity()) {
            AppPrefs.setFirstGoToTeamAssociatedActivity(false);
            startActivityPlain(activity, TeamAssociatedIntroduceActivity.class);
        } else {
            startActivityPlain(activity, TeamAssociatedActivity.class);
        }
    }

    public static void openFindCompanySearch(Activity activity, String fromwhere) {
        TrackUtils.reportEvent("invite_company_search_search");
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromwhere);
        ActivityIntentTools.startActivityWithBundle(activity, FindCompanySearchActivity.class, bundle);
    }

    public static void openMyCompany(Activity activity, boolean isNeedRefresh, boolean isCloseOthers, boolean isFromMe) {
        // When opened from the "me" page, a FinishPageEvent is posted before the new screen
        // starts, so pages that listen for it can close first.
        if (isFromMe) {
            FinishPageEvent finishPageEvent = new FinishPageEvent();
            BusHelper.getInstance().post(finishPageEvent);
        }
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isNeedRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isFromMe);
        // CLEAR_TOP makes an existing MyCompanyActivity in the task come forward with the screens
        // above it removed, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // With isCloseOthers the caller is finished right after the start call, so back from the
        // company screen does not return to it.
        if (isCloseOthers) {
            activity.finish();
        }
    }

    public static void openMyCompanyForResult(Activity activity, boolean isNeedRefresh, boolean isCloseOthers, boolean isFromMe, String mefragment_right_name, int requestCode) {

        // Unlike openMyCompany, this adds no CLEAR_TOP, posts no FinishPageEvent and leaves the
        // caller open, since the caller waits for the result under requestCode;
        // mefragment_right_name is passed on unchanged.
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isNeedRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isFromMe);
        intent.putExtra("mefragment_right_name", mefragment_right_name);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMyCompanyDefault(Activity activity, boolean isNeedRefresh, boolean isCloseOthers) {
        // isFromMe is false here, so no FinishPageEvent is posted.
        openMyCompany(activity, isNeedRefresh, isCloseOthers, false);
    }

    public static void openMyCompanyFromLogin(Activity activity) {
        // From login the list is always refreshed and BUNDLE_COM_FROM_LOGIN is set, and the login
        // screen is finished so back does not return to it.
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        intent.putExtra("BUNDLE_COM_FROM_LOGIN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openCreateEnterprise(Activity activity, String enterpriseName, String fromWhere) {
        Bundle bundle = new Bundle();
        String mobile = AccountHelper.getLoginPhone();
        // The login phone is preferred; when it is empty the login account is sent under the same
        // mPhone key, so the create screen always gets some identifier.
        if (StringUtils3.isEmpty(mobile)) {
            mobile = AccountHelper.getLoginAccount();
        }
        bundle.putString("mPhone", mobile);
        // The stored login password is handed on with the bundle, and is_first_create is fixed to
        // "first".
        bundle.putString("password", LoginCache.getPassword());
        bundle.putString("is_first_create", "first");
        // An empty or null name leaves BUNDLE_CREATE_COMPANY_NAME out, so the create screen starts
        // with its own default rather than an empty string.
        if (!TextUtils.isEmpty(enterpriseName)) {
            bundle.putString("BUNDLE_CREATE_COMPANY_NAME", enterpriseName);
        }
        bundle.putString("INTENT_FROMWHERE", fromWhere);
        ActivityIntentTools.startActivityWithBundle(activity, CreateEnterpriseActivity.class, bundle);
    }

    public static void openCreateEnterprise(Activity activity, String enterpriseName) {
        // The short form sends an empty INTENT_FROMWHERE.
        openCreateEnterprise(activity, enterpriseName, "");
    }

    public static void finishContextActivity(Context context) {
        // Null and non-activity contexts such as the application context are ignored, so callers
        // can pass any context.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openHomeWithUri(Activity activity, Uri uri) {
        // With a uri the home class picked by FoldUtils is started with the uri as its data; with
        // none, PortalHelper decides how home starts. The caller is finished in both cases.
        if (uri != null) {
            Intent intent = new Intent(activity, FoldUtils.getHomeClass());
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            PortalHelper.getInstance().startHome(activity);
        }
        activity.finish();
    }

    public static void openErpComponent(Context context, Uri uri) {
        // componentNames[0] is the fallback entry component, used when the user has no erpId, the
        // id maps to no symbol, or that symbol's component is disabled.
        String target = AppIconSwitcher.componentNames[0];
        Intent intent = new Intent();
        if (uri != null) {
            intent.setData(uri);
        }
        if (!TextUtils.isEmpty(Me.get().erpId)) {
            ErpSymbols.ErpSymbol symbol = ErpSymbols.getSymbol(Me.get().erpId);
            // Only an enabled component is used, so starting a disabled alias is avoided; for
            // example, an erpType of 2 whose component is enabled selects componentNames[2].
            if (symbol != null
                    && AppIconSwitcher.getInstance().isComponentEnabled(symbol.erpType)) {
                target = AppIconSwitcher.componentNames[symbol.erpType];
            }
        }
        intent.setComponent(new ComponentName(context, target));
        // NEW_TASK is always added because context may be a non-activity; an activity context is
        // finished after the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finishContextActivity(context);
    }

    public static void kickOutToHome(Context context, String errorType, boolean isUserInfoWiped) {
        // CLEAR_TOP with SINGLE_TOP lets an existing home on top of the task receive this intent
        // as a new intent instead of a fresh instance; NEW_TASK allows calls from service or
        // application contexts.
        Intent intent = new Intent(context, FoldUtils.getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The three bad_token extras tell home that the session was ended, with the error type and
        // whether user info was already wiped.
        intent.putExtra("bad_token_kick_out", true);
        intent.putExtra("bad_token_kick_out_error", errorType);
        intent.putExtra("bad_token_kick_out_is_user_info_wiped", isUserInfoWiped);
        context.startActivity(intent);
    }

    public static void clearSessionOnLogout() {
        // A light logout: it drops the session, the login flag, the IM connection, ERP state and
        // the menu cache, but keeps preferences, databases and files, unlike
        // clearAllDataAndRestart.
        UiHelper.clearSession();
        AppPrefs.setLogin(false);
        IMClient.getInstance().disconnect();
        ErpManager.clear();
        MenuDataSource.getInstance().clear();
    }

    public static void clearAllDataAndRestart(Context context) {
        // The server type is read before AppPrefs.clear() and written back as the last step, so
        // the chosen server survives the full wipe.
        int serverType = AppPrefs.getServerType();
        UiHelper.clearSession();
        AppPrefs.clear();
        EmpAccountManager.getInstance().clear();
        EmpSettings.getInstance().clear();
        UserInfoPrefs.clearInfo();
        AdPrefs.clear();
        AppAdminChecker.clear();
        // The saved password is overwritten with an empty string rather than left in the login
        // cache.
        LoginCache.setPassword("");
        IMClient.getInstance().disconnect();
        UiHelper.clearUserData(context);
        ConfigManager.clear(context);
        // The DB helper is closed before DbManager is reset and the cache files are deleted, so no
        // open handle points at removed data; this method only clears and starts no screen itself.
        MelvenixDbManager.closeDbHelper();
        DbManager.reset();
        CacheCleaner.clearAll(context, CommonConstants2.LOGOUT_CLEAN_TARGET);
        AppPrefs.setServerType(serverType);
    }

    public static void openLoginWithExtras(Activity activity) {
        // The current screen's intent extras are reused, so whatever was passed to this screen
        // reaches LoginActivity too.
        Intent intent = activity.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            bundle = extras;
        }

        // With no intent or no extras an empty bundle is used, so the putString below never hits
        // null.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // extra_show_fagment names the login fragment by its simple class name; LoginActivity
        // reads that key, spelled as written.
        bundle.putString("extra_show_fagment", OppoJobLoginFragment.class
                .getSimpleName());

        ActivityIntentTools.startActivityWithBundleAndFinish(activity, LoginActivity.class, bundle);
    }

    /** Whether an activity of the app is in the foreground. */
    public static boolean isForeground(Context context) {
        return MelvenixApplication.isForeground();
    }

    public static boolean isEmpAdminFlagOn() {
        // Only the exact string "1" counts as on; null, empty or any other value gives false.
        return "1".equals(EmpConfig.getInstance().getEmpAdminFlag());
    }

    public static String getCachedXtImagePath(Context context, RecMessageItem item, File file) {
        // Null item or file gives null, and so does a failed copy; a non-null result is a readable
        // path.
        if (item == null || file == null) {
            return null;
        }
        // The cache name joins msgId with the current max image size, for example msgId "m1" and a
        // max size of 1280 x 720 give "m1_1280_720.xt" in the image cache dir, so each size gets
        // its own copy.
        String filePath = PathUtils.getImageCacheDir() + item.msgId + "_" + ImageController.maxSize.x + "_" + ImageController.maxSize.y + ".xt";
        return copyDecryptedFile(file.getAbsolutePath(), filePath);
    }

    private static String copyDecryptedFile(String src, String dest) {
        // Any null path returns null before the file system is touched.
        if (src == null || dest == null) {
            return null;
        }
        File destFile = new File(dest);
        // An existing destination is treated as a cache hit and returned without copying again.
        if (destFile.exists()) {
            return dest;
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            fileIn = new FileInputStream(src);
            fileOut = new FileOutputStream(dest);
            // The copy goes through MessageFileManager.copyStream; any exception is logged and
            // reported as null.
            MessageFileManager.copyStream(fileIn, fileOut);
            return dest;
        } catch (Exception e) {
            Logger2.info("getEncryptPath", e.getMessage(), e);
            return null;
        } finally {
            // Both streams are closed in finally whether the copy succeeded or failed;
            // closeQuietly accepts the nulls left when an open failed.
            IOUtils.closeQuietly(fileIn);
            IOUtils.closeQuietly(fileOut);
        }
    }

    public static boolean isGifUrl(String uri) {
        // Null and empty give false; the check is a case-insensitive suffix test, so "a.GIF" is
        // true while "a.gif?v=1" is false.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.toLowerCase().endsWith(".gif");
    }


    /**
     * 发送广播通知刷新最新联系人
     */
    public static void sendRecentContactsBroadcast(Context context) {
        // A plain broadcast with this action, which recent-contact lists listen for to reload.
        Intent intent = new Intent("com.dornemex.xt.recent_contacts");
        context.sendBroadcast(intent);
    }

    public static void invokeJumpCallback(Context context, String networkid, AppSchemeHandler.JumpCallback jumpCallback, boolean syncRecent, boolean syncTeam) {
        // Only the callback is invoked, at once and on the calling thread; jumpCallback must not
        // be null.
        jumpCallback.onJump();
    }

    public static void refreshRecentContacts(final Context context, final String networkid) {
        // An empty id returns at once, before any background work is queued.
        if (StringUtils3.isEmpty(networkid)) {
            return;
        }

        AsyncTaskHelper.execute(networkid, new AsyncCallback<String>() {
            // Written by run on the worker thread and read by success afterwards, so the broadcast
            // decision travels between the two callbacks through this field.
            private boolean shouldNotify = false;

            @Override
            public void run(String id) throws AbsException {
                shouldNotify = shouldNotifyRecent(context, id);
            }

            @Override
            public void success(String entity) {
                // The broadcast goes out only when shouldNotifyRecent said so; errors are dropped
                // without a retry.
                if (shouldNotify) {
                    sendRecentContactsBroadcast(context);
                }
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });
    }

    /**
     * 判定是否需要设置更新联系人标志位
     * 在最新时间大于缓存时间或者没有缓存时间的情况下设置标志，使联系人更新
     */
    public static boolean shouldNotifyRecent(Context context, String networkId) {
        // With no cached update time, the answer rests only on the flag: flag 0 gives true, any
        // other value false.
        String lastUpdatePersonInfoUpdateTime = Cache.getLastUpdatePersonInfoUpdateTime();
        if (StringUtils3.isEmpty(lastUpdatePersonInfoUpdateTime)) {
            return PersonUpdateFlag.getFlag() == 0;
        }

        /**
         * updatetime 大于 LastUpdatePersonInfoUpdateTime 返回true
         */
        if (networkId.compareTo(lastUpdatePersonInfoUpdateTime) <= 0) {
            return false;
        }
        // Even a newer time notifies only when the update flag is 0.
        if (PersonUpdateFlag.getFlag() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void syncLastUpdateTime(Context context, final String networkId) {
        // An empty id returns at once; otherwise the comparison and update run on a worker thread
        // and results and errors are dropped.
        if (StringUtils3.isEmpty(networkId)) {
            return;
        }
        AsyncTaskHelper.execute(networkId, new AsyncCallback<String>() {

            @Override
            public void run(String id) throws AbsException {
                ActivityIntentTools.updateCacheTimeIfNewer(id);
            }

            @Override
            public void success(String entity) {
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });
    }

    public static void updateCacheTimeIfNewer(String id) {
        // The stored time is compared as a string; a missing one always lets the update through.
        String lastUpdateTime = AccountHelper.getMCloudParamLastUpdateTime();
        if (StringUtils3.isEmpty(lastUpdateTime)) { //最后的时间为空
            CurrentGroupHolder.getInstance().updateMCloudParam(id);
        } else {
            // Only a lexicographically greater id is passed on; this method stores nothing itself
            // and leaves that to updateMCloudParam.
            if (id.compareTo(lastUpdateTime) > 0) { //大于缓存时间
                CurrentGroupHolder.getInstance().updateMCloudParam(id);
            }
        }
    }

    public static void syncContacts() {
        // Runs CurrentGroupHolder.syncContacts on a worker thread; the callbacks are empty, so
        // failures are silent.
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

            @Override
            public void run(String entity) throws AbsException {
                CurrentGroupHolder.getInstance().syncContacts();
            }

            @Override
            public void success(String entity) {
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });
    }

    public static void syncGroups() {
        // The same pattern for groups: background sync, with success and error both ignored.
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

            @Override
            public void run(String entity) throws AbsException {
                CurrentGroupHolder.getInstance().syncGroups();
            }

            @Override
            public void success(String entity) {
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });
    }

    public static void syncMCloudParam() {
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

            @Override
            public void run(String entity) throws AbsException {
                // The stored time is logged before the check, which helps trace why a sync did or
                // did not happen.
                String mcloudParamLastUpdateTime = AccountHelper.getMCloudParamLastUpdateTime();
                Logger2.info("getMCloudParamLastUpdateTime", "getMCloudParamLastUpdateTime == " + mcloudParamLastUpdateTime);
                // Only a missing stored time triggers an update, with the fixed argument "1"; when
                // a time is present nothing is done.
                if (StringUtils3.isEmpty(mcloudParamLastUpdateTime)) { //最后的时间为空
                    CurrentGroupHolder.getInstance().updateMCloudParam("1");
                }
            }

            @Override
            public void success(String entity) {
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });
    }

    public static void syncTimeForNetwork(String id, final String lastUpdateTime) {
        // Both values must be non-empty, otherwise nothing is queued.
        if (StringUtils3.isEmpty(id) || StringUtils3.isEmpty(lastUpdateTime)) {
            return;
        }
        AsyncTaskHelper.execute(id, new AsyncCallback<String>() {

            @Override
            public void run(String id) throws AbsException {
                // The run parameter id is the same value passed to execute, so it stands for the
                // outer id.
                updateCacheTime(id,lastUpdateTime);
            }

            @Override
            public void success(String entity) {

            }

            @Override
            public void error(String entity, AbsException e) {

            }
        });
    }

    public static void updateCacheTime(String id, final String lastUpdateTime) {
        // The stored network time is compared with id, not with lastUpdateTime, which is only
        // passed through to updateNetworkTime.
        String time = AccountHelper.getNetworkLastUpdateTime();
        if (StringUtils3.isEmpty(time)) { //最后的时间为空
            CurrentGroupHolder.getInstance().updateNetworkTime(id, lastUpdateTime);
        } else {
            // Lexicographic comparison, as in updateCacheTimeIfNewer: equal or smaller ids are
            // ignored.
            if (id.compareTo(time) > 0) { //大于缓存时间
                CurrentGroupHolder.getInstance().updateNetworkTime(id, lastUpdateTime);
            }
        }
    }


    public static void updateTodoNoticeTime(long time) {
        // A stored value of 0 or less counts as no value; for example, stored 100 with time 150
        // updates, while time 90 or 100 does nothing. This method stores nothing itself.
        long updateTime = AppAdminChecker.getLong("todo_notice_updatetime");
        if (updateTime <= 0) {
            CurrentGroupHolder.getInstance().updateTodoNotice(time);
        } else {
            if (time > updateTime) {
                CurrentGroupHolder.getInstance().updateTodoNotice(time);
            }
        }
    }

    public static void updateColleagueUnread(long time, int count) {
        // A stored time of 0 or less counts as none, so the first call always saves the count and
        // posts the event.
        long updateTime = AppAdminChecker.getLong("colleague_unread_update_time");
        if (updateTime <= 0) {
            AppAdminChecker.putInt("colleague_unread_count", count);
            // The sticky RangeHolder post tells listeners that the colleague unread count changed.
            BusHelper.postSticky(new RangeHolder());
        } else {
            if (time > updateTime) {
                AppAdminChecker.putInt("colleague_unread_count", count);
                BusHelper.postSticky(new RangeHolder());
            }
        }
        // The time is written after the check whatever it gave; with stored 100 and time 150 the
        // count is saved and 150 stored, and with time 90 the count is kept but 90 is stored.
        AppAdminChecker.putLong("colleague_unread_update_time", time);
    }

    public static void updateGroupTime(long time) {
        // Same pattern as updateColleagueUnread: GroupUpdateEvent goes out on the first call or
        // for a newer time.
        long updateTime = AccountHelper.getGroupUpdateTime();
        if (updateTime <= 0) {
            BusHelper.post(new GroupUpdateEvent());
        } else {
            if (time > updateTime) {
                BusHelper.post(new GroupUpdateEvent());
            }
        }
        // The incoming time is stored after the check in every case.
        AccountHelper.setGroupUpdateTime(time);
    }

    public static void refreshUserInfo() {
        CurrentGroupHolder.getInstance().refreshUserInfo();
    }

    public static void refreshCompanyInfo() {
        CurrentGroupHolder.getInstance().refreshCompanyInfo();
    }

    /** The copy of the connection's public key in the app's files dir. */
    private static final String PUBLIC_KEY_FILE = "mtp_public_key.pem";

    /**
     * The key copy lives in the application's internal files dir under a fixed name, so every
     * caller reads and writes the same file.
     */
    private static File publicKeyFile() {
        return new File(AppContext.getApplication().getFilesDir(), PUBLIC_KEY_FILE);
    }

    /** Saves the IM connection's public key to a local file. */
    public static void backupPublicKey() {
        // Writes the current connection key, replacing whatever the file held before.
        writePublicKey(new MtpConfigBase().getPublicKey());
    }

    /** Puts the fixed public key back into the local file when the file is missing or differs. */
    public static void restoreFixedPublicKey() {
        // The fixed key from the IM config is the reference value that the file is compared with
        // and, when needed, rewritten to.
        String fixed = new MtpConfigBase().getPublicKey();
        File file = publicKeyFile();
        if (file.isFile()) {
            try {
                // The buffer is sized from the file length, so the whole file is read in one pass
                // into memory.
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    // A single read may return fewer bytes than asked, so it loops until the
                    // buffer is full or the stream ends with -1.
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                }
                // Matching UTF-8 text means the file is already correct, so it is not rewritten.
                if (fixed.equals(new String(data, "UTF-8"))) {
                    return;
                }
            } catch (IOException e) {
                // A read failure is only logged and then falls through to rewriting the file, the
                // same as a missing or differing file.
                Logger2.e("ActivityIntentTools", "read public key: " + e.getMessage());
            }
        }
        writePublicKey(fixed);
    }

    private static void writePublicKey(String key) {
        // FileOutputStream truncates the file, so the new key fully replaces the old content.
        try (FileOutputStream out = new FileOutputStream(publicKeyFile())) {
            out.write(key.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger2.e("ActivityIntentTools", "write public key: " + e.getMessage());
        }
    }

    /** New messages arrived in another company: the recent-contact lists reload. */
    public static void onCrossNetworkMsg() {
        sendRecentContactsBroadcast(AppContext.getApplication());
    }

    /** The open status of persons changed on the server: the contacts are synced again. */
    public static void onPersonStatusChange() {
        syncContacts();
    }

    /** Records the server's time of the last call-message change when it is newer. */
    public static void onYzjCallUpdate(long updateTime) {
        // Equal or older times are ignored; for example, stored 500 with updateTime 500 leaves the
        // value as it is.
        if (updateTime > AppAdminChecker.getLong("yzj_call_updatetime")) {
            AppAdminChecker.putLong("yzj_call_updatetime", updateTime);
        }
    }

    /**
     * A newer (string-compared) public-account change time is stored and the public-account list
     * fetched again; the ids name the changed accounts, which the full list holds.
     */
    public static void syncPubAccounts(String lastUpdateTime, String pubAcctIds) {
        // A missing stored value is treated as "", so the first non-empty time always counts as
        // newer.
        String stored = AppAdminChecker.getString("pubacct_updatetime");
        if (TextUtils.isEmpty(lastUpdateTime) || lastUpdateTime.compareTo(stored == null ? "" : stored) <= 0) {
            return;
        }
        // The new time is stored before the list is fetched, so a second call with the same time
        // does nothing even if this load fails.
        AppAdminChecker.putString("pubacct_updatetime", lastUpdateTime);
        // The ids are only logged; the full list is reloaded whichever accounts changed.
        Logger2.i("ActivityIntentTools", "syncPubAccounts " + pubAcctIds);
        PublicAccountListLoader.load(null);
    }

    /**
     * Fetches each group from the server and stores it, external groups in their own store too.
     * Blocks the calling thread.
     */
    public static void loadGroups(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        // One helper of type 0 serves all groups; an ext group creates a further type 4 helper so
        // it is saved in both stores.
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        for (String groupId : groupIds) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            // One blocking request per id, one after the other, so a long list blocks the thread
            // for as many round trips.
            GroupInfoRequest request = new GroupInfoRequest();
            request.setGroupId(groupId);
            GroupResponse response = new GroupResponse();
            NetClient.send(request, response);
            Group group = response.getGroup();
            // A failed or empty response yields no group and that id is skipped, without stopping
            // the loop.
            if (group == null) {
                continue;
            }
            helper.saveGroup(group);
            if (group.isExtGroup()) {
                new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).saveGroup(group);
            }
        }
    }

    /**
     * Opens a file message's file in the preview, within group when one is given. A positive
     * requestCode starts the preview for a result.
     */
    public static void openFile(Context context, RecMessageItem message, int requestCode, Group group) {
        // A non-activity context or a null message opens nothing, because the preview needs an
        // Activity.
        if (!(context instanceof Activity) || message == null) {
            return;
        }
        // An existing FileMsgEntity is used as is; any other message is wrapped so its file fields
        // can be read.
        FileMsgEntity file = message instanceof FileMsgEntity ? (FileMsgEntity) message : new FileMsgEntity(message);
        long length = 0;
        try {
            // A null or non-numeric size makes parseLong throw NumberFormatException, which leaves
            // the length at 0 instead of failing.
            length = Long.parseLong(file.size);
        } catch (NumberFormatException e) {
            // size stays 0
        }
        KdFileInfo info = new KdFileInfo(file.fileId, file.name, file.ext, length, file.uploadDate);
        // The given group's id wins over the message's own groupId.
        info.setGroupId(group != null ? group.groupId : message.groupId);
        // A requestCode of 0 or below is passed as null, so the preview is started without a
        // result; for example 5 stays 5 and 0 becomes null.
        FilePreviewDelegate.openPreview((Activity) context, null, info, "fromwheremsgvalue", null,
                false, false, requestCode > 0 ? requestCode : null);
    }

    /**
     * A file message opens its file; any other message opens its chat at that message.
     */
    public static void openMessageItem(Context context, RecMessageItem message, int requestCode, Group group,
                                       boolean isSupportRevoke) {
        // A null context or message does nothing.
        if (context == null || message == null) {
            return;
        }
        // Type 8 is the file message type that goes to the preview; every other type opens its
        // chat positioned at msgId and sendTime.
        if (message.msgType == 8) {
            openFile(context, message, requestCode, group);
        } else {
            openChatWithMsg(context, group != null ? group.groupId : message.groupId, message.msgId, message.sendTime);
        }
    }

    /** Shares a link as an app message (msgType 7) through the forward screen. */
    public static void share(Activity activity, String content, String appName, String title, String description,
                             String url, String thumbUrl, int requestCode) {
        // requestCode becomes the code of startActivityForResult in forwardAppMessage, so the
        // caller gets the forward screen's result.
        forwardAppMessage(activity, content, appName, title, description, url, thumbUrl, requestCode);
    }

    public static void updateTodoTimeAsync(long time) {
        // Times of 0 or less are dropped before any worker is queued.
        if (time <= 0) {
            return;
        }
        AsyncTaskHelper.execute(time, new AsyncCallback<Long>() {

            @Override
            public void run(Long entity) throws AbsException {
                // The Long is unboxed into updateTodoNoticeTime, which compares it with the stored
                // time.
                updateTodoNoticeTime(entity);
            }

            @Override
            public void success(Long entity) {
            }

            @Override
            public void error(Long entity, AbsException e) {
            }
        });
    }

    public static void showNoCompanyDialog(final Activity activity) {
        // The dialog has only a positive button; it is dismissed before AppOpenHelper runs with
        // the argument "2".
        final AlertDialog noCompanyDialog = new HookAlertDialog.Builder(activity)
                .setMessageText(ResourceUtils.getString(R.string.intent_tools_3))
                .setPositiveButtonText(ResourceUtils.getString(R.string.intent_tools_4), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppOpenHelper.open(activity, "2");
                    }
                }).create();
        // Touches outside do not close it; no setCancelable call is made, so the back key still
        // can.
        noCompanyDialog.setCanceledOnTouchOutside(false);
        noCompanyDialog.show();
    }

    public static void openInviteColleague(Activity activity, String fromWhere) {
        // In EMP admin mode a not-supported dialog is shown and nothing else happens.
        if (showNotSupportedIfEmp(activity)) {
            return;
        }
        boolean isAdmin = Me.get().isAdmin();
        String sns_status = EmpSettings.getInstance().getSnsStatus();

        // Users who are not admins and whose sns status is not "1" get the no-company dialog
        // instead of the invite screen.
        if (!isAdmin && !"1".equals(sns_status)) {
            showNoCompanyDialog(activity);
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsAdmin", Me.get().isAdmin());
            bundle.putString("fromwhere", fromWhere);
            ActivityIntentTools.startActivityWithBundle(activity, InviteColleagueActivity.class, bundle);
        }
    }

    private static void sendShareToPerson(final Activity context, final SendMessageItem item, final String userId, final boolean isShareOther) {
        // Type 4 and video items are taken over by dispatchLocalFile, which uploads them and sends
        // them itself; only other types continue to the send below.
        if (!dispatchLocalFile(context, item, null, userId, isShareOther)) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncCallback<Object>() {
            // Filled by NetClient.send in run and read in success, so the send outcome passes
            // between the two callbacks through this field.
            SendMessageResponse sendResult = new SendMessageResponse();

            public void success(Object object) {
                // A caller that finished during the send gets no UI work at all, not even the
                // SendMessageEvent.
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                // The SendMessageEvent is posted whether the send succeeded or not, so listeners
                // see the item with the state updateItem wrote.
                SendMessageEvent event = new SendMessageEvent();
                event.setMessageItem(item);
                BusHelper.post(event);
                if (sendResult.isOk()) {
                    // Only when isShareOther is false is the chat with the person opened; either
                    // way the share screen closes on success.
                    if (!isShareOther) {
                        Intent intent = new Intent();
                        // The person is looked up in Cache by userId; when not found, header is
                        // null and title, hasOpened and defaultPhone are left out.
                        PersonDetail person = Cache.getPersonByNumber(userId);
                        intent.putExtra("groupId", sendResult.getGroupId());
                        intent.putExtra("userId", userId);
                        intent.putExtra("header", person);
                        if (person != null) {
                            intent.putExtra("title", person.name);
                            intent.putExtra("hasOpened", person.hasOpened);
                            intent.putExtra("defaultPhone", person.defaultPhone);

                        }
                        // With no home activity alive, home is started carrying this chat intent
                        // so that home can open the chat; otherwise ChatActivity is brought up
                        // with CLEAR_TOP.
                        if (FoldUtils.getHomeActivity() == null) {
                            openHomeWithIntent(context, intent);
                        } else {
                            intent.setClass(context, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                    // RESULT_OK is set before finish so the screen that started sharing sees
                    // success.
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                    // Two broadcasts ask other screens in the share flow to close themselves.
                    MelvenixApplication.getContext().sendBroadcast(new Intent(
                            "please_finish_yourself"));
                    ResourceUtils.getAppContext().sendBroadcast(new Intent(
                            "finish_thirstIntent_to_personcontactivity"));
                } else {
                    // An unsuccessful response only shows a send-failed toast and leaves the
                    // screen open.
                    String senderror = ResourceUtils.getString(R.string.ext_351);
                    SafeToast.showShortToast(context, senderror);
                }
            }

            public void run(Object object) throws AbsException {
                // The target is set on the worker thread just before the send, so it overrides any
                // toUserId the item already held.
                item.toUserId = userId;
                // Type 3 voice items are uploaded as files: the "Voice" path from the item bundle
                // is used, falling back to localPath when empty.
                if (item.msgType == 3) {
                    String path = item.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(path)) {
                        path = item.localPath;
                    }
                    SendFileRequest request = new SendFileRequest(item, path);
                    NetClient.send(request, sendResult);
                } else if (item.msgType == 4) {
                    SendFileRequest request = new SendFileRequest(item, item.localPath);
                    NetClient.send(request, sendResult);
                } else {
                    // With no group, user or public id there is nowhere to send, so only a toast
                    // is shown and no request goes out.
                    if (StringUtils2.isBlank(item.groupId)
                            && StringUtils2.isBlank(item.toUserId)
                            && StringUtils2.isBlank(item.publicId)) {
                        ToastHelper.show(EContactApplication.getInstance().getApplicationContext(),
                                ResourceUtils.getString(R.string.ext_272));
                    } else {
                        SendMessageRequest request = new SendMessageRequest();
                        request.setItem(item);
                        NetClient.send(request, sendResult);
                    }
                }
                // The response is written back into the item, so the SendMessageEvent in success
                // carries the server state.
                sendResult.updateItem(item);
            }

            public void error(Object object, AbsException exception) {
                // Exceptions in run end here with a generic toast; the screen is not finished.
                SafeToast.showShortToast(context, context.getString(R.string.toast_49));
            }
        });
    }

    /**
     * 外部分享时跳到home页面的方式
     */
    public static void openHomeWithIntent(Activity activity, Intent intent) {
        // A null intent is replaced by an empty one so home still starts.
        if (intent == null) {
            intent = new Intent();
        }
        // The class is overwritten whatever the caller set, and share_from_outer tells home that
        // the intent comes from an outside share.
        intent.setClass(activity, FoldUtils.getHomeClass());
        intent.putExtra("share_from_outer", true);
        activity.startActivity(intent);
    }

    public static void shareToTarget(final Activity context, final SendMessageItem item, final String userId, final List<SendMessageItem> mergeMsgItem, String sourceGroupId, String sourceGroupName, int sourceGroupType, boolean isShareOther) {
        // A null userId means no target, so nothing is sent.
        if (userId == null) {
            return;
        }

        if (item == null && mergeMsgItem == null) {
            return;
        }

        // A single item takes priority over the list; a one-element list is sent as that item, and
        // any other list goes through a server merge.
        if (item != null) {
            sendShareToPerson(context, item, userId, isShareOther);
        } else if (mergeMsgItem.size() == 1) {
            sendShareToPerson(context, mergeMsgItem.get(0), userId, isShareOther);
        } else {
            // group is null here, so shareMergedMessages sends the merged card to userId through
            // sendShareToPerson.
            shareMergedMessages(context, mergeMsgItem, null, sourceGroupId, userId, sourceGroupName, sourceGroupType);
        }
    }

    /**
     * 分享消息到群组会话
     */
    public static void shareToGroup(final Activity context, final SendMessageItem item, final Group group, final boolean isShareOther) {
        // Same local-file diversion as for a person, with group as the target and an empty userId.
        if (!dispatchLocalFile(context, item, group, "", isShareOther)) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncCallback<Object>() {
            SendMessageResponse sendResult = new SendMessageResponse();

            public void success(Object object) {
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                SendMessageEvent event = new SendMessageEvent();
                event.setMessageItem(item);
                BusHelper.post(event);
                if (sendResult.isOk()) {
                    if (!isShareOther) {
                        Intent intent = new Intent();
                        // group must not be null here: its id, header and name go straight into
                        // the chat intent.
                        intent.putExtra("groupId", group.groupId);
                        intent.putExtra("header", group);
                        intent.putExtra("title", group.groupName);
                        // A group with exactly one participant also passes that person as userId,
                        // so the chat opens as a one-to-one chat.
                        if (group.paticipant.size() == 1) {
                            intent.putExtra("userId", group.paticipant.get(0).id);
                        }

                        if (FoldUtils.getHomeActivity() == null) {
                            openHomeWithIntent(context, intent);
                        } else {
                            intent.setClass(context, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            context.startActivity(intent);
                        }

                    }
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                    MelvenixApplication.getContext().sendBroadcast(
                            new Intent("please_finish_yourself"));
                    ResourceUtils.getAppContext().sendBroadcast(
                            new Intent("finish_thirstIntent_to_personcontactivity"));
                } else {
                    String etex_351 = context.getString(R.string.ext_351);
                    String sendError = etex_351;
                    // A banned group shows the banned message instead of the generic send error.
                    if (group != null) {
                        if (group.isGroupBanned()) {
                            String groupBanned = context
                                    .getString(R.string.ext_352);
                            sendError = groupBanned;
                        }
                    }
                    SafeToast.showShortToast(context, sendError);
                }
            }

            public void run(Object object) throws AbsException {
                // The group id and, for a one-participant group, the person's id are set in run,
                // so they override whatever the item held.
                item.groupId = group.groupId;
                if (group.paticipant.size() == 1) {
                    item.toUserId = group.paticipant.get(0).id;
                }
                if (item.msgType == 3) {
                    String path = item.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(path)) {
                        path = item.localPath;
                    }
                    SendFileRequest request = new SendFileRequest(item, path);
                    NetClient.send(request, sendResult);
                } else if (item.msgType == 4) {
                    SendFileRequest request = new SendFileRequest(item, item.localPath);
                    NetClient.send(request, sendResult);
                } else {
                    if (StringUtils2.isBlank(item.groupId)
                            && StringUtils2.isBlank(item.toUserId)
                            && StringUtils2.isBlank(item.publicId)) {
                        ToastHelper.show(EContactApplication.getInstance().getApplicationContext(),
                                ResourceUtils.getString(R.string.ext_272));
                    } else {
                        SendMessageRequest request = new SendMessageRequest();
                        request.setItem(item);
                        NetClient.send(request, sendResult);
                    }
                }
                sendResult.updateItem(item);
            }

            public void error(Object object, AbsException exception) {
                // A thrown error shows toast_48, which differs from toast_49 used when sending to
                // a person.
                SafeToast.showShortToast(context, context.getString(R.string.toast_48));
            }
        });
    }

    public static void shareMergedMessages(final Activity context, final List<SendMessageItem> mergeMsgItem, final Group group, final String fromGroupId, final String fromUserId, final String fromGroupName, final int fromGroupType) {
        // The ids keep the caller's list order, while fromMsgSend is the time-sorted list used
        // only for the preview text.
        final List<String> fromMsgIds = new ArrayList<String>();
        final List<SendMessageItem> fromMsgSend = MessageMenuBuilder.sortByTime(mergeMsgItem);

        for (int i = 0; i < mergeMsgItem.size(); i++) {
            fromMsgIds.add(mergeMsgItem.get(i).msgId);
        }

        AsyncTaskHelper.execute(null, new AsyncCallback<Object>() {
            MergeMessageResponse mergeResult = new MergeMessageResponse();

            @Override
            public void run(Object object) throws AbsException {
                // The server merges the given message ids of the source group and returns a
                // mergeId, which the card below points to.
                MergeMessageRequest mergeMsg = new MergeMessageRequest();
                mergeMsg.groupId = fromGroupId;
                mergeMsg.msgIds = fromMsgIds;
                NetClient.send(mergeMsg, mergeResult);
            }

            @Override
            public void success(Object object) {
                // A finished caller gets neither the follow-up send nor a toast.
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                if (mergeResult.isOk()) {
                    // A non-null fromUserId selects the person path; otherwise the card goes to
                    // group, which must then be non-null.
                    if (fromUserId != null) {
                        sendShareToPerson(context, buildMergeItem(group, fromGroupName, mergeResult, fromMsgSend, fromGroupType), fromUserId, false);
                    } else {
                        shareToGroup(context, buildMergeItem(group, fromGroupName, mergeResult, fromMsgSend, fromGroupType), group, false);
                    }
                } else {
                    // On a failed merge the server's error text is shown and nothing is sent.
                    SafeToast.showShortToast(context, mergeResult.getError());
                }

            }

            @Override
            public void error(Object object, AbsException exception) {
                SafeToast.showShortToast(context, mergeResult.getError());
            }
        });
    }

    private static SendMessageItem buildMergeItem(Group group, String fromGroupName, MergeMessageResponse mergeResult, List<SendMessageItem> fromMsgSend, int fromGroupType) {
        SendMessageItem item = new SendMessageItem();
        // The group id is copied only when a group is given; for a person target the send path
        // fills in the target later.
        if (group != null) {
            item.groupId = group.groupId;
        }
        // toUserId starts as the current user; sendShareToPerson overwrites it in run, and
        // shareToGroup only for a one-participant group.
        item.toUserId = Me.get().userId;
        // Type 16 is the merged-record card; content holds a fixed summary text and param holds
        // the card JSON.
        item.msgType = 16;
        item.content = ResourceUtils.getString(R.string.ext_345);
        JSONObject object = new JSONObject();
        try {
            object.put("mergeId", mergeResult.mergeId);

            // For a single chat (type 1) the title format takes the source name and the current
            // user's name; every other type uses only the source name.
            if (fromGroupType == 1) {
                object.put("title", String.format(ResourceUtils.getString(R.string.ext_346), fromGroupName, Me.get().name));
            } else {
                object.put("title", String.format(ResourceUtils.getString(R.string.ext_348), fromGroupName));
            }
            String content = "";
            for (int i = 0; i < fromMsgSend.size(); i++) {
                // At most the first three time-sorted messages go into the preview: five messages
                // give three lines.
                if (i >= 3) {
                    break;
                }
                // A missing sender name is replaced by the current user's name; this writes into
                // the passed SendMessageItem objects.
                if (TextUtils.isEmpty(fromMsgSend.get(i).name)) {
                    fromMsgSend.get(i).name = Me.get().name;
                }
                // Newlines inside a message are removed so each message takes one line, as "name:
                // content", followed by "\n".
                fromMsgSend.get(i).content = fromMsgSend.get(i).content.replace("\n", "");
                content = content + fromMsgSend.get(i).name + ": " + fromMsgSend.get(i).content + "\n";
            }
            object.put("content", content);

            item.param = object.toString();
        } catch (JSONException e) {

        }
        return item;
    }

    public static void shareItemsToGroup(final Activity context, final SendMessageItem item, final Group group, final List<SendMessageItem> mergeItems, String fromGroupId, String fromGroupName, int fromGroupType, boolean isShareOther) {
        // Nothing happens when there is neither an item nor a non-empty list.
        if (item == null && (mergeItems == null || mergeItems.size() <= 0)) {
            return;
        }

        if (item != null) {
            shareToGroup(context, item, group, isShareOther);
        } else if (mergeItems.size() == 1) {
            shareToGroup(context, mergeItems.get(0), group, isShareOther);
        } else {
            // fromUserId is null, so after the merge the card is sent to group.
            shareMergedMessages(context, mergeItems, group, fromGroupId, null, fromGroupName, fromGroupType);
        }
    }

    public static void shareFileInfo(Context context, KdFileInfo fileInfo, boolean isExtFriend, boolean isTransferToPC) {
        // A null file info shares nothing.
        if (fileInfo == null) {
            return;
        }

        // The file info becomes a share item and the user then picks the target in the forward
        // screen.
        SendMessageItem item = SendMessageItem.fromFileForShare(fileInfo);
        openShareSelect(context, item, isExtFriend, isTransferToPC);
    }

    public static void shareFileInfos(Context context, List<KdFileInfo> fileInfos, boolean isExtFriend, boolean isTransferToPC) {
        // A null list returns; an empty list still opens the picker with no items.
        if (fileInfos == null) {
            return;
        }
        List<SendMessageItem> items = new ArrayList<SendMessageItem>();
        for (KdFileInfo fileInfo : fileInfos) {
            items.add(SendMessageItem.fromFileForShare(fileInfo));
        }

        openMultiShareSelect(context, items, isExtFriend, isTransferToPC);
    }

    public static void shareRecMessage(final Activity context, RecMessageItem rec, int forwardType, Group currentGroup) {
        // A null message is ignored; otherwise SharedUtil does the work, with null as its third
        // argument.
        if (rec == null) {
            return;
        }

        SharedUtil.share(context, rec, null, forwardType, currentGroup);
    }

    private static void openMultiShareSelect(Context context, List<SendMessageItem> msgs, boolean isExtFriend, boolean isTransferToPC) {
        if (msgs == null) {
            return;
        }
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");// 类型，在后边用到
        intent.putExtra("intent_extra_extfriend", isExtFriend);
        // The list is put in as a Serializable, so its runtime class must be serializable, as the
        // ArrayList built by shareFileInfos is.
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) msgs);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isTransferToPC);
        // Multi-forwarding is switched off for this picker.
        intent.putExtra("is_show_multi_forwarding", false);
        context.startActivity(intent);
    }

    public static void openShareSelect(Context context, SendMessageItem msg, boolean isExtFriend, boolean isTransferToPC) {
        if (msg == null) {
            return;
        }
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        // grouplist "create" and ActionType 1 are the values the forward screen reads for a share
        // started from here.
        intent.putExtra("grouplist", "create");// 类型，在后边用到
        intent.putExtra("intent_extra_extfriend", isExtFriend);
        intent.putExtra("ShareMsg", msg);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isTransferToPC);
        context.startActivity(intent);
    }

    public static void forwardRecMessages(Context context, List<RecMessageItem> recs, int forwardType, final Group group) {
        // Any missing argument or an empty list stops before anything is shown.
        if (context == null || recs == null || recs.size() <= 0 || group == null) {
            return;
        }

        if (recs.size() == 1) {
            // A single voice message cannot be forwarded, and the user is told so.
            if (recs.get(0).msgType == 3) {
                SafeToast.showShortToast(context, context.getString(R.string.single_voice_msg_cannot_forward));
                return;
            }

            RecMessageItem rec = recs.get(0);
            SendMessageItem merged = null;
            // A news message (type 6) is built with the group's name; every other type is
            // converted as a plain forward.
            if (rec.msgType == 6) {
                merged = SendMessageItem.fromNewsForShare(group.groupName, rec, forwardType, group);
            } else {
                merged = SendMessageItem.fromRecMsgForShare(rec, forwardType);
                // A converted type 4 item never goes further here; the toast is shown only when
                // its image is not in the cache.
                if (merged.msgType == 4) {
                    String urlString = SendMessageItem.getMsgImageUrl(rec);
                    if (!ImageLoader.isFileCached(urlString)) {
                        SafeToast.showShortToast(context, context.getString(R.string.toast_47));
                    }
                    return;
                }
            }

            // The null intent means fillForwardInfo can fill in forward attribution but changes no
            // picker flags.
            fillForwardInfo(context, merged, group, rec, null);
            // context is cast to Activity, so callers must pass one.
            ActivityIntentTools.shareItemsToGroup((Activity) context, merged, group, null,
                    group.groupId, group.groupName, group.groupType, false);
            return;
        }

        // 批量转发
        List<SendMessageItem> items = new ArrayList<SendMessageItem>();
        // Each message becomes a plain item with content, type, id, sender nickname and send time,
        // which is what the merge request and the preview need.
        for (int i = 0; i < recs.size(); i++) {
            SendMessageItem item = new SendMessageItem();
            RecMessageItem rec = recs.get(i);
            item.content = rec.content;
            item.msgType = rec.msgType;
            item.msgId = rec.msgId;
            item.name = rec.nickname;
            item.sendTime = rec.sendTime;
            items.add(item);
        }

        ActivityIntentTools.shareItemsToGroup((Activity) context, null, group, items,
                group.groupId, group.groupName, group.groupType, false);
    }

    /**
     * A single message goes to the normal forward flow with forwardType 0. Several open the picker
     * with merge data. Without a group, no source group details are passed.
     */
    public static void forwardMergeMessages(Context context, List<RecMessageItem> recs, Group group, int forwardType) {
        if (recs == null || recs.size() <= 0) {
            return;
        }

        if (recs.size() == 1) {
            // A single voice message is refused, as in forwardRecMessages.
            if (recs.get(0).msgType == 3) {
                SafeToast.showShortToast(context, context.getString(R.string.single_voice_msg_cannot_forward));
                return;
            }
            forwardRecMessage(context, recs.get(0), 0, group);
            return;
        }

        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");// 类型，在后边用到
        List<SendMessageItem> models = new ArrayList<>();
        // Each item also carries its source groupId and the forwardType for the picker.
        for (int i = 0; i < recs.size(); i++) {
            SendMessageItem item = new SendMessageItem();
            RecMessageItem rec = recs.get(i);
            item.content = rec.content;
            item.msgType = rec.msgType;
            item.msgId = rec.msgId;
            item.groupId = rec.groupId;
            item.name = rec.nickname;
            item.sendTime = rec.sendTime;
            item.forwardType = forwardType;
            models.add(item);
        }
        // The ext-friend flag is set only for an external group; otherwise it is left out.
        if (group != null && group.isExtGroup()) {
            intent.putExtra("intent_extra_extfriend", group.isExtGroup());
        }
        intent.putExtra("ShareMergeMsgs", (Serializable) models);
        if (group != null) {
            intent.putExtra("ShareMergeMsgGroupName", group.groupName);
            intent.putExtra("shareMergeMsgGroupId", group.groupId);
            intent.putExtra("shareMergeMsgGroupType", group.groupType);
        }
        intent.putExtra("ActionType", 1);
        // forwardType 100 turns multi-forwarding off in the picker.
        if (forwardType == 100) {
            intent.putExtra("is_show_multi_forwarding", false);
        }
        context.startActivity(intent);
    }

    public static void forwardRecMessage(Context context, RecMessageItem rec, int forwardType, Group currentGroup) {
        // Not marked as a transfer to PC.
        forwardRecMessageWithFlag(context, rec, forwardType, currentGroup, false);
    }

    public static void forwardRecMessageWithFlag(Context context, RecMessageItem rec, int forwardType, Group currentGroup, boolean isTransferToPC) {
        if (rec == null) {
            return;
        }

        // A null result means the user was already told why (an uncached image), so nothing else
        // happens.
        SendMessageItem merged = buildForwardItem(context, rec, forwardType, currentGroup);
        if (merged == null) {
            return;
        }

        if (context != null) {
            // A package name equal to the text "null" shows the no-permission toast and opens
            // nothing.
            if (context.getPackageName().equals("null")) {
                SafeToast.showShortToast(context, R.string.no_permission_now);
                return;
            }
        }

        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");// 类型，在后边用到
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isTransferToPC);
        // The source group id is passed on so the picker knows where the message came from.
        if (currentGroup != null) {
            intent.putExtra("shareMergeMsgGroupId", currentGroup.groupId);
        }

        // Filled with the intent, so fillForwardInfo can also switch off the ext-friend flag for
        // some robot senders.
        fillForwardInfo(context, merged, currentGroup, rec, intent);

        intent.putExtra("ShareMsg", merged);
        context.startActivity(intent);

        // Forwards from a public account with card data are tracked once the picker has started;
        // optString gives "" when the card has no webpageUrl.
        if (currentGroup != null && currentGroup.isPublicAccount() && !TextUtils.isEmpty(merged.param)) {
            String webpageUrl = null;
            try {
                JSONObject json = new JSONObject(merged.param);
                webpageUrl = json.optString("webpageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PublicAccountTracker.trackMessage("list_article_transmit_click", rec, webpageUrl);
        }
    }

    /**
     * Returns null, after a toast, for a converted type 4 message whose image is not cached.
     * Callers treat null as "stop".
     */
    public static SendMessageItem buildForwardItem(Context context, RecMessageItem rec, int forwardType, Group currentGroup) {
        SendMessageItem merged = null;
        if (rec.msgType == 6) {
            // A news message with no group is built with an empty group name.
            merged = SendMessageItem.fromNewsForShare(currentGroup != null ? currentGroup.groupName : "", rec, forwardType, currentGroup);
        } else {
            merged = SendMessageItem.fromRecMsgForShare(rec, forwardType);
            if (merged.msgType == 4) {
                String urlString = SendMessageItem.getMsgImageUrl(rec);
                if (!ImageLoader.isFileCached(urlString)) {
                    SafeToast.showShortToast(context, context.getString(R.string.toast_46));
                    return null;
                }
            }
        }
        return merged;
    }

    public static void fillForwardInfo(Context context, SendMessageItem merged, Group currentGroup, RecMessageItem rec, Intent intent) {
        boolean isNeedFillPersonNameInfo = false;
        // Only types 2, 21 and 23 get forward attribution, and only when the original content is
        // not empty.
        if (merged.msgType == 2 || merged.msgType == 21 || merged.msgType == 23) {
            isNeedFillPersonNameInfo = true;
        }
        if (isNeedFillPersonNameInfo && (!TextUtils.isEmpty(rec.content))) {
            // Attribution is added only in normal chats or robot public groups, with a non-empty
            // group id that does not contain the fixed id in this condition.
            if (currentGroup != null && (currentGroup.isChatNormal() || currentGroup.isRobotPublicGroup())) {
                if (!TextUtils.isEmpty(currentGroup.groupId) && !currentGroup.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    TextMsgEntity textMsgEntity = new TextMsgEntity(rec);
                    // A message that already names who forwarded it keeps that original
                    // attribution; only the robot check on the picker flag is done.
                    if (!TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                        // 已带转发人信息时，只校验机器人类型
                        if (intent != null && IdentityTypes.isRobot(textMsgEntity.forwardPersonId)) {
                            RobotCtoModel model = RobotDao.queryRobot(currentGroup.groupId, textMsgEntity.forwardPersonId);
                            if (model != null) {
                                // Robot types 0 and 1 switch the ext-friend flag off in the
                                // picker; other types leave it as it was.
                                if (model.type == 0 || model.type == 1) {
                                    intent.putExtra("intent_extra_extfriend", false);
                                }
                            }
                        }
                        return;
                    }
                    String forwardGroupName = null;
                    String forwardPersonName = null;
                    String forwardPersonId = null;
                    // Robot senders other than BOT-11000 are looked up in RobotDao for this group;
                    // BOT-11000 and people are looked up in the person Cache.
                    if (IdentityTypes.isRobot(rec.fromUserId) && !"BOT-11000".equals(rec.fromUserId)) {
                        RobotCtoModel model = RobotDao.queryRobot(currentGroup.groupId, rec.fromUserId);
                        forwardPersonName = model != null ? model.robotName : null;
                        forwardPersonId = model != null ? model.getRobotId() : null;
                        if (intent != null) {
                            if (model != null) {
                                if (model.type == 0 || model.type == 1) {
                                    intent.putExtra("intent_extra_extfriend", false);
                                }
                            } else {
                                intent.putExtra("intent_extra_extfriend", false);
                            }
                        }
                    } else {
                        PersonDetail person = Cache.getPersonByNumber(rec.fromUserId);
                        forwardPersonName = person != null ? person.name : null;
                        forwardPersonId = person != null ? person.id : null;
                    }
                    // Without a resolved name the item stays unchanged, so no empty attribution is
                    // added.
                    if (!TextUtils.isEmpty(forwardPersonName)) {
                        forwardGroupName = currentGroup.groupName;
                        // In a single chat (type 1) the group name is replaced by a formatted line
                        // with the chat name and the current user's name.
                        if (currentGroup.groupType == 1) {
                            forwardGroupName = String.format(context.getString(R.string.forward_from_single_chat), forwardGroupName, Me.get().name);
                        }
                        merged.forwardPersonName = forwardPersonName;
                        merged.forwardGroupName = forwardGroupName;
                        merged.forwardSendTime = rec.sendTime;
                        // A send time that cannot be parsed gives -1, and then
                        // forwardSendTimestamp is left out of the JSON.
                        long forwardTimeStamp = DateUtils.parseShanghaiMillis(rec.sendTime);
                        JSONObject paramJson = new JSONObject();
                        // Only desc, isAI and aiResult are kept from the old param; every other
                        // key of the old JSON is dropped when param is replaced below.
                        if (!TextUtils.isEmpty(merged.param)) {
                            JSONObject descJson = null;
                            try {
                                // A param that is not valid JSON only prints a stack trace; the
                                // new JSON is then built without the kept keys.
                                descJson = new JSONObject(merged.param);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (descJson != null) {
                                JSONArray desc = descJson.optJSONArray("desc");
                                boolean isAI = descJson.optBoolean("isAI");
                                String aiResult = descJson.optString("aiResult");
                                try {
                                    paramJson.put("desc", desc);
                                    paramJson.put("isAI", isAI);
                                    paramJson.put("aiResult", aiResult);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            paramJson.put("forwardPersonName", merged.forwardPersonName);
                            paramJson.put("forwardGroupName", merged.forwardGroupName);
                            paramJson.put("forwardSendTime", merged.forwardSendTime);
                            if (forwardTimeStamp != -1) {
                                paramJson.put("forwardSendTimestamp", forwardTimeStamp);
                            }
                            paramJson.put("forwardPersonId", forwardPersonId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // param is replaced by the new JSON, which carries the forward fields next
                        // to the three kept keys.
                        merged.param = paramJson.toString();
                    }
                }
            }
        }
    }

    public static void forwardAppMessage(Activity context, String content, String appName, String title, String description, String url, String picurl, int selectCode) {
        Intent intent = new Intent(context, ForwardingSelectActivity.class);//UI 选择
        SendMessageItem sendMsgItem = new SendMessageItem();
        // Type 7 is the app/link card; content is the item text, while the description goes into
        // the card's "content" key.
        sendMsgItem.msgType = 7;
        sendMsgItem.content = content;
        JSONObject object = new JSONObject();
        try {
            object.put("appName", appName);
            object.put("content", description);
            object.put("title", title);
            object.put("webpageUrl", url);
            object.put("thumbUrl", picurl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendMsgItem.param = object.toString();
        intent.putExtra("ShareMsg", sendMsgItem);
        intent.putExtra("ActionType", 1);
        // not_finish_itself tells the picker to stay open after sending, and the result comes back
        // under selectCode.
        intent.putExtra("not_finish_itself", true);
        context.startActivityForResult(intent, selectCode);
    }

    public static void startActivityIfNotNull(Context context, Intent intent) {
        // A null intent is skipped; context must be able to start activities without NEW_TASK.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static void openPersonContacts(Activity context, boolean isForExtFriends, boolean openInterDept) {
        // The join-company and external recent lists are not shown.
        openPersonContactsWithOptions(context, isForExtFriends, openInterDept, false, false);
    }

    public static void openPersonContactsWithOptions(Activity context, boolean isForExtFriends, boolean openInterDept, boolean isShowJoinedCompany, boolean isShowEXTList) {
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isForExtFriends);
        // Opened as a chat-creation picker; grouplist "create" and the result type set below make
        // the picker handle the pick itself.
        intent
                .putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat",
                openInterDept);
        intent.putExtra("intent_extra_create_extgroup",
                isShowJoinedCompany);
        intent.putExtra("is_show_ext_recent_list", isShowEXTList);
        intent.putExtra("grouplist", "create");// 类型，在后边用到
        Bundle bundle = new Bundle();
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        // The result type with its business-back flag set travels as a Serializable in the extras.
        resultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", resultBackType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void openNewMsg(Activity context, int showType) {
        Bundle bundle = new Bundle();
        // ShowType chooses which list NewMsgActivity shows; ActivityJumpUtils does the actual
        // start.
        bundle.putInt("ShowType", showType);
        ActivityJumpUtils.startNewMsgActivity(context, NewMsgActivity.class, bundle);
    }

    public static void openNewMsgWithGroup(Activity context, int showType, String groupName, String publicId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", showType);
        bundle.putString("GroupName", groupName);
        // The same publicId goes under networkId and PublicId, as the comment on the next line
        // says.
        bundle.putString("networkId", publicId);
        bundle.putString("PublicId", publicId); // NewMsgActivity reads the fold's id as PublicId (the relation fetch as networkId)
        ActivityJumpUtils.startNewMsgActivity(context, NewMsgActivity.class, bundle);
    }

    public static void openGroupMsg(Activity context, String groupName, String publicId) {
        // A bare group with only a name; its participants are loaded when publicId is empty.
        Group group = new Group();
        group.groupName = groupName;
        openGroupMsgWithPublicId(context, group, publicId);
    }

    public static void openGroupMsgWithPublicId(Activity context, Group group, String publicId) {
        String uId = publicId;
        // An empty publicId falls back to the group's first participant, loading the participants
        // from the database when the group has none.
        if (StringUtils3.isEmpty(uId)) {

            if (group.paticipant != null && group.paticipant.size() != 0) {

                uId = group.paticipant.get(0).id;
            } else {
                group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                if (group.paticipant != null && group.paticipant.size() > 0) {
                    uId = group.paticipant.get(0).id;
                }
            }
        }

        Bundle bundle = new Bundle();
        // ShowType 3 shows the public-account message list, with the group itself and its name
        // passed along.
        bundle.putInt("ShowType", 3);//显示有公众号消息页面
        bundle.putString("PublicId", uId);
        if (group != null) {
            bundle.putSerializable("CurrentGroup", group);
            bundle.putString("GroupName", group.groupName);
        }
        ActivityJumpUtils.startNewMsgActivity(context, NewMsgActivity.class, bundle);
    }

    public static void openChatByGroupId(final Activity context, final String groupId) {
        // A null group id does nothing.
        if (groupId == null) {
            return;
        }
        AsyncTaskHelper.execute(groupId, new AsyncCallback<String>() {

            @Override
            public void run(String entity) throws AbsException {
                // Marking read waits 500 ms on the worker thread; this job and the group lookup
                // below run on their own, so the chat can open before the group is marked read.
                SystemClock.sleep(500);  //延迟 500ms 后再处理未读
                new XTMessageDataHelper(context, 0, null).markGroupRead(entity);
            }

            @Override
            public void success(String entity) {
            }

            @Override
            public void error(String entity, AbsException e) {
            }
        });

        AsyncUtils.runAsync(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                // The chat opens only when Cache holds the group; an unknown id opens nothing.
                emitter.onNext(Cache.loadGroup(groupId) != null);
                emitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                // CLEAR_TOP reuses an open ChatActivity and drops the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("groupId", groupId);
                context.startActivity(intent);
            }
        });
    }


    public static void openChatWithMsg(Context context,String groupId,String msgId,String msgSendTime){
        Intent intent = new Intent(context,ChatActivity.class);

        // CLEAR_TOP brings an open ChatActivity forward; msgId and msgSendTime tell it where in
        // the history to open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("groupId",groupId);
        intent.putExtra("msgId",msgId);
        intent.putExtra("msgSendTime",msgSendTime);
        context.startActivity(intent);
    }



    public static void openChatWithUser(Activity context,String userId){
        // A fold-screen host shows the chat as a ChatFragment in the split view; when that start
        // fails, a plain ChatActivity is used.
        if (FoldJumpUtils.isAFoldActivity(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putBoolean("showMenu", true);
            boolean isSucc = FoldJumpUtils.startAFoldActivity(context, bundle,
                    new FoldJumpBean(ChatFragment.class, "").setFoldTag(FoldJumpUtils.getActivityFoldTag(context)));
            if (isSucc) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userId", userId);
        intent.putExtra("showMenu", true);
        context.startActivity(intent);
    }

    public static void openChat(final Activity context, final Group group, final XTMessageDataHelper dataHelper, String userId, int fromWhere) {
        // A null group opens nothing.
        if (group == null) {
            return;
        }

        // Only with a helper and a positive unread count is the group marked read, in the
        // background.
        if ((dataHelper != null) && (group.unreadCount > 0)) {
            AsyncTaskHelper.execute(group.groupId, new AsyncCallback<String>() {

                @Override
                public void run(String entity) throws AbsException {
                    dataHelper.markGroupRead(entity);
                }

                @Override
                public void success(String entity) {

                }

                @Override
                public void error(String entity, AbsException e) {

                }
            });
        }

        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.groupId);
        bundle.putInt("groupUnreadCount", group.unreadCount);
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(userId)) {
                // A given userId also asks the chat to show its input box at once.
                bundle.putBoolean("extra_show_input", true);
            }

            bundle.putString("publicId", userId);
            bundle.putSerializable("header", group);
            bundle.putString("title", group.groupName);
        }
        //userInfo
        if (group.getUserEidMap() != null) {
            bundle.putString("eid", group.firstUserEid);
        }

        // A given userId (public-account message) wins; otherwise, for a public account, the
        // single participant becomes userId, loaded from the database when the group has none.
        if (!StringUtils3.isEmpty(userId)) { //点击公众号消息 传的值
            bundle.putString("userId", userId);
            if (group.headerUrl != null) {
                bundle.putString("publicUserAvatar", group.headerUrl);
            }
        } else {
            if (group.isPublicAccount()) {
                if (group.paticipant == null || group.paticipant.size() == 0) {
                    group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                    if (group.paticipant != null && group.paticipant.size() == 1) {
                        bundle.putString("userId", group.paticipant.get(0).id);
                    }
                } else {
                    if (group.paticipant.size() == 1) {
                        bundle.putString("userId", group.paticipant.get(0).id);
                    }
                }
                bundle.putBoolean("showMenu", true);
            }
        }

        // fromWhere 3 opens a manager chat, and 1 shows the menu; other values add nothing.
        if (fromWhere == 3) {
            bundle.putBoolean("isManagerChat", true);
        } else if (fromWhere == 1) {
            bundle.putBoolean("showMenu", true);
        }

        // The fold split view is tried first, and the public-account visit is tracked only when
        // that succeeds.
        boolean isSucc = FoldJumpUtils.startAFoldActivity(context, bundle,
                new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setFoldTag(FoldJumpUtils.getActivityFoldTag(context)));
        if (isSucc) {
            if (group.isPublicAccount()) {
                PublicAccountTracker.track("enter_pubAcc",
                        PublicAccountTracker.trimXtPrefix(group.groupId), null, null);
            }
        } else {
            // On failure openChatDirect queues its own mark-read job, so with unread messages the
            // group is marked read twice.
            openChatDirect(context, group, dataHelper, userId, fromWhere);
        }

    }

    /**
     * 不经折叠屏分屏，直接打开聊天页
     */
    public static void openChatDirect(final Activity context, final Group group, final XTMessageDataHelper dataHelper, String userId, int fromWhere) {
        // The same extras as openChat, but sent straight to ChatActivity without the fold split
        // view.
        if (group == null) {
            return;
        }

        if ((dataHelper != null) && (group.unreadCount > 0)) {
            AsyncTaskHelper.execute(group.groupId, new AsyncCallback<String>() {

                @Override
                public void run(String entity) throws AbsException {
                    dataHelper.markGroupRead(entity);
                }

                @Override
                public void success(String entity) {

                }

                @Override
                public void error(String entity, AbsException e) {

                }
            });
        }

        Intent intent = new Intent();
        // A manager chat (fromWhere 3) is started without CLEAR_TOP, so an open chat under it is
        // kept.
        if (fromWhere != 3) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(userId)) {
                intent.putExtra("extra_show_input", true);
            }

            intent.putExtra("publicId", userId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }
        if (!StringUtils3.isEmpty(userId)) {
            intent.putExtra("userId", userId);
            if (group.headerUrl != null) {
                intent.putExtra("publicUserAvatar", group.headerUrl);
            }
        } else {
            if (group.isPublicAccount()) {
                if (group.paticipant == null || group.paticipant.size() == 0) {
                    group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                    if (group.paticipant != null && group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                } else {
                    if (group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                }
                intent.putExtra("showMenu", true);
            }
        }

        //userInfo

        if (group.getUserEidMap() != null) {
            intent.putExtra("eid", group.firstUserEid);
        }

        if (fromWhere == 3) {
            intent.putExtra("isManagerChat", true);
        } else if (fromWhere == 1) {
            intent.putExtra("showMenu", true);
        }

        context.startActivity(intent);
        // Slides the chat in from the right while the old screen holds.
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
        // Public-account visits are tracked after the start.
        if (group.isPublicAccount()) {
            PublicAccountTracker.track("enter_pubAcc",
                    PublicAccountTracker.trimXtPrefix(group.groupId), null, null);
        }
    }

    public static void openChatCreate(final Activity context, final Group group,
                                      final XTMessageDataHelper dataHelper, String userId, boolean isCreate) {
        if (group == null) {
            return;
        }

        if ((dataHelper != null) && (group.unreadCount > 0)) {
            AsyncTaskHelper.execute(group.groupId, new AsyncCallback<String>() {

                @Override
                public void run(String entity) throws AbsException {
                    // The 500 ms wait runs on the worker thread before the group is marked read.
                    SystemClock.sleep(500);  //延迟 500ms 后再处理未读
                    dataHelper.markGroupRead(entity);
                }

                @Override
                public void success(String entity) {

                }

                @Override
                public void error(String entity, AbsException e) {

                }
            });
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(userId)) {
                intent.putExtra("extra_show_input", true);
            }

            intent.putExtra("publicId", userId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }
        if (!StringUtils3.isEmpty(userId)) {
            intent.putExtra("userId", userId);
            if (group.headerUrl != null) {
                intent.putExtra("publicUserAvatar", group.headerUrl);
            }
        } else {
            if (group.isPublicAccount()) {
                if (group.paticipant == null || group.paticipant.size() == 0) {
                    group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                    if (group.paticipant != null && group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                } else {
                    if (group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                }
            }
        }

        // isCreate marks a just-created chat; unlike openChat there is no showMenu, eid, manager
        // flag or tracking.
        intent.putExtra("isCreate", isCreate);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }


    public static void openPersonChat(final Activity context, final PersonDetail p, String eventdata,
                                      ArrayList<Object> shareObjects) {
        // The fold split view gets the same keys as the intent below; p must not be null.
        if (FoldJumpUtils.isAFoldActivity(context)) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(eventdata)) {
                // Event data from customer service is passed together with a flag saying the chat
                // comes from there.
                bundle.putString("intent_eventdata_from_customer_service", eventdata);
                bundle.putBoolean("intent_is_from_customer_service", true);
            }

            bundle.putString("userId", p.id);
            bundle.putSerializable("personDetail", p);
            bundle.putString("title", p.name);
            bundle.putBoolean("hasOpened", p.hasOpened());
            bundle.putString("defaultPhone", p.defaultPhone);
            // The menu list is cast to Serializable, so its runtime class must be serializable.
            bundle.putSerializable("menu", (Serializable) p.menu);

            if (shareObjects != null) {
                bundle.putSerializable("shareObject", shareObjects);
            }
            boolean isSucc = FoldJumpUtils.startAFoldActivity(context, bundle,
                    new FoldJumpBean(ChatFragment.class, "").setFoldTag(FoldJumpUtils.getActivityFoldTag(context)));
            if (isSucc) {
                return;
            }
        }
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(eventdata)) {
            intent.putExtra("intent_eventdata_from_customer_service", eventdata);
            intent.putExtra("intent_is_from_customer_service", true);
        }

        intent.putExtra("userId", p.id);
        intent.putExtra("personDetail", p);
        intent.putExtra("title", p.name);
        intent.putExtra("hasOpened", p.hasOpened());
        intent.putExtra("defaultPhone", p.defaultPhone);
        intent.putExtra("menu", (Serializable) p.menu);
        if (shareObjects != null) {
            intent.putExtra("shareObject", shareObjects);
        }

        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);

    }


    public static void openPersonChatWithService(final Activity context, final PersonDetail p, String eventdata) {
        // No share objects.
        openPersonChat(context, p, eventdata, null);
    }

    public static void openPersonChatSimple(Activity context, PersonDetail p) {
        // No customer-service data.
        openPersonChatWithService(context, p, null);
    }

    public static void openPublicInfo(Activity context, String userId, PersonDetail header) {
        // A blank userId opens nothing; the header is added only when given.
        if (StringUtils2.isBlank(userId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PublicInfoActivity.class);
        intent.putExtra("userId", userId);
        if (header != null) {
            intent.putExtra("header", header);
        }
        context.startActivity(intent);
    }

    public static boolean openUrlByView(Context context, String url) {
        // A null url gives false before any intent is built.
        if (url == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Any failure to start, such as no app handling the url, is caught and gives false;
            // true means a start was issued.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void checkDoneType(Context context, String scheme) {
        Uri uri = Uri.parse(scheme);
        String type = uri.getQueryParameter("type");
        if (TextUtils.equals("done", type)) {
        }
    }

    public static void openPersonContactsUri(Context context, String scheme) {
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        // The scheme is parsed and handed on unchanged as the intent data, for the target screen
        // to read.
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);
    }

    public static void openFilePreviewUri(Context context, String scheme) {
        Intent intent = new Intent();
        // Same as openPersonContactsUri, for the file preview.
        intent.setClass(context, FilePreviewActivity.class);
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);
    }

    /**
     * Opens the screen of this app that declares the scheme. False when none does.
     */
    public static boolean openStartScheme(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // setPackage keeps resolution inside this app, so no other app can answer the scheme.
        intent.setPackage(context.getPackageName());
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        // A non-activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static void openTodoNotice(Context context, String scheme) {
        Intent intent = new Intent();
        intent.setClass(context, TodoNoticeActivity.class);
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);
    }

    /**
     * Shares the scheme's "content" text: the user picks the chat to send it to.
     */
    public static void openShare(Context context, String scheme) {
        // The text comes from the scheme's "content" query parameter; when it is missing or empty
        // nothing is opened.
        String content = Uri.parse(scheme).getQueryParameter("content");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SendMessageItem msg = new SendMessageItem();
        // Type 2 is the plain text type; the picker opens with no ext friends and no PC warning.
        msg.msgType = 2;
        msg.content = content;
        openShareSelect(context, msg, false, false);
    }

    /**
     * 跳转到wifi自动打卡设置页面
     */
    public static void openWifiSignSettingUri(Context context, String scheme) {
        Intent intent = new Intent();
        intent.setClass(context, WifiAutoSignSettingActivity.class);
        // The scheme is passed as the intent data.
        intent.setData(Uri.parse(scheme));
        context.startActivity(intent);
    }

    public static void openUserInfo(Activity context, final String groupId, final HeaderController.Header header) {
        // Empty ids and ids starting with "XT-" or "EXT_" open no profile.
        if (StringUtils2.isEmpty(groupId) || groupId.startsWith("XT-") || groupId.startsWith("EXT_")) {
            return;
        }

        // A PersonDetail header with hasOpened below 0 stops here; other header types skip this
        // check.
        if (header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", groupId);
        intent.putExtra("header", header);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    public static void openUserInfoAndFinish(final Activity context, final String groupId) {
        if (StringUtils2.isEmpty(groupId) || groupId.startsWith("XT-") || groupId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", groupId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
        if (context instanceof Activity) {
            // The caller is finished 200 ms later on the main looper, after the new screen and its
            // slide-in animation have started.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    context.finish();
                }
            }, 200);
        }
    }

    private static void openDailyAttend(Activity activity, String workFrom) {
        Intent intent = new Intent(activity, DailyAttendHomePageActivity.class);
        // autosign is true only when workFrom is exactly "autosign".
        intent.putExtra("autosign", TextUtils.equals(workFrom, "autosign"));
        activity.startActivity(intent);
    }

    /**
     * 进入签到入口
     */
    public static void openCheckinEntry(final Activity context, final String workFrom) {
        final MyCompanyDataHelper dataHelper = new MyCompanyDataHelper(context);
        //第一次开启打卡功能
        boolean isFirstUseCheckIn = (AccountHelper.isFirstUseCheckIn()) ? true : false;
        // Only the first use fetches the group count; later calls open the check-in page at once.
        if(isFirstUseCheckIn){
            //设置为非首次使用
            AccountHelper.setFirstUseCheckIn(false);

            // In admin mode the count is not fetched.
            if (AccountHelper.isAdminMode()) {
                openCheckinPage(context, workFrom, dataHelper);
                return;
            }
            // The empty-count flag is reset to false before the request, so a failed request
            // leaves it false.
            AppAdminChecker.setGroupCountEmpty(false);
            //打卡 请求接口
            DAttendSignGroupCountRequest request = new DAttendSignGroupCountRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object data) {
                    handleResponse((JSONObject) data);
                }

                @Override
                protected void onFail(NetworkException e) {
                    //请求失败继续走报到/考勤
                    openCheckinPage(context, workFrom, dataHelper);
                }

                protected void handleResponse(JSONObject data) {
                    // Only a successful response with a data object updates the flag: a groupCount
                    // of 0 means empty.
                    if (data != null && data.optBoolean("success")) {
                        try {
                            JSONObject jsonObject = data.getJSONObject("data");
                            if (jsonObject != null) {
                                AppAdminChecker.setGroupCountEmpty(jsonObject.optInt("groupCount") == 0 ? true : false);
                            }
                        } catch (Exception e) {
                            Logger2.error(e.getMessage());
                        }
                    }
                    openCheckinPage(context, workFrom, dataHelper);
                }
            });
            // The request is queued; the page opens later from its callbacks, not from this
            // method.
            NetManager.getInstance().enqueue(request);
        }else{
            openCheckinPage(context, workFrom, dataHelper);
        }
    }

    private static void openCheckinPage(Activity context, String workFrom, MyCompanyDataHelper dataHelper) {
        if (AccountHelper.isAdminMode()) {
            // In admin mode, one company or fewer opens the web guide; more companies open the
            // check-in flow.
            if (dataHelper.queryAll().size() <= 1) {
                WebLauncher.openAppWithTitleAndUrl(context, "10710", context.getString(R.string
                                .mobile_checkin),
                        UrlUtils.buildUrl("/attendance-mobile/guide"));
            } else {
                CheckinJumper.open(context);
            }
        } else {
            // An admin whose group count is empty gets the web guide and the H5 first-use flag is
            // set; everyone else gets the daily attendance page.
            if (Me.get().isAdmin() && AppAdminChecker.isGroupCountEmpty()) {
                //进入签到h5之后 将第一次使用置为true
                AccountHelper.setFirstUseCheckInH5(true);
                WebLauncher.openAppWithTitleAndUrl(context, "10710", context.getString(R.string
                                .mobile_checkin),
                        UrlUtils.buildUrl("/attendance-mobile/guide"));
            } else {
                openDailyAttend(context, workFrom);
            }
        }

    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        // Looks up the platform's "status_bar_height" dimension; 0 when the platform does not
        // define it.
        return getDimenByName(context.getResources(), "status_bar_height");
    }


    public static int getDimenByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so the value is read only for a found id.
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }

        return 0;
    }


    /**
     * 跳转到新的Activity同时关闭当前Activity
     */
    public static void startActivityAndFinish(Context context,
                                              Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        // From an activity the caller is finished after the start; from any other context only
        // NEW_TASK is added, because there is nothing to finish.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到新的Activity
     */
    /*
     * The names under which callers start a screen: each hands on to startActivityPlain,
     * startActivityWithBundle, startActivityForResultPlain or startActivityWithBundleForResult.
     */
    public static void startActivity(Context context, Class<? extends Activity> clazz) {
        startActivityPlain(context, clazz);
    }

    public static void startActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void gotoActivity(Context context, Class<? extends Activity> clazz) {
        startActivityPlain(context, clazz);
    }

    public static void gotoActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void goToActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void openActivity(Context context, Class<? extends Activity> clazz) {
        startActivityPlain(context, clazz);
    }

    public static void openActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void open(Context context, Class<? extends Activity> clazz) {
        startActivityPlain(context, clazz);
    }

    public static void launch(Context context, Class<? extends Activity> clazz) {
        startActivityPlain(context, clazz);
    }

    public static void launch(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void launchActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void startActivityWithExtras(Context context, Class<? extends Activity> clazz, Bundle data) {
        startActivityWithBundle(context, clazz, data);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
        startActivityForResultPlain(activity, clazz, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, Bundle data,
                                              int requestCode) {
        startActivityWithBundleForResult(activity, clazz, data, requestCode);
    }

    public static void gotoActivityForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
        startActivityForResultPlain(activity, clazz, requestCode);
    }

    public static void gotoActivityForResult(Activity activity, Class<? extends Activity> clazz, Bundle data,
                                             int requestCode) {
        startActivityWithBundleForResult(activity, clazz, data, requestCode);
    }

    public static void startForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
        startActivityForResultPlain(activity, clazz, requestCode);
    }

    public static void startForResult(Activity activity, Class<? extends Activity> clazz, Bundle data,
                                      int requestCode) {
        startActivityWithBundleForResult(activity, clazz, data, requestCode);
    }

    /** Starts the intent; from a context that is no activity, in a new task. */
    public static void startIntentActivity(Context context, Intent intent) {
        // A non-activity context cannot start an activity without NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The names under which callers open a person's profile; each hands on to openPersonInfo. */
    public static void openPersonDetail(Activity activity, PersonDetail person) {
        openPersonInfo(activity, person, false);
    }

    public static void openPersonDetail(Activity activity, PersonDetail person, boolean isLinkSpace) {
        openPersonInfo(activity, person, isLinkSpace);
    }

    public static void openPersonDetail(Activity activity, String personId) {
        openPersonInfoById(activity, personId);
    }

    public static void gotoPersonInfo(Activity activity, PersonDetail person) {
        openPersonInfo(activity, person, false);
    }

    public static void gotoPersonInfo(Activity activity, PersonDetail person, boolean isLinkSpace) {
        openPersonInfo(activity, person, isLinkSpace);
    }

    public static void gotoPersonDetail(Activity activity, PersonDetail person) {
        openPersonInfo(activity, person, false);
    }

    public static void showPersonDetail(Activity activity, PersonDetail person) {
        openPersonInfo(activity, person, false);
    }

    public static void showPersonDetail(Activity activity, PersonDetail person, boolean isLinkSpace) {
        openPersonInfo(activity, person, isLinkSpace);
    }

    public static void showPersonDetail(Activity activity, String personId) {
        openPersonInfoById(activity, personId);
    }

    public static void startPersonDetail(Activity activity, PersonDetail person) {
        openPersonInfo(activity, person, false);
    }

    /** Opens the group's chat. */
    public static void openGroupChat(Activity activity, Group group) {
        openChat(activity, group, null, null, 0);
    }

    /** Passes allowed on; when it is false the user is told that they lack the permission. */
    public static boolean checkPermission(Context context, boolean allowed) {
        if (!allowed) {
            SafeToast.showShortToast(context, context.getString(R.string.shell_no_permission));
        }
        return allowed;
    }

    public static void startActivityPlain(Context context,
                                          Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        // From an activity the start stays in its task; other contexts need NEW_TASK.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 跳转到带extras参数的Activity中 同时关闭当前Activiy
     */
    public static void startActivityWithBundleAndFinish(Context context, Class<? extends Activity> clazz, Bundle data) {
        Intent intent = new Intent(context, clazz);
        // A null bundle starts the screen without extras.
        if (data != null) {
            intent.putExtras(data);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     *启动碎片的容器
     */
    public static void startFragmentContainer(Context context, Bundle data) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // A null bundle is allowed; no NEW_TASK is added, so context should be an Activity.
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }
    /**
     * 跳转到新的Activity，可处理返回值
     */
    public static void startActivityForResultPlain(Activity activity,
                                                   Class<? extends Activity> clazz, int requestCode) {
        // The result comes back to activity's onActivityResult under requestCode.
        Intent intent = new Intent(activity, clazz);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到带extras参数的Activity中
     */
    public static void startActivityWithBundle(Context context, Class<? extends Activity> clazz,
                                               Bundle data) {
        Intent intent = new Intent(context, clazz);
        // Unlike startActivityPlain, no NEW_TASK is added for non-activity contexts; both branches
        // make the same call.
        intent.putExtras(data);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到带extras参数的Activity中（SINGLE_TOP）
     */
    public static void startActivityNewTaskWithBundle(Context context,
                                                      Class<? extends Activity> clazz,
                                                      Bundle data) {
        Intent intent = new Intent(context, clazz);
        // Only SINGLE_TOP is added: an instance already on top receives the intent instead of a
        // new one starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(data);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到页，带bundle，返回请求码requestCode
     */
    public static void startActivityWithBundleForResult(Activity context, Class<? extends Activity> clazz,
                                                        Bundle data,
                                                        int requestCode) {
        Intent intent = new Intent(context, clazz);
        // The result comes back under requestCode.
        intent.putExtras(data);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转到打卡点设置的地方
     *
     * @param type     签到点类型
     * */
    public static void openCheckPointMap(Activity context, Bundle data, String type, List<SignPointInfo> signInfo, int funcType){
        // All work is done by the map screen's own starter.
        MobileSetCheckPointMapActivity.startWithBundle(context, data, type, signInfo, funcType);
    }


    /**
     * 跳转到用户个人页
     */
    public static void openPersonInfo(Activity context, final PersonDetail p, final boolean isLinkSapce) {
        // Null persons, empty ids, ids starting with "XT-" or "EXT_" and hasOpened below 0 open
        // nothing.
        if (p == null) {
            return;
        }

        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        if (p.hasOpened < 0) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        // isLinkSapce only goes into the extras; the link-space check below is chosen by the id.
        intent.putExtra("isLinkSpaceGroup", isLinkSapce);

        // An id holding the link-space flag is first checked on the server: a synced person opens
        // through RsyncCheckUtil, otherwise the prepared intent starts.
        if (p.id != null && p.id.contains(AppConfig.linkSpaceGroupFlag)) {
            RsyncCheckUtil checkRsyncUtil = new RsyncCheckUtil(p.id, new RsyncCheckUtil.Callback() {
                @Override
                public void onResult(boolean isRsync) {
                    if (isRsync) {
                        RsyncCheckUtil.openRsyncPerson(context, p.id);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
            checkRsyncUtil.check();
        } else {
            context.startActivity(intent);
        }
        // Tracking is reported at once, even when the profile opens later from the check callback.
        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoAndTrack(Activity context, final PersonDetail p) {
        if (p == null) {
            return;
        }

        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        if (p.hasOpened < 0) {
            return;
        }

        // Same checks as openPersonInfo, but with no link-space handling and no fold split view.
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        context.startActivity(intent);

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoById(Activity context, final String userId) {
        // Empty ids and ids starting with "XT-" or "EXT_" are skipped; no hasOpened check is
        // possible, because only an id is given.
        if (StringUtils2.isEmpty(userId) || userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity
                .class);
        intent.putExtra("userId", userId);

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        // The fold split view gets only the userId; when it succeeds, the tracking below is not
        // reported.
        boolean isSucc = FoldJumpUtils.startAFoldActivity(context, bundle,
                new FoldJumpBean(XTUserInfoFragmentNewFragment.class,
                        XTUserInfoFragmentNewFragment.class.getSimpleName()).setFoldTag(FoldJumpUtils.getActivityFoldTag(context)));
        if (!isSucc) {
            context.startActivity(intent);

            TrackUtils.reportEvent("contact_personinfo");
            TrackUtils.reportEvent("contact_total");
        }
    }

    public static void openPersonInfoIdForResult(Activity context, final String userId, int requestCode) {
        if (StringUtils2.isEmpty(userId) || userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        // No fold split view; the result returns to context under requestCode.
        context.startActivityForResult(intent, requestCode);

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoForResult(Activity context, final PersonDetail p, int requestCode) {
        if (p == null) {
            return;
        }

        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        if (p.hasOpened < 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        // The result comes back to the activity under requestCode.
        context.startActivityForResult(intent, requestCode);

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoFromFragment(final Fragment fragment, final PersonDetail p, int requestCode) {
        if (p == null) {
            return;
        }

        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        if (p.hasOpened < 0) {
            return;
        }

        final  Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
        // The fold path receives the same userId and header as the Intent.
        Bundle bundle = new Bundle();
        bundle.putString("userId", p.id);
        bundle.putSerializable("header", p);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        if (p.id != null && p.id.contains(AppConfig.linkSpaceGroupFlag)) {
            RsyncCheckUtil checkRsyncUtil = new RsyncCheckUtil(p.id, new RsyncCheckUtil.Callback() {
                @Override
                public void onResult(boolean isRsync) {
                    if (isRsync) {
                        RsyncCheckUtil.openRsyncPerson(fragment.getActivity(), p.id);
                    } else {
                        boolean isSucc = FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                                new FoldJumpBean(XTUserInfoFragmentNewFragment.class,
                                        XTUserInfoFragmentNewFragment.class.getSimpleName())
                                        .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())));
                        if (!isSucc) {
                            // Started from the fragment, so onActivityResult reaches the fragment
                            // and not only its activity.
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                }
            });
            checkRsyncUtil.check();
        } else {
            // Without the link-space flag, the fold split view is tried at once, falling back to
            // the fragment's startActivityForResult.
            boolean isSucc = FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                    new FoldJumpBean(XTUserInfoFragmentNewFragment.class, XTUserInfoFragmentNewFragment.class.getSimpleName())
                    .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())));
            if (!isSucc) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoFromFragmentLink(final Fragment fragment, final PersonDetail p, int requestCode, boolean isLinkSpace) {
        if (p == null) {
            return;
        }
        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        if (p.hasOpened < 0) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        intent.putExtra("isLinkSpaceGroup", isLinkSpace);
        Bundle bundle = new Bundle();
        bundle.putString("userId", p.id);
        bundle.putSerializable("header", p);
        bundle.putBoolean("isLinkSpaceGroup", isLinkSpace);

        // An explicit isLinkSpace also triggers the sync check, not only the id flag.
        if (isLinkSpace || (p.id != null && p.id.contains(AppConfig.linkSpaceGroupFlag))) {
            RsyncCheckUtil checkRsyncUtil = new RsyncCheckUtil(p.id, new RsyncCheckUtil.Callback() {
                @Override
                public void onResult(boolean isRsync) {
                    if (isRsync) {
                        RsyncCheckUtil.openRsyncPerson(fragment.getActivity(), p.id);
                    } else {
                        boolean isSucc = FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                                new FoldJumpBean(XTUserInfoFragmentNewFragment.class,
                                        XTUserInfoFragmentNewFragment.class.getSimpleName())
                                        .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())));
                        if (!isSucc) {
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                }
            });
            checkRsyncUtil.check();
        } else {
            boolean isSucc = FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                    new FoldJumpBean(XTUserInfoFragmentNewFragment.class,
                            XTUserInfoFragmentNewFragment.class.getSimpleName())
                            .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())));
            if (!isSucc) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openAppDetail(Activity activity, PortalModel model) {
        Intent intent = new Intent();
        intent.putExtra("portal", model);
        intent.setClass(activity, AppDetailActivity.class);
        // Request code 1 is fixed, so the caller must tell this result apart from its other code-1
        // requests.
        activity.startActivityForResult(intent, 1);
    }

    public static void openAppDetailById(Context context, String appId, String appName) {
        Intent intent = new Intent();
        intent.putExtra("extra_appId", appId);
        intent.putExtra("extra_appName", appName);
        // The detail screen looks the app up by id and name; no result is expected.
        intent.setClass(context, AppDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openAppDetailWithCategory(Activity activity, PortalModel model, String category) {
        Intent intent = new Intent();
        intent.putExtra("portal", model);
        // Same as openAppDetail, plus the category, with request code 1.
        intent.putExtra("category", category);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    public static void switchCompany(final Context context, String networkId) {
        Bundle data = new Bundle();
        data.putString("networkid", networkId);
        // fromWhere 1 is passed along with the network id.
        data.putInt("fromWhere", 1);
        startActivityWithBundle(context, SwitchCompanyActivity.class, data);
        if (context instanceof Activity) {
            // The caller is finished 200 ms after the start on the main looper, so the switch
            // screen is up first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }
    }

    //是否来自登录
    public static void switchCompanyWithLogin(final Context context, String networkId, boolean isFromLogin) {
        Bundle data = new Bundle();
        data.putString("networkid", networkId);
        data.putBoolean("BUNDLE_COM_FROM_LOGIN", isFromLogin);
        data.putInt("fromWhere", 1);
        startActivityWithBundle(context, SwitchCompanyActivity.class, data);
        ((Activity) context)
                .overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.hold);
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }
    }

    public static boolean isClientTopActivity(Context context)//返回true表示顶部Activity属于本应用
    {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for; its top activity's package must start with this
            // app's package name.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                ComponentName f = runningTaskInfos.get(0).topActivity;
                String currentActivityName = f.getPackageName();
                if (currentActivityName.startsWith(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }
        return false;
    }

    public static String getTopActivityClassName(Context context) {
        String activityClassName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The top task's top activity class name is returned; on any failure it stays "".
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                ComponentName f = runningTaskInfos.get(0).topActivity;
                activityClassName = f.getClassName();
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }

        return activityClassName;
    }

    public static void syncNameList(final Context context) {

        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

                    @Override
                    public void run(String entity) throws AbsException {
                        // A full name-list sync in the background; success posts NameListHolder so
                        // screens reload, errors are dropped.
                        CurrentGroupHolder.getInstance().syncNameList();
                    }

                    @Override
                    public void success(String entity) {
                        BusHelper.post(new NameListHolder());
                    }

                    @Override
                    public void error(String entity, AbsException e) {
                    }
                }
        );
    }

    public static void syncNameListIncrement(final Context context) {

        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

                    @Override
                    public void run(String entity) throws AbsException {
                        // Same as syncNameList but incremental.
                        CurrentGroupHolder.getInstance().syncNameListIncrement();
                    }

                    @Override
                    public void success(String entity) {
                        BusHelper.post(new NameListHolder());
                    }

                    @Override
                    public void error(String entity, AbsException e) {
                    }
                }
        );
    }

    public static void syncAppList() {

        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {

                    @Override
                    public void run(String entity) throws AbsException {
                        // A background app-list sync whose result and errors are ignored.
                        CurrentGroupHolder.getInstance().syncAppList();
                    }

                    @Override
                    public void success(String entity) {
                    }

                    @Override
                    public void error(String entity, AbsException e) {
                    }
                }
        );
    }

    //过滤没有姓名的用户id，重新拉取并刷新界面
    public static void syncGroupParticipant(final Group group) {
        Logger2.writeToChannel("yzj-im", "ActivityIntentTools, syncGroupPaticipant");
        // The log line is written even for a null group, which then returns.
        if (group == null) {
            return;
        }
        AsyncTaskHelper.execute(group, new AsyncCallback<Group>() {

            @Override
            public void run(Group entity) throws AbsException {
                List<String> paticipantIds = new ArrayList<>();
                // Only participants with an id and an empty name are collected for fetching.
                List<PersonDetail> persons = XTMessageDataHelper.loadPaticipant(entity.groupId);
                if (!persons.isEmpty()) {
                    for (int i = 0; i < persons.size(); i++) {
                        PersonDetail person = persons.get(i);
                        if (person != null && person.id != null) {
                            if (TextUtils.isEmpty(person.name)) {
                                paticipantIds.add(person.id);
                            }
                        }
                    }
                    Logger2.writeToChannel("yzj-im", "ActivityIntentTools, syncGroupPaticipant, missing ids = " + paticipantIds.size());

                    // Up to 50 ids go in one request; more are split into chunks of 50, for
                    // example 120 ids as 0-50, 50-100 and 100-120.
                    if (paticipantIds.size() <= 50) {
                        fetchPersonsByIds(entity, paticipantIds);
                    } else {
                        final int EVERY_REQUEST_SIZE = 50;
                        for (int i = 0; i < paticipantIds.size(); i += EVERY_REQUEST_SIZE) {
                            int start = i;
                            // end is capped at the list size so the last chunk is not out of
                            // range.
                            int end = i + EVERY_REQUEST_SIZE > paticipantIds.size() ? paticipantIds.size() : i + EVERY_REQUEST_SIZE;
                            fetchPersonsByIds(entity, paticipantIds.subList(start, end));
                        }
                    }
                }
            }

            @Override
            public void success(Group entity) {
                // After the fetch, a single chat whose first participant is in the cache, not
                // activated and now has a name posts PersonInfoUpdateEvent so the chat refreshes.
                if (entity.groupType == 1) {
                    if (null != entity.paticipantIds && entity.paticipantIds.size() > 0) {
                        PersonDetail person = PersonCache.getInstance().findByPersonId(entity.paticipantIds.get(0));
                        if (null != person && !person.isAcitived() && !TextUtils.isEmpty(person.name)) {
                            BusHelper.getInstance().post(new PersonInfoUpdateEvent());
                        }
                    }
                }
            }

            @Override
            public void error(Group entity, AbsException e) {

            }
        });
    }


    public static void fetchPersonsByIds(Group group, List<String> ids) {
        // No ids, so no request.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        org.json.JSONArray array = new org.json.JSONArray(ids);
        if (array.length() <= 0) {
            return;
        }

        final NetRequest responsable;
        final GetPersonsResponse financeable;
        // External groups use the ext request with CRM data; other groups use the plain person
        // request.
        if (FileLinkUtils.isExtGroup(group.groupId)) {
            ExtPersonsByIdsRequest extRequest = new ExtPersonsByIdsRequest();
            GetPersonsResponse extResponse = new GetPersonsResponse();
            extRequest.extids = array.toString();
            extRequest.getCrm = true;
            responsable = extRequest;
            financeable = extResponse;

        } else {
            GetPersonsRequest personsRequest = new GetPersonsRequest();
            GetPersonsResponse personsResponse = new GetPersonsResponse();
            personsRequest.ids = array.toString();
            responsable = personsRequest;
            financeable = personsResponse;
        }
        // Blocking call; must run off the main thread.
        NetClient.send(responsable, financeable);
        if (financeable.isOk() && null != financeable.personInfos && !financeable.personInfos.isEmpty()) {
            List<PersonDetail> personDetails = new ArrayList<>();
            for (PersonInfo personInfo : financeable.personInfos) {
                // Null entries are skipped; each person gets its eid from the group's user map.
                if (personInfo != null) {
                    PersonDetail person = personInfo.parserToPerson(null);
                    person.eid = EidUtils.getEid(group.getUserEidMap(), person.id);
                    personDetails.add(person);
                }
            }
            // The ext flag is recomputed from the group id, so persons of an ext group are stored
            // as external.
            PersonCache.getInstance().saveAll(personDetails, FileLinkUtils.isExtGroup(group.groupId));
        }
    }

    public static boolean fetchPersonsByExtIds(List<String> extIds) {
        if (extIds == null || extIds.isEmpty()) {
            // An empty input counts as success, since there is nothing to fetch.
            return true;
        }
        org.json.JSONArray array = new org.json.JSONArray(extIds);
        if (array.length() <= 0) {
            return true;
        }
        final ExtPersonsByIdsRequest responsable = new ExtPersonsByIdsRequest();
        final GetPersonsResponse financeable = new GetPersonsResponse();
        responsable.extids = array.toString();
        NetClient.send(responsable, financeable);
        // A successful response gives true even with no persons; only a failed response gives
        // false.
        if (financeable.isOk()) {
            if (CollectionUtils.isNotEmpty(financeable.personInfos)) {
                List<PersonDetail> personDetails = new ArrayList<>();
                for (PersonInfo personInfo : financeable.personInfos) {
                    if (personInfo != null) {
                        PersonDetail person = personInfo.parserToPerson(null);
                        personDetails.add(person);
                    }
                }
                // Stored as external persons, without eid.
                PersonCache.getInstance().saveAll(personDetails, true);
            }
            return true;
        }
        return false;
    }

    public static List<PersonDetail> fetchPersonsByIdsResult(List<String> ids) {
        // Null means no input, a failed request or no persons; otherwise the parsed list, also
        // stored as non-external.
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        org.json.JSONArray array = new org.json.JSONArray(ids);
        if (array.length() <= 0) {
            return null;
        }
        final GetPersonsRequest request = new GetPersonsRequest();
        GetPersonsResponse responses = new GetPersonsResponse();
        request.ids = array.toString();
        NetClient.send(request, responses);
        if (responses.isOk() && null != responses.personInfos && !responses.personInfos.isEmpty()) {
            List<PersonDetail> personDetails = new ArrayList<>();
            for (PersonInfo personInfo : responses.personInfos) {
                if (personInfo != null) {
                    PersonDetail person = personInfo.parserToPerson(null);
                    personDetails.add(person);
                }
            }
            PersonCache.getInstance().saveAll(personDetails, false);
            return personDetails;
        }
        return null;
    }

    public static void openMarketApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // Opens the app store page for the package.
            marketIntent.setData(Uri.parse("market://details?id=" + pkgName));
            context.startActivity(marketIntent);
        } catch (Exception e) {
            if ("cn.wps.moffice_eng".equals(pkgName)) {
                ResourceUtils.openUrl(context, "http://mo.wps.cn");
            }
        }

    }

    /**
     * 跳转到我的工作圈，先判断是否已经登陆，并且所在的公司数是否至少一个
     *
     * */
    public static void checkLoginAndOpenCompany(Activity context) {

        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            private boolean isLogin = true;

            @Override
            public void run(String entity) throws AbsException {
                // Account validity is checked off the main thread; isLogin starts true.
                isLogin = PortalHelper.isAccountValid();
            }

            @Override
            public void success(String entity) {
                // A valid account goes on to the contact-permission check; an invalid one is
                // tracked and sent to the company screen from login, which finishes context.
                if (isLogin) {
                    checkContactPermissionAndProceed(context);
                } else {
                    TrackUtils.reportInviteMyCompany("\u767b\u5f55\u8fd4\u56de\u65e0\u5df2\u52a0\u5165");
                    ActivityIntentTools.openMyCompanyFromLogin(context);
                }
            }

            @Override
            public void error(String entity, AbsException e) {
                // An error in the check is handled like a valid account.
                checkContactPermissionAndProceed(context);
            }
        });

    }

    public static void checkContactPermissionAndProceed(Context context) {
        new ContactPermissionChecker(context, new ContactPermissionChecker.PermissionCallback() {
            @Override
            public void onHasContacts() {
                // context is cast to Activity, so callers must pass one; with contacts the
                // create-company screen opens with an empty name and IS_FROM_EMPTY_COMPANY.
                openCreateEnterprise((Activity) context, "", "IS_FROM_EMPTY_COMPANY");
            }

            @Override
            public void onNoContacts() {
                // Without contacts, recommended users are shown.
                openRecommendFamousUsers(context);
            }
        }).checkContactPermission();
    }

    public static boolean showNotSupportedIfEmp(Activity activity){
        // True means the caller must stop, because the not-supported dialog is already shown.
        if (isEmpAdminFlagOn()) {
            DialogUtils.createSimpleDialog(activity, null, ResourceUtils.getString(R.string.intent_tools_1),
                    ResourceUtils.getString(R.string.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    public static boolean checkSupportedChange(Activity activity, boolean isSupport){
        // Shows the not-supported dialog when the change is not allowed; the input is returned
        // unchanged.
        if (!isSupport) {
            DialogUtils.createSimpleDialog(activity, null, ResourceUtils.getString(R.string.not_support_change),
                    ResourceUtils.getString(R.string.confirm), null);
        }
        return isSupport;
    }

    public static void openAdminCompany(final Activity activity, String networkid, boolean isFromLogin) {
        // The isAdmin field equal to 1 decides the admin flag, and the network id is used as
        // ParentOrgId.
        openColleagueOrgNull(activity, Me.get().isAdmin == 1, networkid);
        // Only after a login is the caller closed through finishAfterRequest.
        if (isFromLogin) {
            ActivityUtils.finishAfterRequest(activity);
        }
    }

    public static void openRecommendFamousUsers(Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, RecommendFamousUsersActivity.class);
        // context is cast to Activity for the slide-in animation, so it must be one.
        context.startActivity(intent);
        ((Activity) context)
                .overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.hold);
    }

    public static void openShareChoice(final Activity activity, Group currentGroup) {
        if (activity == null) {
            return;
        }

        // The activity's own intent is changed and reused, so its other extras reach the choice
        // dialog too; currentGroup must not be null.
        Intent intent = activity.getIntent();
        intent.putExtra("userId", "");
        intent.putExtra("groupId", currentGroup.groupId);
        // userId was reset to "" and is set only for a one-participant group.
        if (currentGroup.paticipant.size() == 1) {
            intent.putExtra("userId", currentGroup.paticipant.get(0).id);
        }

        intent.setClass(activity, DialogShareChoiceActivity.class);
        // Request code 1 with a fade animation.
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static Intent buildMultiForwardIntent(Context context, Intent forwardIntent) {
        if (context == null) {
            // A null context gives null and starts nothing.
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra("forward_multi_send", true);
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        // The original forward intent is nested as an extra, for the picker to use after the
        // targets are chosen.
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("multi_forward_and_finish", true);
        // Outside admin mode the picker starts here with CLEAR_TOP; in admin mode it only gets the
        // confirm flag and the caller must start the returned intent.
        if (!AccountHelper.isAdminMode()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            intent.putExtra("intent_is_confirm_to_end", true);
        }
        return intent;
    }

    public static void openPersonInfoFragment(final Fragment fragment, final PersonDetail p, int requestCode) {
        if (p == null) {
            return;
        }

        // Like openPersonInfoFromFragment, but with no hasOpened check, no fold split view and no
        // link-space handling.
        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(fragment.getContext(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        fragment.startActivityForResult(intent, requestCode);

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openPersonInfoFragmentOperation(final Fragment fragment, final PersonDetail p, int requestCode) {
        if (p == null) {
            return;
        }

        if (StringUtils2.isEmpty(p.id) || p.id.startsWith("XT-") || p.id.startsWith("EXT_")) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(fragment.getContext(), XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        // Also shows the bottom operation bar on the profile.
        intent.putExtra("intent_is_show_userinfo_bottom_operation", true);

        fragment.startActivityForResult(intent, requestCode);

        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    private static boolean dispatchLocalFile(final Activity context, final SendMessageItem item, final Group group,
                                             final String userId, final boolean isShareOther) {
        // Returns false when it took over the send: a type 4 image is wrapped in a one-entry path
        // list and uploaded as a file.
        if (item.msgType == 4) {
            String filePath = item.localPath;
            List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            item.filePath = filePaths;
            sendFilesToTarget(item.filePath, item.publicId, item.groupId, item.toUserId, false, item, context, group, userId, isShareOther);
            return false;
        } else if (item.msgType == 8 && item.isVideo && null != item.filePath) {//发送小视频
            sendFilesToTarget(item.filePath, item.publicId, item.groupId, item.toUserId, item.isVideo, item, context, group, userId, isShareOther);
            return false;
        }
        return true;
    }

    private static void sendFilesToTarget(final List<String> filePath, String publicId, String groupId, String toUserId,
                                          boolean isVideo , final SendMessageItem item,
                                          final Activity context, final Group group, final String userId, final boolean isShareOther) {
        // One upload request carries all paths.
        SendShareLocalFileRequest sendFileRequest = new SendShareLocalFileRequest(null);
        sendFileRequest.setFilePaths(filePath);

        if(isVideo){//上传小视频文件
            uploadLocalFiles(sendFileRequest, publicId, groupId, toUserId, item, context, group, userId, isShareOther).subscribe(
                    new io.reactivex.functions.Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(List<SendMessageItem> sendMessageItems) throws Exception {
                            // Each produced item is sent only when the original item names a
                            // group, user or public id.
                            if(null != sendMessageItems && sendMessageItems.size() >0){
                                if(!StringUtils2.isBlank(item.groupId) || !StringUtils2.isBlank(item.toUserId) || !StringUtils2.isBlank(item.publicId)) {
                                    for(int i=0;i<sendMessageItems.size();i++){
                                        sendItemToChat(sendMessageItems.get(i),context,group,userId,isShareOther);
                                    }
                                }
                             }
                        }
                    }
            );
        } else {//上传文件
            uploadLocalFile(sendFileRequest, publicId, groupId, toUserId, item, context, group, userId, isShareOther).subscribe(
                    new io.reactivex.functions.Consumer<SendMessageItem>() {
                        @Override
                        public void accept(SendMessageItem sendMessageItem) throws Exception {
                            // Each uploaded file arrives as its own item; null items and items
                            // without any target are not sent.
                            if (null == sendMessageItem) {
                                return;
                            }
                            if (!StringUtils2.isBlank(sendMessageItem.groupId) || !StringUtils2.isBlank(sendMessageItem.toUserId) || !StringUtils2.isBlank(sendMessageItem.publicId)) {
                                sendItemToChat(sendMessageItem, context, group, userId, isShareOther);
                            }
                        }
                    }
            );
        }
    }

    /**
     * This runs the send synchronously, so it must be called off the main thread. It checks
     * whether the activity has finished only after the request completes. The chat is started for
     * both group and person shares.
     */
    private static void sendItemToChat(SendMessageItem item,
                                       final Activity context, Group group, String userId, final boolean isShareOther){
        SendMessageRequest request = new SendMessageRequest();
        request.setItem(item);
        SendMessageResponse sendResult = new SendMessageResponse();
        // Blocking send; updateItem writes the server state into item before the finished check.
        NetClient.send(request, sendResult);
        sendResult.updateItem(item);
        if (ActivityUtils.isActivityFinished(context)) {
            return;
        }

        if (sendResult.isOk()) {
            if (!isShareOther) {
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With no group, the person is looked up in Cache and its fields are read
                // when it is found.
                if (null == group) {
                    PersonDetail person = Cache.getPersonByNumber(userId);
                    intent.putExtra("groupId", sendResult.getGroupId());
                    intent.putExtra("userId", userId);
                    intent.putExtra("header", person);
                    if (person != null) {
                        intent.putExtra("title", person.name);
                        intent.putExtra("hasOpened", person.hasOpened);
                        intent.putExtra("defaultPhone", person.defaultPhone);
                    }
                    context.startActivity(intent);
                } else {//group
                    // Group target: isCreate is set, plus the single participant as userId when
                    // there is only one.
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("header", group);
                    intent.putExtra("title", group.groupName);
                    if (group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                    context.startActivity(intent);
                }
            }

            // Success closes the share screen and asks others to close; unlike sendShareToPerson,
            // no result is set and only one broadcast is sent.
            context.finish();
            MelvenixApplication.getContext().sendBroadcast(new Intent(
                    "please_finish_yourself"));
        } else {
            String etex_351 = context.getString(R.string.ext_351);
            String sendError = etex_351;
            if (null != group) {
                // A banned group shows the banned message instead of the generic error.
                if (group.isGroupBanned()) {
                    sendError = context
                            .getString(R.string.ext_352);
                }
            }
            SafeToast.showShortToast(context, sendError);
        }
    }

    /**
     * 功能描述：根据文件路径生成新的消息体
     */
    private static io.reactivex.Observable<List<SendMessageItem>> uploadLocalFiles(final SendShareLocalFileRequest sendFileRequest,
                                                                          final String publicId, final String groupId,
                                                                          final String toUserId, final SendMessageItem item,
                                                                          final Activity context, final Group group,
                                                                          final String userId, final boolean isShareOther) {
        return NetManager.getInstance().toObservable(sendFileRequest).flatMap(
                new io.reactivex.functions.Function<Response, io.reactivex.ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public io.reactivex.ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
                        List<SendMessageItem> sendMessageItems = new ArrayList<>();
                        if (response != null && response.isSuccess()) {
                            // The server returns file infos for the upload.
                            List<KdFileInfo> kdFileInfos = (List<KdFileInfo>) response.getResult();
                            //保存缩略图
                            if(kdFileInfos.size()>1){
                                KdFileInfo kdFileInfo = kdFileInfos.get(1);
                                String suofangFilePath = PathUtils.getScaledDir();
                                String localfilePath = PathUtils.getLocalFileDir() + kdFileInfo.getFileName();
                                FileUtils4.copyFile(localfilePath, PathUtils.buildScaledPath(suofangFilePath, kdFileInfo));
                                SendMessageItem currentItem = SendMessageItem.fromVideoForShare(kdFileInfos.get(1),kdFileInfos.get(0).getFileId(), 3, item);
                                currentItem.publicId = publicId;
                                currentItem.groupId = groupId;
                                currentItem.toUserId = toUserId;
                                sendMessageItems.add(currentItem);
                            }
                        } else {
                            // A failed upload sends the original item as a message to the given
                            // target from inside flatMap, then emits an empty list.
                            SendMessageResponse sendResult = new SendMessageResponse();
                            item.publicId = publicId;
                            item.groupId = groupId;
                            item.toUserId = toUserId;
                            sendResult.updateItem(item);
                            sendResult.setGroupId(groupId);
                            sendResult.updateItem(item);
                            sendItemToChat(item, context, group, userId, isShareOther);
                        }
                        // One emission with the whole list.
                        return io.reactivex.Observable.just(sendMessageItems);
                    }
                }
        );
    }



    /**
     * 功能描述：根据文件路径生成新的消息体
     */
    public static io.reactivex.Observable<SendMessageItem> uploadLocalFile(final SendShareLocalFileRequest sendFileRequest,
                                                                  final String publicId, final String groupId,
                                                                  final String toUserId, final SendMessageItem item,
                                                                  final Activity context, final Group group,
                                                                  final String userId, final boolean isShareOther) {
        return NetManager.getInstance().toObservable(sendFileRequest).flatMap(
                new io.reactivex.functions.Function<Response, io.reactivex.ObservableSource<SendMessageItem>>() {
                    @Override
                    public io.reactivex.ObservableSource<SendMessageItem> apply(Response response) throws Exception {
                        List<SendMessageItem> sendMessageItems = new ArrayList<>();
                        if (response != null && response.isSuccess()) {
                            // Success gives one item per uploaded file.
                            sendMessageItems = ActivityIntentTools.toSendMessageItems(
                                    (List<KdFileInfo>) response.getResult(), publicId, groupId, toUserId, item);
                        } else {
                            SendMessageResponse sendResult = new SendMessageResponse();
                            item.publicId = publicId;
                            item.groupId = groupId;
                            item.toUserId = toUserId;
                            sendResult.updateItem(item);
                            sendResult.setGroupId(groupId);
                            sendResult.updateItem(item);
                            // On failure the original item is sent directly, and the empty list
                            // emits nothing.
                            sendItemToChat(item, context, group, userId, isShareOther);
                        }
                        // fromIterable emits each item on its own, so the subscriber sends them
                        // one by one.
                        return io.reactivex.Observable.fromIterable(sendMessageItems);
                    }
                }
        );
    }

    public static List<SendMessageItem> toSendMessageItems(List<KdFileInfo> kdFileInfos, String publicId, String groupId, String toUserId, SendMessageItem item) {
        // A null list gives null.
        if (kdFileInfos == null) {
            return null;
        }

        List<SendMessageItem> items = new ArrayList<>();
        for (int i = 0; i < kdFileInfos.size(); i++) {
            // Each file becomes a share item built with item as its template, then gets the same
            // target ids.
            SendMessageItem currentItem = SendMessageItem.fromFileForShare(kdFileInfos.get(i), item);
            currentItem.publicId = publicId;
            currentItem.groupId = groupId;
            currentItem.toUserId = toUserId;
            items.add(currentItem);
        }

        return items;
    }

    public static void openGroupSettingImportant(ChatActivity context, String groupId, String headerId, boolean isSetName, String msgId){
        // A blank msgId opens nothing.
        if (StringUtils2.isBlank(msgId)) {
            return;
        }
        ActivityUtils.onActivityFinish(context);
        Intent intent = new Intent();
        intent.setClass(context, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", headerId);
        intent.putExtra("IsSetName", isSetName);
        // Request code 11, with the slide-in animation.
        context.startActivityForResult(intent, 11);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    public static void openVoiceChange(Activity context, String msgId, String translate){
        Intent intent = new Intent();
        // The message id and its translation are handed to the voice-to-text screen.
        intent.putExtra("extra_msgid", msgId);
        intent.putExtra("extra_translate", translate);
        intent.setClass(context, VoiceChangeTextActivity.class);
        context.startActivity(intent);
    }

    /**
     * 取列表中第一个人员，转入个人聊天
     * @param members 人员
     */
    public static void openPersonFromList(final Context context, List<MemberInfo> members){
        if (members == null || members.isEmpty()) {
            return;
        }
        try {
            // Only the first member is used; a null member or a member without extId opens
            // nothing.
            MemberInfo member = members.get(0);
            if (member == null) {
                return;
            }
            if (!TextUtils.isEmpty(member.extId)) {
                PersonInfo personInfo = member.personInfo;
                if (personInfo != null) {
                    // The id is set before parserToPerson fills the rest of the person.
                    PersonDetail p = new PersonDetail();
                    p.id = personInfo.id;
                    p = personInfo.parserToPerson(p);
                    openChatWithExtId(context, member.extId, p);
                } else {
                    openChatWithExtId(context, member.extId, null);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void openChatWithExtId(final Context context, final String extId, final PersonDetail p){
        Intent intent = new Intent();
        // The ext id is used as userId; header, title and phone are added only when the person is
        // known.
        intent.putExtra("userId", extId);
        if (null != p) {
            intent.putExtra("header", p);
            intent.putExtra("title", p.name);
            intent.putExtra("defaultPhone", p.defaultPhone);
        }
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /*
     * The names below are the ones other screens call for the members above.
     */
    public static void forward(Activity activity, RecMessageItem rec, int forwardType, Group group, boolean isTransferToPC) {
        forwardRecMessageWithFlag(activity, rec, forwardType, group, isTransferToPC);
    }

    public static void forwardMessage(Activity activity, RecMessageItem rec, int forwardType, Group group, boolean isTransferToPC) {
        forwardRecMessageWithFlag(activity, rec, forwardType, group, isTransferToPC);
    }

    public static void sendShareMessage(Activity context, SendMessageItem item, Group group, List<SendMessageItem> mergeItems, String fromGroupId, String fromGroupName, int fromGroupType, boolean isShareOther) {
        shareItemsToGroup(context, item, group, mergeItems, fromGroupId, fromGroupName, fromGroupType, isShareOther);
    }

    /** After a login: the home screen, this one closed. */
    public static void startMainActivity(Activity activity) {
        openHomeWithUri(activity, null);
    }

    /** After a login to an account without a company: the company screen, from login. */
    public static void startNoEnterpriseFlow(Activity activity) {
        openMyCompanyFromLogin(activity);
    }

    /** Leaving a company closes the company screen that asked. */
    public static void handleCompanyQuit(Context context) {
        finishContextActivity(context);
    }

    public static void gotoAddColleague(Activity activity, String fromWhere) {
        openInviteColleague(activity, fromWhere);
    }

    /** The colleague invite screen, opened from a search of the given InviteSearchHelper type. */
    public static void gotoInviteSearch(Activity activity, int searchType) {
        // The search type becomes the fromWhere string, for example 3 becomes "3".
        openInviteColleague(activity, String.valueOf(searchType));
    }

    /** True when EMP admin mode blocks inviting; the tip is then shown. */
    public static boolean isInviteIntercepted(Activity activity) {
        return showNotSupportedIfEmp(activity);
    }

    /** The no-permission tip, or the given one; safe from any thread. */
    public static void showNoPermissionTip(Context context, String tip) {
        if (TextUtils.isEmpty(tip)) {
            // An empty tip falls back to the stock no-permission text.
            SafeToast.showShortToast(context, R.string.no_permission_now);
        } else {
            SafeToast.showShortToast(context, tip);
        }
    }

    public static void showNoPermission(Activity activity) {
        showNoPermissionTip(activity, null);
    }

    public static void showNoInvitePermission(Activity activity) {
        showNoPermissionTip(activity, null);
    }

    public static void openPage(Activity activity) {
        showNoInvitePermission(activity);
    }

    public static void showLoading(Activity activity, String message, boolean canCancel) {
        // canCancel is passed through, and the last flag is always false.
        LoadingDialogHelper.getInstance().showLoadingWithFlags(activity, message, canCancel, false);
    }

    /**
     * Starts the app anew from its launcher screen, in a fresh task, with the given extras if any.
     */
    public static void restart(Context context, Bundle extras) {
        // A missing launch intent does nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // CLEAR_TASK with NEW_TASK removes the app's current task before the launcher screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * The invited outside friends are fetched by their ext ids off the main thread, so the contact
     * cache holds them once the invitation is sent.
     */
    public static void handleInviteResults(Context context, List<ExtFriendInviteResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        final List<String> extIds = new ArrayList<>();
        for (ExtFriendInviteResult result : results) {
            // Null results and empty ext ids are skipped, and nothing is queued when none are
            // left.
            if (result != null && !TextUtils.isEmpty(result.extId)) {
                extIds.add(result.extId);
            }
        }
        if (extIds.isEmpty()) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncCallback<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                // The boolean result of the fetch is not checked; the worker only fills the cache.
                fetchPersonsByExtIds(extIds);
            }

            @Override
            public void success(Object param) {
            }
        });
    }

    public static void showInviteResults(Activity activity, List<ExtFriendInviteResult> results) {
        handleInviteResults(activity, results);
    }

    public static void showFriendInviteResult(Context context, List<ExtFriendInviteResult> results) {
        handleInviteResults(context, results);
    }

    public static void handleInviteData(Activity activity, List<ExtFriendInviteResult> results) {
        handleInviteResults(activity, results);
    }
}
