package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.PersonDetailRequest;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.BlankResponse;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.XtAppChooseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Opens the apps of the app center and the workbench: a public account app (type 5) opens the
 * account's chat, every other app opens in the web container by its app id. It also loads and
 * subscribes public accounts, keeps the app-change times that the server pushes, and asks the
 * server for the app list again when those are newer.
 */
public class AppOpenHelper {

    /** Portal type of an app that is a public account. */
    private static final int APP_TYPE_PUBLIC_ACCOUNT = 5;

    /** Told of a loaded public account; each caller overrides the form it uses. */
    public interface AppOpenCallback {
        default void onPersonDetailLoaded(PersonDetail personDetail, String jsonStr) {
        }

        default void onPersonDetail(PersonDetail personDetail, String errorMsg) {
        }
    }

    /** Asked before an app opens in the web container; true when it opened the app itself. */
    public interface OpenCallback {
        boolean onOpen(Activity activity, WebParams.WebParamsBuilder webParamsBuilder);
    }

    public static void open(Context context, PortalModel model) {
        if (context instanceof Activity) {
            openApp((Activity) context, model);
        } else {
            WebLauncher.openApp(context, model.getAppId());
        }
    }

    public static void openApp(Activity activity, PortalModel model) {
        openApp(activity, model, null, model.getAppName(), null, 0);
    }

    public static void openPortal(Activity activity, PortalModel model) {
        openApp(activity, model);
    }

    public static void openApp(Activity activity, PortalModel model, String appName) {
        openApp(activity, model, null, appName, null, 0);
    }

    public static void openApp(Activity activity, PortalModel model, String urlParam, String appName,
                               String orientation, int requestCode) {
        openPortalApp(activity, model, urlParam, appName, orientation, requestCode, null);
    }

    /**
     * A public account app opens its chat. Any other app opens in the web container with the url
     * parameters, title, orientation and request code given; callback may open it instead.
     */
    public static void openPortalApp(Activity activity, PortalModel model, String urlParam, String appName,
                                     String orientation, int requestCode, OpenCallback callback) {
        if (model == null) {
            return;
        }
        if (model.getAppType() == APP_TYPE_PUBLIC_ACCOUNT) {
            openAppByPid(activity, model.getPid());
            return;
        }
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                .setAppId(model.getAppId())
                .setTitle(TextUtils.isEmpty(appName) ? model.getAppName() : appName);
        if (!TextUtils.isEmpty(urlParam)) {
            builder.setUrlParams(urlParam);
        }
        if (!TextUtils.isEmpty(orientation)) {
            builder.setOrientation(orientation);
        }
        if (requestCode != 0) {
            builder.setStartReqCode(requestCode);
        }
        if (callback != null && callback.onOpen(activity, builder)) {
            return;
        }
        WebLauncher.openWeb(activity, builder);
    }

    /** Opens an app known only by its id; the type tells nothing more than a web app here. */
    public static void openApp(Activity activity, String appId, int type) {
        WebLauncher.openApp(activity, appId);
    }

    /** Opens the chat of the public account with this id, loading the account first. */
    public static void openAppByPid(final Activity activity, String pid) {
        loadPersonDetail(activity, pid, 0, new AppOpenCallback() {
            @Override
            public void onPersonDetailLoaded(PersonDetail personDetail, String jsonStr) {
                if (personDetail == null) {
                    SafeToast.showShortToast(activity, jsonStr);
                    return;
                }
                if (!personDetail.isPubAccSubscribed()) {
                    subscribe(activity, personDetail);
                }
                ActivityIntentTools.openPersonChatSimple(activity, personDetail);
            }
        });
    }

    public static void openAppDetail(Activity activity, PortalModel model) {
        ActivityIntentTools.openAppDetail(activity, model);
    }

    public static void showAppDetail(Activity activity, PortalModel model) {
        openAppDetail(activity, model);
    }

    /** An app whose opening request still waits for the admin: the detail page shows its state. */
    public static void handlePendingRequest(Activity activity, PortalModel model) {
        openAppDetail(activity, model);
    }

    /**
     * Loads the public account with this id, from the local cache or else from the server, and
     * hands it to the callback on the main thread: the account and its id, or null and the error.
     */
    public static void loadPersonDetail(Activity activity, final String personId, int from,
                                        final AppOpenCallback callback) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            PersonDetail person;
            String error;

