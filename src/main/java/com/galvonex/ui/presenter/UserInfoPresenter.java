/*
 * Loads one person's card and feeds it to a view. showName fetches the person by id, adds medal
 * and workstation data, and caches the result. It then builds the card in one of two ways: one for
 * ids the person record marks as external, and one for colleagues. Both models are built with this
 * object as their callback, and each on* callback passes its rows to the view and then calls
 * refreshView. personInfo, personDetail and orgHidden carry state between the fetch and later
 * callbacks, and setPresenter must run before showName because every callback dereferences view.
 */
package com.galvonex.ui.presenter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.model.TextHolder;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.ExtPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.alnedex.im.R;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.CheckNetworkHideTypeRequest;
import com.galvonex.contact.status.StatusSyncManager;
import com.galvonex.contact.xtuserinfo.model.ApplyReplyItem;
import com.galvonex.contact.xtuserinfo.model.UserInfoDisplayData;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.galvonex.contact.xtuserinfo.model.UserInfoPersonData;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.model.MedalInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetMedalAndStationUrlRequest;
import com.galvonex.ui.contract.PersonInfoView;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;
import com.galvonex.ui.contract2.PersonInfoPresenter;
import com.galvonex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserInfoPresenter implements PersonInfoView, XTUserInfoColleagueModel.ColleagueModelCallback, XTUserInfoExtPersonModel.ExtPersonView {

    /**
     * Built by showAvatar only for persons that are not external; onStatusChangeEvent uses it to
     * match status events, so it stays null until a colleague's avatar has been shown.
     */
    private UserInfoDisplayData personViewModel;
    private UserInfoPersonData extPersonViewModel;
    /**
     * Assigned only through setPresenter; every display and callback path calls into it without a
     * null check.
     */
    private PersonInfoPresenter view;
    private FragmentActivity activity;
    /**
     * Written by the run step of showName and read by success, fail, onBlackListLoaded and
     * onFriendshipChanged; a failed reload therefore still sees the person from the previous load.
     */
    private PersonDetail personDetail;
    private PersonInfo personInfo;
    /**
     * Fixed at construction and used only when building detail rows for external persons.
     */
    private boolean allowEdit;
    /**
     * Holds the last result of the hide-type check (false until one arrives); showPersonInfoState
     * builds no org rows while it is true.
     */
    private boolean orgHidden;
    private XTUserInfoColleagueModel colleagueModel;
    private XTUserInfoExtPersonModel extPersonModel;

    /**
     * Registers this presenter as the callback of both models, so their asynchronous results come
     * back through the on* methods below.
     */
    public UserInfoPresenter(FragmentActivity activity, boolean allowEdit) {
        this.activity = activity;
        colleagueModel = new XTUserInfoColleagueModel(activity);
        colleagueModel.setCallback(this);
        extPersonModel = new XTUserInfoExtPersonModel(activity);
        extPersonModel.setCallback(this);
        this.allowEdit = allowEdit;
    }

    @Override
    public void setPresenter(PersonInfoPresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void showName(final String personId) {
        // A null id fetches nothing: the loading dialog is dismissed and the view is not
        // refreshed.
        if (personId == null) {
            LoadingDialogHelper.getInstance().dismissLoading();
            return;
        }
        // This specific id is skipped the same way, before any request is made.
        if ("XT-10000".equals(personId)) {
            LoadingDialogHelper.getInstance().dismissLoading();
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object o) {
                // Runs after run; personInfo and personDetail are null here if the lookup returned
                // nothing on a first load.
                view.showPersonDetail(personDetail, personInfo);
                showAvatar(personId, personDetail, 0, null);
                if (personInfo != null) {
                    // External persons get their rows from extPersonModel: detail rows, custom
                    // remarks, picture, then tags.
                    if (personInfo.isExtPerson(personInfo.id)) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        refreshExtPersonDetail(personDetail);
                        bindColleagueInfo(personInfo);
                        showPicture(personInfo);
                        bindExtPersonInfo(personInfo);
                        //非外域人员获取性别
                        if (!personDetail.isExtFriend()) {
                            bindWbUserGender(personDetail.wbUserId, personDetail.gender);
                        } else {
                            view.setEditable(true);
                        }

                    } else {
                        // Colleague flow: contact items type 1, the asynchronous hide check,
                        // contact items type 2, leaders, medals, status and, if the feature flag
                        // is on, blacklist info.
                        LoadingDialogHelper.getInstance().dismissLoading();
                        //bind primary info
                        showPersonInfo(personInfo, 1, false);
                        //check hide type
                        checkNetworkHide(personInfo, false);
                        showPersonInfo(personInfo, 2, false);
                        //维护上司
                        loadLeaders(personInfo, false);
                        //绑定微博信息
                        loadWbUserInfo(personInfo.wbUserId);
                        // 加载自定义状态和狀態
                        StatusSyncManager.getInstance().requestOneUserStatus(personInfo.id);
                        // 获取高管和黑名单信息
                        if (FeatureConfigsManager.getInstance().getBoolean("executiveBlacklist", false)) {
                            // 是否开启了高管黑名单特性
                            addToExecutiveBlacklist(personInfo.id);
                        }
                        view.setEditable(true);
                    }

                } else {
                    // No person found: only the dialog is dismissed and editing enabled, with no
                    // rows bound.
                    LoadingDialogHelper.getInstance().dismissLoading();
                    view.setEditable(true);
                }
                // Refreshes once after the synchronous binding; each model callback refreshes
                // again when its data arrives.
                view.refreshView();

            }

            @Override
            public void run(Object o) throws AbsException {
                // The single id is sent as a JSON array string, so the id abc becomes ["abc"].
                List<String> ids = new ArrayList<>(1);
                ids.add(personId);
                JSONArray jsonArray = new JSONArray(ids);
                NetRequest request;
                GetPersonsResponse result;
                // Ids ending in EXT_PERSON_SUFFIX use the external lookup with getCrm set; all
                // other ids use the regular lookup and record a tracking event first.
                if (personId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                    request = new ExtPersonsByIdsRequest();
                    result = new GetPersonsResponse();
                    ExtPersonsByIdsRequest extRequest = (ExtPersonsByIdsRequest) request;
                    extRequest.extids = jsonArray.toString();
                    extRequest.getCrm = true;
                } else {
                    TrackUtils.track("contact_memcard");
                    request = new GetPersonInfoByIdRequest();
                    result = new GetPersonsResponse();
                    ((GetPersonInfoByIdRequest) request).ids = jsonArray.toString();
                }
                NetClient.send(request, result);
                // Only the first returned person is used. A null entry sets personInfo to null and
                // returns, so success takes the not-found branch and personDetail keeps its
                // previous value.
                if (result.personInfos != null && !result.personInfos.isEmpty()) {
                    personInfo = result.personInfos.get(0);
                    if (personInfo == null) {
                        return;
                    }
                    // The medal and station lookup is synchronous inside run; a null or
                    // unsuccessful response leaves those fields unset, and the person is still
                    // converted and cached.
                    GetMedalAndStationUrlRequest getMedalAndStationUrlRequest = new GetMedalAndStationUrlRequest(personInfo.jobNo, null);
                    Response response = NetManager.getInstance().executeSync(getMedalAndStationUrlRequest);
                    if (response != null && response.isSuccess()) {
                        personInfo.station = ((GetMedalAndStationUrlRequest.MedalAndStationUrlResult) response.getResult()).getWorkStationDesc();
                        personInfo.medalCount = ((GetMedalAndStationUrlRequest.MedalAndStationUrlResult) response.getResult()).getCount();
                        personInfo.medalUrl = ((GetMedalAndStationUrlRequest.MedalAndStationUrlResult) response.getResult()).getMedalMoUrl();
                        personInfo.stationUrl = ((GetMedalAndStationUrlRequest.MedalAndStationUrlResult) response.getResult()).getStationMoUrl();
                        view.showNotice(personInfo.stationUrl);
                    }
                    // The converted detail replaces the field and is written to PersonCache, the
                    // cache onStatusChangeEvent later queries by id.
                    personDetail = personInfo.parserToPerson(personDetail);
                    PersonCache.getInstance().insertOrUpdateDetail(personDetail, false);
                    AnalyticsUtils.logEvent("exfriend_detail_open_new");
                }
            }

            @Override
            public void fail(Object o, AbsException e) {
                // Shows whatever personInfo holds; showPersonInfo ignores null, so base rows
                // appear only if an earlier load succeeded.
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showToast(activity, activity.getResources().getString(R.string.request_server_error), 1);
                //show base info
                showPersonInfo(personInfo, 1, false);
                showPersonInfo(personInfo, 2, false);
                view.setEditable(true);
                // Medals are requested only when the cached detail has a non-empty wbUserId.
                if (personDetail != null && !StringUtils2.isEmpty(personDetail.wbUserId)) {
                    loadWbUserInfo(personDetail.wbUserId);
                }
            }
        });
    }

    /**
     * The business-card picture id; a non-empty one adds the card row.
     */
    private void showPicture(PersonInfo personInfo) {
        view.showHint(personInfo.picId);
    }


    @Override
    public void showFollowState(PersonDetail personDetail) {
        // Following is delegated to the colleague model; its results come back through this
        // presenter's callback methods.
        colleagueModel.createFriendship(personDetail);

    }

    @Override
    public void showUnfollowState(PersonDetail personDetail) {
        colleagueModel.destroyFriendship(personDetail);

    }


    /**
     * The gender argument is stored as the status type; the displayed gender comes from
     * personDetail. showName passes 0 and a null avatar.
     */
    @Override
    public void showAvatar(String personId, PersonDetail personDetail, int gender, BitmapDrawable avatar) {
        // Without a detail, an id with the external suffix gets a placeholder external card; any
        // other id gets empty display data with gender 0.
        if (personDetail == null) {
            if (!StringUtils2.isEmpty(personId) && personId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                showExtPerson(personId, personDetail, personInfo);
            } else {
                personViewModel = new UserInfoDisplayData();
                personViewModel.setGender(0);
                view.showStatistics(personViewModel);
            }
            return;
        }
        if (personDetail.isExtPerson()) {
            showExtPerson(personDetail.id, personDetail, personInfo);
        } else {
            personViewModel = new UserInfoDisplayData();

            personViewModel.setGender(personDetail.gender);
            personViewModel.setExtPerson(personDetail.isExtPerson());
            // An empty name falls back to defaultPhone, so a detail with name "" shows its default
            // phone number instead.
            personViewModel.setName(StringUtils2.isEmpty(personDetail.name) ? personDetail.defaultPhone : personDetail.name);
            personViewModel.setPhotoUrl(personDetail.photoUrl);
            personViewModel.setWorkStatus(personDetail.workStatus);
            personViewModel.setStatusType(gender);
            personViewModel.setAvatar(avatar);
            personViewModel.setPersonDetail(personDetail);

            view.showStatistics(personViewModel);
        }
    }

    /**
     * A missing detail is replaced by a local stub carrying the id and gender 0, so the view
     * always receives a detail. The stub shadows the field and is never stored in it.
     */
    private void showExtPerson(String personId, PersonDetail personDetail, PersonInfo personInfo) {
        extPersonViewModel = new UserInfoPersonData();
        if (personDetail == null) {
            personDetail = new PersonDetail();
            personDetail.gender = 0;
            personDetail.id = personId;
        }
        extPersonViewModel.setPersonDetail(personDetail);
        extPersonViewModel.setPersonInfo(personInfo);
        view.showRelation(extPersonViewModel);
    }

    /**
     * The type is forwarded unchanged, but the model's third argument is true whatever findInCache
     * holds.
     */
    @Override
    public void showPersonInfo(PersonInfo personInfo, int type, boolean findInCache) {
        if (personInfo == null) {
            return;
        }
        colleagueModel.buildContactItems(personInfo, type, true);
    }

    /**
     * Sends the hide-type request through the network queue; the card's org section is filled or
     * cleared only when the response or failure arrives.
     */
    public void checkNetworkHide(final PersonInfo personInfo, boolean findInCache) {
        if (personInfo == null) {
            return;
        }
        CheckNetworkHideTypeRequest request = new CheckNetworkHideTypeRequest(new Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed check is treated as hidden, so no org rows appear when the check cannot
                // be completed.
                applyNetworkHideType(personInfo, findInCache, true);
            }

            protected void handleResult(Boolean data) {
                applyNetworkHideType(personInfo, findInCache, data.booleanValue());
            }

        });

        NetManager.getInstance().enqueue(request);
    }

    /**
     * A company that hides its organisation structure gets no org rows on the card.
     */
    private void applyNetworkHideType(PersonInfo personInfo, boolean findInCache, boolean hidden) {
        // Recorded before building, so later showPersonInfoState calls respect the result.
        orgHidden = hidden;
        if (hidden) {
            // Passes an empty list rather than null so the view clears any org rows already shown.
            view.showProfiles(new ArrayList<UserInfoOrgData>());
            view.refreshView();
        } else {
            colleagueModel.buildOrgItems(personInfo, findInCache, false);
        }
    }


    /**
     * Leaders are requested only when either the assigned or the default leader list is non-empty;
     * both calls pass false whatever findInCache holds.
     */
    private void loadLeaders(PersonInfo personInfo, boolean findInCache) {
        if (personInfo == null) {
            return;
        }
        if ((personInfo.assignLeaderList != null && !personInfo.assignLeaderList.isEmpty())
                || (personInfo.defaultLeaderList != null && !personInfo.defaultLeaderList.isEmpty())) {
            showPersonInfoState(personInfo, false);
            showRelationState(personInfo, false);

        }
    }

    @Override
    public void showPersonInfoState(PersonInfo personInfo, boolean findInCache) {
        if (!orgHidden) {
            colleagueModel.buildOrgItems(personInfo, findInCache, false);
        }

    }

    @Override
    public void showRelationState(PersonInfo personInfo, boolean findInCache) {
        colleagueModel.loadAssignLeaders(personInfo, findInCache);

    }

    /**
     * The blacklist settings return through onBlackListLoaded, which applies them to the loaded
     * personInfo.
     */
    public void addToExecutiveBlacklist(String personId) {
        colleagueModel.loadBlackListSetInfo(personId);

    }


    @Override
    public void showPersonDetailState(PersonInfo personInfo, PersonDetail personDetail, boolean isLocant) {
        extPersonModel.showExtPersonMenu(personInfo, personDetail, isLocant);

    }

    @Override
    public void showPersonDetail(PersonInfo personInfo, PersonDetail personDetail) {
        extPersonModel.moveCrmCompany(personInfo, personDetail);
    }

    /**
     * Hands the external user id and gender to the external model; its reply reaches
     * setAcceptReply and onAcceptStatus.
     */
    private void bindWbUserGender(String userId, int gender) {
        extPersonModel.fetchAcceptDetail(userId, gender);
    }

    /**
     * Asks the colleague model for medals; onMedals does not display the returned list and only
     * enables editing and refreshes.
     */
    private void loadWbUserInfo(String wbUserId) {
        colleagueModel.loadMedals(wbUserId);

    }

    public void refreshExtPersonDetail(PersonDetail p) {
        extPersonModel.buildDetailItems(p, allowEdit);

    }

    public void bindExtPersonInfo(PersonInfo personInfo) {
        extPersonModel.showExtTags(personInfo);

    }

    public void bindColleagueInfo(PersonInfo personInfo) {
        extPersonModel.showCustomRemarks(personInfo);

    }

    @Override
    public void onContactItems(int type, List<XTUserInfoCommonItem> results) {
        // Type 1 goes to recent tags; any other type, including the type 2 sent by showName, goes
        // to friend tags.
        switch (type) {
            case 1:
                view.showRecentTags(results);
                break;
            default:
                view.showFriendTags(results);
                break;
        }
        view.refreshView();
    }

    @Override
    public void onOrgItems(List<UserInfoOrgData> results) {
        // A null list is ignored without a refresh, while an empty list still clears the profile
        // rows.
        if (results == null) {
            return;
        }
        view.showProfiles(results);
        view.refreshView();
    }

    @Override
    public void onAssignLeaders(List<AssignLeaderInfo> results, boolean isTruncate, boolean isOpenAssignLeader) {
        view.showContacts(results, isTruncate, isOpenAssignLeader);
        view.refreshView();

    }

    @Override
    public void onMedals(List<MedalInfo> results) {
        view.setEditable(true);
        view.refreshView();
    }

    @Override
    public void onBlackListLoaded(BlackListSetInfo blackListSetInfo) {
        // Uses the presenter's own personInfo id, so results arriving before any person has loaded
        // are dropped.
        if (personInfo == null) {
            return;
        }
        view.setHeader(personInfo.id, blackListSetInfo.isSeniorExecutive,
                blackListSetInfo.pullBlack);
        view.refreshView();
    }

    @Override
    public void onDetailItems(List<XTUserInfoCommonItem> results) {
        view.showGroupTags(results);
        view.refreshView();
    }

    /**
     * The overload without a type comes from the external model and fills company tags.
     */
    @Override
    public void onContactItems(List<XTUserInfoCommonItem> results) {
        view.showCompanyTags(results);
        view.refreshView();
    }

    @Override
    public void onTagItems(List<XTUserInfoCommonItem> results) {
        view.showOtherTags(results);
        view.refreshView();
    }

    @Override
    public void onFriendshipChanged(int action) {
        // This reloads the whole card for the current person whenever info changes, whatever the
        // action says.
        if (personInfo != null && !StringUtils2.isEmpty(personInfo.id)) {
            // Reruns the full fetch for the current id, rebuilding every section from the network.
            showName(personInfo.id);
        }
    }

    @Override
    public void onMoveResult(boolean moved) {
        // A move result of either kind reloads the card in the same way as a friendship change.
        onFriendshipChanged(0);
    }

    @Override
    public void setAcceptReply(ApplyReplyItem item) {
        // The reply item goes straight to the view's extra-info section and is redisplayed at
        // once.
        view.showExtraInfo(item);
        view.refreshView();
    }

    @Override
    public void onAcceptStatus(boolean result) {
        view.setEditable(true);
        view.refreshView();
    }


    @Override
    public void onStatusChangeEvent(final TextHolder name) {

        // Acts only when the event text equals the id of the colleague shown in personViewModel;
        // events for other ids are ignored.
        if (personViewModel != null
            && personViewModel.getPersonDetail() != null
            && !TextUtils.isEmpty(personViewModel.getPersonDetail().id)
            && personViewModel.getPersonDetail().id.equals(name.text)) {
            ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // The cache is read on the general thread pool, and
                                                 // only an entry with non-empty workStatusJson is
                                                 // applied back on the UI thread.
                                                 final PersonDetail pd = PersonCache.getInstance().findByPersonId(personViewModel.getPersonDetail().id);
                                                 if (pd != null
                                                     && !TextUtils.isEmpty(pd.workStatusJson)) {
                                                     activity.runOnUiThread(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             // Updates the PersonDetail held by the view model in
                                                             // place, then passes the same model to
                                                             // showStatistics again.
                                                             personViewModel.getPersonDetail().workStatusJson = pd.workStatusJson;
                                                             personViewModel.setName(pd.name);
                                                             view.showStatistics(personViewModel);
                                                         }
                                                     });
                                                 }
                                             }
                                         }

            );
        }
    }

    @Override
    public void showRelation(PersonInfo personInfo, PersonDetail personDetail) {
        // showRelation dereferences personInfo, so the caller must never pass null.
        showExtPerson(personInfo.id, personDetail, personInfo);
        // Basic rows are built after the external card header is passed to the view, then editing
        // is enabled.
        extPersonModel.buildBasicItems(personInfo);
        view.setEditable(true);
        view.refreshView();
    }
}
