/*
 * Static and singleton helpers for the signed-in account: credential checks, adding or opening a
 * company app, sharing an app card, saving app order, group and member invites, app requests, and
 * leaving or syncing companies. Most work goes through AsyncTaskHelper.execute with an anonymous
 * AsyncCallback. Its run method does the network and database work, and fields of that callback
 * carry the outcome on to success. In addPortal, a 4001 code leads to showRetryDialog, then
 * shareApp, then buildShareItem, and the built item is handed back up the chain of callbacks. The
 * ordering methods update local sequence numbers before sending the order, and then trigger
 * AppSyncUtil.syncApps. The invite methods fill an InviteRequestBody and choose how to send it by
 * whether a callback was given.
 */
package com.galvonex.account.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.AsyncTaskHelper.AsyncCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.AppSyncUtil;
import com.dornemex.eas.eclite.message.GroupInviteRequest;
import com.dornemex.eas.eclite.message.GroupInviteResponse;
import com.dornemex.eas.eclite.message.openserver.CompanyListRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyListResponse;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.InviteRequestBody;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.message.openserver.LeaveCompanyRequest;
import com.dornemex.eas.eclite.message.openserver.LeaveCompanyResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.emp.login.EmpRequestClient;
import com.dornemex.emp.net.message.mcloud.AppIdsRequest;
import com.dornemex.emp.net.message.mcloud.AppIdsResponse;
import com.dornemex.emp.net.message.mcloud.AppOrderRequest;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InviteRequest;
import com.galvonex.utils.BitmapUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortalHelper {

    /**
     * Created lazily by the first getInstance call; the instance methods use no fields, so every
     * caller shares one stateless object.
     */
    private static PortalHelper instance;

    private PortalHelper() {
    }

    public static PortalHelper getInstance() {
        if (instance == null) {
            instance = new PortalHelper();
        }
        return instance;
    }

    /** No ad service in this build: the splash shows no ad. */
    public static boolean isAdEnabled() {
        return false;
    }

    /**
     * True only when the login flag is set and both the stored token and the token secret are
     * non-empty; a null value counts as empty for TextUtils.isEmpty.
     */
    public static boolean isAccountValid() {
        boolean validLogin = AppPrefs.isLogin();
        if (!validLogin) {
            return false;
        }
        String accessToken = AccountHelper.getToken();
        String accessTokenSecret = AccountHelper.getTokenSecret();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenSecret)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isLoggedIn() {
        // Applies exactly the checks of isAccountValid.
        return isAccountValid();
    }

    /** Forwarding a page into a chat needs a signed-in account. */
    public static boolean isForwardEnabled() {
        return isAccountValid();
    }

    /** Opens the home screen. */
    public void startHome(Activity activity) {
        // The target class is whatever FoldUtils.getHomeClass returns; activity must be non-null.
        activity.startActivity(new Intent(activity, FoldUtils.getHomeClass()));
    }

    public static void clearCategoryCache(final AppCenterDataHelper helper) {
        // The delete runs inside run with a null input; a null helper makes it a no-op, failures
        // are dropped and success does nothing more.
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            @Override
            public void run(String s) throws AbsException {
                if (helper != null) {
                    helper.deleteByNetworkAndCategory();
                }
            }

            @Override
            public void onFailure(String s, AbsException e) {
            }

            @Override
            public void success(String s) {
            }
        });
    }

    /**
     * Receives inviteToGroup's outcome: the Group from the response on success, otherwise an error
     * message.
     */
    public interface GroupInviteCallback {
        void onError(String msg);

        void onSuccess(Group g);
    }

    public static void addPortal(final Context context, final PortalModel portal, final AppCenterDataHelper helper, final PortalCallback callback) {
        // A null portal returns at once, so the callback is never told anything.
        if (portal == null) {
            return;
        }
        AsyncTaskHelper.execute(portal, new AsyncCallback<PortalModel>() {
            // Set in run and read later in success; code stays 0 unless the server answered an ok
            // response with code 4001.
            private boolean success = false;
            private int code = 0;
            private String error = "";

            @Override
            public void run(PortalModel p) throws AbsException {
                AppIdsRequest request = new AppIdsRequest();
                request.setAppIds(p.getAppId());
                AppIdsResponse response = new AppIdsResponse();
                NetClient.sendRequest(request, response);
                if (response.isOk()) {
                    // An ok response carrying code 4001 is not treated as success: its message is
                    // kept, reqStatus is left as it was, and success offers the retry dialog
                    // instead.
                    if (response.getCode() == 4001) {
                        success = false;
                        code = 4001;
                        error = response.getMsg();
                    } else {
                        success = true;
                        PortalModelDao dao = new PortalModelDao("");
                        // The model takes dao.nextSeq() as its seq before it is saved, and then
                        // gets reqStatus 2; a response that is not ok sets reqStatus 3 and keeps
                        // the error text.
                        p.seq = dao.nextSeq();
                        dao.saveOrUpdate(p);
                        p.reqStatus = 2;
                    }
                } else {
                    p.reqStatus = 3;
                    error = response.getError();
                }
                // Reached on each path through run that does not throw, including the 4001 case,
                // so the helper sees the updated reqStatus.
                if (helper != null) {
                    helper.updateModel(p);
                }
            }

            @Override
            public void onFailure(PortalModel s, AbsException e) {
                // Only a boolean false reaches the caller here; the exception's message is not
                // passed on.
                if (callback != null) {
                    callback.onComplete(false);
                }
            }

            @Override
            public void success(PortalModel at) {
                // With a null callback nothing is reported, and the 4001 dialog is not shown
                // either, because it sits inside this check.
                if (callback != null) {
                    if (success) {
                        callback.onComplete(success);
                    } else {
                        if (code == 4001) {
                            // context must be an Activity whenever code 4001 can occur, otherwise
                            // this cast throws. The apply_dredge_app_content_user text becomes the
                            // title of the share item, not the dialog text. After a 4001 result,
                            // onComplete is never called; the caller hears only onShareReady, and
                            // only if the user takes the sharing button.
                            Activity activity = (Activity) context;
                            String content = MelvenixApplication.getContext().getString(R.string.apply_dredge_app_content_user);
                            showRetryDialog(activity, portal, content, R.string.add_app_permission_error_msg, new ShareCallback() {
                                @Override
                                public void onItemReady(SendMessageItem item) {
                                    callback.onShareReady(item);
                                }
                            });
                        } else {
                            callback.onError(error);
                        }
                    }
                }
            }
        });
    }

    /** What an app opened through openPortal tells: the share item, the outcome, an error. */
    public interface OpenListener {
        void onSendMessage(SendMessageItem item);

        void onOpened(boolean opened);

        void onError(String err);
    }

    /** Opens the app for the company as addPortal does, telling the listener. */
    public static void openPortal(Context context, PortalModel portal, AppCenterDataHelper helper, final OpenListener listener) {
        // Each forwarder calls listener without a null check, so listener must be non-null once
        // addPortal reaches its success or failure path.
        addPortal(context, portal, helper, new PortalCallback() {
            @Override
            public void onComplete(boolean success) {
                listener.onOpened(success);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onShareReady(SendMessageItem msg) {
                listener.onSendMessage(msg);
            }
        });
    }

    /**
     * Told by login: onSuccess for a successful response, onFailure with the full Response
     * otherwise.
     */
    public interface LoginListener {
        void onSuccess();

        void onFailure(Response response);
    }

    /**
     * Third-party or scheme login: the token and secret, the third-party type and code, whether
     * to check the bound phone, and the network id, as EmpRequestClient.loginByThirdToken takes
     * them. The caller shows its own loading dialog.
     */
    public void login(Activity activity, String token, String tokenSecret, String thirdType,
                      String thirdCode, String checkBindPhone, String networkId,
                      final LoginListener listener) {
        // The callback reports isLoading and isErrorHandledLocally as true and returns true from
        // onResult. The listener is called without a null check, so it must be non-null.
        EmpRequestClient.loginByThirdToken(activity, new EmpRequestClient.EmpRequestCallback() {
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
                if (response.isSuccess()) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(response);
                }
                return true;
            }
        }, token, tokenSecret, thirdType, thirdCode, checkBindPhone, networkId);
    }

    /**
     * addPortal calls onComplete(true) on success and onComplete(false) when the task fails,
     * onError with the server's text for other errors, and onShareReady once a share item is built
     * after a 4001 result.
     */
    public interface PortalCallback {
        void onComplete(boolean success);

        void onError(String error);

        void onShareReady(SendMessageItem msg);
    }

    /**
     * Receives the SendMessageItem that buildShareItem created; by then the share picker has
     * already been opened.
     */
    public interface ShareCallback {
        void onItemReady(SendMessageItem item);
    }

    /**
     * The dialog itself gets a null title and the text of the string resource msg. title is passed
     * through to shareApp as the share item's title. Only the listener given last starts shareApp;
     * the account_60 button gets a null listener.
     */
    public static void showRetryDialog(final Activity activity, final PortalModel portal, final String title, int msg, final ShareCallback callback) {
        DialogUtils.createDefaultDialog(activity, null, MelvenixApplication.getContext().getString(msg),
                ResourceUtils.getString(R.string.account_60), null, ResourceUtils.getString(R.string.account_61), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        shareApp(activity, portal, title, callback);
                    }
                });
    }

    public static void shareApp(final Activity activity, final PortalModel portal, final String title, final ShareCallback callback) {
        // portal must be non-null. With no logo URL, the item is built at once with the default
        // image.
        if (TextUtils.isEmpty(portal.getAppLogo())) {
            SendMessageItem item = buildShareItem(activity, null, title, portal);
            if (callback != null) {
                callback.onItemReady(item);
            }
        } else {
            // Glide is started from the application context, so the load is not tied to the
            // activity's lifecycle. Each path below ends in exactly one onItemReady call.
            Glide.with(MelvenixApplication.getContext()).asBitmap().load(portal.getAppLogo()).placeholder(R.drawable.app_img_app_normal)
                    .error(R.drawable.app_img_app_normal).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object s, Target<Bitmap> target, boolean isFirstResource) {
                    // On a failed load the item is built with the default image. Returning false
                    // leaves the failure to Glide, which hands the target the error drawable
                    // rather than a Bitmap, so the SimpleTarget below builds no second item.
                    SendMessageItem item = buildShareItem(activity, null, title, portal);
                    if (callback != null) {
                        callback.onItemReady(item);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide deliver the bitmap to the target's
                    // onResourceReady, where the item is built.
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    SendMessageItem item = buildShareItem(activity, resource, title, portal);
                    if (callback != null) {
                        callback.onItemReady(item);
                    }
                }

            });
        }
    }

    private static SendMessageItem buildShareItem(Activity activity, Bitmap resource, String title, PortalModel portal) {
        // A missing bitmap is replaced by the common_img_people drawable, so the thumbnail is
        // never empty.
        if (resource == null) {
            resource = BitmapFactory.decodeResource(MelvenixApplication.getContext().getResources(), R.drawable.common_img_people);
        }
        // The bitmap is compressed to JPEG bytes and Base64-encoded to travel inside the message
        // as text.
        byte[] thumbData = BitmapUtils.bitmapToJpegBytes(resource);
        String iconData = Base64Util.encode(thumbData);
        String content = portal.getAppName() + "\n" + portal.FProfile;
        String packageName = portal.getAppName();
        String weburl = "cloudhub://appdetail?appid=" + portal.getAppId() + "&appname=" + Uri.encode(portal.getAppName());
        SendMessageItem item = SendMessageItem.fromWebForShare(weburl, title, content, iconData, packageName);
        // The share picker is opened here, before the item is returned, so every path through
        // shareApp opens it.
        ActivityIntentTools.openShareSelect(activity, item, false, false);
        return item;
    }

    public static void orderPortals(final List<PortalModel> portals, final int displayStyle) {
        // A null or empty list returns without touching the database or the server.
        if (portals == null || portals.isEmpty()) {
            return;
        }
        // The background task works on a copy of the list, so the caller's later adds or removals
        // don't reach it; the PortalModel objects themselves are shared.
        final List<PortalModel> list = new ArrayList<>();
        list.addAll(portals);
        AsyncTaskHelper.execute(list, new AsyncCallback<List<PortalModel>>() {
            @Override
            public void run(List<PortalModel> ls) throws AbsException {
                PortalModelDao dao = new PortalModelDao("");
                // The local sequence numbers are updated before the request is sent, so they stay
                // changed even if the server call fails. The response is not inspected.
                dao.updateSeq(ls);
                AppOrderRequest request = new AppOrderRequest();
                request.setData(ls);
                request.setStyle(displayStyle);
                OrderResponse response = new OrderResponse();
                NetClient.sendRequest(request, response);
            }

            @Override
            public void onFailure(List<PortalModel> stringListResponse, AbsException e) {
            }

            @Override
            public void success(List<PortalModel> at) {
                // Runs after every run that did not throw; the sorted list is ignored and a full
                // app sync is started.
                syncAppData(at);
            }

            private void syncAppData(List<PortalModel> sortedList) {
                AppSyncUtil.syncApps();
            }
        });
    }

    public static void saveAppOrder(final List<AppSortedEntity> sortedList, final int displayStyle) {
        // A null or empty list returns without doing any work.
        if (sortedList == null || sortedList.isEmpty()) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncCallback<List<PortalModel>>() {
            @Override
            public void run(List<PortalModel> ls) throws AbsException {
                PortalModelDao dao = new PortalModelDao("");
                List<PortalModel> temp = new ArrayList<>();
                // Each entry's apps list must be non-null.
                for (AppSortedEntity en : sortedList) {
                    // position inside the group becomes the group sequence
                    for (int i = 0; i < en.apps.size(); i++) {
                        PortalModel m = en.apps.get(i);
                        // Numbering restarts in each group: apps [A, B, C] get gseq 0, 1, 2, and
                        // the first app of the next group gets 0 again.
                        m.gseq = i;
                    }
                    temp.addAll(en.apps);
                }
                // temp holds every app in group order, so one updateSeq call saves all groups. The
                // request itself is built from the grouped list, not from temp.
                dao.updateSeq(temp);
                AppOrderRequest request = new AppOrderRequest();
                request.setAppsFromSorted(sortedList);
                request.setStyle(displayStyle);
                OrderResponse response = new OrderResponse();
                NetClient.sendRequest(request, response);
                if (!response.isOk()) {
                    return;
                }
            }

            @Override
            public void onFailure(List<PortalModel> stringListResponse, AbsException e) {
            }

            @Override
            public void success(List<PortalModel> at) {
                // The task input is null, so the argument is unused; a full app sync follows each
                // run that did not throw.
                syncAppData(at);
            }

            private void syncAppData(List<PortalModel> sortedList) {
                AppSyncUtil.syncApps();
            }
        });
    }

    public static void inviteToGroup(final Group group, final String[] p, final GroupInviteCallback callback) {
        // response is created inside run and read in success, so it carries the server's answer
        // between the two.
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            GroupInviteResponse response = null;

            @Override
            public void run(String s) throws AbsException {
                GroupInviteRequest request = new GroupInviteRequest();
                response = new GroupInviteResponse();
                // A null group sends the request without a group id.
                if (group != null) {
                    request.setGroupId(group.groupId);
                }
                // p must be non-null. Each id is added to both the request and the response, so
                // the response knows which users were invited.
                for (int i = 0; i < p.length; i++) {
                    request.addUserId(p[i]);
                    response.addUserId(p[i]);
                }
                NetClient.sendRequest(request, response);
            }

            @Override
            public void onFailure(String s, AbsException e) {
                if (callback != null) {
                    // Failures thrown by run reach the caller as the exception's getMsg text.
                    callback.onError(e.getMsg());
                }
            }

            @Override
            public void success(String s) {
                // Only an ok response yields onSuccess with the group it returned; any other
                // answer is reported through onError with the response's error text.
                if (response != null && response.isOk()) {
                    if (callback != null) {
                        callback.onSuccess(response.getGroup());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
            }
        });
    }


    public static void inviteMembers(Activity activity, Map<String, String> origin, List<String> inviters, String kdSource, ResultCallback<InviteResult> callback) {
        // Uses "other" as the invite type.
        inviteMembers(activity, origin, inviters, kdSource, "other", callback);
    }

    public static void inviteMembers(Activity activity, Map<String, String> origin, List<String> inviters, final String kdSource, String fromType, final ResultCallback<InviteResult> callback) {
        // phones comes from origin and extIds from inviters; inviteFrom is always "Android".
        InviteRequestBody request = new InviteRequestBody();
        request.phones = origin;
        request.extIds = inviters;
        request.regSource = kdSource;
        request.inviteType = fromType;
        request.inviteFrom = "Android";

        final InviteResponse response = new InviteResponse();
        // With a callback, the request is sent together with the activity and an InviteResponse,
        // and the result is forwarded. Without one, it goes out with no activity and an
        // OrderResponse, and the result is only read through isSuccess and then dropped.
        if (callback != null) {
            EcliteRequestSender.send(activity, request, response, new ResultCallback<InviteResult>() {
                @Override
                public void onResult(final InviteResult res) {
                    deliverResult(res);
                }

                private void deliverResult(final InviteResult res) {
                    if (callback != null) {
                        callback.onResult(res);
                    }
                }
            });
        } else {
            EcliteRequestSender.send(request, new OrderResponse(), new ResultCallback<InviteResult>() {
                @Override
                public void onResult(final InviteResult res) {
                    deliverResult(res);
                }

                private void deliverResult(final InviteResult res) {
                    res.isSuccess();
                }
            });
        }
    }

    /**
     * Invites external contacts into the group with the given id. With no callback the request is
     * sent fire-and-forget.
     */
    public static void inviteExtContacts(Activity activity, Map<String, String> origin, List<String> extIds, String groupId, final ResultCallback<InviteResult> callback) {
        // Unlike inviteMembers, no regSource is set here; groupId is what ties the invite to the
        // group.
        InviteRequestBody request = new InviteRequestBody();
        request.phones = origin;
        request.extIds = extIds;
        request.groupId = groupId;
        request.inviteType = "other";
        request.inviteFrom = "Android";
        if (callback != null) {
            // The caller's callback is handed to the sender as it is, without any wrapper.
            EcliteRequestSender.send(activity, request, new InviteResponse(), callback);
        } else {
            EcliteRequestSender.send(request, new OrderResponse(), new ResultCallback<InviteResult>() {
                @Override
                public void onResult(InviteResult res) {
                }
            });
        }
    }

    public static void inviteMembersFrom(Activity activity, Map<String, String> origin, List<String> inviters, String from, ResultCallback<InviteResult> callback) {
        // Passes an empty ekey.
        inviteMembersFrom(activity, origin, inviters, from, "", callback);
    }

    public static void inviteMembersFrom(Activity activity, Map<String, String> origin, List<String> inviters, String from, String ekey, final ResultCallback<InviteResult> callback) {
        InviteRequestBody request = new InviteRequestBody();
        request.phones = origin;
        request.extIds = inviters;
        // A from value that StringUtils2.isBlank judges blank becomes "other". inviteFrom is empty
        // here rather than "Android", and ekey travels in extra.
        request.inviteType = StringUtils2.isBlank(from) ? "other" : from;
        request.inviteFrom = "";
        request.extra = ekey;

        final InviteResponse response = new InviteResponse();
        // The same two sending paths as inviteMembers: a forwarded result with a callback, and a
        // discarded one without.
        if (callback != null) {
            EcliteRequestSender.send(activity, request, response, new ResultCallback<InviteResult>() {
                @Override
                public void onResult(final InviteResult res) {
                    deliverResult(res);
                }

                private void deliverResult(final InviteResult res) {
                    if (callback != null) {
                        callback.onResult(res);
                    }
                }
            });
        } else {
            EcliteRequestSender.send(request, new OrderResponse(), new ResultCallback<InviteResult>() {
                @Override
                public void onResult(final InviteResult res) {
                    deliverResult(res);
                }

                private void deliverResult(final InviteResult res) {
                    res.isSuccess();
                }
            });
        }
    }

    /**
     * requestApp and sendRequestAndClear call onFailure for a response that is not successful and
     * onFinish whenever the client reports that it has finished, so one request can lead to both
     * calls.
     */
    public interface NetworkCallback {
        void onFinish();

        void onFailure(Response response);
    }

    public RequestChain requestApp(Activity context, final String linkUrl, String openEid, String openId, String ssParam, final NetworkCallback callback) {
        // The RequestChain that EmpRequestClient.send produces is returned to the caller. callback
        // may be null, because each use of it is checked first.
        return EmpRequestClient.send(context, new EmpRequestClient.EmpRequestCallback() {
            @Override
            public boolean isLoading() {
                return true;
            }

            @Override
            public boolean onResponse(Response response) {
                if (!response.isSuccess() && callback != null) {
                    callback.onFailure(response);
                }
                return true;
            }

            @Override
            public boolean onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                return true;
            }
        }, linkUrl, openEid, openId, ssParam);
    }

    public void sendRequestAndClear(Activity context, String openEid, String openId, String accessToken, String accessTokenSecret, final String packageId, final String appId, final NetworkCallback callback) {
        // The temporary tables are cleared on the calling thread before the request is even sent,
        // whatever its outcome turns out to be.
        MelvenixDbManager.clearTmpTables();
        EmpRequestClient.send(context, new EmpRequestClient.EmpRequestCallback() {
            @Override
            public boolean isLoading() {
                // Keeps the client's default loading behaviour, unlike requestApp, which returns
                // true.
                return super.isLoading();
            }

            @Override
            public boolean onResponse(Response response) {
                if (!response.isSuccess() && callback != null) {
                    callback.onFailure(response);
                }
                return true;
            }

            @Override
            public boolean onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                return true;
            }
        }, openEid, openId, accessToken, accessTokenSecret, packageId, appId);
    }

    /**
     * A scheme login is for the signed-in account when its token is the stored one and its
     * network, if given, is the current one.
     */
    public boolean isSameAccount(String token, String networkId) {
        // For example, a token equal to the stored one with a null networkId gives true; an empty
        // token always gives false.
        if (TextUtils.isEmpty(token) || !token.equals(AccountHelper.getToken())) {
            return false;
        }
        return TextUtils.isEmpty(networkId) || networkId.equals(AccountHelper.getNetworkId());
    }

    public boolean isCurrentCompany(String companyId, String external) {
        // An empty companyId is accepted without checking anything else.
        if (TextUtils.isEmpty(companyId)) {
            return true;
        }
        String accessToken = AccountHelper.getToken();
        String current = AppConfig2.getCurrentSecret();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(current)) {
            return false;
        }
        // companyId is compared with the stored access token, and external with
        // AppConfig2.getCurrentSecret(). Both must match, and if either stored value is empty the
        // result is false.
        return accessToken.equals(companyId) && current.equals(external);
    }

    public void leaveCompany(final Context context, final CompanyContact company, final boolean quit) {
        // A null company returns before any loading dialog is shown.
        if (company == null) {
            return;
        }
        // The loading dialog is shown on the calling thread. Both onFailure and success dismiss
        // it, so it never stays open after the task ends.
        LoadingDialogHelper.getInstance().showLoading(context, ResourceUtils.getString(R.string.account_59));
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            LeaveCompanyResponse response = null;

            @Override
            public void run(String s) throws AbsException {
                LeaveCompanyRequest request = new LeaveCompanyRequest();
                request.networkId = company.networkId;
                response = new LeaveCompanyResponse();
                NetClient.sendRequest(request, response);
                // The local company record is deleted only after the server confirms with an ok
                // response.
                if (response.isOk()) {
                    MyCompanyDataHelper helper = new MyCompanyDataHelper(context);
                    helper.deleteContact(company);
                }
            }

            @Override
            public void onFailure(String s, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            public void success(String s) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (response.isOk()) {
                    // context must be an Activity for this dialog. Its button calls
                    // handleCompanyQuit only when quit was true; otherwise it just closes the
                    // dialog.
                    DialogUtils.createShownHighButtonDialog((Activity) context,
                            context.getString(R.string.company_cancel_dialog_title),
                            context.getString(R.string.company_validate_dialog_tips_cancel, company.networkName), ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    if (quit) {
                                        ActivityIntentTools.handleCompanyQuit(context);
                                    }
                                }
                            });
                } else {
                    // A response that is not ok is shown to the user as a short toast with the
                    // server's error text.
                    SafeToast.showShortToast(context, response.getError());
                }
            }
        });
    }

    public boolean syncCompanies(Context context) {
        CompanyListRequest request = new CompanyListRequest();
        CompanyListResponse response = new CompanyListResponse();
        // The request runs on the calling thread, so this method blocks until the response
        // arrives.
        NetClient.sendRequest(request, response);
        // The result is true whenever the local table is left untouched: a response that is not
        // ok, or a null or empty company list. It is false only after the table has been replaced.
        if (!response.isOk()) {
            return true;
        }
        if (response.companies == null || response.companies.isEmpty()) {
            return true;
        }
        MyCompanyDataHelper helper = new MyCompanyDataHelper(context);
        // deleteAll runs before bulkInsert, so the stored companies become exactly the server's
        // list and nothing is merged.
        helper.deleteAll();
        helper.bulkInsert(response.companies);
        return false;
    }

    public void inviteUser(String openId, String openEid, InviteCallback callback) {
        // Passes null for fromType and portalId, so handleResult below will require a non-empty
        // url.
        inviteUserWithParams(openId, openEid, null, null, callback);
    }

    public void inviteUserWithParams(String openId, String openEid, final String fromType, String portalId, final InviteCallback callback) {
        // The methods below call callback without a null check. handledBefore reports true exactly
        // when callback is null.
        InviteRequest inviteRequest = new InviteRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                ShareWebParams m = (ShareWebParams) data;
                handleResult(m);
            }

            @Override
            protected boolean handledBefore() {
                return callback == null;
            }

            protected void handleResult(ShareWebParams m1) {
                // With a fromType, any result counts as success. Without one, an empty url is
                // turned into an ext_311 error.
                if (!TextUtils.isEmpty(fromType)) {
                    callback.onSuccess(m1);
                } else {
                    if (TextUtils.isEmpty(m1.url)) {
                        callback.onError(ResourceUtils.getString(R.string.ext_311));
                    } else {
                        callback.onSuccess(m1);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Code 5017 gives only onError with the server's message. Every other code gives
                // onError and then onFail with the code as a string. For a timeout, for example,
                // onError gets the exception's message followed by onFail; for any other failure,
                // onError gets the generic invite_error text.
                if (e.getErrorCode() == 5017) {
                    callback.onError(e.getErrorMessage());
                } else {
                    if (e instanceof ConnectionException || e instanceof TimeoutException) {
                        callback.onError(e.getErrorMessage());
                    } else {
                        callback.onError(ResourceUtils.getString(R.string.invite_error));
                    }

                    callback.onFail(String.valueOf(e.getErrorCode()), e.getErrorMessage());
                }
            }
        });

        // The current user's openId and open_eid come first, then the invited user's ids, fromType
        // and portalId; the request is queued on NetManager and its result arrives through the
        // callback above.
        inviteRequest.setParams(Me.get().openId, Me.get().open_eid, openId, openEid, fromType, portalId, null);
        NetManager.getInstance().enqueue(inviteRequest);
    }

    /**
     * inviteUserWithParams uses onSuccess for the returned share parameters, onError for any
     * failure, and onFail only for failures whose code is not 5017.
     */
    public interface InviteCallback {
        void onSuccess(ShareWebParams m);

        void onFail(String code, String message);

        void onError(String error);
    }

}