            @Override
            public void run(Object param) throws AbsException {
                person = PersonCache.getInstance().findByPersonId(personId);
                if (person != null) {
                    return;
                }
                PersonDetailResponse response = new PersonDetailResponse();
                NetClient.sendRequest(new PersonDetailRequest(personId), response);
                if (response.isOk() && response.getPersonDetail() != null) {
                    person = response.getPersonDetail();
                    PersonCache.getInstance().insertOrUpdate2(person);
                } else {
                    error = response.getError();
                }
            }

            @Override
            public void success(Object param) {
                if (callback != null) {
                    callback.onPersonDetailLoaded(person, person != null ? personId : error);
                    callback.onPersonDetail(person, error);
                }
            }

            @Override
            public void onFailure(Object param, AbsException e) {
                if (callback != null) {
                    callback.onPersonDetailLoaded(null, e == null ? null : e.getMessage());
                    callback.onPersonDetail(null, e == null ? null : e.getMessage());
                }
            }
        });
    }

    public static void fetchPersonDetail(Activity activity, String personId, int from, AppOpenCallback callback) {
        loadPersonDetail(activity, personId, from, callback);
    }

    /** Subscribes the user to the public account; once the server agrees, the account counts as subscribed. */
    public static void subscribe(final Activity activity, final PersonDetail personDetail) {
        if (personDetail == null) {
            return;
        }
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(personDetail.id);
        request.setData(1);
        EcliteRequestSender.executeWithCallback(request, new BlankResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (result.isOk()) {
                    personDetail.subscribe = 0;
                    PersonCache.getInstance().insertOrUpdate2(personDetail);
                }
            }
        });
    }

    public static void subscribePubAccount(Activity activity, PersonDetail personDetail) {
        subscribe(activity, personDetail);
    }

    public static void subscribePubAcc(Activity activity, PersonDetail personDetail) {
        subscribe(activity, personDetail);
    }

    /** Asks the company's admins to set up the organisation. */
    public static void sendMsgToAdmin(Activity activity) {
        open(activity, "1");
    }

    /** Sends the company's admins a message of this type, naming the user, and tells whether it went. */
    public static void open(final Activity activity, String type) {
        SendAdminMessageRequest request = new SendAdminMessageRequest();
        request.setEid(Me.get().open_eid);
        request.setType(type);
        request.setUserName(Me.get().name);
        EcliteRequestSender.executeWithCallback(request, new BlankResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                SafeToast.showShortToast(activity, result.isOk()
                        ? activity.getString(com.alnedex.im.R.string.app_open_admin_message_sent)
                        : result.getError());
            }
        });
    }

    /** Shows the app's tags in the holder's type line, or its note when it has none. */
    public static void showAppTags(Activity activity, AppCenterNormalViewHolder holder, String[] tags, String note) {
        TextView typeText = holder.typeText;
        if (typeText == null) {
            return;
        }
        String text = tags != null && tags.length > 0 ? TextUtils.join(" ", tags) : note;
        typeText.setText(text);
        typeText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** True while the present time is before the given "yyyy-MM-dd HH:mm:ss" time. */
    public static boolean isBeforeDate(String date) {
        try {
            return System.currentTimeMillis() < new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    /** Asks the server for the app list again. */
    public static void syncPortals(String lastUpdateTime) {
        XtAppChooseModel.fetchPortalsFromServer();
    }

    public static void checkPortalUpdate(String lastUpdateTime) {
        syncPortals(lastUpdateTime);
    }

    public static void sendAppUpdateTime(String lastUpdateTime) {
        syncPortals(lastUpdateTime);
    }

    /** The server's time of the last app subscription change; a newer one fetches the apps again. */
    public static void updateAppSubTime(String lastUpdateTime) {
        String stored = AppAdminChecker.getString("app_sub_updatetime");
        if (!TextUtils.isEmpty(lastUpdateTime) && lastUpdateTime.compareTo(stored == null ? "" : stored) > 0) {
            AppAdminChecker.putString("app_sub_updatetime", lastUpdateTime);
            syncPortals(lastUpdateTime);
        }
    }

    /** The server's time of the last change to the user's companies. */
    public static void updateCompanyOpenedTime(long lastUpdateTime) {
        if (lastUpdateTime > AppAdminChecker.getLong("company_opened_updatetime")) {
            AppAdminChecker.putLong("company_opened_updatetime", lastUpdateTime);
        }
    }

    /** The server's time of the last change of app admins; a newer one fetches the apps again. */
    public static void updateAppAdminChangeTime(long lastUpdateTime) {
        if (lastUpdateTime > AppAdminChecker.getLong("appadmin_change_updatetime")) {
            AppAdminChecker.putLong("appadmin_change_updatetime", lastUpdateTime);
            syncPortals(String.valueOf(lastUpdateTime));
        }
    }
}
