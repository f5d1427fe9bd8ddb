/*
 * Drives a screen of recommended partners and phone contacts. It pages recommendations from the
 * server into recommendPartners, and lets the user ignore, accept, add or invite an entry, each
 * through a request enqueued on NetManager whose callback updates the list and redraws the view.
 * setPresenter must supply the view, and start must run before the list-handling methods, since
 * start creates both lists they read. Adding takes two steps: a CanAddRequestNew check, then, only
 * on its success, an invitation through PortalHelper. Search filters both lists by substring on
 * name and number and sends the matches to the view without changing the stored lists.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.model.PartnerRecommendResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnoreExtUserRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.ui.contract2.ExtraFriendRecommendView;
import com.galvonex.ui.contract.PhoneContactsView;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraFriendRecommendPresenter implements PhoneContactsView {

    private Context context;
    private ExtraFriendRecommendView view;
    /**
     * Read only when a page request returns null data: if true, that branch also shows the invite
     * entry and applies the load-end state.
     */
    private boolean showEmptyWhenNoResult = false;
    /**
     * Accumulates every page received since the last start or reloadData; positions passed to the
     * tab handlers are indexes into this list.
     */
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * Emptied by reloadData and searched by filterPhonePeople; no method in this class adds
     * contacts to it.
     */
    private List<PhonePeople> phonePeopleList;

    /**
     * Callers must pass an Activity, because the add, invite and dialog paths cast context to
     * Activity.
     */
    public ExtraFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setLoading(boolean showEmptyWhenNoResult) {
        this.showEmptyWhenNoResult = showEmptyWhenNoResult;
    }

    @Override
    public void setPresenter(ExtraFriendRecommendView view) {
        this.view = view;
    }

    @Override
    public void start() {
        recommendPartners = new ArrayList<>();
        phonePeopleList = new ArrayList<>();
        showNameAt(Me.get().getUserId(), 1);
    }

    @Override
    public void showNameAt(String id, final int page) {
        view.showEmptyView();
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(new Response.ResponseCallback<PartnerRecommendResult>() {
            @Override
            protected void onSuccess(PartnerRecommendResult data) {
                handleResult(data);
            }

            protected void handleResult(PartnerRecommendResult data) {
                // Drops the response if the screen has already finished, so the view is not
                // touched after the activity ends.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }

                if (null != data) {
                    // A result without a partner list counts as no data: search is hidden, the
                    // empty view is shown again and the loading dialog closed.
                    if (null == data.getPartnerInfos() || data.getPartnerInfos().size() < 0) {
                        view.setSearchVisible(false);
                        view.hideEmptyView();
                        view.showEmptyView();
                        LoadingDialogHelper.getInstance().dismissLoading();
                        return;
                    }
                    view.setSearchVisible(true);
                    // Appending is what makes paging work; reloadData clears the list first so
                    // page 1 does not duplicate entries.
                    recommendPartners.addAll(data.getPartnerInfos());
                    view.showRecommendPartners(recommendPartners);

                    view.hideEmptyView();
                    // A first page shorter than 20 entries is taken as the whole result: the
                    // invite entry is shown and the load-end state applied. For example, 7 entries
                    // on page 1 land here, while 20 entries on page 1, or any later page, take the
                    // else branch, which hides sync and invite.
                    if (page == 1 && data.getPartnerInfos().size() < 20) {
                        view.setInviteVisible(true);
                        showLoadEnd();

                        // An empty first page also hides search, undoing the
                        // setSearchVisible(true) call made above.
                        if (data.getPartnerInfos().size() <= 0) {
                            view.setSearchVisible(false);
                            view.hideEmptyView();
                        }


                    } else {
                        view.setSyncVisible(false);
                        view.setInviteVisible(false);
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }

                } else {
                    // Null data: search is hidden and the empty view shown, with the invite entry
                    // and load-end state added only when setLoading asked for them.
                    view.setSearchVisible(false);
                    view.hideEmptyView();
                    if (showEmptyWhenNoResult) {
                        view.setInviteVisible(true);
                        showLoadEnd();
                    }
                    LoadingDialogHelper.getInstance().dismissLoading();
                    view.showEmptyView();

                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the loading dialog closes and the empty view shows; entries from
                // earlier pages stay in recommendPartners.
                LoadingDialogHelper.getInstance().dismissLoading();
                view.showEmptyView();
            }
        });

        // The page number, user id and type 1 are set before enqueueing; the callback runs later,
        // when the response arrives.
        request.setPageNo(page);
        request.setUserId(id);
        request.setType(1);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void showTabA(int position) {
        if (null == recommendPartners || recommendPartners.isEmpty() || position < 0) {
            return;
        }
        RecommendPartnerInfo info = recommendPartners.get(position);
        if (info.isRecommendContact()) {
            ignorePartner(position);
        } else {
            ignoreExtUser(position, info.getExtId(), info.getInvitedExtId());
        }
    }

    @Override
    public void showTabB(int position) {
        if (null != recommendPartners && recommendPartners.size() > 0) {
            AnalyticsUtils.logEvent("exfriend_recommend");
            addByPhone(recommendPartners.get(position).getPhone(), position);
        }
    }


    @Override
    public void showTabC(int position) {
        if (null != recommendPartners && recommendPartners.size() > 0) {
            acceptExtUser(recommendPartners.get(position).getUserId(), position);
        }
    }

    @Override
    public void reloadData() {
        phonePeopleList.clear();
        recommendPartners.clear();
        showNameAt(Me.get().getUserId(), 1);
    }

    /**
     * Sends an accept for userId; on success the entry captured at call time is marked
     * ALREADY_ACCEPT, the whole list is redrawn and any loading dialog closed.
     */
    private void acceptExtUser(String userId, final int position) {

        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        final RecommendPartnerInfo info = recommendPartners.get(position);
        Response.ResponseCallback<Void> callback = new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void org) {

                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                // The entry captured when the request was made is updated, so a list that changed
                // in between cannot send the status to a different entry.
                info.setStatus(RecommendPartnerInfo.Status.ALREADY_ACCEPT.getValue());
                view.showRecommendPartners(recommendPartners);
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }

            }

            @Override
            protected void onFail(NetworkException errorMessage) {
                // Failure only shows the server's message; the entry keeps its earlier status.
                SafeToast.showShortToast(context, errorMessage.getErrorMessage());
            }

        };

        AcceptExtUserRequest request = new AcceptExtUserRequest(callback);
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);

    }

    /**
     * Asks the server whether phone may be added, and only on success invites the entry at
     * position. Error code 1000 shows a permission dialog, with a default text if the message is
     * empty; 1001 opens a friend-apply dialog for the phone; any other code shows a toast, falling
     * back to a generic server-error text.
     */
    private void addByPhone(final String phone, final int position) {
        Response.ResponseCallback<Void> callback = new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void org) {
                inviteRecommendPartner(position);
            }

            @Override
            protected void onFail(NetworkException error) {

                String errorMessage = error.getErrorMessage();
                if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(errorMessage)) {
                        errorMessage = ResourceUtils.getString(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogUtils.createSimpleActivityDialog((Activity) context,
                            ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title),
                            errorMessage,
                            ResourceUtils.getString(R.string.contact_iknow), null);

                } else if (error.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog((Activity) context, "",
                            phone, ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel), null,
                            ResourceUtils.getString(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    if (StringUtils2.isEmpty(errorMessage)) {
                        errorMessage = ResourceUtils.getString(R.string.request_server_error);
                    }
                    ToastHelper.showToast(context, errorMessage);
                }
            }
        };

        CanAddRequestNew canAddRequestNew = new CanAddRequestNew(callback);
        canAddRequestNew.setAccount(phone);
        NetManager.getInstance().enqueue(canAddRequestNew);

    }

    private void showLoadEnd() {
        // Shared end-of-results step for the page handler: puts the view in its network-error
        // state, hides sync and closes the loading dialog.
        view.showNetworkError();
        view.setSyncVisible(false);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void showNameState(String keyStr, boolean localSearch) {
        // Recommendations are always filtered; phone contacts are filtered too only when
        // localSearch is false.
        filterRecommendPartners(keyStr);
        if (!localSearch)
            filterPhonePeople(keyStr);
    }

    /**
     * 过滤展示在界面上的推荐好友
     */
    private void filterRecommendPartners(String keyStr) {
        if (null == recommendPartners || recommendPartners.isEmpty()) {
            return;
        }
        //搜索文字为空重新显示全部数据
        if(StringUtils2.isEmpty(keyStr)){
            view.showRecommendPartners(recommendPartners);
        }
        // Matching is a case-sensitive substring test on name or phone, with missing values
        // treated as empty strings. For key "138", an entry with phone 13812345678 matches and one
        // with 13912345678 does not. An empty key matches every entry, since any string contains
        // the empty string.
        List<RecommendPartnerInfo> resultRecommends = new ArrayList<>();
        for (int i = 0; i < recommendPartners.size(); i++) {
            String sName = "";
            String sNumber = "";
            if (!StringUtils2.isEmpty(recommendPartners.get(i).getName())) {
                sName = recommendPartners.get(i).getName();
            }
            if (!StringUtils2.isEmpty(recommendPartners.get(i).getPhone())) {
                sNumber = recommendPartners.get(i).getPhone();
            }
            if (sName.contains(keyStr) || sNumber.contains(keyStr)) {
                resultRecommends.add(recommendPartners.get(i));
            }
        }
        // Only the view receives the filtered list; recommendPartners itself stays whole.
        view.showRecommendPartners(resultRecommends);
    }

    /**
     * 过滤展示在界面上的通讯录
     */
    private void filterPhonePeople(String keyStr) {
        // Returns without touching the view when there are no contacts to filter.
        if (null == phonePeopleList || phonePeopleList.size() <= 0) {
            return;
        }
        if (StringUtils2.isEmpty(keyStr)) {
            view.showPhoneContacts(phonePeopleList);
        }
        // Same substring test as for recommendations, applied to the contact's name and fixed
        // number.
        List<PhonePeople> phonePeopleFilter = new ArrayList<>();
        for (int i = 0; i < phonePeopleList.size(); i++) {
            String sName = "";
            String sNumber = "";
            if (!StringUtils2.isEmpty(phonePeopleList.get(i).getName())) {
                sName = phonePeopleList.get(i).getName();
            }
            if (!StringUtils2.isEmpty(phonePeopleList.get(i).getNumberFixed())) {
                sNumber = phonePeopleList.get(i).getNumberFixed();
            }
            if (sName.contains(keyStr) || sNumber.contains(keyStr)) {
                phonePeopleFilter.add(phonePeopleList.get(i));
            }
        }
        view.showPhoneContacts(phonePeopleFilter);
    }

    @Override
    public void addPhonePeople(PhonePeople people) {
        // Starts the add flow for a contact with no message.
        addByPeople(people, null);
    }

    private void addByPeople(final PhonePeople people,
                             final String message) {
        Response.ResponseCallback<Void> callback = new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void org) {
                invitePhonePeople(people, message);
            }

            @Override
            protected void onFail(NetworkException error) {

                String errorMessage = error.getErrorMessage();
                if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(errorMessage)) {
                        errorMessage = ResourceUtils.getString(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogUtils.createSimpleActivityDialog((Activity) context,
                            ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title),
                            errorMessage,
                            ResourceUtils.getString(R.string.contact_iknow), null);

                } else if (error.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog((Activity) context, "",
                            people.getNumberFixed(), ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel), null,
                            ResourceUtils.getString(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    if (StringUtils2.isEmpty(errorMessage)) {
                        errorMessage = ResourceUtils.getString(R.string.request_server_error);
                    }
                    ToastHelper.showToast(context, errorMessage);
                }
            }
        };

        CanAddRequestNew canAddRequestNew = new CanAddRequestNew(callback);
        canAddRequestNew.setAccount(people.getNumberFixed());
        NetManager.getInstance().enqueue(canAddRequestNew);

    }

    private void inviteRecommendPartner(final int position) {
        // Invites one entry through PortalHelper with a map from phone to name. On success the
        // entry is marked added with status 6, the list is redrawn and the invite results screen
        // opens; failure takes the same 1000 and 1001 branches as the add check, and otherwise
        // toasts the raw error.
        Map<String, String> map = new HashMap<>();
        map.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());
        PortalHelper.inviteMembers((Activity) context, map, null, null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleInvite((InviteResult) result);
            }

            public void handleInvite(final InviteResult result) {
                // Ignores the result if the screen has finished, so no toast, dialog or redraw
                // reaches a dead activity.
                if (ActivityUtils.isContextFinished(context))
                    return;
                if (result.isSuccess()) {
                    ToastUtils.showCustomToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                            context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                    recommendPartners.get(position).setAdd(true);
                    recommendPartners.get(position).setStatus(6);
                    view.showRecommendPartners(recommendPartners);
                    // A successful result is cast to InviteResponse to reach its per-friend
                    // results for the results screen.
                    InviteResponse response = (InviteResponse) result;
                    ActivityIntentTools.showFriendInviteResult(context, response.friendInviteResults);
                } else {
                    String errorMessage = result.getError();
                    if (result.getErrorCode() == 1000) {
                        if (StringUtils2.isEmpty(errorMessage)) {
                            errorMessage = ResourceUtils.getString(R.string.contact_add_extfriend_permission_error);
                        }
                        DialogUtils.createSimpleActivityDialog((Activity) context,
                                ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title),
                                errorMessage,
                                ResourceUtils.getString(R.string.contact_iknow), null);
                    } else if (result.getErrorCode() == 1001) {
                        DialogFactory.createFriendApplyDialog((Activity) context, "",
                                recommendPartners.get(position).getPhone(),
                                ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel), null,
                                ResourceUtils.getString(R.string.dialog_extfriend_apply_send), null,
                                false, false);
                    } else {
                        SafeToast.showShortToast(context, result.getError());
                    }
                }
            }
        });
    }

    private void invitePhonePeople(final PhonePeople people, String message) {
        // Contacts that do not need adding are skipped without any request or feedback.
        if (!people.isNeedAddExtF()) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(people.getNumberFixed(), people.getName());
        PortalHelper.inviteMembers((Activity) context, map, null, null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleInvite((InviteResult) result);
            }

            public void handleInvite(final InviteResult result) {
                if (result.isSuccess()) {
                    // Success sets inviteStauts to 5 and refreshes only this contact's row instead
                    // of the whole list.
                    people.inviteStauts = 5;
                    view.showPeopleUpdated(people);
                    InviteResponse response = (InviteResponse) result;
                    ActivityIntentTools.showFriendInviteResult(context, response.friendInviteResults);
                } else {
                    // The generic server-error text is used unless the result carries its own
                    // error message.
                    String errorMessage = context.getString(R.string.contact_error_server);

                    if (!StringUtils2.isEmpty(result.getError())) {
                        errorMessage = result.getError();
                    }
                    ToastHelper.showToast(context, errorMessage);
                }

            }

        });
    }

    /*******
     * 忽略线索人
     *******/
    private void ignoreExtUser(final int position, String extId, String invitedExtId) {
        // The ids are read from the entry when tapped; no wait dialog is opened here, but both
        // callbacks close one if it is showing.
        final RecommendPartnerInfo info = recommendPartners.get(position);
        Response.ResponseCallback<Void> callback = new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void org) {

                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                // The entry captured when the request was made is removed, wherever it now sits
                // in the list.
                recommendPartners.remove(info);
                view.showRecommendPartners(recommendPartners);
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException errorMessage) {
                // Returns early when the screen has finished, so no toast is shown on a dead
                // activity.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                SafeToast.showShortToast(context, errorMessage.getErrorMessage());
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }


            }
        };

        IgnoreExtUserRequest ignoreRecommendRequest = new IgnoreExtUserRequest(callback);
        // Both ids passed in by showTabA come from the same tapped entry.
        ignoreRecommendRequest.setExtId(extId);
        ignoreRecommendRequest.setInvitedExtId(invitedExtId);
        NetManager.getInstance().enqueue(ignoreRecommendRequest);
    }

    /*******
     * 调接口忽略
     *******/
    private void ignorePartner(final int position) {
        // The wait dialog stays up until either callback closes it.
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
        Response.ResponseCallback<Void> callBack = new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void org) {

                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                // Removes by index, so position must still refer to the same entry when the
                // response arrives.
                recommendPartners.remove(position);
                view.showRecommendPartners(recommendPartners);
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException errorMessage) {
                // Failure only closes the dialog; the entry stays in the list and no message is
                // shown.
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }
        };
        IgnorePartnersRequest ignorePartnersRequest = new IgnorePartnersRequest(callBack);
        // The entry is identified to the server by both its user id and phone.
        ignorePartnersRequest.setUserId(recommendPartners.get(position).getUserId());
        ignorePartnersRequest.setPhone(recommendPartners.get(position).getPhone());
        NetManager.getInstance().enqueue(ignorePartnersRequest);
    }


}
