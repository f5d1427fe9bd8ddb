package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.UserConfig;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.domain.User;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.model.DomainRequest;
import com.melvenix.android.model.JoinToForwardEvent;
import com.melvenix.android.model.UnhandledSchemeEvent;
import com.melvenix.android.model.UriHolder;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.task.ChainedTask;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.AppCenterNetActivity;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.SetGroupTopResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.emp.login.EmpRequestClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.navigation.LightAppShareHelper;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.IWorkGetUrlInterface;
import com.alnedex.im.R;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.database.LoginPersonStore;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.account.portal.PortalSession;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.util.AssistantLauncher;
import com.galvonex.common.util.UriUtils;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.sync.DBIndexChecker;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.GroupInviteDetailActivity;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.dispatch.MeetingRouter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.popup.CelebrationModel;
import com.galvonex.oppobiz.popup.CelebrationHelper;
import com.galvonex.redpacket.RedPacketLauncher;
import com.galvonex.request.LightAppSsoTokenReq;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.ActivityRegistry;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.jump.MiniAppJumper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSchemeHandler {
    public static int SHOW_TYPE_DEFAULT = 1;
    /**
     * Host and query-key names that dispatchScheme and its helpers compare against parsed URIs.
     * They are public and not final, so any caller can reassign them and change which links match.
     */
    public static String redPacketHost = "redPacket";

    /**
     * A groupclassify link supplies the classify id and name and a group id under these three
     * keys; dispatchScheme reads all three by these constants.
     */
    public static String groupClassifyHost = "groupclassify";
    public static String classifyIdKey = "classifyid";
    public static String classifyNameKey = "classifyname";
    public static String groupIdKey = "groupid";

    /**
     * For a sendevent link dispatchScheme passes the whole URI and its host to the
     * CallBackListener instead of opening anything.
     */
    public static String sendEventHost = "sendevent";
    public static String keyParam = "key";
    public static String dataParam = "data";

    /**
     * For a pinnedgroup link the top flag is read from the "state" query parameter; dispatchScheme
     * does not read typeParam.
     */
    public static String pinnedGroupHost = "pinnedgroup";
    public static String typeParam = "type";

    /**
     * Matched case-insensitively in dispatchScheme, so "Contact" and "CONTACT" open the contacts
     * screen too.
     */
    public static String contactHost = "contact";
    public static String contactTabPath = "/contacttab";


    public static String funcParam = "func";
    public static String paramParam = "param";
    public static String mainHost = "main";
    /**
     * Flag value used by isOneValue; openChat reads the "auto" parameter through it.
     */
    public static String ONE_VALUE = "1";

    /**
     * TextUtils.equals handles null, so a missing parameter gives false; only the exact text "1"
     * gives true, while "true", " 1" or "01" give false.
     */
    public static boolean isOneValue(String value) {
        return TextUtils.equals(ONE_VALUE, value);
    }

    public static String appendVerified(String url) {
        if (url == null)
            return null;
        if (url.contains("?")) {
            return url + "&" + "verified=1";
        } else {
            return url + "?" + "verified=1";
        }
    }

    /**
     * Handles the data URI of an activity's launch intent. It returns true only when the URI has a
     * non-empty token parameter, after handing it to handleScheme with canBack set. A false result
     * tells the caller to carry on with its normal launch.
     */
    public static boolean handleActivityScheme(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return false;
        }
        String schemeText = activity.getIntent().getDataString();
        if (schemeText == null) {
            return false;
        }
        String token = getQueryParam(schemeText, "token");
        String networkId = getQueryParam(schemeText, "networkId");
        // Without a token the link is not treated as a login link. A non-start activity whose user
        // has no stored session still passes the URI to openErpComponent before the method returns
        // false.
        if (StringUtils2.isEmpty(token)) {
            if (!(activity instanceof StartActivity)) {
                // The user counts as logged in only when both the token and the token secret are
                // non-empty.
                boolean isLogin = !TextUtils.isEmpty(AccountHelper.getToken())
                        && !TextUtils.isEmpty(AccountHelper.getTokenSecret());
                if (!isLogin) {
                    ActivityIntentTools.openErpComponent(activity, Uri.parse(schemeText));
                }
            }
            return false;
        }
        handleScheme(activity, schemeText, true);
        return true;
    }

    /**
     * A plain substring test, so any text containing "verified=1" counts, including "verified=10"
     * or a parameter such as "xverified=1".
     */
    public static boolean hasVerified(String schemeText) {
        if (schemeText == null)
            return false;

        return schemeText.contains("verified=1");
    }

    /**
     * Guards against a null uri or key. Uri.getQueryParameter returns the decoded value, or null
     * when the key is absent, and throws UnsupportedOperationException for a non-hierarchical URI
     * such as "x:y".
     */
    public static String getUriParam(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * Parses the text again on every call, so handleScheme parses the same link once for each key
     * it reads. A missing key gives null.
     */
    public static String getQueryParam(String schemeText, String key) {
        if (schemeText == null || key == null) {
            return null;
        }
        Uri uri = Uri.parse(schemeText);
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * Logs in with the account carried in a link's token and then opens the link's target. The
     * steps run in a fixed order: skip a link marked verified, store the token, split it into user
     * name and password, stop early when that account is already signed in, wipe the cached
     * credentials and only then start a login. The login runs only when canBack is true and
     * context is a StartActivity.
     */
    public static void handleScheme(final Context context, final String schemeText, boolean canBack) {
        if (schemeText == null) {
            return;
        }
        if (AppSchemeHandler.hasVerified(schemeText)) {
            return;
        }
        // The token is saved as the scheme token secret before the account comparison, so it is
        // stored even when the method then returns early for the same account.
        String token = getQueryParam(schemeText, "token");
        if (!TextUtils.isEmpty(token)) {
            AppPrefs.setSchemeTokenSecret(token);
        }
        String networkId = getQueryParam(schemeText, "networkId");
        String appId = getQueryParam(schemeText, "appId");

        String userName = null;
        String password = null;
        if (token != null) {
            // Splits at the first "|". "u1|p1" gives user name "u1" and password "p1", and "u1"
            // gives "u1" with a null password. "|p1" has the separator at position 0, which fails
            // the pos > 0 test, so the whole text becomes the user name.
            int pos = token.indexOf("|");
            if (pos > 0) {
                userName = token.substring(0, pos);
                password = token.substring(pos + 1);
            } else {
                userName = token;
            }
        }

        String loginKey = userName;
        // The user name and the networkId parameter together decide whether the link's account is
        // the one already signed in. In that case no login runs, and only a StartActivity is
        // forwarded home with the URI.
        if (PortalHelper.getInstance().isSameAccount(loginKey, networkId)) {
            if (context instanceof StartActivity) {
                ActivityIntentTools.openHomeWithUri((Activity) context, Uri.parse(schemeText));
            }
            return;
        }
        //清除缓存数据
        AppConfig2.clearCache(context.getApplicationContext());
        EmpSettings.getInstance().setUserName("");
        EmpSettings.getInstance().setPassword("");
        AccountHelper.setUserAccount("");
        LoginCache.setPassword("");

        if (canBack) {
            if (context instanceof StartActivity) {
                // A link whose appId equals this literal logs in through LoginUtil.performLogin
                // with the fixed arguments shown. Every other appId, including a missing one, goes
                // through loginWithCallback.
                if ("9803".equals(appId)) {
                    LoginUtil.performLogin((Activity) context, userName, password, "WECHAT", null, "0", networkId, new LoginUtil.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            // Success and failure take the same path: reset the person cache if a
                            // database migration is needed, run the index check, and jump only
                            // from its callback. The jump waits for the index check, and the
                            // check's success flag is ignored.
                            if (DbMigrationHelper.checkDbMigrationNeeded()) {
                                DbMigrationHelper.resetPersonCache();
                            }
                            DBIndexChecker.getInstance().checkIndexes(new DBIndexChecker.IndexCheckCallback() {
                                @Override
                                public void onIndexChecked(boolean success) {
                                    jumpAfterLogin(context, schemeText, false);
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed() {
                            if (DbMigrationHelper.checkDbMigrationNeeded()) {
                                DbMigrationHelper.resetPersonCache();
                            }
                            DBIndexChecker.getInstance().checkIndexes(new DBIndexChecker.IndexCheckCallback() {
                                @Override
                                public void onIndexChecked(boolean success) {
                                    jumpAfterLogin(context, schemeText, false);
                                }
                            });
                        }

                        @Override
                        public void onLoginError(Response response) {
                            // On a login error the user sees the server's message and is sent to
                            // the login screen showing the phone-login fragment. A server prefix
                            // that is not an online server gets the extra non-online handling.
                            SafeToast.showShortToast(context, response.getError().getErrorMessage());
                            //返回到登录界面
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                            ActivityIntentTools.goToActivity(context, LoginActivity.class, bundle);

                            String prefix = AccountHelper.getServerPrefix();
                            boolean isOnline = AppPrefs.isOnlineServer(prefix);
                            if (!isOnline) {
                                UiHelper.handleNonOnlineServer(context);
                            }
                        }
                    },true);
                } else {
                    // The login callback's success and failure both still open the link, so a
                    // failed post-login save does not stop the jump. Only onError sends the user
                    // back to the login screen.
                    loginWithCallback(context, userName, password, networkId, appId, new LoginCallback() {
                        @Override
                        public void onSuccess2() {
                            jumpAfterLogin(context, schemeText, false);
                        }

                        @Override
                        public void onFailure() {
                            jumpAfterLogin(context, schemeText, false);
                        }

                        @Override
                        public void onError(String error) {
                            SafeToast.showShortToast(context, error);
                            //返回到登录界面
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                            ActivityIntentTools.goToActivity(context, LoginActivity.class, bundle);

                            String prefix = AccountHelper.getServerPrefix();
                            boolean isOnline = AppPrefs.isOnlineServer(prefix);
                            if (!isOnline) {
                                UiHelper.handleNonOnlineServer(context);
                            }
                        }
                    },true);
                }
            } else {
                // A context that is not the start screen gets the URI through openErpComponent,
                // and no login is started.
                ActivityIntentTools.openErpComponent(context, Uri.parse(schemeText));
            }
        }
    }

    /**
     * Hands the link to invokeJumpCallback, whose JumpCallback opens home with the URI. The
     * callback casts context to Activity, so context must be an activity by the time it runs. Both
     * callers pass needProgress false.
     */
    private static void jumpAfterLogin(final Context context, final String schemeText, boolean needProgress) {
        ActivityIntentTools.invokeJumpCallback(context, schemeText, new JumpCallback() {
            @Override
            public void onJump() {
                ActivityIntentTools.openHomeWithUri((Activity)context, Uri.parse(schemeText));
            }
        }, true, needProgress);
    }

    /**
     * Logs in by token through EmpRequestClient and returns the request chain it creates. context
     * is cast to Activity, so it must be an activity. On a successful response the signed-in user
     * is saved by a ChainedTask, and onSuccess2 or onFailure reports that task's outcome. A failed
     * response goes to onError with the server's message. When needProgress is set, the loading
     * dialog is shown first and dismissed on each of the three outcomes.
     */
    public static RequestChain loginWithCallback(final Context context, String userName, String password,
                                                  String networkId, String appId, final LoginCallback loginCallback,
                                                  final boolean needProgress) {
        if (needProgress) {
            LoadingDialogHelper.getInstance().show(context, context.getString(R.string.ext_453));
        }
        // Cached data is cleared in the background before the login request is sent, whatever the
        // result turns out to be.
        LoadingUtils.clearCacheInBackground();
        return EmpRequestClient.loginByToken((Activity) context, new EmpRequestClient.EmpRequestCallback() {
            @Override
            public boolean isLoading() {
                return true;
            }

            @Override
            public boolean isErrorHandledLocally() {
                return true;
            }

            @Override
            public boolean onResult(Response response) {
                // The response is marked as consumed in both branches.
                if (response.isSuccess()) {
                    onLoginSuccess();
                } else {
                    onLoginFailed(response);
                }
                return true;
            }

            private void onLoginSuccess() {
                // Marks the portal session as logged in before the user data is saved, so this
                // state is set even if the later task fails.
                PortalSession.getInstance().setLoginState(context, true);
                // Takes the login name from AccountHelper and falls back to the backup login name
                // when that is empty.
                String loginName = null == null ? AccountHelper.getLoginName() : null;
                if (TextUtils.isEmpty(loginName)) {
                    loginName = TextUtils.isEmpty(loginName) ? AccountHelper.getBackupLoginName() : loginName;
                }
                // The login name is stored under "login_user_name" with its environment prefix
                // removed.
                EmpAccountManager.getInstance().putString("login_user_name", AppPrefs.stripEnvPrefix(loginName));

                // run does the saving, and the task manager then calls onSuccess or onError. Each
                // outcome dismisses the dialog first when needProgress is set, then calls the
                // matching LoginCallback method if one was given.
                ChainedTask chainedTask = new ChainedTask<Object>(null) {
                    @Override
                    public void onSuccess(int t, Object data) {
                        if (needProgress) {
                            LoadingDialogHelper.getInstance().dismiss();
                        }
                        if (loginCallback != null) {
                            loginCallback.onSuccess2();
                        }
                    }

                    @Override
                    public void onError(int t, Object data, AbsException e) {
                        if (needProgress) {
                            LoadingDialogHelper.getInstance().dismiss();
                        }

                        if (loginCallback != null) {
                            loginCallback.onFailure();
                        }
                    }

                    @Override
                    public void run(Object data, Context cxt) throws AbsException {
                        // The User is built from the current EmpConfig, then saved, and UserConfig
                        // is reset and pointed at it. Later screens read the user from these
                        // stores.
                        User user = new User(EmpConfig.getInstance());
                        AccountHelper.saveUser(user);
                        UserConfig.init();
                        UserConfig.setUser(user);
                        // A login record is kept only for users with an email, and the email is
                        // used as the record's name.
                        if (!StringUtils3.isEmpty(user.email)) {

                            LoginPersonTemp loginPersonTemp = new LoginPersonTemp();

                            loginPersonTemp.id = user.id;
                            loginPersonTemp.name = user.email;
                            loginPersonTemp.profile = user.profileImageUrl;
                            if (!StringUtils2.isBlank(loginPersonTemp.name)) {

                                LoginPersonStore mLoginDao = new LoginPersonStore();
                                // An existing record with the same id and name is deleted before
                                // saveIfAbsent. A repeated login therefore replaces the old row
                                // with the current profile image instead of keeping stale data.
                                LoginPersonTemp temp = mLoginDao.findByIdAndName(loginPersonTemp.id, loginPersonTemp.name);
                                if (temp != null) {
                                    mLoginDao.deleteByIdAndName(loginPersonTemp.id, loginPersonTemp.name);
                                }
                                //登录成功后，将登录的信息放到数据库中
                                mLoginDao.saveIfAbsent(loginPersonTemp);
                            }
                        }
                    }
                };
                AsyncTaskHelper.getInstance().getTaskManager().submit(chainedTask, context);
            }

            // The message comes from response.getError(), so a failed response is expected to
            // carry an error object.
            private void onLoginFailed(Response response) {
                if (needProgress) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
                if (loginCallback != null) {
                    loginCallback.onError(response.getError().getErrorMessage());
                }
            }
        }, userName, password, networkId, appId);
    }

    /**
     * Returns true only for a link whose host is exactly "chat", after opening it through
     * openChat. dispatchScheme calls this first, so chat links skip the duplicate-check reset and
     * the meeting router.
     */
    private static boolean tryChatScheme(Context context, String schemeText, CallBackListener callBackListener) {
        Uri uri = Uri.parse(schemeText);
        if (uri != null) {
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            if ("chat".equals(host)) {
                openChat(context, uri, callBackListener);
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a DomainRequest with the app's URL and the bean itself on the event bus; whatever
     * subscribes to it opens the detail. A null bean is ignored.
     */
    public static void openAppDetail(GroupAppBean oeAppBean) {
        if (null == oeAppBean) return;
        DomainRequest domainRequest = new DomainRequest(oeAppBean.getAppUrl());
        domainRequest.setDomain(oeAppBean);
        BusHelper.getInstance().post(domainRequest);
    }

    /**
     * Matcher.find accepts a match anywhere in the text unless webUrlPattern is anchored. With a
     * listener the URL goes to onCallBack with null host and key instead of opening a page. Empty
     * text returns false.
     */
    private static boolean tryOpenWebUrl(Context context, String url, CallBackListener callBackListener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Matcher m = PatternUtils.webUrlPattern.matcher(url);
        if (!m.find()) {
            return false;
        }
        if (callBackListener == null) {
            WebLauncher.openUrl(context, url);
        } else {
            callBackListener.onCallBack(url, null, null);
        }
        return true;
    }


    public static boolean isCloudhubScheme(String schemeText) {
        return schemeText != null && schemeText.startsWith("cloudhub://");
    }

    /**
     * 处理点击链接跳转事件
     */
    public static void handleSchemeWithCallback(Context context, String schemeText, CallBackListener callBackListener) {
        // No result listener is passed, so callers of this method are not told whether any branch
        // handled the link.
        dispatchScheme(context, schemeText, callBackListener, null);
    }

    /**
     * Told at most once per dispatchScheme call whether the link was handled. Some paths return
     * without calling it, such as createschedule, a CloudRouter navigation or a mult link without
     * a mobile number.
     */
    public interface ResultCallbackListener {
        void onResult(boolean isSuccess);
    }

    /**
     * 处理点击链接跳转事件
     */
    public static void dispatchScheme(Context context, String schemeText, CallBackListener callBackListener, ResultCallbackListener globalListener) {
        // A null link is reported as not handled.
        if (schemeText == null) {
            notifyResult(globalListener, false);
            return;
        }
        if (tryChatScheme(context, schemeText, callBackListener)) {
            notifyResult(globalListener, true);
            return;
        }
        Uri uri = Uri.parse(schemeText);
        if (uri != null) {
            String host = uri.getHost();
            // Text without a scheme, such as "abc", has no host and is reported as not handled.
            if (host == null) {
                notifyResult(globalListener, false);
                return;
            }
            // Lets the hosting activity skip its duplicate check once, before the meeting router
            // or any branch below starts a screen.
            disableDuplicateCheck(context);
            // The context is cast to FragmentActivity here, so every link that gets this far needs
            // a FragmentActivity context or a ClassCastException is thrown. A true result from the
            // router ends the dispatch as handled.
            if (MeetingRouter.handleUri(host, (FragmentActivity) context, uri)) {
                notifyResult(globalListener, true);
                return;
            }
            // Hosts are compared exactly and case-sensitively, except in the branches that use
            // equalsIgnoreCase.
            if ("chat".equals(host)) {
                openChat(context, uri, callBackListener);
            } else if ("miniapp".equals(host)) {

                // The page URL is the mini-app prefix, then appid, "/" and path. With appid "a1"
                // and path "p" it is the prefix followed by "a1/p". A missing parameter is
                // concatenated as the text "null".
                String appId = uri.getQueryParameter("appid");
                String path = uri.getQueryParameter("path");
                String url = HybridConstants.MINI_APP_URL_PREFIX + appId + "/" + path;

                MiniAppParams.Builder params = new MiniAppParams.Builder().setUrl(url)
                        .setAppId(appId);
                MiniAppActivity.start((Activity) context, params);
            } else if ("local".equals(host)) {
                // A local link opens nothing by itself; openLocalFunction only passes the func
                // value to the listener.
                openLocalFunction(context, uri, callBackListener);
            } else if ("personalsetting".equals(host)) {
                // func is passed as an extra even when it is null, and SetProfileActivity decides
                // what to do with it.
                String func = uri.getQueryParameter("func");
                Intent intent = new Intent(context, SetProfileActivity.class);
                intent.putExtra(SetProfileActivity.SCHEME_FUNCTION_EXTRA, func);
                context.startActivity(intent);
            } else if ("start".equals(host)) {
                ActivityIntentTools.openStartScheme(context, schemeText);
            } else if ("todonotice".equals(host)) {
                ActivityIntentTools.openTodoNotice(context, schemeText);
            } else if ("share".equals(host)) {
                ActivityIntentTools.openShare(context, schemeText);
            } else if ("invite".equals(host)) {
                TrackUtils.traceEvent("invite_mem_add",context.getResources().getString(R.string.invite_mem_add_appinjump));
                ActivityIntentTools.openInviteColleague((Activity) context, ResourceUtils.getString(R.string.from_todo_notification));
            } else if ("enterpriseauth".equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, (Class<?>) EnterpriseAuthTypeActivity.class);
                context.startActivity(intent);
            } else if ("orglist".equals(host)) {
                openOrgList(context, uri);
            } else if ("appdetail".equals(host)) {
                // Without an appid nothing opens, yet the link is still reported as handled.
                String appId = uri.getQueryParameter("appid");
                String appName = uri.getQueryParameter("appname");
                if (appId != null)
                    ActivityIntentTools.openAppDetailById(context, appId, appName);
            } else if ("appcategory".equals(host)) {
                openAppCategory(context, uri);
            } else if ("lightapp".equals(host) || "mult".equals(host)) {
                // Returns directly because openLightApp reports the result to globalListener
                // itself.
                openLightApp((Activity) context, uri, globalListener);
                return;
            } else if ("profile".equals(host)) {
                // A profile link opens the person's info only when id is non-empty; otherwise
                // nothing happens and the link still counts as handled.
                String personId = uri.getQueryParameter("id");
                if (!StringUtils2.isEmpty(personId)) {
                    ActivityIntentTools.openPersonInfoById((Activity) context, personId);
                }
            } else if ("invite".equals(host)) {
                TrackUtils.traceEvent("invite_mem_add",context.getResources().getString(R.string.invite_mem_add_appinjump));
                openInvite((Activity) context);
            } else if ("personinfo".equals(host)) {
                String personId = uri.getQueryParameter("id");
                if (!StringUtils2.isEmpty(personId)) {
                    ActivityIntentTools.openPersonInfoById((Activity) context, personId);
                }
            } else if ("appbrand".equals(host)) {
                openAppBrand(context, uri);
            } else if ("freecall".equalsIgnoreCase(host)) {
                String phone = uri.getQueryParameter("phone");
                String receiverId = uri.getQueryParameter("receiverid");
                FreeCallWaitingActivity.start((Activity) context, phone, receiverId);
            } else if ("createteam".equalsIgnoreCase(host)) {
                String name = uri.getQueryParameter("name");
                ActivityIntentTools.openCreateEnterprise((Activity) context, name, "contactAd");
            } else if ("jointoforward".equalsIgnoreCase(host)) {
                BusHelper.getInstance().post(new JoinToForwardEvent());
            } else if ("xiaoyun".equalsIgnoreCase(host)) {
                // A jump parsed from the URI opens the assistant at that jump; if nothing can be
                // parsed, the assistant opens at its start.
                AssistantJump jump = AssistantLauncher.parseJumpFromUri(uri);
                if (jump != null) {
                    AssistantActivity.startAssistantWithJump(context, jump);
                } else {
                    AssistantActivity.startAssistant(context);
                }
            } else if ("popup".equalsIgnoreCase(host)) {//弹窗
                // The dialog is shown only when the model has a non-empty image; the link is
                // reported as handled either way.
                CelebrationModel data = CelebrationHelper.buildModelFromUri(uri);
                if (!TextUtils.isEmpty(data.getImg()))
                    CelebrationHelper.showCelebrationDialog(context, data);
            } else if ("wifiSignInSetting".equalsIgnoreCase(host)) {//wifi签到的设置
                ActivityIntentTools.openWifiSignSettingUri(context, schemeText);
            } else if ("filepreview".equalsIgnoreCase(host)) {//在线文件预览
                ActivityIntentTools.openFilePreviewUri(context, schemeText);
            } else if ("recognizeqrcodeandbizcard".equalsIgnoreCase(host)) {//扫码跟名片识别
                String type = uri.getQueryParameter("type");
                // A missing type or "qrcode" opens the QR scanner and "bizCard" opens the card
                // scanner. Any other type opens nothing but is still reported as handled.
                if (StringUtils2.isEmpty(type) || type.equals("qrcode")) {
                    CameraFetureBizActivity.startQrScan((Activity) context);
                } else if (type.equals("bizCard")) {
                    CameraFetureBizActivity.startCardScan((Activity) context);
                }
            } else if (groupClassifyHost.equals(host)) {
                // Builds a recommended classify entry from the link's id and name and opens it for
                // the link's group id, with -1 as the last argument.
                GroupClassifyEntity classify = new GroupClassifyEntity();
                classify.id = uri.getQueryParameter(classifyIdKey);
                classify.name = uri.getQueryParameter(classifyNameKey);
                classify.recommend = true;
                String groupId = uri.getQueryParameter(groupIdKey);
                GroupClassifyActivity.start((Activity) context, classify, groupId, -1);
            } else if (pinnedGroupHost.equals(host)) {
                // Applies to the current group held by CurrentGroupHolder, not to a group named in
                // the link. A missing or non-numeric state makes Integer.valueOf throw, which is
                // caught and printed, and no request is sent.
                try {
                    String typeStr = uri.getQueryParameter("state");
                    setGroupTop(CurrentGroupHolder.getInstance().getCurrentGroupId(), Integer.valueOf(typeStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sendEventHost.equals(host)) {
                // Without a listener a sendevent link does nothing and is still reported as
                // handled.
                if (callBackListener != null) {
                    String scheme = uri.toString();
                    String hostName = uri.getHost();
                    callBackListener.onCallBack(scheme, hostName, null);
                }
            } else if ("search".equals(host)) {
                // The content parameter becomes the search keyword, and it may be null.
                String keyword = uri.getQueryParameter("content");
                SearchMainActivity.start((Activity) context, keyword);
            } else if ("tel".equals(host)) {//拨打电话。
                String phone = uri.getQueryParameter("phone");
                // The phone number comes from the phone query parameter and is passed on as is,
                // even when null.
                CommonUtils.callPhone(context, phone);
            } else if ("localFunction".equalsIgnoreCase(host)) {
                // Every query parameter is copied into the JSON argument, including name itself.
                // The local function runs only when name is present and context is an Activity.
                Set<String> keys = uri.getQueryParameterNames();
                JSONObject param = new JSONObject();
                for (String key : keys) {
                    try {
                        param.put(key, uri.getQueryParameter(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String name = uri.getQueryParameter("name");
                if (name != null && Activity.class.isInstance(context)) {
                    LightAppLauncher.runLocalFunction((Activity) context, name, param);
                }
            } else if ("gotoMyFile".equalsIgnoreCase(host) && Activity.class.isInstance(context)) {
                String param = "to=yzj_file";
                WebLauncher.openAppUrl((Activity) context, "101091498", param);
            } else if ("createschedule".equalsIgnoreCase(host)) {
                // Needs a FragmentActivity to show the dialog and throws IllegalArgumentException
                // for any other context.
                if (!FragmentActivity.class.isInstance(context)) {
                    throw new IllegalArgumentException("跳转SCHEME_CREATE_SCHEDULE时必须使用activity作为context");
                }
                String content;
                String personIds;
                long startTime;
                String[] personIdArr;
                content = uri.getQueryParameter("content");
                personIds = uri.getQueryParameter("personIds");
                personIdArr = null;
                if (!TextUtils.isEmpty(personIds)) {
                    // "a, b ,c" gives ["a", "b", "c"]. Inner empty entries stay ("a,,b" gives "a",
                    // "", "b"), while String.split drops trailing empty ones ("a,b," gives "a",
                    // "b").
                    String[] ids = personIds.trim().split(",");
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = ids[i].trim();
                    }
                    personIdArr = ids;
                }
                String startTimeStr = uri.getQueryParameter("startTime");
                // Long.parseLong throws NumberFormatException for a missing or non-numeric
                // startTime, so the start time then stays 0.
                startTime = 0;
                try {
                    startTime = Long.parseLong(startTimeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                MessageToScheduleDialogFragment
                        .newInstance(content, personIdArr, startTime)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "");
                // This branch returns here, so globalListener gets no result for schedule links.
                return;
            } else if (contactHost.equalsIgnoreCase(host)) {
                ActivityIntentTools
                        .openActivity(context, ContactV10Activity.class);
            } else if ("groupadminaudit".equalsIgnoreCase(host)) {
                String requestId = uri.getQueryParameter("requestid");
                // The request id comes from the requestid parameter, and the intent is built by
                // GroupInviteDetailActivity itself.
                Intent intent = GroupInviteDetailActivity.createIntent(context, requestId);
                context.startActivity(intent);
            } else if ("jrmfRedpacketDetail".equalsIgnoreCase(host)) {
                String redPacketId = uri.getQueryParameter("redId");
                new RedPacketLauncher().shareRedPacket((Activity) context, redPacketId);
            } else if ("jrmfWallet".equalsIgnoreCase(host)) {
                new RedPacketLauncher().browseRedPacket((Activity) context);
            } else if ("createVoiceMeeting".equalsIgnoreCase(host)) {
                // The context is cast to FragmentActivity. The group id and the comma-less userIds
                // text are passed to the meeting room unchanged.
                String groupId = uri.getQueryParameter("groupId");
                String personIds = uri.getQueryParameter("userIds");
                MeetingFacade.openMeetingRoom((FragmentActivity) context, groupId, personIds);
            } else {
                // Fallback order for unknown hosts: a web-URL match is reported as handled, a
                // CloudRouter navigation returns without any result, and then openStartScheme is
                // tried. UnhandledSchemeEvent is posted only when openStartScheme declines as
                // well, and this path reports false in both cases.
                if (tryOpenWebUrl(context, schemeText, callBackListener)) {
                    notifyResult(globalListener, true);
                    return;
                }
                if (CloudRouter.from(context, schemeText).navigate()) {
                    return;
                }
                //找不到合适处理的scheme时发出事件
                if (!ActivityIntentTools.openStartScheme(context, schemeText)) {
                    BusHelper.getInstance().post(new UnhandledSchemeEvent());
                }
                notifyResult(globalListener, false);
                return;
            }
            // Every named branch that does not return early reaches this line and reports success,
            // whether or not it actually opened something.
            notifyResult(globalListener, true);
        }
    }

    /**
     * Null-safe, so dispatchScheme can report results without checking whether a listener was
     * given.
     */
    private static void notifyResult(ResultCallbackListener globalListener, boolean isSuccess) {
        if (globalListener != null) {
            globalListener.onResult(isSuccess);
        }
    }

    /**
     * Sends the top-flag request for the group and shows a toast either way. When the request
     * succeeds, the cached Group is updated and saved by AsyncUtils. Only a status of 1 counts as
     * setting the group on top; every other value is treated as cancelling, both for the stored
     * flag and for the toast text.
     */
    private static void setGroupTop(final String groupId, final int status) {
        ToggleGroupTopRequest settopreq = new ToggleGroupTopRequest();
        settopreq.setGroupId(groupId);
        settopreq.setStatus(status);
        EcliteRequestSender.send(settopreq, new SetGroupTopResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult inviteResult) {
                if (inviteResult.success) {
                    AsyncUtils.runAsync(new io.reactivex.ObservableOnSubscribe() {
                        @Override
                        public void subscribe(io.reactivex.ObservableEmitter emiter) throws Exception {
                            Group group = Cache.loadGroup(groupId);
                            if (group != null) {
                                // Status 1 gives true, and any other value such as 0 or 2 gives
                                // false.
                                group.setTop(status == 1 ? true : false);
                                new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).saveGroup(group);
                            }
                        }
                    });
                    SafeToast.showShortToast(MelvenixApplication.getContext(),
                            status == 1 ? MelvenixApplication.getContext().getString(R.string.set_group_top_succ) : MelvenixApplication.getContext().getString(R.string.cancel_group_top_succ));
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(),
                            status == 1 ? MelvenixApplication.getContext().getString(R.string.set_group_top_fail) : MelvenixApplication.getContext().getString(R.string.cancel_group_top_fail));
                }
            }
        });
    }

    /**
     * Opens a light app by appid. A "mult" link must carry a mobile number, which becomes the
     * launch parameter; without it a toast is shown and nothing is reported. Other hosts use
     * urlparam. With needauth=1, an app missing from the local portal table opens its detail page
     * instead. Both opening paths report true.
     */
    private static void openLightApp(Activity context, Uri schemeText, ResultCallbackListener globalListener) {
        if (schemeText == null) {
            return;
        }
        String host = schemeText.getHost();
        String appId = schemeText.getQueryParameter("appid");
        String param;
        String needAuth = schemeText.getQueryParameter("needauth");
        if ("mult".equals(host)) {
            String mobile = schemeText.getQueryParameter("mobile");
            if (TextUtils.isEmpty(mobile)) {
                SafeToast.showShortToast(context, ResourceUtils.getString(R.string.oppo_scheme_mobile_tips));
                return;
            }
            param = mobile;

        } else {
            param = schemeText.getQueryParameter("urlparam");
        }
        // Only the exact value "1" turns on the check against the portal table; any other value
        // opens the app directly.
        if (TextUtils.equals("1", needAuth)) {
            PortalModelDao dao = new PortalModelDao();
            if (dao.queryById(appId) == null) {
                ActivityIntentTools.openAppDetailById(context, appId, "");
                if (globalListener != null) {  //已经打开
                    globalListener.onResult(true);
                }
                return;
            }
        }
        WebLauncher.openAppUrl(context, appId, param);
        if (globalListener != null) {  //已经打开
            globalListener.onResult(true);
        }
    }

    /**
     * Builds a LightAppBrand from the link's brand parameters and picks the screen by brandtype.
     * "0" opens AppCategoryActivity. Any other number, and a missing or non-numeric value (which
     * stays at the default 1), opens AppCenterNetActivity with show type 1 and the banner flag.
     */
    private static void openAppBrand(Context context, Uri schemeText) {
        if (schemeText == null) {
            return;
        }
        String brandId = schemeText.getQueryParameter("brandid");
        String brandName = schemeText.getQueryParameter("brandname");
        String brandLogoUrl = schemeText.getQueryParameter("brandlogo");
        String brandType = schemeText.getQueryParameter("brandtype");
        LightAppBrand lightAppBrand = new LightAppBrand();
        lightAppBrand.brandId = brandId;
        lightAppBrand.brandName = brandName;
        lightAppBrand.bannerPath = brandLogoUrl;
        // Integer.parseInt(null) and any non-numeric text throw NumberFormatException, which is
        // caught, so type keeps 1 in those cases.
        int type = 1;
        try {
            type = Integer.parseInt(brandType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        lightAppBrand.underlineType = type;
        if (lightAppBrand.underlineType == 0) {
            Bundle data = new Bundle();
            data.putSerializable("bundle_extra_lightapp", lightAppBrand);
            ActivityIntentTools.startActivity(context, AppCategoryActivity.class, data);
        } else {
            Bundle data = new Bundle();
            data.putInt("BUNDLE_SHOW_TYPE", 1);
            data.putSerializable("bundle_extra_lightapp", lightAppBrand);
            data.putBoolean("bundle_extra_banner", true);
            ActivityIntentTools.startActivity(context, AppCenterNetActivity.class, data);
        }
    }

    /**
     * Opens a chat from a chat link. With no groupId it opens a one-to-one chat with the person
     * whose number is personId, and returns silently when personId is empty or not found in Cache.
     * With a groupId it gives the link to the listener if there is one. Otherwise it checks that
     * the group exists, shows a toast if it does not, and starts ChatActivity.
     */
    private static void openChat(final Context context, Uri schemeText, CallBackListener callBackListener) {
        if (schemeText == null) {
            return;
        }
        final String groupId = schemeText.getQueryParameter("groupId");
        final String msgId = schemeText.getQueryParameter("msgId");
        final String userId = schemeText.getQueryParameter("userId");
        final String personId = schemeText.getQueryParameter("personId");
        final String draft = schemeText.getQueryParameter("draft");
        final String sendTime = schemeText.getQueryParameter("scheme_todomsg_sendtime");
        // auto is true only for "1" and is passed on only for one-to-one chats that also carry a
        // draft.
        final boolean auto = isOneValue(schemeText.getQueryParameter("auto"));
        if (groupId == null) {
            if (StringUtils2.isEmpty(personId)) {
                return;
            }
            PersonDetail person = Cache.getPersonByNumber(personId);
            if (person == null) {
                return;
            }
            openChatWithPerson(context, person, draft, auto);
        } else {
            // With a listener, the groupId is passed as the key and no chat is opened here.
            if (callBackListener != null) {
                String scheme = schemeText.toString();
                String host = schemeText.getHost();
                callBackListener.onCallBack(scheme, host, groupId);
            } else {
                // The existence check runs in the observable, and the consumer receives the single
                // Boolean it emits before deciding whether to start the chat.
                AsyncUtils.executeAndConsume(new io.reactivex.ObservableOnSubscribe(){
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
                        Group group = Cache.loadGroup(groupId);
                        boolean exists = group != null;
                        emitter.onNext(exists);
                        emitter.onComplete();
                    }
                },new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Boolean isGroupExists = (Boolean)o;
                        if (!isGroupExists){
                            //提示群聊不存在
                            SafeToast.showShortToast(context, ResourceUtils.getString(R.string.can_not_exit_group_tip));
                            return;
                        }
                        Intent chatIntent = new Intent(context, ChatActivity.class);
                        chatIntent.putExtra("groupId", groupId);
                        chatIntent.putExtra("msgId", msgId);
                        chatIntent.putExtra("userId", userId);
                        chatIntent.putExtra("msgSendTime", sendTime);
                        // An empty draft is left out of the intent rather than passed as an empty
                        // string.
                        if (!StringUtils2.isEmpty(draft))
                            chatIntent.putExtra("draft", draft);
                        context.startActivity(chatIntent);
                    }
                });

            }
        }
    }

    /**
     * Sends the func value as the key to the listener, together with the full URI and its host.
     * Nothing happens when func is missing or no listener is given.
     */
    private static void openLocalFunction(Context context, Uri schemeText, CallBackListener callBackListener) {
        if (schemeText == null) {
            return;
        }
        String key = schemeText.getQueryParameter("func");
        if (key == null) {
            return;
        }
        String scheme = schemeText.toString();
        String host = schemeText.getHost();

        if (callBackListener != null) {
            //将功能ID分发出去
            callBackListener.onCallBack(scheme, host, key);
        }
        return;
    }

    /**
     * host and key may be null. tryOpenWebUrl passes (url, null, null), sendevent passes (uri,
     * host, null), chat passes (uri, host, groupId) and local passes (uri, host, func).
     */
    public static interface CallBackListener {
        public void onCallBack(String scheme, String host, String key);
    }

    /**
     * 判断字符串是否带有scheme
     */
    public static boolean isUrl(String schemeText) {
        if (schemeText == null) {
            return false;
        }

        Uri uri = Uri.parse(schemeText);

        if (uri == null)
            return false;

        // Only a non-blank scheme counts: "abc/def" gives false and "x:y" gives true.
        String scheme = uri.getScheme();
        return !StringUtils2.isBlank(scheme);

    }

    /**
     * Passes null for the source group and the person, so openSchemeWithCallback tracks and opens
     * the link without them.
     */
    public static void openSchemeWithMessage(Context context, String schemeText, String title, String appId, String appName,
                                             RecMessageItem message, final CallBackListener callBackListener) {
        openSchemeWithCallback(context, schemeText, title, appId, appName, message, callBackListener, null, null);
    }

    /**
     * Chooses between opening the link as a web page and dispatching it as a scheme. Empty text,
     * text without a scheme and http links are web pages: with a title the opening is tracked and
     * may go to a mini app, otherwise the link opens with appName as title. chatdetail and
     * groupfile links that come with a message are handled here, and every other link goes to
     * handleSchemeWithCallback.
     */
    public static void openSchemeWithCallback(Context context, String schemeText, String title, String appId, String appName,
                                              RecMessageItem message, final CallBackListener callBackListener, String groupId, PersonDetail person) {
        if (StringUtils3.isEmpty(schemeText) || !isUrl(schemeText) || StringUtils2.isHttpUrl(schemeText)) {
            if (!StringUtils3.isEmpty(title)) {
                MessageLinkTracker.onLinkOpened(groupId, person, message);
                // A mini app is tried only for an activity context with both appId and link text;
                // if it opens, no light-app page is opened.
                if (context instanceof Activity && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(schemeText)
                        && MiniAppJumper.INSTANCE.gotoMiniAppByHttpUrl((Activity) context, appId, schemeText)) {
                    return;
                }
                WebLauncher.openLightAppUrl(context, title, appName, schemeText);
            } else if (StringUtils2.isHttpUrl(schemeText)) {
                WebLauncher.openUrlWithTitle(context, schemeText, appName);
            } else {
                if (!TextUtils.isEmpty(schemeText)) {
                    //如果是Scheme的优先处理
                    if(handlePopup(context, schemeText)) {
                        return;
                    }
                    WebLauncher.openUrlWithTitle(context, "http://" + schemeText, appName);
                }
            }
        } else if (isChatDetailScheme(schemeText) && message != null) {
            // context is cast to ChatActivity, so chatdetail links need a chat screen. The
            // message's group id is passed, or "" when blank, along with the source groupId and
            // the message id.
            ActivityIntentTools.openGroupSettingImportant((ChatActivity) context, StringUtils2.isBlank(message.groupId) ? "" : message.groupId, groupId, false, message.msgId);
            return;
        } else if (isGroupFileScheme(schemeText) && message != null) {
            // A groupfile link is posted on the event bus as a UriHolder for its subscriber to
            // open.
            BusHelper.post(
                    new UriHolder(Uri.parse(schemeText)));
            return;
        } else {
            // Only the listener is passed on; title, appId and the message are not used for scheme
            // links.
            AppSchemeHandler.handleSchemeWithCallback(context, schemeText, callBackListener);  //非http链接使用scheme跳转
        }

    }

    /**
     * The value passed as appName is the link text from openSchemeWithCallback. It is decoded as
     * UTF-8 first, so a percent-encoded popup link also qualifies. A popup link returns true even
     * when the image is empty and no dialog appears.
     */
    private static boolean handlePopup(Context context, String appName) {
        Uri uri = Uri.parse(UriUtils.decode(appName, "UTF-8"));
        if (uri != null) {
            String schemeText = uri.toString();
            if (!TextUtils.isEmpty(schemeText)) {
                if (schemeText.startsWith("cloudhub://popup")) {
                    CelebrationModel data = CelebrationHelper.buildModelFromUri(uri);
                    if (!TextUtils.isEmpty(data.getImg()))
                        CelebrationHelper.showCelebrationDialog(context, data);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFreecallScheme(String schemeText) {
        return !TextUtils.isEmpty(schemeText) && schemeText.startsWith("cloudhub://freecall");
    }

    public static boolean isTelScheme(String schemeText) {
        return !TextUtils.isEmpty(schemeText) && schemeText.startsWith("cloudhub://tel");
    }

    public static boolean isCreateVoiceMeetingScheme(String schemeText) {
        return !TextUtils.isEmpty(schemeText) && schemeText.startsWith("cloudhub://createvoicemeeting");
    }

    private static boolean isChatDetailScheme(String schemeText) {
        return !TextUtils.isEmpty(schemeText) && schemeText.startsWith("cloudhub://chatdetail");
    }

    private static boolean isGroupFileScheme(String schemeText) {
        return !TextUtils.isEmpty(schemeText) && schemeText.startsWith("cloudhub://groupfile");
    }

    /**
     * Opens a shared link under title: schemeText, or url when schemeText is empty, through
     * openSchemeWithCallback.
     */
    public static void openLink(Context context, String title, String appName, String schemeText, String url,
                                CallBackListener callBackListener) {
        // No appId is passed, so the mini-app jump in openSchemeWithCallback is never tried for
        // these links.
        String link = TextUtils.isEmpty(schemeText) ? url : schemeText;
        openSchemeWithCallback(context, link, title, null, appName, null, callBackListener, null, null);
    }

    /**
     * No listener is passed, so local and sendevent links opened this way do nothing, and chat
     * links with a groupId open the chat directly.
     */
    public static void openSchemeWithMessageSimple(Context context, String schemeText, String title, String
            appId, String appName, RecMessageItem message) {
        openSchemeWithMessage(context, schemeText, title, appId, appName, message, null);
    }

    public static void openScheme(Context context, String schemeText, String title, String appId, String
            appName) {
        openSchemeWithMessage(context, schemeText, title, appId, appName, (RecMessageItem) null, null);
    }

    public static void openSchemeWithSource(Context context, String schemeText, String title, String appId, String
            appName, String groupId, RecMessageItem message) {
        openSchemeWithCallback(context, schemeText, title, appId, appName, message, null, groupId, null);
    }

    /**
     * Opens a cloudhub:// link of a chat's system message: openSchemeWithSource with the chat's id
     * as the source group.
     */
    public static void openCloudHubUrl(Activity activity, String groupId, String schemeText, String appId, String
            title, String appName, RecMessageItem message) {
        openSchemeWithSource(activity, schemeText, title, appId, appName, groupId, message);
    }

    /**
     * The org id may be null. The extra flag tells OrganStructureActivity that the request came
     * from a link.
     */
    public static void openOrgList(final Context context, Uri uri) {

        Intent intent = new Intent();
        final String id = uri.getQueryParameter("id");
        intent.putExtra("intent_isform_scheme", true);
        intent.putExtra("intent_scheme_orgid", id);
        intent.setClass(context, OrganStructureActivity.class);
        context.startActivity(intent);

    }

    /**
     * Opens the app-category page only when tagid is present; the name may be null. The category
     * travels as a serializable extra with show type 1.
     */
    private static void openAppCategory(final Context context, Uri uri) {
        final String id = uri.getQueryParameter("tagid");
        final String name = uri.getQueryParameter("tagname");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        //跳转到应用分类详情页面
        Bundle data = new Bundle();
        data.putInt("BUNDLE_SHOW_TYPE", 1);
        AppCategory category = new AppCategory();
        category.categoryId = id;
        category.categoryName = name;
        data.putSerializable("BUNDLE_APP_CATEGORY", category);
        ActivityIntentTools.startActivity(context, AppCenterActivity.class, data);
    }


    /**
     * An empty source string is passed, unlike the invite branch in dispatchScheme, which names a
     * source.
     */
    private static void openInvite(Activity context) {
        ActivityIntentTools.openInviteColleague(context, "");
    }

    /**
     * The person itself goes into the intent as the "header" extra next to its id, name and
     * default phone. auto is added only together with a non-empty draft. FLAG_ACTIVITY_CLEAR_TOP
     * brings an already running ChatActivity in the task to the front and closes the screens above
     * it.
     */
    private static void openChatWithPerson(Context context, PersonDetail person, String draft, boolean auto) {
        Intent chatIntent = new Intent();
        chatIntent.putExtra("userId", person.id);
        chatIntent.putExtra("header", person);
        chatIntent.putExtra("title", person.name);
        chatIntent.putExtra("defaultPhone", person.defaultPhone);
        if (!StringUtils2.isEmpty(draft)) {
            chatIntent.putExtra("draft", draft);
            chatIntent.putExtra("auto", auto);
        }
        chatIntent.setClass(context, ChatActivity.class);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(chatIntent);
    }

    /**
     * The first of the three base activity types that matches gets its duplicate check switched
     * off for one start. Any other context, such as an application context, is left unchanged.
     */
    public static void disableDuplicateCheck(Context context) {
        if (context == null) {
            return;
        }
        // activity未继承KDBaseActivity的，过滤掉
        if (context instanceof MelveNixFragmentActivity) {
            MelveNixFragmentActivity actvitiy = (MelveNixFragmentActivity) context;
            actvitiy.disableDuplicateCheckOnce();
        } else if (context instanceof KDBaseActivity) {
            KDBaseActivity activity = (KDBaseActivity) context;
            activity.disableDuplicateCheckOnce();
        } else if (context instanceof KDBaseFragmentActivity) {
            KDBaseFragmentActivity activity = (KDBaseFragmentActivity) context;
            activity.disableDuplicateCheckOnce();
        }
    }

    /**
     * The result is simply that of handleTtUriIntent.
     */
    public static boolean handleTtScheme(Activity activity) {
        if (handleTtUriIntent(activity)) return true;
        return false;
    }

    /**
     * Reads the URI from the "tt_uri" parcelable extra of the launch intent; a missing extra gives
     * a null URI and thus false.
     */
    private static boolean handleTtUriIntent(Activity activity) {
        Intent intent = null;
        if (activity == null || (intent = activity.getIntent()) == null) {
            return false;
        }
        Uri uri = intent.getParcelableExtra("tt_uri");
        return handleTtUri(activity, uri);
    }


    /**
     * Only the scheme of this URI is used, to recognise private-message links in handleTtUri.
     */
    private static final Uri PRIVATE_MESSAGE_URI = Uri.parse("com.oppo.im://message_private_url");

    /**
     * Handles three kinds of URI. A tt-client/jump/mworkbench link opens the app named by
     * menuCode, but only if it is in the local portal table. A share/h5 link shares the decoded
     * param and still returns false. Any other URI with the private-message scheme opens the
     * address carried in uid. It returns true only when a workbench app or a private-message
     * address was opened.
     */
    private static boolean handleTtUri(Activity activity, Uri uri) {
        Intent intent = activity.getIntent();
        if (uri == null || intent == null)
            return false;

        String host = uri.getHost();
        List<String> paths = uri.getPathSegments();

        if (paths != null && "tt-client".equals(host)) {
            // Exactly the two path segments "jump" then "mworkbench" are accepted; more segments,
            // fewer or another order return false.
            if (paths.size() == 2 &&
                    "jump".equals(paths.get(0)) && "mworkbench".equals(paths.get(1))) {
                String id = uri.getQueryParameter("menuCode");
                if (TextUtils.isEmpty(id))
                    return false;

                PortalModelDao dao = new PortalModelDao();
                if (dao.queryById(id) != null) {
                    WebLauncher.openApp(activity, id);

                    return true;
                } else {
                    return false;
                }
            }
        } else if (paths != null && "share".equals(host)) {
            if (paths.size() == 1 && "h5".equals(paths.get(0))) {
                String param = uri.getQueryParameter("param");
                if (param != null) {
                    try {
                        // URLDecoder.decode also turns "+" into a space. An encoding failure is
                        // ignored and nothing is shared.
                        LightAppShareHelper.noOpShare(activity, URLDecoder.decode(param, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        } else {
            // 私有消息链接，uid参数中带有要打开的地址
            String url = "";
            if (uri != null && PRIVATE_MESSAGE_URI.getScheme().equals(uri.getScheme())) {
                // The value is decoded once by getQueryParameter and again by Uri.decode, so an
                // address encoded twice comes out plain.
                url = Uri.decode(uri.getQueryParameter("uid"));
            }

            if (!TextUtils.isEmpty(url)) {
                if (url != null && url.indexOf("www") == 0) {
                    url = "http://" + url;
                }
                WebLauncher.openUrl(activity, url);

                return true;
            }
        }
        return false;
    }

    /**
     * Asks IMWorkbenchManager to open another app, passing the open WebActivity instances, the
     * home activity and a provider of single sign-on tokens. The provider returns null and
     * delivers the token through get.get, either at once from the cache or later from the network.
     * A failed or unsuccessful request delivers null. The method returns the manager's result.
     */
    public static boolean jumpToOtherApp2(Activity context, String appId, String uniquestId) {
        List<Activity> activities = ActivityRegistry.getActivitiesByName().get(WebActivity.class.getSimpleName());
        IMWorkbenchManager imWorkbenchManager = new IMWorkbenchManager();
        boolean result = imWorkbenchManager.jumpToOtherApp(context, appId, new IWorkGetUrlInterface() {
            @Override
            public String getUrl(Get get) {
                long cacheTime = PrefsManager.getPersonPrefs().getLong("ssotoken_cache_time" + uniquestId);
                long nowTime = System.currentTimeMillis();
                // The cached token is reused for 1000 * 60 * 2 = 120000 ms. A token cached 90000
                // ms ago is reused, while one cached 130000 ms ago triggers a new request; an
                // empty cached token also triggers one.
                if (nowTime - cacheTime < 1000 * 60 * 2) {
                    if (!TextUtils.isEmpty(PrefsManager.getPersonPrefs().getString("ssotoken_cache" + uniquestId))) {
                        get.get(PrefsManager.getPersonPrefs().getString("ssotoken_cache" + uniquestId), uniquestId);
                        return null;
                    }
                }
                NetManager.getInstance().enqueue(
                        new LightAppSsoTokenReq(
                                new com.galvonex.networksdk.network.Response.ResponseCallback<LightAppSsoTokenReq.SsoTokenOppoResponseBody>() {
                                    @Override
                                    protected void onSuccess(LightAppSsoTokenReq.SsoTokenOppoResponseBody res) {
                                        if (res.getSuccess()) {
                                            String ssoToken = res.getData().getSsoToken();
                                            Logger2.debug("im-web", "ssoToken received");
                                            // Token and fetch time are stored under keys that end
                                            // in uniquestId, so each id keeps its own two-minute
                                            // cache.
                                            PrefsManager.getPersonPrefs().putString("ssotoken_cache" + uniquestId, ssoToken);
                                            PrefsManager.getPersonPrefs().putLong("ssotoken_cache_time" + uniquestId, System.currentTimeMillis());
                                            get.get(ssoToken, uniquestId);
                                        } else {
                                            Logger2.debug("im-web", "ssoToken = " + res.getCode());
                                            get.get(null, uniquestId);
                                        }
                                    }

                                    @Override
                                    protected void onFail(NetworkException exception) {
                                        Logger2.debug("im-web", "ssoToken = " + exception);
                                        get.get(null, uniquestId);
                                    }
                                }));
                return null;
            }
        }, FoldUtils.getHomeActivity(), activities);
        if (result)
            return true;
        return false;
    }

    /**
     * onSuccess2 follows a successful login whose user data was saved, onFailure follows a login
     * whose saving task failed, and onError receives the server's message for a failed login.
     */
    public interface LoginCallback {
        void onSuccess2();

        void onFailure();

        void onError(String errorMessage);
    }

    /**
     * Opens the report page at location for a department and a time range, which it takes as its
     * query parameters.
     */
    public static void openReport(Context context, String location, String deptId, String startTime, String endTime) {
        // The three values are added after any query already in location and percent-encoded by
        // the builder, so a location ending in "?a=1" keeps a=1 before deptId, startTime and
        // endTime.
        String url = Uri.parse(location).buildUpon().appendQueryParameter("deptId", deptId)
                .appendQueryParameter("startTime", startTime).appendQueryParameter("endTime", endTime).build().toString();
        WebLauncher.openUrl(context, url);
    }

    /**
     * Called back by invokeJumpCallback; in jumpAfterLogin it opens the home screen with the
     * link's URI.
     */
    public interface JumpCallback {
        void onJump();
    }
}
