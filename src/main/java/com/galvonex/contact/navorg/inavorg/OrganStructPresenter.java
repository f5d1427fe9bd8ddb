/*
 * Drives an organization-structure screen that browses one org node at a time, selects people and
 * edits departments. The host must call setIntent first, because initData creates the
 * OrganStructViewController and reads the launch flags; setView and setBottomSettingView must also
 * be in place before any response arrives. showTitle loads a node over the network, stores it as
 * currentOrg and hands it to the controller, which builds the row list and reports back through
 * callbacks such as onItemsChanged, onPersonsLoaded and onMoreItemsLoaded. The chosen people live
 * in selectedPersons and move between screens through ContactManager, both on launch and when
 * results come back in onActivityResult. The context is cast to Activity throughout to start
 * pages, set results and finish.
 */
package com.galvonex.contact.navorg.inavorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.AddPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrderRequestBody;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.contact.CreateDeptGroupNewActivity;
import com.dornemex.eas.eclite.ui.contact.request.DirectGetGroupIdRequest;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.navorg.OrganSearchActivity;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.OrganStructViewController;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrgViewItem;
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgInfo;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsCache;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsStore;
import com.galvonex.contact.navorg.selectedOrgs.SelectedPersonsHolder;
import com.galvonex.contact.personselected.contract.PersonContactSelectPresenter;
import com.galvonex.contact.request.AdminLoginRequest;
import com.galvonex.contact.request.GetOrgPersons;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetClientOrgsRequest;
import com.galvonex.search.SearchConfig;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganStructPresenter implements OrganStructViewController.OrganStructCallback, OrganStructContract.OrganStructPresenterContract {

    //黑名单
    private static List<String> personBlacklist;
    public final int rootLevel = 1;
    private Context context;
    /**
     * Row list built by the controller and received through onItemsChanged; the presenter edits it
     * in place (selection circles, drag reorder) and passes it to presenterView.showList.
     */
    private List<Object> mItems = new ArrayList<>();

    private OrganStructContract.OrganStructView presenterView;
    private OrganStructBottomSettingView bottomSettingView;
    /**
     * 内部通讯录上级列表
     */
    private List<OrgInfo> parentOrgs = new ArrayList<>();
    /**
     * Node from the latest successful showTitle load. onRefresh, setSearchEnabled, updateSelection
     * and the select-all paths read its id without a null check, so they rely on a load having
     * completed.
     */
    private OrgPeronsResponse currentOrg;
    /**
     * Participants of the groupId chat, read from Cache in initData; in select mode their rows get
     * a DISABLE circle and they are also passed to the controller as disabled persons.
     */
    private List<PersonDetail> groupPersons = null;
    /**
     * Set by showTab; -1 makes showTitle use the getClientOrgCasvirPersons endpoint, and any other
     * value, including the default 0, uses getOrgAndPersons.
     */
    private int type;
    private Intent intent;
    private String url;
    /**
     * 部门人员当前选中的
     */
    private List<PersonDetail> checkedPersons = new ArrayList<>();

    /**
     * 防止重复加载多次
     */
    private boolean isLoading = false;
    //是否为编辑模式
    private boolean isEditModel = false;
    //是否为选人模式
    private boolean isSelectModel = false;
    //true：支持多选false：单选
    private boolean isMultipleChoice = false;
    //是否是转发多选模式
    private boolean isForwardMulti = false;
    //是否一直显示底部布局
    private boolean showBottomBtnWhenEmpty = false;
    //是否是部门新增成员过来
    private boolean isFromDeptAddPeople = false;
    //是否显示全选
    private boolean showSelectAll = true;
    //是否从聊天进入
    private boolean fromChatting = false;
    //现有的人员
    private List<PersonDetail> selectedPersons;
    //是否显示我自己
    private boolean isShowMe = false;
    //转发用的intent
    private Intent forwardIntent;
    //不可选的人员id
    private ArrayList<String> leaderIds;
    //用于屏蔽
    private String groupId = "";
    //用于进行部门设置头部回传
    private boolean fromLightAppSetDeptHeader = false;
    //用于记录是否是从我关注的人/我的下属进入
    private boolean fromConcernPersons = false;
    //用于判断是哪一类关注人
    private int concernType = 10;
    //记录当前根组织id
    private String rootOrgId = "";
    //记录进入此页面的来源
    private String fromWhere = "";
    //用于记录部门讨论组id
    private String deptGroupId = "";
    //用于记录是否是从scheme进入
    private boolean fromScheme = false;
    //是否是隐藏组织入口
    private boolean orgHiddenMode = false;
    //是否是隐藏孩子节点入口
    private boolean hideChildren = false;
    //是否隐藏父成员入口
    private boolean hideParentList = false;
    /**
     * Copied from the cursor flag of onSelectStateChanged and reset to false on every node load or
     * load failure. onSelectAll passes its negation as isFromUser, which decides whether
     * select-all only adds people or toggles them.
     */
    private boolean loadingMore = false;
    //回传类型
    private int selectType = -1;
    //下一页游标
    private String cursor = "";
    //当前页组织id
    private String pagingOrgId = "";
    //当前页孩子节点数量
    private int childCount = 0;
    //判断是否有查看更多
    private boolean hasMorePages = false;
    /**
     * Extra rows handed over by the controller; onSearchClick shows these first and goes to the
     * network only once the buffer is empty.
     */
    private List<Object> pendingItems = new ArrayList<>();
    private OrganStructViewController viewController;
    //首次进入的组织id
    private String initialOrgId;

    /**
     * The context must be an Activity, since most navigation methods cast it to start pages, set
     * results or finish.
     */
    public OrganStructPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void selectTab(int selectTyp) {
        // Writes the same field as setMaxSelect, so the selection limit is whatever value was set
        // last.
        selectType = selectTyp;
    }

    @Override
    public void setMaxSelect(int maxSelect) {
        // selectType is the limit that PersonSelectChecker checks the selection against.
        selectType = maxSelect;
    }

    @Override
    public void onLoadMore() {
        // Fires an AdminLoginRequest whose callbacks are empty, so neither success nor failure
        // changes any state or view here.
        AdminLoginRequest adminLoginRequest = new AdminLoginRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
            }

            @Override
            protected void onSuccess(Void data) {
            }
        });
        NetManager.getInstance().enqueue(adminLoginRequest);
    }

    @Override
    public void onOrgSelected(OrgInfo org, OrgViewItem orgItem) {
        // The limit is checked only when an unchecked org is being checked, adding org.personCount
        // to the current selection; unchecking always goes through.
        if (orgItem != null && !orgItem.isChecked()
                && PersonSelectChecker.getInstance().exceedsLimit(context, selectType, selectedPersons, org.personCount))
            return;
        selectOrgPersons(org.id, orgItem, false, false);
    }

    @Override
    public void setSearchEnabled(boolean selected) {
        // Selecting the whole current node checks the limit against personCountAll; deselecting
        // skips the check. selectOrgPersons then runs in its whole-node mode with the flag to
        // apply.
        if (selected)
            if (PersonSelectChecker.getInstance().exceedsLimit(context, selectType, selectedPersons, currentOrg.personCountAll))
                return;
        selectOrgPersons(currentOrg.id, null, true, selected);
    }

    @Override
    public void onSettingsClick() {
        // Rebuilds the rows from the already loaded currentOrg through the controller without a
        // network call, then shows the list.
        if (viewController != null) {
            viewController.loadItems(currentOrg, false);
            presenterView.showList(mItems);
        }
    }

    /**
     * 递归遍历网络请求 业务逻辑
     */
    private void selectOrgPersons(String orgId, OrgViewItem orgItem, boolean forwardOrgId, boolean selected) {
        // orgPersons is filled on the background thread and read by the consumer after the emitter
        // completes, so both sides share this one list.
        LoadingDialogHelper.getInstance().showLoading(context, "");
        final List<PersonDetail> orgPersons = new ArrayList<PersonDetail>();

        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Response<HashMap<String, SelectedOrgInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<HashMap<String, SelectedOrgInfo>>> emitter) throws Exception {
                // The response map is keyed by person id; each key becomes a selectable person and
                // its value supplies that person's org path string.
                GetPersonIdsByOrgIdOrSubOrgIdsRequest request = new GetPersonIdsByOrgIdOrSubOrgIdsRequest(null);
                request.setOrgId(orgId);
                request.setGetSubPerson("1");
                Response<HashMap<String, SelectedOrgInfo>> response = NetManager.getInstance().executeSync(request);
                if (response.isSuccess()) {
                    HashMap<String, SelectedOrgInfo> result = response.getResult();
                    if (result != null) {
                        List<String> selectedPersonsId = new ArrayList<String>();
                        Set<Map.Entry<String, SelectedOrgInfo>> entrys = result.entrySet();
                        for (Map.Entry<String, SelectedOrgInfo> entry : entrys) {
                            String key = entry.getKey();
                            // Null or empty keys are dropped, and the current user's id is left
                            // out unless isShowMe is set.
                            if (key != null && !TextUtils.isEmpty(key)) {
                                if (isShowMe) {
                                    selectedPersonsId.add(key);
                                } else {
                                    if (!Me.get().isCurrentMe(key))
                                        selectedPersonsId.add(key);
                                }
                            }
                        }
                        // These PersonDetail objects carry only an id and longOrgIdsStr; later
                        // contains, removeAll and HashSet lookups match them against loaded
                        // persons purely through PersonDetail's equals and hashCode.
                        List<PersonDetail> temimpPerdetailList = new ArrayList<PersonDetail>();
                        for (String personId : selectedPersonsId) {
                            PersonDetail tempPDetail = new PersonDetail();
                            tempPDetail.id = personId;
                            temimpPerdetailList.add(tempPDetail);
                        }

                        if (!temimpPerdetailList.isEmpty()) {
                            for (int i = 0; i < temimpPerdetailList.size(); i++) {
                                SelectedOrgInfo info = result.get(temimpPerdetailList.get(i).id);
                                if (info != null) {
                                    temimpPerdetailList.get(i).longOrgIdsStr = info.getLongOrgIdsStr();
                                }
                            }
                            orgPersons.addAll(temimpPerdetailList);
                        }
                    }
                }
                // The response is emitted whether or not it succeeded, so the consumer is the one
                // place that dismisses the loading dialog and reports errors.
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, new Consumer<Response<HashMap<String, SelectedOrgInfo>>>() {
            @Override
            public void accept(Response<HashMap<String, SelectedOrgInfo>> result) throws Exception {
                // When the request succeeds but yields no persons, no org is toggled and the
                // selection is unchanged; only the top-right state is refreshed.
                LoadingDialogHelper.getInstance().dismissLoading();
                if (result != null) {
                    if (result.isSuccess()) {
                        if (!orgPersons.isEmpty()) {
                            // Whole-node mode (from setSearchEnabled) marks the current node in
                            // the controller and records or clears orgId in SelectedOrgsStore;
                            // single-item mode lets the controller flip the tapped org row.
                            if (forwardOrgId) {
                                viewController.setOrgSelected(currentOrg.id, currentOrg.parentId, selected);
                                if (selected)
                                    SelectedOrgsStore.getInstance().add(orgId);
                                else
                                    SelectedOrgsStore.getInstance().remove(orgId);
                            } else {
                                viewController.toggleOrgItem(orgItem);
                            }
                            // The store state for orgId, read after the toggle above, decides the
                            // direction: whole-node mode merges or excludes with new lists, item
                            // mode adds or removes in place.
                            if (forwardOrgId) {
                                boolean appliedToInner = SelectedOrgsStore.getInstance().isSelected(orgId);
                                mergeSelectedOrgPersons(orgPersons, appliedToInner);
                            } else {
                                if (!orgPersons.isEmpty()) {
                                    boolean appliedToInner = SelectedOrgsStore.getInstance().isSelected(orgId);
                                    removeSelectedPersons(orgPersons, appliedToInner);
                                }
                            }
                        }
                        refreshTopRight();
                    } else {
                        // A failed response only shows its error message; the selection and the
                        // org's checked state stay as they were.
                        SafeToast.showShortToast(context, result.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void setView(OrganStructContract.OrganStructView view) {
        this.presenterView = view;
    }

    @Override
    public void setBottomSettingView(OrganStructBottomSettingView bottomSettingView) {
        this.bottomSettingView = bottomSettingView;
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        isEditModel = isEditMode;
        if (viewController != null) {
            viewController.setEditModel(isEditMode);
        }
    }

    @Override
    public void showTab(int i) {
        type = i;
    }

    @Override
    public void setIntent(Intent intent) {
        // Runs initData, which replaces selectedPersons and the controller, so calling this again
        // discards the current selection and controller state.
        this.intent = intent;
        initData();
    }

    @Override
    public void showTitle(String orgid) {
        //每次进入都先置空deptGroupId
        this.deptGroupId = "";
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
        // type == -1 picks the client org endpoint; all other values use the standard
        // org-and-persons endpoint.
        if (type != -1) {
            url = UrlUtils.buildUrl("openaccess/contacts/getOrgAndPersons");
        } else {
            url = UrlUtils.buildUrl("openaccess/contacts/getClientOrgCasvirPersons");
        }

        GetClientOrgsRequest request = new GetClientOrgsRequest(url, new Response.ResponseCallback<OrgPeronsResponse>() {
            @Override
            protected void onSuccess(OrgPeronsResponse orgPeronsResponse) {
                handleResponse(orgPeronsResponse);
            }

            protected void handleResponse(OrgPeronsResponse orgPeronsResponse) {
                // Responses that arrive after the activity is finishing are dropped before any
                // field or view is touched.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                //是否是进入组织结构编辑状态
                if (fromLightAppSetDeptHeader) {
                    // In dept-header mode the loaded node is only used to open the department
                    // setting page; the list is not shown and currentOrg is not updated.
                    openDeptSetting(orgPeronsResponse);
                    return;
                }

                //是否隐藏父组织列表
                if (hideParentList) {
                    // Clearing parentId for the first node makes onAddClick finish instead of
                    // climbing, and makes the top-level checks treat it as a root; parent lists
                    // are cleared for every node in this mode.
                    if (orgPeronsResponse.id.equals(initialOrgId))
                        orgPeronsResponse.setParentId("");
                    orgPeronsResponse.parentOrgList.clear();
                }
                //清空所有孩子节点
                if (hideChildren)
                    orgPeronsResponse.children.clear();

                // Paging state is reset to this node before any view update, so a later
                // onSearchClick fetches this node's next page.
                cursor = orgPeronsResponse.cursor;
                pagingOrgId = orgPeronsResponse.id;
                childCount = orgPeronsResponse.children.size();
                loadingMore = false;
                isLoading = false;
                currentOrg = orgPeronsResponse;
                //当rootGroup为空时 进行赋值
                if (StringUtils2.isEmpty(rootOrgId))
                    rootOrgId = currentOrg.id;
                // currentOrg is assigned above first because updateTopRightButton reads
                // currentOrg.id rather than its argument in the select-all branch.
                updateTopRightButton(orgPeronsResponse);
                hideProgress(orgPeronsResponse);
                updateLoadMoreVisibility(orgPeronsResponse);
                updateBottomSetting(orgPeronsResponse);
                //controller
                viewController.setSelectable(isMultipleChoice);
                viewController.setSelectedPersons(selectedPersons);
                viewController.clearPendingIds();
                viewController.loadItems(orgPeronsResponse, false);
                LoadingDialogHelper.getInstance().dismissLoading();
                presenterView.showList(mItems);
                presenterView.showManagers(selectedPersons);
                checkSortOption(orgPeronsResponse);
                checkSearchOption(orgPeronsResponse);
                checkDeptSettingOption(orgPeronsResponse);
                checkTabOption(orgPeronsResponse);
                // Fetches the department group id asynchronously; the top-right button may change
                // again when it returns.
                loadDeptGroupId(orgPeronsResponse);
                // Caches the node for select-all only when the admin setting enables it and the
                // screen is in select mode.
                if (AppAdminChecker.isOrgSelectAllEnabled() && isSelectModel) {
                    SelectedOrgsCache.getInstance().put(orgPeronsResponse.id, orgPeronsResponse);
                }
                viewController.submitPendingIds();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the previous node, cursor and list stay on screen; only the toast,
                // dialog and loadingMore are handled.
                SafeToast.showShortToast(context, exception.getErrorMessage());
                LoadingDialogHelper.getInstance().dismissLoading();
                loadingMore = false;
            }
        });
        // Concern-person mode sends concernType (default 10); otherwise the type is 2 in
        // hidden-org mode and 1 in all other cases.
        request.setOrgId(orgid);
        if (fromConcernPersons) {
            request.setType(concernType);
        } else {
            request.setType(orgHiddenMode ? 2 : 1);
        }
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void onSearchClick() {
        // Buffered rows from the controller are shown first and the buffer cleared; only when it
        // is empty is the next page requested with pagingOrgId and cursor.
        List<Object> currentPendingItems = pendingItems;
        if (currentPendingItems != null && currentPendingItems.size() > 0) {
            ArrayList<Object> pending = new ArrayList<>(pendingItems);
            // Insert position is 0 when the node has no children, otherwise childCount + 1, e.g. 2
            // children give 3.
            presenterView.showItems(pending, childCount == 0 ? childCount : childCount + 1, hasMorePages);
            pendingItems.clear();
        } else {
            LoadingDialogHelper.getInstance().showLoading(context, ResourceUtils.getStringById(R.string.ext_256));
            GetOrgPersons getOrgPersons = new GetOrgPersons(pagingOrgId, cursor, new Response.ResponseCallback<OrgPeronsResponse>() {
                @Override
                protected void onSuccess(OrgPeronsResponse orgPeronsResponse) {
                    handleResponse(orgPeronsResponse);
                }

                protected void handleResponse(OrgPeronsResponse response) {
                    if (LoadingDialogHelper.getInstance().isShowing())
                        LoadingDialogHelper.getInstance().dismissLoading();
                    // The cursor is advanced before the rows are appended, so the next
                    // onSearchClick continues from the following page.
                    cursor = response.cursor;
                    appendPersons(response);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                    SafeToast.showShortToast(context, exception.getErrorMessage());
                }
            });
            NetManager.getInstance().enqueue(getOrgPersons);
        }
    }


    /**
     * Turns one page of persons into member rows. In select mode it drops the current user (unless
     * isShowMe) and anyone on either blacklist, then marks rows already selected as SELECT, group
     * participants and leaderIds as DISABLE, and the rest as UN_SELECT; outside select mode no
     * circle type is set.
     */
    private void appendPersons(OrgPeronsResponse data) {
        List<Object> additionalItems = new ArrayList<>();
        for (int i = 0; i < data.allPersons.size(); i++) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = data.allPersons.get(i).personId;
            personDetail.name = data.allPersons.get(i).name;
            personDetail.photoUrl = data.allPersons.get(i).photoUrl;
            personDetail.status = data.allPersons.get(i).status;
            personDetail.manager = data.allPersons.get(i).isAdmin;
            personDetail.orgFlagId = data.allPersons.get(i).orgFlagId;
            personDetail.orgFlagName = data.allPersons.get(i).orgFlagName;
            OrganStructMembersViewItem item = new OrganStructMembersViewItem();
            item.setPersonDetail(personDetail);
            if (isSelectModel) {
                //过滤我自己，黑名单人员
                if ((isShowMe
                        || (!isShowMe && !Me.get().isCurrentMe(personDetail.id)))
                        && !isBlacklisted(personDetail)
                        && !PersonContactSelectPresenter.isBlackPerson(personDetail)) {
                    // Selection takes priority over DISABLE, so a participant who is already
                    // selected is shown as selected.
                    if (selectedPersons != null && selectedPersons.contains(personDetail)) {
                        item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                    } else {
                        if (groupPersons != null && groupPersons.contains(personDetail)) {
                            item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                        } else if (leaderIds != null && leaderIds.contains(personDetail.id)) {
                            item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                        } else {
                            item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                        }
                    }
                    item.setPersonDetail(personDetail);
                } else {
                    continue;
                }
            }
            if (i == data.allPersons.size() - 1) {
                item.setAvatarDividerVisible(false);
            } else {
                item.setAvatarDividerVisible(true);
            }
            additionalItems.add(item);
        }
        // More pages exist only for a non-null, non-empty cursor that is not the literal string
        // "null"; this local shadows the field, so the field keeps its previous value.
        boolean hasMorePages = data.cursor != null && !data.cursor.isEmpty() && !data.cursor.equals("null");
        presenterView.showItems(additionalItems, childCount == 0 ? childCount : childCount + 1, hasMorePages);
    }

    @Override
    public void onAddClick() {
        // Acts as back navigation: with a parent and not on the root node it loads the parent,
        // e.g. root A with child B shown climbs from B to A. At the root it returns the selection
        // in select mode and finishes.
        if (currentOrg != null && !StringUtils2.isEmpty(currentOrg.getParentId()) && !TextUtils.equals(pagingOrgId, rootOrgId)) {
            showTitle(currentOrg.getParentId());
        } else {
            if (isSelectModel) {
                onTabChanged();
            }
            ((Activity) context).finish();
        }
    }

    @Override
    public void onTabChanged() {
        // The result intent has no extras; the selected list is handed over only through
        // ContactManager.
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
    }

    /**
     * Must run before any load: it creates the controller, resets selectedPersons and reads every
     * mode flag from the launch intent.
     */
    private void initData() {
        selectedPersons = new ArrayList<>();
        viewController = new OrganStructViewController(context);
        viewController.setCallback(this);
        if (intent != null) {
            isEditModel = intent.getBooleanExtra("intent_is_editModel", false);
            isSelectModel = intent.getBooleanExtra("intent_is_selectmodel", false);
            isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", false);
            forwardIntent = intent.getParcelableExtra("forward_intent");
            showBottomBtnWhenEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            isFromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
            fromWhere = intent.getStringExtra("fromwhere");
            showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);
            groupId = intent.getStringExtra("intent_extra_groupid");
            fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
            // With no groupId extra the lookup uses null, and groupPersons can then be null; the
            // contains checks in appendPersons guard against that.
            groupPersons = Cache.getGroupParticipants(groupId);
            leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            isShowMe = intent.getBooleanExtra("intent_is_showMe", false);
            // The blacklist is static, so the most recent initData of any presenter instance
            // decides what isBlacklisted sees.
            personBlacklist = intent.getStringArrayListExtra("intent_select_persons_blacklist");
            fromScheme = intent.getBooleanExtra("intent_isform_scheme", false);
            fromLightAppSetDeptHeader = intent.getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
            fromConcernPersons = intent.getBooleanExtra("intent_is_from_select_concernpersons", false);
            concernType = intent.getIntExtra("intent_concernPersons_type", 10);
            isForwardMulti = intent.getBooleanExtra("forward_multi_mode", false);
            orgHiddenMode = intent.getBooleanExtra("intent_is_org_hidden_mode", false);
            hideChildren = intent.getBooleanExtra("intent_is_hide_children", false);
            hideParentList = intent.getBooleanExtra("intent_is_hide_parent_list", false);
            initialOrgId = intent.getStringExtra("orgId");
        }

        // A list left in ContactManager by the launching screen becomes the initial selection; it
        // is then cleared so a later read cannot pick it up again.
        if (ContactManager.getInstance().getObject() != null) {
            selectedPersons.addAll((List<PersonDetail>) ContactManager.getInstance().getObject());
        }

        ContactManager.getInstance().clear();
        viewController.setEditModel(isEditModel);
        viewController.setSubStructure(isSelectModel);
        viewController.setShowMe(isShowMe);
        viewController.setDisabledPersons(groupPersons);
        // leaderIds is passed here as disabled org ids and is also matched against person ids in
        // appendPersons.
        viewController.setDisabledOrgIds(leaderIds);
    }


    @Override
    public void onSortClick() {
        // Only opens the unallotted-persons page when there are unallotted persons; request code 1
        // has no branch in onActivityResult, so nothing reloads on return.
        if (currentOrg == null) {
            return;
        }
        if (currentOrg.unallotPersonCount <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
        intent.putExtra("isOrgItemClick", true);
        ((Activity) context).startActivityForResult(intent, 1);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * 处理子页面返回结果
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request codes: 2 comes from admin pages, 4 from picking members to add, 5 from dept
        // settings, 6 from openDeptSetting, 7 from the dept group or management pages, 11 from
        // onRefresh's search, and 291 from a selection page.
        if (2 == reqCode) {
            // Code 2 reloads the current node only for an admin, only on RESULT_OK and only when a
            // node is loaded.
            if (Me.get().isAdmin()) {
                if (currentOrg != null && Activity.RESULT_OK == resultCode) {
                    showTitle(currentOrg.getId());
                }
            }
        } else if (reqCode == 3) {
            // Code 3 reloads the current node on RESULT_OK.
            if (Activity.RESULT_OK == resultCode) {
                if (currentOrg != null) {
                    showTitle(currentOrg.getId());
                }
            }
        } else if (reqCode == 4) {
            // Code 4 reads the picked people from ContactManager, but returns without adding them
            // or clearing ContactManager when the data intent is null.
            Activity activity = (Activity) context;
            if (resultCode == activity.RESULT_OK) {
                List<PersonDetail> details = (List<PersonDetail>) ContactManager.getInstance().getObject();
                if (data == null) {
                    return;
                }
                addMembersToOrg(details);
                ContactManager.getInstance().setObject(null);
            }
        } else if (reqCode == 5) {
            // The add-member option is re-evaluated on every code 5 return, whatever the result;
            // deleting the current org goes up a level (or finishes) through onAddClick.
            if (currentOrg != null) {
                checkAddPersonOption(currentOrg);
            }
            if (resultCode == ((Activity) context).RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("intent_is_from_delete_curorg", false)) {
                        onAddClick();
                    } else {
                        if (currentOrg != null) {
                            showTitle(currentOrg.getId());
                        }
                    }
                }
            }
        } else if (reqCode == 6) {
            // Code 6 relays the department name, org id and header result from the setting page to
            // this screen's caller and then finishes.
            if (resultCode == ((Activity) context).RESULT_OK) {
                if (data == null) {
                    return;
                }
                //把数据传回上一个页面
                String deptname = data.getStringExtra("req_setdeptheader_deptname");
                String orgid = data.getStringExtra("req_setdeptheader_orgid");
                List<PersonDetail> details = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
                Intent intent = new Intent();
                intent.putExtra("req_setdeptheader_deptname", deptname);
                intent.putExtra("req_setdeptheader_orgid", orgid);
                intent.putExtra("req_set_deptheader_result", (Serializable) details);
                ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
                ((Activity) context).finish();
            }
        } else if (reqCode == 291) {
            // Code 291: a confirm-to-end result is passed straight back to the caller; otherwise
            // the returned list replaces the selection and the node reloads, or the screen
            // finishes when the node has no orgs or unallotted persons.
            if (data == null)
                return;
            List<PersonDetail> done = new ArrayList<PersonDetail>();
            List<PersonDetail> tempDetailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
            if (tempDetailList != null) {
                done.addAll(tempDetailList);
            }
            //是否直接返回
            boolean isConfirmEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
            if (isConfirmEnd) {
                ((Activity) context).setResult(((Activity) context).RESULT_OK, data);
                ((Activity) context).finish();
            } else {
                selectedPersons.clear();
                if (done.size() > 0)
                    selectedPersons.addAll(done);
                if (currentOrg != null && currentOrg.isOrgEmpty() && currentOrg.unallotPersonCount <= 0) {
                    ((Activity) context).finish();
                    return;
                }
                if (currentOrg != null) {
                    showTitle(currentOrg.getId());
                } else {
                    // With no node loaded the reload asks for the empty org id.
                    showTitle("");
                }
                ContactManager.getInstance().clear();
            }
        } else if (reqCode == 7) {
            // Code 7 reloads regardless of resultCode, after letting the view prepare.
            presenterView.prepareReload();
            if (currentOrg != null) {
                showTitle(currentOrg.getId());
            } else {
                showTitle("");
            }
        } else if (reqCode == 11) {
            // Code 11 comes from the search page opened by onRefresh and mirrors 291, except that
            // confirm-to-end goes through loadData and the unallotted flag loads the special
            // "unallotPersons" node.
            if (data == null)
                return;
            List<PersonDetail> done = new ArrayList<PersonDetail>();

            List<PersonDetail> tempDetailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
            boolean unallotPersons = data.getBooleanExtra("unallotPersons", false);
            if (tempDetailList != null) {
                done.addAll(tempDetailList);
            }
            //是否直接返回
            boolean isConfirmEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
            if (isConfirmEnd) {
                // The raw ContactManager object becomes the selection here, so loadData hands back
                // exactly what the search page stored, null included.
                selectedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
                loadData();
                ((Activity) context).finish();
            } else {
                selectedPersons.clear();
                if (done.size() > 0)
                    selectedPersons.addAll(done);

                if (currentOrg != null && currentOrg.isOrgEmpty() && currentOrg.unallotPersonCount <= 0) {
                    ((Activity) context).finish();
                    return;
                }
                if (unallotPersons) {
                    showTitle("unallotPersons");
                } else {
                    if (currentOrg != null) {
                        showTitle(currentOrg.getId());
                    } else {
                        showTitle("");
                    }
                }

                ContactManager.getInstance().clear();
            }
        }

    }

    /**
     * 选择制定人员
     */
    private void selectPerson(PersonDetail sender, boolean isFromUser) {
        updateSelection(sender, isFromUser, true);
    }

    /**
     * In multi-choice mode an already selected person is removed only when isFromUser is false; a
     * new person is refused when forward mode already holds 9 people (the 10th is rejected) or
     * PersonSelectChecker reports the limit. Single choice keeps just this person. Row circles are
     * then resynced.
     */
    private void updateSelection(PersonDetail sender, boolean isFromUser, boolean updateFlag) {
        if (null == sender) {
            return;
        }

        if (isMultipleChoice) {
            if (selectedPersons.contains(sender)) {
                if (!isFromUser) {
                    selectedPersons.remove(sender);
                    if (this.currentOrg != null)
                        SelectedOrgsManager.unselectOrg(this.currentOrg.id);
                }
            } else {//选择人员的时候判断是否超过了最大值
                if (isForwardMulti) {
                    if (this.selectedPersons != null && this.selectedPersons.size() >= 9) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.forward_max_count));
                        return;
                    }
                }

                if (PersonSelectChecker.getInstance().reachedLimit(context, selectType, selectedPersons)) {
                    return;
                }

                if (updateFlag)
                    selectedPersons.add(sender);
                SelectedPersonsHolder.getInstance().setPersons(selectedPersons);
                // Marks the current node in SelectedOrgsManager, so a loaded currentOrg is
                // required whenever a person is added.
                SelectedOrgsManager.selectOrg(currentOrg.id, isShowMe);
            }
        } else {//单选模式只保留当前人员
            selectedPersons.clear();
            selectedPersons.add(sender);
        }
        // Persons on DISABLE rows are removed from the selection again, and every other member
        // row's circle is set to match the updated selection.
        if (mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i) instanceof OrganStructMembersViewItem) {
                    OrganStructMembersViewItem item = (OrganStructMembersViewItem) mItems.get(i);
                    if (item.getSelectCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
                        if (selectedPersons.contains(item.getPersonDetail())) {
                            selectedPersons.remove(item.getPersonDetail());
                        }
                    } else {
                        if (item != null && item.getPersonDetail() != null) {
                            PersonDetail m = item.getPersonDetail();
                            if (selectedPersons.contains(m)) {
                                ((OrganStructMembersViewItem) mItems.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                            } else {
                                ((OrganStructMembersViewItem) mItems.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 合并或移除部门人员
     */
    private void mergeSelectedOrgPersons(List<PersonDetail> orgPersons, boolean isSelected) {
        // Whole-node merge or removal. Merging passes the larger list first so the shorter one is
        // appended, e.g. selected [x,y,z] and org [y,w] give [x,z,y,w]; selected [x] and org
        // [x,y,z] give [y,z,x]. Both replace selectedPersons with a new list and update the holder
        // and the org markers.
        if (orgPersons == null || orgPersons.isEmpty())
            return;
        if (selectedPersons == null)
            selectedPersons = new ArrayList<PersonDetail>();
        if (isSelected) {
            if (selectedPersons.size() > orgPersons.size())
                selectedPersons = mergePersons(selectedPersons, orgPersons);
            else
                selectedPersons = mergePersons(orgPersons, selectedPersons);
            SelectedPersonsHolder.getInstance().setPersons(selectedPersons);
            SelectedOrgsManager.selectOrg(currentOrg.id, isShowMe);
        } else {
            selectedPersons = excludePersons(selectedPersons, orgPersons);
            SelectedOrgsManager.unselectOrg(currentOrg.id);
        }

        // Same resync as in updateSelection: disabled rows drop out of the selection and the
        // remaining member rows follow it.
        if (mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i) instanceof OrganStructMembersViewItem) {
                    OrganStructMembersViewItem item = (OrganStructMembersViewItem) mItems.get(i);
                    if (item.getSelectCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
                        if (selectedPersons.contains(item.getPersonDetail())) {
                            selectedPersons.remove(item.getPersonDetail());
                        }
                    } else {
                        if (item != null && item.getPersonDetail() != null) {
                            PersonDetail m = item.getPersonDetail();
                            if (selectedPersons.contains(m)) {
                                ((OrganStructMembersViewItem) mItems.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                            } else {
                                ((OrganStructMembersViewItem) mItems.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the selected people whose PersonDetail does not equal any org person; the HashSet
     * makes each lookup constant time instead of scanning orgPersons.
     */
    private List<PersonDetail> excludePersons(List<PersonDetail> selectedPersons, List<PersonDetail> orgPersons) {
        List<PersonDetail> result = new LinkedList<PersonDetail>();
        Set<PersonDetail> personsSet = new HashSet<PersonDetail>(orgPersons);
        for (PersonDetail m : selectedPersons) {
            if (!personsSet.contains(m))
                result.add(m);
        }
        return result;
    }

    /**
     * Returns the first list minus entries also in the second, followed by the whole second list,
     * so an entry present in both appears once and at the end.
     */
    private List<PersonDetail> mergePersons(List<PersonDetail> selectedPersons, List<PersonDetail> orgPersons) {
        List<PersonDetail> result = new LinkedList<PersonDetail>();
        Set<PersonDetail> personsSet = new HashSet<PersonDetail>(orgPersons);
        for (PersonDetail person : selectedPersons) {
            if (!personsSet.contains(person))
                result.add(person);
        }
        result.addAll(orgPersons);
        return result;
    }

    /**
     * 更新已选择人员
     */
    private void removeSelectedPersons(List<PersonDetail> orgPersons, boolean isSelected) {
        // Edits selectedPersons in place: when selected, removeAll then addAll moves the org's
        // people to the end without duplicates; otherwise they are removed and the org is
        // unmarked.
        if (orgPersons == null || orgPersons.isEmpty())
            return;
        if (selectedPersons == null)
            selectedPersons = new ArrayList<PersonDetail>();
        if (isSelected) {
            selectedPersons.removeAll(orgPersons);
            selectedPersons.addAll(orgPersons);
            SelectedPersonsHolder.getInstance().setPersons(selectedPersons);
            SelectedOrgsManager.selectOrg(currentOrg.id, isShowMe);
        } else {
            selectedPersons.removeAll(orgPersons);
            SelectedOrgsManager.unselectOrg(currentOrg.id);
        }
    }

    /**
     * 刷新右按钮
     */
    private void refreshTopRight() {
        // Pushes the selection to the controller and the view on every call; the select-all or
        // delete-all label is only updated outside hideChildren mode and only when org select-all
        // applies.
        viewController.setSelectedPersons(selectedPersons);
        viewController.updateSelectAllState(currentOrg);
        presenterView.showList(mItems);
        presenterView.showManagers(selectedPersons);
        if (hideChildren)
            return;
        if (isSelectModel && AppAdminChecker.isOrgSelectAllEnabled() && isMultipleChoice) {
            if (SelectedOrgsStore.getInstance().isSelected(currentOrg.id)) {
                presenterView.showErrorState(true, ResourceUtils.getStringById(R.string.navorg_title_top_right_deleteall));
            } else {
                presenterView.showErrorState(true, ResourceUtils.getStringById(R.string.navorg_title_top_right_selecedall));
            }
        }
    }

    @Override
    public void showPersonDetail(PersonDetail sender) {
        // A person tap goes through selectPerson with isFromUser false, so tapping a selected
        // person deselects them, then the view is refreshed.
        selectPerson(sender, false);
        refreshTopRight();
    }

    @Override
    public void onItemsChanged(List<Object> items) {
        // Keeps the list passed in, so later in-place edits such as circle changes and drag
        // reorder act on that list.
        mItems = items;
    }

    @Override
    public void onSelectStateChanged(boolean selectAll, boolean cursor, String selectAllText) {
        // Top-level nodes first turn search mode off, but select mode then turns it back on
        // because its call comes second.
        loadingMore = cursor;
        presenterView.showStatusMessage(selectAll, cursor, selectAllText);
        if (currentOrg != null && (TextUtils.isEmpty(currentOrg.getParentId()) || CollectionUtils2.isEmpty(currentOrg.parentOrgList))) {
            presenterView.setSearchMode(false);
        }
        if (currentOrg != null && isSelectModel) {
            presenterView.setSearchMode(true);
        }
    }

    @Override
    public void onPersonsLoaded(List<PersonDetail> persons) {
        // A null list leaves the previous checkedPersons, which onSelectAll walks, unchanged.
        if (persons != null) {
            checkedPersons.clear();
            checkedPersons.addAll(persons);
        }
    }

    @Override
    public void onMoreItemsLoaded(List<Object> result, boolean hasMorePages) {
        // The flag is stored even when result is null, while the buffered rows are replaced only
        // by a non-null result.
        this.hasMorePages = hasMorePages;
        //用于缓存查看更多的的人员
        if (result != null) {
            pendingItems.clear();
            pendingItems.addAll(result);
        }
    }

    @Override
    public void onBackPressed() {
        // For a department admin outside select and edit mode this opens the existing department
        // chat, or the create-group page (code 7) when no group id has arrived yet; otherwise an
        // admin on a top-level node opens management (also code 7). Everyone else gets no action.
        if (isDeptGroupAdmin(currentOrg)) {
            //如果当前部门怎已经设置讨论组，直接进入聊天页面
            if (!TextUtils.isEmpty(deptGroupId)) {
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupId", deptGroupId);
                context.startActivity(intent);
            } else {
                //进入新建部门讨论组
                Intent intent = new Intent();
                intent.setClass(context, CreateDeptGroupNewActivity.class);
                intent.putExtra("intent_from_org_name", currentOrg.getName());
                intent.putExtra("intent_from_current_persons_count", currentOrg.personCountAll);
                intent.putExtra("intent_fron_orgid", currentOrg.getId());
                intent.putExtra("intent_from_org_orgperonsresponse", currentOrg);
                ((Activity) context).startActivityForResult(intent, 7);
            }
        } else {
            if (Me.get().isAdmin()) {
                if (currentOrg != null && TextUtils.isEmpty(currentOrg.parentId)) {
                    /*统计进入管理人入口*/
                    TrackUtils.reportEvent("contact_mng_manage_open");
                    Intent intent = new Intent();
                    intent.setClass(context, NavOrgManagementActivity.class);
                    ((Activity) this.context).startActivityForResult(intent, 7);
                    TrackUtils.reportEvent("contact_mng_open");
                }
            }
        }
    }

    @Override
    public void loadData() {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
        if (isFromDeptAddPeople) {
            TrackUtils.traceEvent("contact_mem_add_tap", context.getResources().getString(R.string.colleague_fragment_navOrg));
        }
        if (isForwardMulti) {
            intent.putExtra("forward_multi_send", true);
            ActivityIntentTools.startIntentActivity(context, forwardIntent);
        }
        ((Activity) context).finish();
    }

    /**
     * The load-more control is shown only on a top-level node outside edit and select modes; a
     * null response counts as top level.
     */
    private void updateLoadMoreVisibility(OrgPeronsResponse data) {
        if (data != null && !StringUtils2.isEmpty(data.getParentId())) {
            presenterView.setLoadMoreVisible(false);
            return;
        }
        if (isEditModel) {
            presenterView.setLoadMoreVisible(false);
            return;
        }
        if (isSelectModel) {
            presenterView.setLoadMoreVisible(false);
            return;
        }
        presenterView.setLoadMoreVisible(true);
    }

    /**
     * The bottom settings area is bound only for an admin in edit mode, so bottomSettingView must
     * be set before such a load.
     */
    private void updateBottomSetting(OrgPeronsResponse res) {
        if (isEditModel && res != null && Me.get().isAdmin()) {
            presenterView.setEmptyVisible(true);
            bottomSettingView.bindResponse(res);
        } else {
            presenterView.setEmptyVisible(false);
        }
    }

    /**
     * 批量添加人员到部门
     */
    private void addMembersToOrg(final List<PersonDetail> details) {
        // Adds the picked people to the current org in one request keyed by their wbUserId values;
        // success reloads the node, and failure shows the server error or a fallback message.
        if (details == null || details.size() <= 0)
            return;
        if (currentOrg == null)
            return;
        JSONArray array = buildUserIdArray(details);
        AddPersonRequest req = new AddPersonRequest();
        OrderRequestBody orderRequestBody = new OrderRequestBody();
        req.eid = Me.get().open_eid;
        req.orgId = currentOrg.getId();
        req.personList = array;
        EcliteRequestSender.send((Activity) context, req, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    showTitle(currentOrg.getId());
                } else {
                    String errorMsgFormat = context.getResources().getString(R.string.navorg_error_adding_members);
                    String errorMsg = (!StringUtils2.isEmpty(result.getError())) ? result.getError() : errorMsgFormat;
                    SafeToast.showShortToast(context, errorMsg);
                }
            }
        });
    }

    /**
     * Each entry becomes {"userId": wbUserId}; an entry whose put throws JSONException is skipped
     * and the rest are still sent. Empty input gives null.
     */
    private JSONArray buildUserIdArray(List<PersonDetail> details) {
        if (details == null || details.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            PersonDetail p = details.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", p.wbUserId);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 搜索功能
     */
    @Override
    public void onRefresh() {
        // Opens contact search with request code 11. The scope is the last parent's id when there
        // are more than one parent and it has an id, "" with exactly one parent, and otherwise the
        // current node's id or "".
        SearchConfig config = new SearchConfig();
        Intent intent = new Intent();
        intent.setClass(context, OrganSearchActivity.class);
        intent.putExtra("forward_multi_mode", false);
        if (parentOrgs != null && parentOrgs.size() > 1 && !TextUtils.isEmpty(parentOrgs.get(parentOrgs.size() - 1).id)) {
            //内部通讯录搜索
            intent.putExtra("orgId", parentOrgs.get(parentOrgs.size() - 1).id);
        } else if (parentOrgs != null && parentOrgs.size() == 1) {
            //头部的 与全部联系人不同
            intent.putExtra("orgId", "");
        } else {
            intent.putExtra("orgId", (currentOrg.id != null) ? currentOrg.id : "");
        }

        config.setSearchAll(false);
        config.setLimitCount(0);
        config.setFilterExitGroup(true);
        config.setSearchContact(true);
        config.setSearchGroup(false);
        config.setFilterSingleGroup(true);
        config.setShowExtGroup(false);
        config.setShowMe(isShowMe);
        config.setSearchExtFriend(false);
        config.setChooseMode(true);
        config.setFromSelectConcernPersons(fromConcernPersons);
        // The selection goes out through ContactManager, and the code 11 branch of
        // onActivityResult reads the edited list back from there.
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("search_param", config);
        ((Activity) context).startActivityForResult(intent, 11);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /***
     * 判断是否是黑名单的人
     */
    public static boolean isBlacklisted(PersonDetail person) {
        // Matches on the person's oid; a null person, an empty oid or an empty list never counts
        // as blacklisted.
        if (personBlacklist != null && !personBlacklist.isEmpty()) {
            if (person != null) {
                String openId = person.oid;
                if (!StringUtils2.isEmpty(openId)) {
                    if (personBlacklist.contains(openId))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 部门设置页面
     */
    private void openDeptSetting(OrgPeronsResponse data) {
        // Resolves each admin of the node to a cached PersonDetail by personId, skipping null
        // entries and people not in Cache, then opens the department setting page with request
        // code 6 whose result is relayed in onActivityResult.
        if (data == null)
            return;
        List<PersonDetail> managers = new ArrayList<>();
        final List<OrgInfo> admins = data.adminPersons;
        if (admins != null && admins.size() > 0) {
            for (OrgInfo admin : admins) {
                if (admin == null)
                    continue;
                PersonDetail mem = Cache.getPersonByNumber(admin.personId);

                if (mem == null)
                    continue;
                managers.add(mem);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", data.getId());
        intent.putExtra("is_from_dept_setting_managers", (Serializable) managers);
        intent.putExtra("is_from_dept_setting_deptname", data.getName().toString());
        intent.putExtra("intent_isFrom_lightApp_setDept_header", true);
        // An empty or blank joined name, e.g. when no admin could be resolved, falls back to the
        // "not set" string.
        String managerName = joinManagerNames(managers);
        if (!StringUtils2.isBlank(managerName)) {
            intent.putExtra("is_from_dept_setting_managerName", managerName);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", context.getResources().getString(R.string.navorg_unsetting));
        }
        intent.setClass(context, AddSonDepartmentActivity.class);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    /**
     * Joins names with "、", e.g. [A, B, C] becomes "A、B、C"; an empty list gives "".
     */
    private String joinManagerNames(List<PersonDetail> managers) {
        if (managers == null)
            return "";
        StringBuilder managerName = new StringBuilder();
        for (int i = 0; i < managers.size(); i++) {
            managerName.append(managers.get(i).name);
            if (i != managers.size() - 1)
                managerName.append("、");
        }
        return managerName.toString();
    }

    /**
     * Checks run in priority order: hidden children, dept group button, select-all or delete-all,
     * then hidden in select or edit mode, for non-admins and below the top level. An admin
     * browsing the top level gets Settings.
     */
    private void updateTopRightButton(OrgPeronsResponse data) {
        //隐藏孩子节点时不显示按钮
        if (hideChildren) {
            presenterView.showErrorState(false, "");
            return;
        }
        if (isDeptGroupAdmin(data)) {
            presenterView.showErrorState(true, context.getResources().getString(R.string.navorg_dept_group));
            return;
        }
        // Reads currentOrg.id rather than data, so currentOrg must already point at the new node
        // when this runs from showTitle.
        if (isSelectModel && AppAdminChecker.isOrgSelectAllEnabled() && isMultipleChoice) {
            if (SelectedOrgsStore.getInstance().isSelected(currentOrg.id))
                presenterView.showErrorState(true, ResourceUtils.getStringById(R.string.navorg_title_top_right_deleteall));
            else
                presenterView.showErrorState(true, ResourceUtils.getStringById(R.string.navorg_title_top_right_selecedall));
            return;
        }
        if (isSelectModel || isEditModel) {
            presenterView.showErrorState(false, "");
            return;
        }
        if (!Me.get().isAdmin()) {
            presenterView.showErrorState(false, "");
            return;
        }

        if (data != null && !StringUtils2.isEmpty(data.getParentId())) {
            presenterView.showErrorState(false, "");
        } else {
            presenterView.showErrorState(true, ResourceUtils.getStringById(R.string.navorg_title_setting));
        }
    }

    /**
     * The response is not consulted; the progress indicator is always hidden.
     */
    private void hideProgress(OrgPeronsResponse data) {
        presenterView.setProgressVisible(false);
    }

    @Override
    public void showCounts(int position, int targetIndex) {
        // 判断是否支持拖拽并重组架构
        if (!canMoveItem(position, targetIndex, currentOrg)) {
            showTitle(currentOrg != null ? currentOrg.getId() : "");
            return;
        }
        if (mItems == null || mItems.isEmpty() || currentOrg == null) {
            return;
        }
        // 拖拽后重新排序
        OrgViewItem temp = (OrgViewItem) mItems.get(position);
        mItems.remove(position);
        mItems.add(targetIndex, temp);

        // Collects the OrgInfo of every org row in the new order; person rows and entries without
        // an id are filtered out below.
        List<OrgInfo> children = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrgViewItem) {
                OrgViewItem now = (OrgViewItem) mItems.get(i);
                if (now != null && now.getOrgInfo() != null) {
                    OrgInfo info = now.getOrgInfo();
                    children.add(info);
                }
            }
        }
        List<String> orgIds = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            // 如果是人员或者未分配人员不需要加入ids list
            if (!children.get(i).isPerson() && !StringUtils2.isEmpty(children.get(i).getId())
                    && !children.get(i).getId().equals("unallotpersonid_20170118")) {
                orgIds.add(children.get(i).getId());
            }
        }
        JSONArray orgIdsArr = new JSONArray(orgIds);
        final String eid = Me.get().open_eid;
        final String orgId = currentOrg.getId();
        orderOrgs(eid, StringUtils2.isEmpty(orgId) ? "" : orgId, orgIdsArr);
    }

    @Override
    public void onSelectAll(boolean selectAll) {
        // Walks the persons the controller last loaded; with loadingMore false each call only adds
        // unselected people, and with it true already selected people are removed, so the pass
        // toggles.
        if (checkedPersons == null || checkedPersons.isEmpty())
            return;
        for (int i = 0; i < checkedPersons.size(); i++) {
            selectPerson(checkedPersons.get(i), !loadingMore);
        }
        //刷新选中状态显示
        refreshTopRight();
    }

    /**
     * 判断是否可以拖拽并重组架构
     */
    private boolean canMoveItem(int sourcePosition, int targetPosition, OrgPeronsResponse current) {
        // A move is allowed only for non-negative, different positions whose target lies inside
        // mItems and holds an org row, e.g. with 5 items a target of 5 is refused.
        if (current == null || targetPosition < 0 || sourcePosition < 0) {
            return false;
        }
        // 在原位置, 不需要移动
        if (targetPosition == sourcePosition) {
            return false;
        }
        // 如果超出items list大小
        if (targetPosition >= mItems.size()) {
            return false;
        }
        // 如果目标位置的对象不是OrgViewItem
        if (!(mItems.get(targetPosition) instanceof OrgViewItem)) {
            return false;
        }
        return true;
    }

    /**
     * 拖拽并重组部门
     *
     * @param eid    企业
     * @param orgId  组织
     * @param orgIds 需要重组的部门
     */
    private void orderOrgs(String eid, String orgId, JSONArray orgIds) {
        // The node is reloaded after success and after failure alike, so the list always shows the
        // order the server holds.
        OrderOrgRequest orderOrgRequest = new OrderOrgRequest(new Response.ResponseCallback<Object>() {

            @Override
            protected void onSuccess(Object data) {
                // 重置部门数据
                showTitle(currentOrg.getId());
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
                showTitle(currentOrg.getId());
            }
        });
        orderOrgRequest.eid = eid;
        orderOrgRequest.orgIds = orgIds;
        orderOrgRequest.parentOrgId = orgId;
        NetManager.getInstance().enqueue(orderOrgRequest);
    }

    /**
     * Only turns the sort divider on, for a non-empty top-level node in edit mode for an admin
     * with department sorting enabled; nothing here hides it.
     */
    private void checkSortOption(OrgPeronsResponse data) {
        if (data == null)
            return;
        if (data.isOrgEmpty())
            return;
        // 是不是二层以上了
        if (!StringUtils2.isEmpty(data.getParentId()))
            return;
        // 不是编辑　模式
        if (!isEditModel)
            return;
        // 不是管理员
        if (!Me.get().isAdmin())
            return;
        // 没有设置　部门排序　模块
        if (!AppAdminChecker.isDeptSortEnabled())
            return;
        // 显示排序　选项
        presenterView.setDividerVisible(true);
    }

    /**
     * 检测是否应该显示搜索
     */
    private void checkSearchOption(OrgPeronsResponse res) {
        // Search shows only below the top level, in edit mode and when department search is
        // enabled.
        if (res != null && !StringUtils2.isEmpty(res.getParentId())) {
            //不是一级部门
            if (isEditModel) {
                //编辑模式
                if (AppAdminChecker.isDeptSearchEnabled()) {
                    //有搜索权限
                    presenterView.setSearchVisible(true);
                }
            }
        }
    }

    /**
     * 检查添加人员
     */
    private void checkAddPersonOption(OrgPeronsResponse res) {
        // Called only from the code 5 branch of onActivityResult; it shows the add button below
        // the top level when adding members is enabled and the screen is in edit mode.
        if (res != null && !StringUtils2.isEmpty(res.getParentId())) {
            //不是一级部门
            if (AppPrefs.isAddMemberEnabled() && isEditModel) {
                //新增成员设置位已勾选
                presenterView.setAddVisible(true);
            }
        }
    }

    /**
     * 检测是否显示部门设置选项
     */
    private void checkDeptSettingOption(OrgPeronsResponse res) {
        // The department setting option needs a top-level node in edit mode with department
        // setting enabled, and is skipped while adding members is enabled.
        if (res == null)
            return;
        if (!StringUtils2.isEmpty(res.getParentId()))
            return;
        // 是不是编辑模式
        if (!isEditModel)
            return;
        // 没有设置部门权限
        if (!AppAdminChecker.isDeptSettingEnabled())
            return;
        // 不是新增联系人并且可见模式
        if (AppPrefs.isAddMemberEnabled())
            return;
        presenterView.setSettingVisible(true);
    }

    /**
     * 检查显示tab（当组织成员一级列表为空时，不能显示）
     */
    private void checkTabOption(OrgPeronsResponse res) {
        // The tab shows only for a non-empty top-level node in edit mode when both hierarchy and
        // tab display are enabled.
        if (res == null)
            return;
        if (res.isOrgEmpty())
            return;
        // 没有穿透分级权限
        if (!AppAdminChecker.isHierarchyEnabled())
            return;
        // 不是编辑模式
        if (!isEditModel)
            return;
        // 没有设置tab show权限
        if (!AppAdminChecker.isTabShowEnabled())
            return;
        // 不是一级部门
        if (!StringUtils2.isEmpty(res.getParentId()))
            return;

        presenterView.setTabVisible(true);

    }

    /**
     * Only department admins trigger the lookup; success stores the id, which decides between
     * opening the chat and creating a group in onBackPressed, and failure hides the top-right
     * button.
     */
    private void loadDeptGroupId(final OrgPeronsResponse data) {
        if (isDeptGroupAdmin(data)) {
            DirectGetGroupIdRequest request = new DirectGetGroupIdRequest(new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String groupId) {
                    deptGroupId = groupId;
                    updateTopRightButton(data);
                    presenterView.setRefreshing(true);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    presenterView.showErrorState(false, "");
                }
            });
            request.setOrgId(data.getId());
            NetManager.getInstance().enqueue(request);
        }
    }

    /**
     * True only in plain browsing mode for a non-empty, non-top-level node with an id, when one of
     * its adminPersons has the current user's id; top-level departments never qualify.
     */
    private boolean isDeptGroupAdmin(OrgPeronsResponse data) {
        if (data == null)
            return false;
        if (data.isOrgEmpty())
            return false;
        if (TextUtils.isEmpty(data.getId()))
            return false;
        if (isSelectModel)
            return false;
        if (isEditModel)
            return false;
        //顶级部门不能开启群聊
        if (TextUtils.isEmpty(data.getParentId()))
            return false;
        if (data.adminPersons == null || data.adminPersons.isEmpty())
            return false;
        for (int i = 0; i < data.adminPersons.size(); i++) {
            OrgInfo org = data.adminPersons.get(i);
            if (!TextUtils.isEmpty(org.personId) && org.personId.equals(Me.get().id)) {
                return true;
            }
        }
        return false;
    }
}
