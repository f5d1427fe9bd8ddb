/*
 * Loads and opens a group's app messages for a screen object that is both the contract's
 * presenter-typed "view" and an Activity, since every toast and launch casts it. The constructor
 * hands this object to the view via onResult, and setGroupId must be called before any loading,
 * because both load paths send groupId. showAppMessageState fetches the optional group types plus
 * page 1 synchronously on a background task. showAppMessages enqueues one page asynchronously.
 * Both paths meet in handleMessages and handleError, which drive the adapter, the loading
 * indicator and the list footer.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.AppMsgGroup;
import com.melvenix.android.domain.PubAccountMessage;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.SafeToast;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;
import com.galvonex.ui.contract.SearchAppMsgContract;
import com.galvonex.web.miniapp.jump.MiniAppJumper;
import com.galvonex.web.ui.WebLauncher;

import java.util.List;

public class AppMessagePresenter implements SearchAppMsgContract.SearchAppMsgView {

    /**
     * Typed as the contract's presenter but used as the screen; it is cast to Activity wherever a
     * context is needed.
     */
    private SearchAppMsgContract.SearchAppMsgPresenter view;

    private String groupId;

    public AppMessagePresenter(SearchAppMsgContract.SearchAppMsgPresenter view) {
        this.view = view;
        this.view.onResult(this);
    }


    @Override
    public void start() {
        // The first load uses an empty type and message and also requests the group types.
        showAppMessageState("", "",true);

    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void showAppMessage(PubAccountMessage message) {
        if (message.getWebpageUrl() != null && message.getWebpageUrl().startsWith("cloudhub://")) {
            AppSchemeHandler.handleSchemeWithCallback((Activity) view, message.getWebpageUrl(), null);
            return ;
        }
        openUrl((Activity) view
                , message.getWebpageUrl()
                , message.getTitle()
                , message.getAppId());
    }

    /**
     * Without an appId the URL opens as a titled web page. With an appId a mini-app jump is tried
     * first and only a false result falls back to opening the app page.
     */
    public static void openUrl(Activity act, String uirStr, String titleStr, String appId) {
        if(TextUtils.isEmpty(uirStr)) return;

        if (TextUtils.isEmpty(appId)) {
            WebLauncher.openUrlWithTitle(act, uirStr, titleStr);
        } else {

            if(MiniAppJumper.INSTANCE.gotoMiniAppByHttpUrl(act, appId, uirStr)){
                return ;
            }
            WebLauncher.openAppWithTitleAndUrl(act, appId, titleStr, uirStr);
        }
    }

    @Override
    public void showAppMessages(String type, String message, int page, final boolean refresh, final boolean keepLoading) {
        // A null message or an unset groupId drops the request silently, so no loading state or
        // footer change happens.
        if (message == null || TextUtils.isEmpty(groupId))
            return;
        GetListAppMsgRequest request = new GetListAppMsgRequest(new Response.ResponseCallback<GetListAppMsgRequest.Result>() {
            @Override
            protected void onSuccess(GetListAppMsgRequest.Result data) {
                handleResult(data);
            }

            @Override
            protected boolean handledBefore() {
                // Reports whether the view says more data exists; the request callback decides
                // what to do with this flag.
                return view.hasMore();
            }

            protected void handleResult(GetListAppMsgRequest.Result response) {
                if (response == null) return;
                handleMessages(refresh, response, keepLoading);
            }

            @Override
            protected void onFail(NetworkException ex) {
                handleError(refresh,ex);
            }
        });
        // A refresh shows the loader and marks the footer as TheEnd until the response decides it.
        // A page load calls view.refresh() instead.
        if (refresh) {
            view.showLoading();
            view.setFooterState(LoadingFooter.State.TheEnd);
        } else {
            view.refresh();
        }
        // Pages hold 20 items; page is passed through unchanged.
        request.setParams(groupId
                , type
                , message
                , 20
                , page);
        NetManager.getInstance().enqueue(request);
    }

    private void handleMessages(boolean refresh, GetListAppMsgRequest.Result response, boolean keepLoading) {
        // A null result resets the loader and footer to idle. The async path never gets here
        // because handleResult filters null first, but handleSuccess can pass a null getResult().
        if (response == null) {
            view.hideLoading();
            view.setFooterState(LoadingFooter.State.Idle);
            return;
        }

        // Nothing is updated if the view has no adapter yet, including the footer.
        if (view.getAdapter() != null) {
            if (refresh) {
                // On refresh an empty list shows the empty state and a non-empty one calls
                // showRetry. The list is then replaced and the count reset to 0.
                if (response.messages.size() <= 0) {
                    view.showEmpty();
                } else {
                    view.showRetry();
                }
                view.getAdapter().setMessages(response.messages);
                // keepLoading leaves the loader up so the caller can hide it once.
                // showAppMessageState relies on this.
                if (!keepLoading)
                    view.hideLoading();
                view.showCount(0);
            } else {
                view.getAdapter().appendMessages(response.messages);
            }
            // For example, hasMore true after page 2 sets the footer to Idle so page 3 can be
            // requested; false sets TheEnd.
            if (response.hasMore) {
                view.setFooterState(LoadingFooter.State.Idle);
            } else {
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
        }
    }

    private void handleError(boolean refresh,NetworkException paramException) {
        if (refresh) {
            view.hideLoading();
            view.showEmpty();
        } else {
            view.setFooterState(LoadingFooter.State.Idle);
        }
        // The "" + concatenation makes a null error message show as the text "null" instead of
        // failing.
        SafeToast.showShortToast((Activity) view, "" + paramException.getErrorMessage());
    }

    @Override
    public void showAppMessageState(final String type, final String message, final boolean loadGroupTypes) {
        view.showLoading();
        AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback<String>() {
            // These fields carry results from run, on the background side, to success; they stay
            // null until requestAll sets them.
            Response<List<AppMsgGroup>> groupTypeResponse = null;
            Response<GetListAppMsgRequest.Result> groupMsgResponse = null;

            @Override
            public void fail(String data, AbsException exception) {
                handleFailure(data, exception);
            }

            @Override
            public void run(String data) throws AbsException {
                requestAll(data);
            }

            @Override
            public void success(String data) {
                handleSuccess(data);
            }

            public void handleSuccess(String paramString) {
                // Group types are shown only if they were requested. A failed type call clears the
                // groups via null and toasts the server message.
                if (loadGroupTypes && groupTypeResponse != null) {
                    if (groupTypeResponse.isSuccess()) {
                        view.showAppMsgGroups(groupTypeResponse.getResult());
                    } else {
                        view.showAppMsgGroups(null);
                        SafeToast.showShortToast((Activity) view, "" + groupTypeResponse.getError().getErrorMessage());
                    }
                }

                if (groupMsgResponse != null) {
                    if (groupMsgResponse.isSuccess()) {
                        // Loads through the refresh path with keepLoading true, so the single
                        // hideLoading below closes the loader. For example, 0 messages ends in
                        // showEmpty, then the loader is hidden.
                        handleMessages(true, groupMsgResponse.getResult(), true);
                    } else {
                        handleError(true, groupMsgResponse.getError());
                    }
                }
                view.hideLoading();
            }

            public void requestAll(String paramString) throws AbsException {
                if (loadGroupTypes) {
                    GetListAppTypeRequest getTypeRequest = new GetListAppTypeRequest(null);
                    getTypeRequest.setParams(groupId);
                    // Both calls run synchronously in order, types first, so one background task
                    // holds both results.
                    groupTypeResponse = NetManager.getInstance().executeSync(getTypeRequest);
                }
                GetListAppMsgRequest getListRequest = new GetListAppMsgRequest(null);
                getListRequest.setParams(groupId, type, message, 20, 1);
                groupMsgResponse = NetManager.getInstance().executeSync(getListRequest);

                boolean typeFailed = groupTypeResponse != null && !groupTypeResponse.isSuccess();
                // If either call failed, one toast is shown, preferring the type error, and an
                // AbsException is thrown. The task then ends through fail, which only hides the
                // loader.
                if (typeFailed || !groupMsgResponse.isSuccess()) {
                    NetworkException error = typeFailed ? groupTypeResponse.getError() : groupMsgResponse.getError();
                    SafeToast.showShortToast((Activity) view, "" + error.getErrorMessage());
                    throw new AbsException(error);
                }

            }

            public void handleFailure(String paramString, AbsException paramException) {
                view.hideLoading();
            }
        });
    }

}
