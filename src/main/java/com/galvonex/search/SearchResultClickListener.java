/*
 * Handles taps on a search result list. Each tap looks up the SearchInfo for the tapped position
 * and may record the search in history. Certain group or person ids are short-circuited through
 * EventBus. Otherwise the click is dispatched on the result's searchType to a per-type opener and
 * then reported to analytics. Most openers branch on the mode flags of the shared SearchConfig:
 * choose mode hands a person back to a SearchHostActivity, callback mode passes the SearchInfo to
 * the optional OnSearchInfoListener, send-out and forwarding modes return a selected Group as
 * Intent data, and the plain mode opens the result through SearchNavigator, SearchManager or the
 * router. Group-message paths first make sure the group is stored locally, fetching and saving it
 * when it is not, and show a dialog when it cannot be obtained.
 */
package com.galvonex.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.AppContext;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.resource.search.R;
import com.galvonex.search.base.SearchHostActivity;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.base.SearchResultProvider;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.TtDestUser;
import com.galvonex.search.groupchat.SearchGroupChatRecordMoreActivity;
import com.galvonex.search.groupchat.model.remote.GroupSelectReportRequest;
import com.galvonex.search.home.event.CloseSearchEvent;
import com.galvonex.search.home.event.GroupOpenEvent;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.search.other.model.remote.DeskAssignRequest;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;
import com.galvonex.search.support.SearchUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click is resolved against the activity, provider and config given to the constructor;
 * within this class only the listener can be replaced afterwards.
 */
public class SearchResultClickListener implements AdapterView.OnItemClickListener {

    /**
     * Maps a clicked list position to its SearchInfo; a null provider makes every click a no-op.
     */
    private SearchResultProvider resultProvider;
    /**
     * Current search settings: the keyword, date range, scope and the mode flags that decide how
     * each opener hands its result on.
     */
    private SearchConfig searchParam;

    /**
     * Localized keyword that stands for an unfiltered search; clicks made while the keyword equals
     * it are never saved to history.
     */
    private String allKeyWord;

    /**
     * Used for strings, navigation, dialogs and results; when it is a SearchHostActivity, the
     * choose, send-out and forwarding paths deliver through its callbacks.
     */
    private Activity mActivity;

    /**
     * The activity must not be null here, because its string resource is read right away.
     */
    public SearchResultClickListener(Activity activity, SearchResultProvider resultProvider, SearchConfig searchParam) {
        this.mActivity = activity;
        this.resultProvider = resultProvider;
        this.searchParam = searchParam;
        this.allKeyWord = activity.getString(R.string.search_all_key_word);
    }

    /**
     * Optional receiver for callback mode; when it is null, callback-mode clicks do nothing beyond
     * tracking. Whether it is set also decides if tapping one's own person entry is ignored in
     * onItemClick.
     */
    private OnSearchInfoListener listener;

    public void setListener(OnSearchInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Position indexes the provider's list; the row id is not used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without all three collaborators the click is dropped and not tracked.
        if (mActivity == null || resultProvider == null || searchParam == null) {
            return;
        }
        // A position with no SearchInfo ends the click without tracking.
        SearchInfo info = resultProvider.getSearchInfo(position);
        if (info == null) {
            return;
        }
        // The keyboard is hidden before any navigation so it does not stay open over the next
        // screen.
        if (ActivityHelper.isKeyboardShown(mActivity)) {
            ActivityHelper.hideKeyboard(mActivity);
        }
        // History is saved only when recording is enabled, the keyword is not the all-keyword, the
        // result carries a person, and that person is not the current user.
        if (searchParam.isRecordSearchesClick()) {
            String keyWord = searchParam.getKeyWord();
            if (!allKeyWord.equals(keyWord) && info.person != null && !Me.get().userId.equals(info.person.userId)) {
                // The save runs on the io scheduler and its outcome is ignored, so the navigation
                // below does not wait for it.
                SearchHistoryRepo.getInstance().saveSearch(Me.get().open_eid, Me.get().userId, searchParam.getKeyWord(), info)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
        }

        if (info.group != null) {
            // Udesk channel ids are handed off through an event and skip the type switch, the
            // analytics report and every open path below.
            if (SearchUtils.isUdeskChannel(info.group.groupId)) {
                EventBus.getDefault().post(new GroupOpenEvent(info.group.groupId));
                return;
            } else if (info.group.groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                EventBus.getDefault().post(new CloseSearchEvent());
                mActivity.finish();
                return;
            }
            info.group.groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db");
        } else if (info.person != null) {
            // Person results get the same two short-circuits as groups, keyed on person.id instead
            // of a group id.
            if (SearchUtils.isUdeskChannel(info.person.id)) {
                EventBus.getDefault().post(new GroupOpenEvent(info.person.id));
                return;
            } else if (info.person.id.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                EventBus.getDefault().post(new CloseSearchEvent());
                mActivity.finish();
                return;
            }
            info.person.id.contains("1bd6c876-fdc8-49a4-be67-5a36399336db");
            // One's own entry is ignored here only when a listener is attached; without one, the
            // openers still run, and openPersonResult applies its own self check in its plain
            // branch.
            if (Me.get().id.equals(info.person.id) && listener != null) {
                // 点击的是自己，不做操作
                return;
            }
        }

        // Label sent to analytics. Cases 220 and 230 set none and keep this initial label, and
        // unmatched types report an empty label.
        String sourceTypeText = "聊天记录";
        // The searchType picks the opener; most cases both open the result and set the label.
        switch (info.searchType) {
            //联系人
            case 110:
            // Types 110 and 120 share the same person opener and label.
            case 120:
                openPersonResult(info, position);
                sourceTypeText = "联系人";
                break;
            //群组
            case 210:
                openGroupResult(info, position);
                sourceTypeText = "群组";
                break;
            //文件
            case 310:
                openFile(info, position);
                sourceTypeText = "文件";
                break;
            //聊天记录群组
            case 220:
                openChatRecord(info, position);
                break;
            //聊天记录单聊
            case 230:
                openPersonChatRecord(info, position);
                break;
            // Type 140 uses the contact opener, whose plain mode shows the person detail page
            // rather than a chat.
            case 140:
                openContact(info, position);
                sourceTypeText = "联系人";
                break;
            //未加入群组的消息
            case 35:
                locateGroupMessage(info);
                sourceTypeText = "其他";
                break;
            //发起单聊
            case 130:
                SearchNavigator.openPersonChat(mActivity, info.person);
                sourceTypeText = "联系人";
                break;
            //kdrive
            case 320:
                openKdriveFile(info, position);
                sourceTypeText = "文件";
                break;
            case 330:
                openFileDirect(info, position);
                sourceTypeText = "文件";
                break;
            case 410:
                openSubscription(info, position);
                sourceTypeText = "其他";
                break;
            case 420:
                openAppPortal(info, position);
                sourceTypeText = "其他";
                break;
            // knowledge
            case 430:
                openKnowledgeDoc(info, position);
                sourceTypeText = "文件";
                break;
            case 440:
                openRobotChat(info, position);
                sourceTypeText = "其他";
                break;
            case 450:
                assignDesk(info, position);
                sourceTypeText = "其他";
                break;
            case 510:
                openOrgShare(info, position);
            default:
                sourceTypeText = "";
                break;
        }
        // Runs after every dispatched click, including asynchronous openers whose outcome is not
        // known yet; for example position 3 is reported as "3".
        AnalyticsTracker.trackSearchResultClick(sourceTypeText, searchParam.getKeyWord(), String.valueOf(position));
    }

    /**
     * In callback mode the raw SearchInfo goes to the listener. Otherwise an org-share web page is
     * opened from query parameters built from the result's ExtOrgInfo.
     */
    private void openOrgShare(SearchInfo info, int position) {
        if (searchParam.isCallbackMode()) {
            dispatchToListener(info);
            return;
        }
        ExtOrgInfo shareOrganization = info.getExtOrgInfo();
        // The organisation name is URL encoded; the ids are inserted as they are.
        String extensionParam = String.format("orgId=%s&orgInfoId=%s&spaceId=%s&navTitle=%s&resource=app&target=ShareOrganization",
                shareOrganization.getId(),
                shareOrganization.getOrgInfoId(),
                shareOrganization.getSpaceId(),
                Uri.encode(shareOrganization.getName()));
        // The parameter string goes in the first argument, which carries webpageUrl in openFile,
        // with an empty title and a fixed app id.
        SearchNavigator.openWebPage(mActivity, extensionParam, "", "10959");
    }

    /**
     * Reports the optional open event, opens the PortalModel through SearchManager, then reports a
     * success event with the position.
     */
    private void openAppPortal(SearchInfo info, int position) {
        HashMap<String, String> mapParam = new HashMap<>();
        // The from-message flag is tested before the from-colleague flag, so when both are set
        // only the message variant is reported; with neither set, no search_result_open event is
        // sent. The same pattern repeats in the other openers.
        if (searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_light_app_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_light_app_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        PortalModel model = info.getAppPortalModel();
        SearchManager.getInstance().openPortalApp(mActivity, model);
        TrackUtils.reportSourceTypeEvent("search_application_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Mode checks run in a fixed order: choose, callback, send-out, then plain open. The first
     * match wins.
     */
    private void openContact(SearchInfo info, int position) {
        if (searchParam.isChooseMode()) {
            if (info != null && mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onPersonResult(info.person, false);
            }
            return;
        }
        if (searchParam.isCallbackMode()) {
            dispatchToListener(info);
            return;
        }
        // Send-out mode returns a Group in the result Intent. A person-only result is wrapped in a
        // fake Group that reuses the person's id, name and photo; for example, a person with id p1
        // yields group id p1 with isFake set. Otherwise info.group is sent as it is.
        if (searchParam.isSearchToSendOutIntentData()) {
            Group group = info.group;
            Intent data = new Intent();
            if (info.group != null || info.person == null) {
                data.putExtra("group_selected_choosed", group);
            } else {
                group = new Group();
                group.groupId = info.person.id;
                group.groupName = info.person.name;
                group.headerUrl = info.person.photoUrl;
                group.isFake = true;
                data.putExtra("group_selected_choosed", group);
            }
            // setResult is called in both branches. A SearchHostActivity also receives the data
            // through its callbacks and is not finished here, while any other activity finishes so
            // the caller gets the result.
            mActivity.setResult(Activity.RESULT_OK, data);
            if (mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onRequestResult(Activity.RESULT_OK, data);
                ((SearchHostActivity) mActivity).onIntentResult(data);
            } else {
                mActivity.finish();
            }
        } else {
            HashMap<String, String> mapParam = new HashMap<>();
            if (searchParam.isFromMessage()) {
                mapParam.put(mActivity.getString(R.string.search_ext_friend_text), mActivity.getString(R.string.search_file_from_msg_text));
                TrackUtils.reportEvent("search_result_open", mapParam);
            } else if (searchParam.isFromColleague()) {
                mapParam.put(mActivity.getString(R.string.search_ext_friend_text), mActivity.getString(R.string.search_file_from_col_text));
                TrackUtils.reportEvent("search_result_open", mapParam);
            }
            // The plain mode opens the person detail page, not a chat, and reports an
            // external-friend success event.
            SearchNavigator.openPersonDetail(mActivity, info.person);
            TrackUtils.reportSourceTypeEvent("search_exfriends_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
        }
    }

    /**
     * Reports the optional open event, opens the file in a way chosen by its message kind, then
     * reports success.
     */
    private void openFile(SearchInfo info, int position) {
        HashMap<String, String> mapParam = new HashMap<>();
        if (searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_file_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_file_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        // Smart documents open as a web page described by the message's paramJson, and other files
        // go to the file preview. A smart doc with blank paramJson opens nothing but is still
        // tracked.
        if (info.message.isSmartDoc()) {
            if (!StringUtils2.isBlank(info.message.paramJson)) {
                JSONObject object = new JSONObject();
                // On a parse failure the empty object is kept, so each optString returns an empty
                // string and the web page is opened with empty values.
                try {
                    object = new JSONObject(info.message.paramJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String webpageUrl = object.optString("webpageUrl");
                String appName = object.optString("appName");
                String lightAppId = object.optString("lightAppId");

                SearchNavigator.openWebPage(mActivity, webpageUrl, appName, lightAppId);
            }
        } else {
            SearchNavigator.openFilePreview(mActivity, info);
        }
        TrackUtils.reportSourceTypeEvent("search_file_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Tracks like openFile but always previews, with no smart-doc branch, and reports a
     * kdrive-specific success event.
     */
    private void openKdriveFile(SearchInfo info, int position) {
        HashMap<String, String> mapParam = new HashMap<>();
        if (searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_file_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_file_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        SearchNavigator.openFilePreview(mActivity, info);
        TrackUtils.reportSourceTypeEvent("search_kdrive_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Previews the file without any event reporting, unlike openFile and openKdriveFile.
     */
    private void openFileDirect(SearchInfo info, int position) {
        SearchNavigator.openFilePreview(mActivity, info);
    }

    /**
     * 打开知识库文档详情网页
     */
    private void openKnowledgeDoc(SearchInfo info, int position) {
        // The detail url is the app host plus a fixed path with the document id appended
        // unencoded; for example, id 42 gives the host followed by "/yzj-info/doc/detail?id=42".
        // The doc title becomes the page title.
        KnowledgeDocBean doc = info.getKnowledgeDocBean();
        String url = AppContext.getHost() + "/yzj-info/doc/detail?id=" + doc.id;
        SearchNavigator.openWebPage(mActivity, url, doc.title, "10879");
    }

    /**
     * Two chained requests. The first sends the result's service account and yields a job number,
     * and the second resolves that job number to a person object. Only then is a chat with the
     * assigned person opened. The loading dialog shown below is dismissed on every exit of both
     * callbacks.
     */
    private void assignDesk(SearchInfo info, int position) {
        final TtDestUser ttDestUser = info.ttDestInfo;
        // Without a destination user or account, nothing is requested and no dialog is shown.
        if (ttDestUser == null || TextUtils.isEmpty(ttDestUser.account)) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoading(mActivity, ResourceUtils.getString(R.string.search_desk_assigning));
        DeskAssignRequest request = new DeskAssignRequest(new Response.ResponseCallback<String>() {

            @Override
            protected void onSuccess(String jobNo) {
                // An empty job number means no assignment: the dialog is closed and the unassigned
                // toast is shown.
                if (TextUtils.isEmpty(jobNo)) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(mActivity, R.string.search_desk_unassigned);
                    return;
                }
                GetPersonInfoByJobNoRequest getPersonRequest
                        = new GetPersonInfoByJobNoRequest(
                        new Response.ResponseCallback() {

                            @Override
                            protected void onSuccess(Object result) {
                                // The raw ResponseCallback gives an untyped result, which is cast
                                // to JSONObject here.
                                showAssignResult((JSONObject) result);
                            }

                            protected void showAssignResult(JSONObject result) {
                                LoadingDialogHelper.getInstance().dismissLoading();
                                // A missing result or a result without an id counts as unassigned.
                                if (result == null || !result.has("id")) {
                                    SafeToast.showShortToast(mActivity, R.string.search_desk_unassigned);
                                } else {
                                    String targetId = result.optString("id");
                                    String targetName = result.optString("userName");
                                    // The chat content joins the assigned person's name and the
                                    // destination user's name in a fixed sentence.
                                    String text = ttDestUser.name + "的服务代表";
                                    String content = "系统分配" + targetName + "为" + text;
                                    SearchManager.getInstance().openDeskAssignChat(mActivity, targetId, targetName, content);
                                }
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                LoadingDialogHelper.getInstance().dismissLoading();
                                SafeToast.showShortToast(mActivity, R.string.search_desk_unassigned);
                            }
                        });
                // The second request is enqueued only from the first one's success, so the two
                // never run in parallel.
                getPersonRequest.setJobNo(jobNo);
                NetManager.getInstance().enqueue(getPersonRequest);
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // Error code 1 maps to the not-exist toast and code 2 to the unassigned toast; any
                // other failure shows the error message from the exception.
                if (1 == e.getErrorCode()) {
                    SafeToast.showShortToast(mActivity, R.string.search_desk_not_exist);
                } else if (2 == e.getErrorCode()) {
                    SafeToast.showShortToast(mActivity, R.string.search_desk_unassigned);
                } else {
                    SafeToast.showShortToast(mActivity, e.getErrorMessage());
                }
            }
        });

        request.setServiceAccount(ttDestUser.account);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Opens the robot's chat through the router, with groupId, the robot id as userId and its name
     * as title. A result without a robot bean is ignored.
     */
    private void openRobotChat(SearchInfo info, int position) {
        RobotSearchBean robotSearchBean = info.getRobotSearchBean();
        if (robotSearchBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", robotSearchBean.groupId);
        bundle.putString("userId", robotSearchBean.robotId);
        bundle.putString("title", robotSearchBean.robotName);
        CloudRouter.build(mActivity, "cloudhub://chat/activity")
                .withBundle(bundle)
                .navigate();
    }

    /**
     * Reports the optional open event, then checks group membership in the background and opens
     * the chat at the found message.
     */
    private void locateGroupMessage(SearchInfo searchInfo) {
        HashMap<String, String> mapParam = new HashMap<>();
        if (searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_chat_record_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_chat_record_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        // The lookup and fetch run on the io scheduler so the main thread is not
        // blocked; the result is delivered on the main thread because it opens UI.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Membership means the group is in local storage. If it is not, the group is
                // fetched from the server and saved, after which it counts as joined. A missing
                // group or an empty group id emits false.
                if (searchInfo != null
                        && searchInfo.group != null
                        && !TextUtils.isEmpty(searchInfo.group.groupId)) {
                    String groupId = searchInfo.group.groupId;
                    boolean isInGroup = SearchManager.getInstance().loadGroup(groupId) != null;
                    if (!isInGroup) {
                        Group group = SearchManager.getInstance().fetchGroupFromServer(groupId);
                        if (group != null) {
                            // The fetched group is saved before true is emitted, so it is stored
                            // by the time the chat is opened.
                            SearchManager.getInstance().saveGroup(mActivity, group);
                            isInGroup = true;
                        }
                    }
                    // Exactly one value is emitted per subscription, and onComplete is not called;
                    // the consumer acts on that single value.
                    emitter.onNext(isInGroup);
                } else {
                    emitter.onNext(false);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Boolean) o);
                    }

                    // With membership and a message, the chat opens at that message's id and send
                    // time. With membership but no message, nothing happens. Without membership,
                    // the exit-group tips dialog is shown.
                    public void handleResult(Boolean isInGroup) {
                        if (isInGroup) {
                            if (searchInfo.message != null) {
                                String deliverID = searchInfo.message.msgId;
                                String sendTime = searchInfo.message.sendTime;
                                SearchNavigator.openChatAtMessage(mActivity, searchInfo.group.groupId, deliverID, sendTime);
                            }
                        } else {
                            showExitGroupTips(mActivity.getString(R.string.m_search_exit_group_tips));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * One hit or none jumps straight to the message in the group; more hits open the list of
     * matching messages. For example, messageNumFound 3 goes to openGroupChatRecordMore.
     */
    private void openChatRecord(SearchInfo info, int position) {
        if (info.messageNumFound  <= 1) {
            openGroupMessage(info, position);
        } else {
            openGroupChatRecordMore(info, position);
        }
    }

    /**
     * Builds a new SearchConfig for the follow-up screen, copying the keyword, scope and date
     * range and starting at page 0 in show-more mode. The local variable shadows the field, so
     * this.searchParam is the source and searchParam is the copy.
     */
    private void openGroupChatRecordMore(SearchInfo info, int position) {
        Intent intent = new Intent();
        SearchConfig searchParam = new SearchConfig();
        searchParam.setSearchAll(false);
        searchParam.setKeyWord(this.searchParam.getKeyWord());
        searchParam.setSearchScope(this.searchParam.getSearchScope());
        searchParam.setStartDate(this.searchParam.getStartDate());
        searchParam.setEndDate(this.searchParam.getEndDate());
        searchParam.setPageIndex(0);
        searchParam.setShowMore(true);
        searchParam.setMessageNumFound(info.messageNumFound);
        searchParam.setSearchGroupMsg(true); // SearchLoader.start builds the group-message searches from these flags
        searchParam.setSearchGroupMsgHit(true);

        // The group id and name are set only when the result has a group; the activity choice
        // below depends on that id.
        if (info.group != null) {
            searchParam.setGroupId(info.group.groupId);
            searchParam.setGroupName(info.group.groupName);
        }
        // A person filter on the current search is carried over to the follow-up search.
        if (!TextUtils.isEmpty(this.searchParam.getPersonId())) {
            searchParam.setPersonId(this.searchParam.getPersonId());
            searchParam.setPersonName(this.searchParam.getPersonName());
        }

        intent.putExtra("search_param", searchParam);
        HashMap<String, String> mapParam = new HashMap<>();
        if (this.searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_chat_record_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (this.searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_chat_record_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        // The dedicated more-records activity is used only when show-more is on and a group id was
        // set, so a result without a group goes to the common search activity, named by class
        // string.
        if (searchParam.isShowMore() && !TextUtils.isEmpty(searchParam.getGroupId())) {
            intent.setClass(mActivity, SearchGroupChatRecordMoreActivity.class);
        } else {
            intent.setClassName(mActivity, "com.galvonex.search.forwardingselect.SearchCommonActivity");
        }
        // Unlike openPersonChatRecord, this screen is started for a result.
        mActivity.startActivityForResult(intent, 1001);
        TrackUtils.reportSourceTypeEvent("search_group_success_click", this.searchParam.isFromMessage(), this.searchParam.isFromColleague(), position);

    }

    /**
     * Performs the same membership check as locateGroupMessage, but through AsyncTaskHelper: run
     * loads or fetches the group, success opens the chat, and fail does nothing. The SearchInfo
     * passes through each callback as the task argument.
     */
    private void openGroupMessage(final SearchInfo searchInfo, final int position) {
        AsyncTaskHelper.runTask(searchInfo, new AsyncTaskHelper.AsyncCallback() {

            // State shared between the callbacks of this one task: set in ensureGroupLoaded and
            // read in openGroupAfterLoad.
            boolean groupLoaded = false;

            @Override
            public void fail(Object o, AbsException e) {
                handleFail((SearchInfo) o, e);
            }

            @Override
            public void run(Object o) throws AbsException {
                ensureGroupLoaded((SearchInfo) o);
            }

            @Override
            public void success(Object o) {
                openGroupAfterLoad((SearchInfo) o);
            }

            public void openGroupAfterLoad(SearchInfo info) {
                String groupId = null;
                if (info.group != null) {
                    groupId = info.group.groupId;
                }
                // Needs both a loaded group and a non-empty group id. A direct message takes
                // priority over messageList, whose first entry is used otherwise.
                if (groupLoaded && !TextUtils.isEmpty(groupId)) {
                    SearchMsgInfo chatRecordInfo = null;
                    if (info.message != null) {
                        String msgId = info.message.msgId;
                        String sendTime = info.message.sendTime;
                        SearchNavigator.openChatAtMessage(mActivity, groupId, msgId, sendTime);
                    } else if (info.messageList != null
                            && !info.messageList.isEmpty()) {
                        chatRecordInfo = info.messageList.get(0);
                        // A null first entry or a first entry without a message ends silently,
                        // without the exit dialog.
                        if (chatRecordInfo == null
                                || chatRecordInfo.message == null) {
                            return;
                        }
                        String msgId = chatRecordInfo.message.msgId;
                        String sendTime = chatRecordInfo.message.sendTime;
                        SearchNavigator.openChatAtMessage(mActivity, groupId, msgId, sendTime);
                        // Only the messageList path reports this success event.
                        TrackUtils.reportSourceTypeEvent("search_group_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
                    }
                } else {
                    showExitGroupTips(mActivity.getString(R.string.m_search_exit_group_tips));
                }
            }


            // Without info.group, groupLoaded stays false, and success then shows the exit dialog.
            public void ensureGroupLoaded(SearchInfo info) throws AbsException {
                if (info.group != null) {
                    String groupId = info.group.groupId;
                    boolean isInGroup = SearchManager.getInstance().loadGroup(groupId) != null;
                    if (isInGroup) {
                        groupLoaded = true;
                    } else {
                        Group group = SearchManager.getInstance().fetchGroupFromServer(groupId);
                        if (group != null) {
                            SearchManager.getInstance().saveGroup(mActivity, group);
                            groupLoaded = true;
                        }
                    }
                }
            }

            public void handleFail(SearchInfo info, AbsException e) {
            }

        });

    }

    /**
     * Mirrors openGroupChatRecordMore for one-to-one records, but filters by the result's person,
     * sets no group-message flags, reports no events, and always uses the more-records activity.
     */
    private void openPersonChatRecord(SearchInfo messageInfo, int position) {
        SearchConfig searchParam = new SearchConfig();
        searchParam.setSearchAll(false);
        searchParam.setKeyWord(this.searchParam.getKeyWord());
        searchParam.setSearchScope(this.searchParam.getSearchScope());
        searchParam.setStartDate(this.searchParam.getStartDate());
        searchParam.setEndDate(this.searchParam.getEndDate());
        searchParam.setPageIndex(0);
        searchParam.setShowMore(true);
        searchParam.setMessageNumFound(messageInfo.messageNumFound);

        if (messageInfo.person != null) {
            searchParam.setPersonId(messageInfo.person.id);
            searchParam.setPersonName(messageInfo.person.name);
        }

        Intent intent = new Intent();
        intent.putExtra("search_param", searchParam);
        intent.setClass(mActivity, SearchGroupChatRecordMoreActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Single-button dialog; the confirm button has no listener, so tapping it only dismisses the
     * dialog.
     */
    private void showExitGroupTips(String tips) {
        AlertDialog.Builder dialogBuilder = new HookAlertDialog.Builder(mActivity);
        dialogBuilder.setMessage(tips)
                .setNegativeButton(mActivity.getString(R.string.m_search_text_confirm), null);
        dialogBuilder.create().show();
    }

    /**
     * Unlike the other openers, the success event is reported before navigating; the result's
     * person is opened with openPersonGroup.
     */
    private void openSubscription(SearchInfo info, int position) {
        HashMap<String, String> mapParam = new HashMap<>();
        if (searchParam.isFromMessage()) {
            mapParam.put(mActivity.getString(R.string.search_subscription_text), mActivity.getString(R.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        } else if (searchParam.isFromColleague()) {
            mapParam.put(mActivity.getString(R.string.search_subscription_text), mActivity.getString(R.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", mapParam);
        }
        TrackUtils.reportSourceTypeEvent("search_subscription_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
        SearchNavigator.openPersonGroup(mActivity, info.person);
    }

    /**
     * Callback mode is tested before choose mode here, the reverse of openContact and
     * openPersonResult, so a config with both flags set behaves differently for group results.
     */
    private void openGroupResult(SearchInfo info, int position) {
        if (searchParam.isCallbackMode()) {
            dispatchToListener(info);
            return;
        }
        // Choose mode reports the group as a fake PersonDetail carrying the group id, name and
        // adjusted avatar. info.group must be non-null on this path.
        if (searchParam.isChooseMode()) {
            Group group = info.group;
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = group.groupId;
            personDetail.name = group.groupName;
            personDetail.photoUrl = group.getAdjustedAvatarUrl();
            personDetail.isFake = true;
            if (mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onPersonResult(personDetail, false);
            }
            return;
        }
        // Unlike the contact paths, there is no setResult or finish here; only a
        // SearchHostActivity receives the data.
        if (searchParam.isSearchToSendOutIntentData()) {
            Group group = info.group;
            Intent data = new Intent();

            if (info.group != null || info.person == null) {
                data.putExtra("group_selected_choosed", group);
            } else {
                group = new Group();
                group.groupId = info.person.id;
                group.groupName = info.person.name;
                group.headerUrl = info.person.photoUrl;
                group.isFake = true;
                data.putExtra("group_selected_choosed", group);
            }

            if (mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onRequestResult(Activity.RESULT_OK, data);
                ((SearchHostActivity) mActivity).onIntentResult(data);
            }
        } else if (searchParam.isSearchToForwarding()) {
            // Forwarding mode sends the group together with the forward flags and the
            // merge-message group id.
            Group group = info.group;
            Intent data = new Intent();

            data.putExtra("group_selected_choosed", group);
            data.putExtra("forward_msg", searchParam.isForward());
            data.putExtra("is_from_forward", searchParam.isFromForwad());
            data.putExtra("shareMergeMsgGroupId", searchParam.getShareMergeMsgGroupId());
            if (mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onRequestResult(Activity.RESULT_OK, data);
                ((SearchHostActivity) mActivity).onIntentResult(data);
            }
        } else {
            HashMap<String, String> mapParam = new HashMap<>();
            if (searchParam.isFromMessage()) {
                mapParam.put(mActivity.getString(R.string.search_group_text), mActivity.getString(R.string.search_file_from_msg_text));
                TrackUtils.reportEvent("search_result_open", mapParam);
            } else if (searchParam.isFromColleague()) {
                mapParam.put(mActivity.getString(R.string.search_group_text), mActivity.getString(R.string.search_file_from_col_text));
                TrackUtils.reportEvent("search_result_open", mapParam);
            }
            // In the plain path the group chat opens, the tracking events are sent, and the
            // server-side selection report goes last without affecting navigation.
            TrackUtils.reportEvent("serarch_initiate_conversation_click");
            SearchNavigator.openGroupChat(mActivity, info.group);
            TrackUtils.reportSourceTypeEvent("search_message_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
            reportGroupSelect(info, position);
        }
    }

    /**
     * Group ids ending in "_ext" are reported with the user's ext id and others with the normal
     * id; for example, "g1_ext" uses getExtId(). The request is built with a null callback, so its
     * response is not read.
     */
    private void reportGroupSelect(SearchInfo info, final int idx) {
        try {
            String groupId = info.group.groupId;
            String userId;
            if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext")) {
                userId = Me.get().getExtId();
            } else {
                userId = Me.get().id;
            }
            GroupSelectReportRequest request
                    = new GroupSelectReportRequest(null);
            request.criteria = searchParam.getKeyWord();
            request.userId = userId;
            request.groupId = info.group.groupId;
            request.index = idx;
            NetManager.getInstance().enqueue(request);
        } catch (Exception e) {
        }
    }

    /**
     * Mode order is choose, callback, send-out, then chat. In the chat branch the current user's
     * own entry is skipped, which covers clicks that onItemClick let through because no listener
     * was set.
     */
    private void openPersonResult(SearchInfo info, int position) {
        if (searchParam.isChooseMode()) {
            if (info != null && mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onPersonResult(info.person, false);
            }
        } else if (searchParam.isCallbackMode()) {
            dispatchToListener(info);
        } else if (searchParam.isSearchToSendOutIntentData()) {
            // Uses the same Group wrapping and result delivery as the send-out branch of
            // openContact.
            Group group = info.group;
            Intent data = new Intent();
            if (info.group != null || info.person == null) {
                data.putExtra("group_selected_choosed", group);
            } else {
                group = new Group();
                group.groupId = info.person.id;
                group.groupName = info.person.name;
                group.headerUrl = info.person.photoUrl;
                group.isFake = true;
                data.putExtra("group_selected_choosed", group);
            }
            mActivity.setResult(Activity.RESULT_OK, data);
            if (mActivity instanceof SearchHostActivity) {
                ((SearchHostActivity) mActivity).onRequestResult(Activity.RESULT_OK, data);
                ((SearchHostActivity) mActivity).onIntentResult(data);
            } else {
                mActivity.finish();
            }
        } else {
            if (Me.get().id.equals(info.person.id)) {
                return;
            }
            SearchNavigator.openPersonChat(mActivity, info.person);
            TrackUtils.reportSourceTypeEvent("search_colleague_click_chat", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
        }
    }

    /**
     * Used by the org-share, contact, group and person openers in callback mode.
     */
    private void dispatchToListener(SearchInfo info) {
        if (null != listener) {
            listener.onSearchInfo(info);
        }
    }

    /**
     * Receives the tapped SearchInfo whenever callback mode routes a click here instead of opening
     * it.
     */
    public interface OnSearchInfoListener {
        void onSearchInfo(SearchInfo info);
    }

}
