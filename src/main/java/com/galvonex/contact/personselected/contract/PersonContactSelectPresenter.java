/*
 * Drives a person-picker screen: it reads the launch Intent to choose a data source, a result type
 * and view toggles, loads candidates and any preselected people, and keeps the current choice in
 * two parallel lists, selectedIds and selectedPersons. On confirm, the selection goes to one of
 * several endings: an Activity result, group creation or update, a share, or a forward dialog.
 * Sub-pickers (group list, org structure, outside friends, role groups, cloud hub contacts)
 * receive the current selection through the ContactManager singleton, and their choices come back
 * through onActivityResult, read from that same singleton. setView and setIntent must be called
 * before start, because start's setup steps call the view and read the intent directly.
 */
package com.galvonex.contact.personselected.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.PersonSortUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ShareAppHelper;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupShareRequest;
import com.dornemex.eas.eclite.message.GroupShareResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.alnedex.im.R;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.compensate.PersonCompensator;
import com.galvonex.contact.personselected.source.PersonSourceFactory;
import com.galvonex.contact.personselected.presenter.SelectPresenter;
import com.galvonex.contact.personselected.presenter.PersonSelectedShareHandler;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.domain.UnverifiedUser;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.extorg.select.ExtOrgPersonSelectActivity;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.log.Logger2;
import com.galvonex.model.UnverifiedUserList;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.ui.activity.ShareToWxCreateGroupActivity;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用业务 -人员选择界面,选中实体逻辑
 */
public class PersonContactSelectPresenter implements SelectResultView, PersonCallback {

    /**
     * The screen this presenter drives. initIntent, initTitle and initListModel call it without
     * null checks, so setView must come before start.
     */
    private SelectView view;
    /**
     * Loads the candidate list and reports back through the PersonCallback methods of this class.
     * It is built in initSelectModel and rebuilt by initSelectModelWithList after a group share
     * succeeds.
     */
    private SelectPresenter selectModel;
    /**
     * Data source chosen by initListModel from the intent flags. It must exist before
     * initSelectModel hands it to selectModel.
     */
    private PersonSourceFactory listModel;
    /**
     * Runs the share, forward and create-group flows and reports back through SelectResultView. It
     * is created near the end of start, so confirmSelection and confirmToFileHelper depend on
     * start having run.
     */
    private PersonSelectedShareHandler sendHelper;

    /**
     * Full candidate list filled by onPersonsLoaded. filterPersons and refreshAllPersons read it,
     * and handleSelectResult relabels its sort letters for personType "B".
     */
    private List<PersonDetail> allPersons;
    private List<PersonDetail> loadedPersons;
    private List<PersonDetail> excludedPersons;
    /**
     * selectedPersons and selectedIds are kept aligned by position. togglePerson and addPersons
     * add to both together, and togglePerson removes the same index from each, so any code that
     * edits one list must edit the other the same way.
     */
    private List<PersonDetail> selectedPersons;
    private List<String> selectedIds;

    /**
     * The external subset of the selection. resetSelected and prepareSelectedIds rebuild it from
     * people whose pinyin equals AppConfig.SPECIAL_PINYIN, and createUnverifiedUsersThenShare
     * appends newly created users to it.
     */
    private ArrayList<PersonDetail> selectedExtPersons;
    private ArrayList<String> selectedExtIds;

    private List<SendMessageItem> shareMsgItems = new ArrayList<SendMessageItem>();
    /**
     * Chat group used as the target when a person card is shared. It is read from the "chatGroup"
     * extra only when the card-share flag is set.
     */
    private Group group;

    /**
     * Set by the constructor. With "B", added people get the general-contact sort label and the
     * select-all button stays hidden. The dept-add flows and the js range mode force it to "A".
     */
    private String personType = "A" ;
    /**
     * These four constants pick the branch that finishByResultType takes on confirm. resultType
     * starts as the list variant and is changed by initIntent, initResultType, handleSelectResult
     * and shareGroupChat.
     */
    private final int resultTypeList = 1;
    private final int resultTypeOperate = 2;
    private final int resultTypeGroup = 3;
    private final int resultTypeSelectId = 4;
    private int resultType = resultTypeList;

    /**
     * extras is checked first for appId. The data URI's query is used only when the intent has no
     * extras, and a URI host of "share" forces create mode in initResultType.
     */
    private Uri mUri;
    private Bundle extras;
    Intent intent;
    private String fromTypeKey;
    private int actionType;
    /**
     * Group id from the intent. It is the cache key for selectModel and is passed to sub-pickers
     * when fromChatting is set. shareGroupChat reassigns it to the newly shared group.
     */
    private String chatGroupId = "";
    private String createGroupMode = "";
    private String appId = "";
    private String orgId = "";
    /**
     * Empty until a share returns a group id. When it is non-empty and no earlier branch applies,
     * confirmSelection updates that group with the selected people instead of creating a new one.
     */
    private String groupId;
    /**
     * Set only by shareGroupChat after a successful share. It makes confirmSelection open the
     * select page for the existing group instead of creating another one.
     */
    private boolean addToGroupReply;
    private boolean isFromAssignLeader = false;
    /**
     * Switches several paths at once: the data source, a selection cap of nine, confirmSend going
     * straight to the forward dialog, and handling of the 291 result as a forward.
     */
    private boolean forwardMultiMode = false;
    private ArrayList<String> leaderIds;
    private boolean fromChatting = false;
    private boolean fromChatSettingExtGroup = false;
    private boolean isFromDeptAddPeople = false ;
    private boolean isFromDeptAddManager = false;
    private boolean showExtRecentList = false;
    private boolean showExtRecentListWithoutMe = false;
    private boolean comeFromCreateGroup = false;
    private boolean fromCreateGroupChat = false;
    public  boolean fromExtFriend = false;
    private boolean fromLightAppSelect = false;
    private boolean isShowMe = false;
    private boolean isMultipleChoice = true;
    /**
     * When non-empty, initListModel picks the range data source and initTitle puts the view into
     * js range mode.
     */
    private String jsSelectRange = null;
    private boolean createExtGroupRemind = false;
    private boolean showAdmins;
    private List<PersonDetail> extPersons = new ArrayList<>();
    private String groupClass;
    private ArrayList<String> chosenWbUserIds;
    private boolean orgHiddenMode = false;
    private boolean fromFindAppAdmin = false;
    private boolean notFinishItself;
    private boolean showMeSelf = false;
    private boolean isShowSelectAll = true;
    /**
     * When true, initIntent forces single choice, and confirmSend or a 291 result sends the first
     * selected person as a card to the group instead of returning a list.
     */
    private Boolean isCardShare = false;
    //生命周期内的请求
    private int taskId = -1;
    private int allPersonsTaskId = -2;
    private int whitePersonsTaskId = -3;
    public int progressWhat = 0;

    private SharedUtil sharedUtil = null;
    private boolean newChatConfirm = false;
    private final int initialIndex = 0;
    /**
     * This default text is replaced by uiInfo's bottom button text whenever that text is
     * non-empty.
     */
    private String bottomBtnText = ResourceUtils.getString( R.string.personcontactselect_default_btnText);
    /**
     * When true, loadSelectedPersons reads the selection from ContactManager and clears it, unless
     * the screen was opened from the dept add-people flow.
     */
    private boolean initSelectOnCreate;//初始化时根据ContactManager中的选择结果选择好状态

    /**
     * Stays -1 unless uiInfo supplies a value. togglePerson passes it to PersonSelectChecker, and
     * every sub-picker receives it as "intent_maxselect_person_count".
     */
    private int maxSelect = -1;//可选的最大人数
    private PersonContactUIInfo uiInfo;
    private PersonContactResultBackType resultBackType;

    Context context;
    /**
     * Several methods cast context to Activity, so the context passed here must be the hosting
     * Activity.
     */
    public PersonContactSelectPresenter(Context context,String personType) {
        this.context = context;
        this.personType = personType;
    }

    /**
     * 设置是否为设置群管理员模式
     */
    public void setAdminMode(boolean showAdmins) {
        this.showAdmins = showAdmins;
    }

    public void setView(SelectView view) {
        this.view = view;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    //事件处理
    public void start() {
        // Creates the selection lists first, so that addPersons and the async loader callbacks
        // that follow always find them non-null.
        initData();

        // Reads every flag that the later steps depend on. A null intent leaves all defaults in
        // place.
        initIntent(intent);

        // The data source must be built before initSelectModel, which hands it to the select
        // model.
        initListModel();

        initSelectModel();

        loadOrgAndGroupVisibility();

        loadEcoGroupChatEntry();

        // The whitelist ids from the intent are fetched as people and added without clearing the
        // selection. A null or empty list starts a no-op task.
        loadCompensatePersons(whitelistAppIds);

        loadWhitePersons(uiInfo);

        loadWhiteWbUsers(uiInfo);

        // Runs after the async loaders are started. Because this call clears and replaces the
        // selection, white-listed people that arrive later are added on top of it.
        loadSelectedPersons();

        initSendHelper();

        forwardMultiAndFinish();
    }
    //多选转发并直接发送
    private void forwardMultiAndFinish() {
        // When the launcher asks to forward at once, the dialog opens during start and the person
        // list is never used for picking.
        boolean isForwardMultiAndFinish = this.intent.getBooleanExtra("multi_forward_and_finish", false);
        if (isForwardMultiAndFinish) {
            // Putting the flag on the presenter's own intent makes requireSend true in
            // handleForwardResult. With a null list there, the selection is taken from
            // ContactManager.
            this.intent.putExtra("forward_multi_send", true);
            handleForwardResult((Activity) context, this.intent,null);
        }
    }

    /**
     * Builds the select model. The data source and the callback are set before load, so results
     * reach onPersonsLoaded. Server loading is on in forward mode, and also for contact admins and
     * the find-app-admin flow.
     */
    private void initSelectModel() {
        selectModel = new SelectPresenter(context, personType, fromChatting, isFromAssignLeader, leaderIds);
        selectModel.setExcludeWbUserIds(chosenWbUserIds);
        selectModel.setDataSource(listModel);
        selectModel.setCallback(this);
        selectModel.setCacheKey(chatGroupId);
        selectModel.setUseServer(forwardMultiMode);
        if (AccountHelper.isContactAdmin() || fromFindAppAdmin) {//如果是通讯录管理员
            // 查看成员页面
            selectModel.setUseServer(true);
        }
        selectModel.load();
    }

    /**
     * Same as initSelectModel, but it also seeds the model with personList. shareGroupChat calls
     * it with the selection that existed just before the selection is cleared.
     */
    private void initSelectModelWithList(List<PersonDetail> personList) {
        selectModel = new SelectPresenter(context, personType, fromChatting, isFromAssignLeader, leaderIds);
        selectModel.setExcludeWbUserIds(chosenWbUserIds);
        selectModel.setExtraPersons(personList);
        selectModel.setDataSource(listModel);
        selectModel.setCallback(this);
        selectModel.setCacheKey(chatGroupId);
        selectModel.setUseServer(forwardMultiMode);
        if (AccountHelper.isContactAdmin() || fromFindAppAdmin) {//如果是通讯录管理员
            // 查看成员页面
            selectModel.setUseServer(true);
        }
        selectModel.load();
    }

    /**
     * The handler reads the launch intent itself. groupClass and newChatConfirm are applied after
     * its start call.
     */
    private void initSendHelper() {
        sendHelper = new PersonSelectedShareHandler(intent, context);
        sendHelper.setResultView(this);
        sendHelper.start();
        sendHelper.setGroupClass(groupClass);
        sendHelper.setNewChatConfirm(newChatConfirm);
    }

    //事件结束
    public void release() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(taskId,true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(allPersonsTaskId,true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(whitePersonsTaskId,true);
        if(blackListAppIds != null) {
            blackListAppIds.clear();
            blackListAppIds = null;
        }
        if (blackPersonIds != null) {
            blackPersonIds.clear();
            blackPersonIds = null;
        }
    }
    //人员数据模型
    private void initListModel() {
        // Only the first matching condition applies, so contact-admin status overrides every
        // intent flag. Several branches also set showMeSelf, which is later passed on to the
        // org-structure, cloud hub and role-group pickers.
        if (AccountHelper.isContactAdmin()) {
            listModel = new PersonSourceFactory(7);
        } else if (fromFindAppAdmin) {
            listModel = new PersonSourceFactory(9);
        } else if (isFromDeptAddPeople) {//是否是从通讯录添加人员
            showMeSelf = true;
            listModel = new PersonSourceFactory(1);
        } else if (isFromDeptAddManager) {//是否从通讯录添加管理员
            showMeSelf = true;
            listModel = new PersonSourceFactory(2);
        } else if (!StringUtils2.isEmpty(jsSelectRange)) {
            // jsSelectRange is passed to the source as a parameter. This branch is checked before
            // the external-recent flags, so a range wins over them.
            listModel = new PersonSourceFactory(4, jsSelectRange);
        } else if (this.showExtRecentList) {
            // For personType "B", the external-recent source gets an extra argument; other types
            // use the one-argument form.
            if ("B".equals(personType)) {
                listModel = new PersonSourceFactory(5, "true");
            } else {
                listModel = new PersonSourceFactory(5);
            }
        } else if (this.showExtRecentListWithoutMe) {
            showMeSelf = true;
            if ("B".equals(personType)) {
                listModel = new PersonSourceFactory(8, String.valueOf(fromExtFriend));
            } else {
                listModel = new PersonSourceFactory(8);
            }
        } else if (forwardMultiMode) {
            listModel = new PersonSourceFactory(6);
        } else {
            // Without any of the special flags, uiInfo's show-me setting picks the source and
            // tells the view to show the current user. Otherwise the intent's isShowMe decides
            // only showMeSelf.
            if (uiInfo != null && uiInfo.isShowMe()) {
                showMeSelf = true;
                listModel = new PersonSourceFactory(2);
                view.setShowMyself(true);
            } else {
                showMeSelf = isShowMe;
                listModel = new PersonSourceFactory(3);
            }
        }
    }

    private void initData() {
        allPersons = new ArrayList<PersonDetail>();
        loadedPersons = new ArrayList<PersonDetail>();
        excludedPersons = new ArrayList<PersonDetail>();
        localFileObjects = new ArrayList<Object>();
        selectedPersons = new ArrayList<PersonDetail>();
        selectedIds = new ArrayList<String>();
        selectedExtPersons = new ArrayList<PersonDetail>();
        selectedExtIds = new ArrayList<String>();
    }

    /**
     * A null intent returns before initTitle, initResultType and initForwardTitleBar, so the
     * screen keeps the default list result type.
     */
    private void initIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        fromExtFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
        chatGroupId = intent.getStringExtra("intent_extra_groupid");
        blackListAppIds = intent.getStringArrayListExtra("extra_blacklist_lightapp");
        whitelistAppIds = intent.getStringArrayListExtra("extra_whitelist_lightapp");
        isFromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
        // This is an unchecked cast of a Serializable extra. Any type other than ArrayList<String>
        // would throw ClassCastException here.
        leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
        chosenWbUserIds = intent.getStringArrayListExtra("intent_extra_chosen_wbUserIds");
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        fromChatSettingExtGroup = intent.getBooleanExtra("is_from_chatsetting_and_ext_group", false);
        isFromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
        showExtRecentList = intent.getBooleanExtra("is_show_ext_recent_list", false);
        showExtRecentListWithoutMe = intent.getBooleanExtra("is_show_ext_recent_list_without_me", false);
        comeFromCreateGroup = intent.getBooleanExtra("is_come_from_create_group", false);//是否是从创建群组过来
        isFromDeptAddManager = intent.getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        createExtGroupRemind = intent.getBooleanExtra("CREATE_EXT_GROUP_REMIND", false);
        fromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
        groupClass = intent.getStringExtra("groupClass");
        newChatConfirm = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
        orgHiddenMode = intent.getBooleanExtra("intent_is_org_hidden_mode", false);
        isShowMe = intent.getBooleanExtra("intent_is_showMe", false);//是否显示“我”
        orgId = intent.getStringExtra("OrgId");

        // The dept-add flows always pick people of type "A" and always show the current user,
        // whatever personType the constructor received.
        if (isFromDeptAddPeople || isFromDeptAddManager) {
            personType = "A" ;
            view.setShowMyself(true);
        }

        uiInfo = (PersonContactUIInfo) intent.getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        if (uiInfo != null) {
            // This writes to the static blacklist, so until release runs, isBlackPersonId reflects
            // this screen's uiInfo for every caller.
            blackPersonIds = uiInfo.getBlackPersonIds();
            isShowSelectAll = uiInfo.isShowSelectAll();
            bottomBtnText = uiInfo.getBottomBtnText();
            // An empty or null text from uiInfo falls back to the default string resource.
            bottomBtnText = TextUtils.isEmpty(bottomBtnText) ? ResourceUtils.getString( R.string.personcontactselect_default_btnText) : bottomBtnText;
            maxSelect = uiInfo.getMaxSelect();
        }

        mUri = intent.getData();
        extras = intent.getExtras();
        actionType = intent.getIntExtra("ActionType", 0);
        isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        initSelectOnCreate = intent.getBooleanExtra("is_initselectpersononcreate_choice", false);
        // A card share sends exactly one person, so it forces single choice and keeps the chat
        // group as the target.
        if (intent.getBooleanExtra("isCardShareFromGroupChat", false)) {
            isMultipleChoice = false;
            isCardShare = true;
            group = (Group) intent.getSerializableExtra("chatGroup");
        }
        // extras takes precedence over the URI. Example: with extras present, the URI's appId
        // query is ignored. With a non-blank appId from either place, checkAppId switches to
        // create mode.
        if (null != extras) {
            createGroupMode = extras.getString("grouplist");
            appId = extras.getString("appId");
            fromTypeKey = extras.getString("intent_is_from_type_key");
            fromLightAppSelect = extras.getBoolean("intent_isfrom_light_app_selectPerson", false);
            jsSelectRange = extras.getString("js_selectpersons_range");
            checkAppId();
        } else if (null != mUri) {
            appId = mUri.getQueryParameter("appId");
            checkAppId();
        }

        // The "sale" group class forces the create flow. initResultType runs next and can reassign
        // resultType if extras carry a result back type; without one, the create mode set here
        // keeps it at the operate variant.
        if(TextUtils.equals(groupClass,"sale")){
            resultType = resultTypeOperate;
            createGroupMode = "create";
        }
        // Called in this order because initTitle may change personType and initResultType reads
        // createGroupMode after the sale and appId checks have set it.
        initTitle();
        initResultType();
        initForwardTitleBar();
    }

    //转发多个
    private void initForwardTitleBar() {
        // The right title button appears only when the view is the select activity itself. Tapping
        // it finishes the screen and clears ContactManager, so the caller can switch to single
        // choice.
        if (forwardMultiMode) {
            PersonContactsSelectActivity selectActivity = null;
            if (view != null && view instanceof PersonContactsSelectActivity) {
                selectActivity = (PersonContactsSelectActivity) view;
            }

            if (selectActivity == null) {
                return;
            }
            selectActivity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            selectActivity.getTitleBar().setRightBtnText(ResourceUtils.getString( R.string.personcontact_select_single_choice));
            final PersonContactsSelectActivity finalSelectActivity = selectActivity;
            selectActivity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.track("msg_forward_single");
                    finalSelectActivity.finish();
                    ContactManager.getInstance().clear();
                }
            });
        }
    }

    private void initTitle() {
        // The dept-add warning wins over the js range mode. The js range mode also forces
        // personType "A" before initListModel runs.
        if (isFromDeptAddPeople) {
            view.showWarning(context.getResources().getString(R.string.personcontactselect_unallot_persons));
        } else if (!StringUtils2.isEmpty(jsSelectRange)) {
            personType = "A" ;
            view.setJsRangeMode(true);
            view.showWarning(context.getResources().getString(R.string.personcontactselect_person_assing_person));
        }
    }

    //确定返回的结果类型
    private void initResultType() {
        if (null != extras) {
            resultBackType = (PersonContactResultBackType) extras.getSerializable("personcontactselect_needresult_type");
        }
        if (resultBackType == null) {
            if (1 == actionType) {
                resultType = resultTypeOperate;
            } else if (!StringUtils2.isBlank(createGroupMode) && "create".equals(createGroupMode)) {
                resultType = resultTypeOperate;
            } else if ("is_from_create_task".equals(fromTypeKey)) {
                resultType = resultTypeList;
            } else if ("is_from_lightapp".equals(fromTypeKey)) {
                resultType = resultTypeList;
            } else {
                resultType = resultTypeList;
            }
        } else if (resultBackType.isNeedPersonListBack()) {
            resultType = resultTypeList;
        } else if (resultBackType.isNeedOperateBusinessBack()) {
            resultType = resultTypeOperate;
        } else if (resultBackType.isNeedGroupBack()) {
            resultType = resultTypeGroup;
        } else if (resultBackType.isNeedSelectPersonId()) {
            resultType = resultTypeSelectId;
        }

        // A URI host of "share" overrides every choice above it and forces the create-and-operate
        // flow.
        if (mUri != null && "share".equals(mUri.getHost())) {
            createGroupMode = "create";
            resultType = resultTypeOperate;
        }
    }

    //加载intent中已选的人员
    public void loadSelectedFromIntent() {
        List<PersonDetail> selectedFrom = (List<PersonDetail>) intent.getSerializableExtra("intent_selected_from");
        if (selectedFrom != null) {
            addPersons(selectedFrom, true);
        }
    }

    /**
     * Shows the full candidate list again together with its letter index, for example after a
     * search is cleared.
     */
    public void refreshAllPersons() {
        view.showPersons(allPersons);
        view.showHint(PersonSortUtils.buildSortLetterIndex(allPersons));
    }

    /**
     * This list is static, so it is shared by all presenters and by the static helpers. initIntent
     * fills it from uiInfo and release empties it.
     */
    private static List<String> blackPersonIds;

    /**
     * Case-sensitive substring search over name, then phone, then pinyin. The else-if chain adds
     * each person at most once even when several fields match. An empty query shows an empty list,
     * and the letter index is cleared in both cases.
     */
    public void filterPersons(String value) {
        if (allPersons == null || allPersons.isEmpty()) {
            return;
        }
        List<PersonDetail> filterPersionsResults = new ArrayList<PersonDetail>();
        view.showHint("");
        if (StringUtils2.isEmpty(value)) {
            view.showPersons(filterPersionsResults);
        } else {
            for (int i = 0; i < allPersons.size(); i++) {
                PersonDetail userInfo = allPersons.get(i);
                if (!StringUtils2.isEmpty(userInfo.name) && userInfo.name.contains(value)) {
                    filterPersionsResults.add(userInfo);
                } else if (!StringUtils2.isEmpty(userInfo.defaultPhone) && userInfo.defaultPhone.contains(value)) {
                    filterPersionsResults.add(userInfo);
                } else if (!StringUtils2.isEmpty(userInfo.pinyin) && userInfo.pinyin.contains(value)) {
                    filterPersionsResults.add(userInfo);
                }
            }
            view.showPersons(filterPersionsResults);
        }
    }

    /**
     * A non-blank appId switches the screen to create mode and prepares ShareAppHelper with the
     * hosting activity.
     */
    private void checkAppId() {
        if (!StringUtils2.isBlank(appId)) {
            createGroupMode = "create";
            ShareAppHelper.prepare((Activity) context);
        }
    }
    /**
     * Static list of ids compared against each person's oid. It is shared across presenters until
     * release clears it.
     */
    private static ArrayList<String> blackListAppIds;
    /**
     * 黑名单里不显示的人员
     */
    public static boolean isBlackPerson(PersonDetail userInfo) {
        if (blackListAppIds == null || blackListAppIds.isEmpty() || userInfo == null) {
            return false;
        }
        String oid = userInfo.oid;
        if (!StringUtils2.isEmpty(oid)) {
            if (blackListAppIds.contains(oid)) {
                return true;
            }
        }

        if (isBlackPersonId(userInfo)) {
            return true;
        }

        return false;
    }


    /**
     * 过滤掉黑名单用户
     *
     */
    public static List<PersonDetail> filterBlackPersons(List<PersonDetail> members) {

        if (members == null || members.isEmpty() ) {
            return members;
        }
        if(blackListAppIds == null|| blackListAppIds.isEmpty()) {
            return members;
        }

        List<PersonDetail> rtnList = new ArrayList<>();
        for (PersonDetail person : members) {
            if (!isBlackPerson(person)) {
                rtnList.add(person);
            }
        }
        return rtnList;
    }

    /**
     * Checks only the static blackPersonIds list, matching on the person's id.
     */
    public static boolean isBlackPersonId(PersonDetail userInfo) {
        if (blackPersonIds != null && !blackPersonIds.isEmpty() && blackPersonIds.contains(userInfo.id)) {
            return true;
        }
        return false;
    }
    //白名单
    private ArrayList<String> whitelistAppIds;

    /**
     * 选中或取消选中人员
     */
    public void togglePerson(String id, PersonDetail detail, int showType, boolean needRefreshDepView, int startRole) {
        if (selectedIds.contains(id)) {
            // The index is looked up before either removal, so the person at the id's position is
            // removed and the two lists stay aligned.
            int index = selectedIds.indexOf(id);
            selectedPersons.remove(index);
            selectedIds.remove(id);
            //外部成员处理
            if (extPersons.contains(detail)) {
                extPersons.remove(detail);
            }
            // Also clears the person from the local org-selection marks, so org views do not keep
            // showing them as chosen.
            com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager.unselectPerson(detail);//本地标记去掉选择的部门
        } else {
            // A null detail with an unknown id changes nothing, and the call only refreshes the
            // view.
            if (detail != null) {
                // Covers a detail object that is already selected under a different id. Both
                // entries at the matching position are removed, which keeps the lists aligned.
                if (selectedPersons != null && selectedPersons.contains(detail)) {
                    int personqueryIndex = selectedPersons.indexOf(detail);
                    if (personqueryIndex >= 0) {
                        selectedPersons.remove(personqueryIndex);
                        selectedIds.remove(personqueryIndex);
                    }
                    if (extPersons.contains(detail)) {
                        extPersons.remove(detail);
                    }
                } else {
                    // In single choice, the old selection is dropped before the caps are checked,
                    // so the new person replaces it.
                    if (isMultipleChoice == false) {
                        selectedIds.clear();
                        selectedPersons.clear();
                        extPersons.clear();
                    }

                    // Caps a multi-forward at nine targets. Example: with nine ids already
                    // selected, a tenth tap shows the toast and returns without refreshing the
                    // view.
                    if (forwardMultiMode && selectedIds.size() >= 9) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getString( R.string.forward_max_count));
                        return;
                    }
                    //返回true表示超出可选人数，不再选中
                    if(PersonSelectChecker.getInstance().isOverMaxSelect(context,maxSelect,selectedPersons)){
                        return;
                    }

                    selectedIds.add(id);
                    selectedPersons.add(detail);
                    // External people are also tracked in extPersons so that a later deselect can
                    // remove them there too.
                    if (detail.isExtPerson()) {
                        extPersons.add(detail);
                    }
                }
            }
        }
        view.showResult(selectedPersons, selectedIds, showType);
    }

    /**
     * 打开外部组织选人
     */
    public void openExtOrgPersons(Activity activity, ExtOrgInfo org, List<String> personIds) {
        Intent intent = new Intent(activity, ExtOrgPersonSelectActivity.class);
        intent.putExtra("title_data", org.getName());
        intent.putExtra("org_id_data", org.getId());
        intent.putExtra("org_info_id_data", org.getOrgInfoId());
        intent.putExtra("space_id_data", org.getSpaceId());
        intent.putExtra("choose_count", -2);
        ContactManager.getInstance().setObject(selectedPersons);
        if (personIds != null && personIds.size() > 0) {
            intent.putStringArrayListExtra("group_persons_ids", new ArrayList<String>(personIds));
        }
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Merges members into the selection, skipping ids already present. With needRefreshDepView,
     * the selection is cleared first, so the call replaces it. Members are copied first because a
     * caller may pass selectedPersons itself, which the clear would otherwise empty. Example:
     * selected [a], members [a, b], no refresh gives [a, b].
     */
    public void addPersons(List<PersonDetail> members, boolean needRefreshDepView) {
        List<PersonDetail> tempMemberList = new ArrayList<PersonDetail>();
        if (members != null) {
            tempMemberList.addAll(members);
        }
        if (needRefreshDepView) {
            selectedIds.clear();
            selectedPersons.clear();
        }
        // A null members list still clears the selection when refresh is requested, but returns
        // without updating the view.
        if (null == members) return;
        for (PersonDetail p : tempMemberList) {
            // For personType "B", every added person is relabelled with the general-contact sort
            // letter so they group together in the index.
            if (personType.equals("B")) {
                p.sortLetter = ResourceUtils.getString( R.string.contact_general_contact);
            }
            if (selectedIds.contains(p.id)) {
                continue;
            }
            selectedIds.add(p.id);
            selectedPersons.add(p);
        }
        view.showResult(selectedPersons, selectedIds, 1);
    }

    /**
     * @description: 异步添加人员，1000人以上时显示加载框
     */
    private void addPersonsAsync(final List<PersonDetail> members, final boolean needReturn) {
        if (members != null && members.size() >= 1000) {//1000人用loading等待
            LoadingDialogHelper.getInstance().showLoading(context,"");
        }
        AsyncUtils.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                List<PersonDetail> tempMemberList = new ArrayList<PersonDetail>();
                if (members != null) {
                    tempMemberList.addAll(members);
                }
                selectedIds.clear();
                selectedPersons.clear();
                // With null members, no item is emitted, so the consumer never runs and the view
                // is not refreshed after the clear.
                if (null == members) return;

                for (PersonDetail p : tempMemberList) {
                    if (personType.equals("B")) {
                        p.sortLetter = ResourceUtils.getString( R.string.contact_general_contact);
                    }
                    if (selectedIds.contains(p.id)) {
                        continue;
                    }
                    selectedIds.add(p.id);
                    selectedPersons.add(p);
                }
                e.onNext(new Object());
                e.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                view.showResult(selectedPersons, selectedIds, 1);
                LoadingDialogHelper.getInstance().dismissLoading();
                // When the caller asked to finish, the external lists are rebuilt from the
                // original members before confirming, exactly as the synchronous path does.
                if (needReturn) {
                    resetSelected(members);
                    finishByResultType();
                }

            }
        });
    }

    /**
     * 装载指定的人员
     */
    public void loadCompensatePersons(final ArrayList<String> ids) {
        allPersonsTaskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            List<PersonDetail> persons = null;

            @Override
            public void run(Object objectout) throws AbsException {
                if (ids != null && !ids.isEmpty()) {
                    persons = PersonCompensator.fetchPersons(ids);
                }
            }

            @Override
            public void success(Object object) {
                if (persons != null && !persons.isEmpty()) {
                    addPersons(persons, false);
                }
            }

            @Override
            public void fail(Object object, AbsException e) {

            }
        });
    }

    /**
     * Only starts a task when uiInfo has white-listed ids. The cache lookup runs in run, and the
     * found people are merged into the selection without clearing it.
     */
    private void loadWhitePersons(final PersonContactUIInfo uiInfo) {
        if (uiInfo != null && uiInfo.getWhitePersonIds() != null && uiInfo.getWhitePersonIds().size() > 0) {
            whitePersonsTaskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                List<PersonDetail> persons = null;

                @Override
                public void run(Object objectout) throws AbsException {
                    persons = PersonCache.getInstance().getPersonsByIds(uiInfo.getWhitePersonIds());
                }

                @Override
                public void success(Object object) {
                    if (persons != null && !persons.isEmpty()) {
                        addPersons(persons, false);
                    }
                }

                @Override
                public void fail(Object object, AbsException e) {

                }
            });
        }
    }

    /**
     * Same as loadWhitePersons, but looks people up by wbUserId and passes uiInfo's extra-friend
     * setting to the cache. Its task id is stored in the same field.
     */
    private void loadWhiteWbUsers(final PersonContactUIInfo uiInfo) {
        if (uiInfo != null && uiInfo.getWhiteWbUserId() != null && uiInfo.getWhiteWbUserId().size() > 0) {
            whitePersonsTaskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                List<PersonDetail> persons = null;

                @Override
                public void run(Object objectout) throws AbsException {
                    persons = PersonCache.getInstance().getPersonsByWbUserIds(uiInfo.getWhiteWbUserId(),uiInfo.isShowExtraFriendView());
                }

                @Override
                public void success(Object object) {
                    if (persons != null && !persons.isEmpty()) {
                        addPersons(persons, false);
                    }
                }

                @Override
                public void fail(Object object, AbsException e) {

                }
            });
        }
    }

    /**
     * 加载已选人员
     */
    public void loadSelectedPersons() {
        if (extras != null) {
            fromTypeKey = extras.getString("intent_is_from_type_key");

            List<PersonDetail> personsInProject = (List<PersonDetail>) extras.getSerializable("selected_person_key");
            if (!fromChatting) {
                addPersons(personsInProject, true);
            }

        }
        if (initSelectOnCreate && !isFromDeptAddPeople) {
            // The shared object is read and then cleared, so a second call would find nothing.
            // resetSelected runs first so that the external lists are filled as well.
            List<PersonDetail> orginSelectPerson = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().clear();
            resetSelected(orginSelectPerson);
            addPersons(orginSelectPerson, true);
        }
    }

    /**
     * 统计处理人员选择的更新
     */
    private void resetSelected(List<PersonDetail> members) {
        selectedIds.clear();
        selectedPersons.clear();
        if (null == members) return;

        if (selectedExtIds == null) {
            selectedExtIds = new ArrayList<>();
        } else {
            selectedExtIds.clear();
        }

        if (selectedExtPersons == null) {
            selectedExtPersons = new ArrayList<>();
        } else {
            selectedExtPersons.clear();
        }

        for (PersonDetail p : members) {
            selectedIds.add(p.id);
            selectedPersons.add(p);
            //过滤外部联系人
            if (AppConfig.SPECIAL_PINYIN.equals(p.pinyin)) {
                selectedExtPersons.add(p);
                selectedExtIds.add(p.id);
            }
        }
    }

    /**
     * 转发个人名片
     */
    private void sendPersonCard(PersonDetail person) {
        if (person == null) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 7;
        item.content = "[" + ResourceUtils.getString( R.string.user_info_personal_card) + "]";
        item.name = person.name;
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("appName", ResourceUtils.getString( R.string.user_info_personal_card));
            paramObject.put("title", person.name);
            paramObject.put("webpageUrl", "cloudhub://personinfo?id=" + person.id);
            paramObject.put("thumbUrl", person.photoUrl);
            paramObject.put("customStyle", "3");
            paramObject.put("extUserId", person.id);
            paramObject.put("unreadMonitor", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = paramObject.toString();
        ActivityIntentTools.shareToGroup((Activity) context, item, group, false);
        finishActivity((Activity) context);
    }

    /**
     * @description: 根据界面要求的返回类型做处理
     */
    public void confirmSend() {
        if (forwardMultiMode) {
            this.intent.putExtra("forward_multi_send", true);
            handleForwardResult((Activity) context, this.intent,null);
            return;
        }

        // Only the first selected person is sent. An empty selection falls through to the normal
        // confirm path.
        if (isCardShare && selectedPersons != null && selectedPersons.size() > 0) {
            sendPersonCard(selectedPersons.get(0));
            return;
        }
        setAdminsResult((Activity) context, selectedPersons);//设置群管理员
        finishByResultType();
    }

    /**
     * Local files or objects to send. When this list is empty, confirmSelection takes sendHelper's
     * shareObjects.
     */
    private ArrayList<Object> localFileObjects;

    /**
     * Picks the operate-mode ending. Share objects force action type 1, and a first built item of
     * msgType 2 turns off multi-select in the helper. Then action type 1 shows a forward dialog,
     * create mode builds ids and shares or creates a group, addToGroupReply opens the select page,
     * and a known groupId updates that group.
     */
    private void confirmSelection() {
        if (localFileObjects == null || localFileObjects.size() == 0) {
            localFileObjects = sendHelper.shareObjects;
        }
        if (localFileObjects != null && localFileObjects.size() > 0) {
            actionType = 1;
            sendHelper.actionType = 1;
            List<SendMessageItem> mItems = ChatMessageHelper.buildShareItems(localFileObjects, context);
            if (mItems.size() > 0 && mItems.get(0).msgType == 2) {
                sendHelper.multiSelect = false;
            }
        } else {
            sendHelper.multiSelect = false;
        }
        if (1 == actionType) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                String alertTitle = ResourceUtils.getString( R.string.personcontact_select_make_sure_share_to_new_group);
                int size = selectedPersons.size();
                String personnames = "";
                // Joins names with "、" and no trailing separator. Example: selected Li and Wang
                // give "Li、Wang".
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        personnames += selectedPersons.get(i).name + "、";
                    } else {
                        personnames += selectedPersons.get(i).name;
                    }
                }
                sendHelper.showForwardDialog(alertTitle, personnames, false, selectedIds, selectedPersons, selectedExtIds, selectedExtPersons, 5);
            }
        } else if (!StringUtils2.isBlank(createGroupMode) && "create".equals(createGroupMode)) {
            // Ids are rebuilt from selectedPersons just before sharing, so any drift between the
            // two lists is corrected here.
            prepareSelectedIds();

            // With an appId, the helper opens the share choice for the selected ids. Otherwise it
            // creates unverified users and shares.
            if (!StringUtils2.isBlank(appId)) {
                sendHelper.openShareChoice((Activity) context, selectedIds.toArray(new String[selectedIds.size()]), selectedPersons);
            } else {
                sendHelper.createUnverifiedThenShare(false, selectedIds, selectedPersons, selectedExtIds, selectedExtPersons);
            }
            if (fromExtFriend) {
                TrackUtils.track("new_businesschat_confirm");
            }
        } else if (addToGroupReply) {
            Intent data = new Intent();
            data.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
            data.putExtra("intent_from_selectReplyContact_addGroupUsers", (Serializable) selectedPersons);
            if (selectedExtIds != null && !selectedExtIds.isEmpty()) {
                data.putExtra("personIdOutContact", selectedExtIds);
            }
            // Falls back to a bare Group that carries only the id when the cache has no entry for
            // it.
            Group group = Cache.loadGroup(groupId);
            if (group == null) {
                group = new Group();
                group.groupId = groupId;
            }
            view.showSelectPage(data, group, 2, null, true);
        } else if (!TextUtils.isEmpty(groupId)) {
            sendHelper.createUnverifiedAndUpdate(selectedIds, selectedPersons, selectedExtIds, selectedExtPersons, true);
        }
    }

    /**
     * Rebuilds selectedIds and both external lists from selectedPersons, keeping the same order.
     * The external lists are cleared in place, or created when null.
     */
    private void prepareSelectedIds() {
        if (selectedExtIds == null) {
            selectedExtIds = new ArrayList<>();
        } else {
            selectedExtIds.clear();
        }
        if (selectedExtPersons == null) {
            selectedExtPersons = new ArrayList<>();
        } else {
            selectedExtPersons.clear();
        }
        selectedIds.clear();
        for (PersonDetail p : selectedPersons) {
            selectedIds.add(p.id);
            //外部联系人用selectedExtIds单独处理
            if (AppConfig.SPECIAL_PINYIN.equals(p.pinyin)) {
                selectedExtPersons.add(p);
                selectedExtIds.add(p.id);
            }
        }
        if (isFromDeptAddPeople) {
            TrackUtils.track("contact_mem_add_confirm");
            TrackUtils.traceEvent("contact_mem_add_tap", "联系人");
        }
    }

    /**
     * Returns the result directly unless uiInfo asks for a common dialog with content. Any parsing
     * exception falls back to returning the result, so a bad JSON string never blocks the confirm.
     */
    private void confirmByCommonDialog(final Activity activity) {
        if (uiInfo != null && uiInfo.isShowCommonDialog()) {
            try {
                if (!StringUtils2.isEmpty(uiInfo.getCommonDialogContent())) {
                    JSONObject jo = new JSONObject(uiInfo.getCommonDialogContent());
                    handleCommonDialog(jo);
                } else {
                    returnResult(activity);
                }
            } catch (Exception e) {
                returnResult(activity);
            }
        } else {
            returnResult(activity);
        }
    }

    private void handleCommonDialog(JSONObject jo) {
        jo.optInt("type");
        String title = "";
        String content = "";
        showCommonDialog(title, content);
    }

    /**
     * Confirming returns the result. Cancel has no listener, so cancelling leaves the screen open
     * with the selection unchanged.
     */
    private void showCommonDialog(String title, String content) {
        DialogUtils.createDialogWithButtonsForContext((Activity) context, title, content, ResourceUtils.getString( R.string.cancel), null, ResourceUtils.getString( R.string.confirm), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View view) {
                returnResult((Activity) context);
            }

        }, false, false).show();
    }
    //最终返回数据格式
    private void returnResult(Activity activity) {
        Intent _intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        activity.setResult(Activity.RESULT_OK, _intent);
        finishActivity(activity);
        String callbackId = this.intent.getStringExtra("callback_id");
        CloudRouter.notifySuccess(callbackId, null);
    }

    //含有手机号临时添加的人员时直接加入，否则按外部成员提示
    private void confirmByCreateGroup(final Activity activity) {
        List<PersonDetail> extPerson = new ArrayList<PersonDetail>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (selectedPersons.get(i).id.endsWith("_yzjend")) {
                    extPerson.add(selectedPersons.get(i));
                }
            }
        }
        if (extPerson.size() > 0) {
            sendHelper.createUnverifiedAndUpdate(selectedIds, selectedPersons, selectedExtIds, selectedExtPersons, false);
        } else {
            confirmCreateGroupIfExt(fromCreateGroupChat, selectedPersons);
        }
    }
    //选择了外部联系人时根据相关标记做提示
    private void confirmCreateGroupIfExt(boolean createExtGroupRemind, final List<PersonDetail> selectedPersons) {
        List<PersonDetail> extPerson = new ArrayList<PersonDetail>();
        if (createExtGroupRemind) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                for (int i = 0; i < selectedPersons.size(); i++) {
                    if (selectedPersons.get(i).isExtPerson()) {
                        extPerson.add(selectedPersons.get(i));
                        if (extPerson.size() == 2) {
                            break;
                        }
                    }
                }
            }
        }
        if (extPerson.size() > 0 && !fromChatSettingExtGroup) {
            String name = "";
            // Example: externals Zhang and Liu give the reason string, then "Zhang", then the
            // so-on string, then the group-creation notice.
            PersonDetail personDetail = extPerson.get(0);
            name = ResourceUtils.getString( R.string.contact_reason) + personDetail.name;
            if (extPerson.size() > 1) {
                name = name + ResourceUtils.getString( R.string.contact_so_on);
            }
            String content = name + ResourceUtils.getString( R.string.personcontact_select_create_a_group_because_extperson);
            DialogUtils.createDialogWithButtonsForContext((Activity) context, "", content, ResourceUtils.getString( R.string.cancel), null, ResourceUtils.getString( R.string.confirm), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onBtnClick(View view) {
                    // Confirming returns the selection flagged as needing a new group. Cancel has
                    // no listener, so the screen stays open.
                    returnSelectedWithFlag((Activity) context, true);
                }

            }, false, false).show();
        } else {
            returnSelectedWithFlag((Activity) context, false);
        }
    }
    //返回已选人员
    private void returnSelectedWithFlag(Activity activity, boolean flag) {
        Intent data = new Intent();
        data.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
        data.putExtra("intent_from_group_setting_need_create_group", flag);
        ContactManager.getInstance().setObject(selectedPersons);
        if (selectedExtIds != null && !selectedExtIds.isEmpty()) {
            data.putExtra("personIdOutContact", selectedExtIds);
        }

        activity.setResult(Activity.RESULT_OK, data);
        finishActivity(activity);
    }

    /**
     * The group result type has no ending here, so confirming with it does nothing in this method.
     */
    private void finishByResultType() {
        switch (resultType) {
            case resultTypeList:
                confirmByCommonDialog((Activity) context);
                break;
            case resultTypeOperate:
                confirmSelection();
                break;
            case resultTypeGroup:
                break;
            case resultTypeSelectId:
                confirmByCreateGroup((Activity) context);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 291, 30 and 31 match the sub-pickers launched from this class. Every branch that reads
     * ContactManager clears it afterwards, so stale selections are not seen by the next picker.
     */
    public void onActivityResult(Activity context, int requestcode, int resultcode, Intent data) {
        switch (requestcode) {
            case 1:
                // Any other result leaves the screen open.
                if (Activity.RESULT_OK != resultcode) {
                    return;
                }
                finishActivity(context);
                break;
            // The shared object is read and cleared whatever the result code is. A card share is
            // sent only on RESULT_OK with at least one person. Otherwise the list goes to forward
            // or select handling.
            case 291:// 第一层返回
                List<PersonDetail> oragnPersonResults = new ArrayList<PersonDetail>();
                List<PersonDetail> selectResult = (List<PersonDetail>) ContactManager.getInstance().getObject();
                Logger2.debug("PersonContactSelectPresenter", "onActivityResult, REQ_SELECTED_FROM, getSelectResult = " + selectResult);
                if (null != selectResult) {
                    oragnPersonResults.addAll(selectResult);
                }
                ContactManager.getInstance().setObject(null);

                if (oragnPersonResults.size() > 0 && isCardShare && resultcode == Activity.RESULT_OK) {
                    sendPersonCard(oragnPersonResults.get(0));
                    return;
                }

                if (forwardMultiMode) {
                    handleForwardResult(context,data,oragnPersonResults);
                } else {
                    handleSelectResult(data,context,oragnPersonResults);
                }
                break;
            // Only an OK result with data is applied. The org result decides for itself whether to
            // finish or only update the selection.
            case 4://组织架构选人
                if (null == data || Activity.RESULT_OK != resultcode) {
                    return;
                }
                handleOrgResult(context, data);
                break;

            // A reply that arrives while a forward dialog is showing is bound to that dialog, and
            // is always passed on to the share helper as well.
            case 5: //转发给好友
                if (Activity.RESULT_OK != resultcode || null == data) {
                    break;
                }
                if (forwardDialog != null && forwardDialog.get() != null && forwardDialog.get().isShowing()) {
                    forwardDialog.get().bindShareIntent(data);
                }
                if (sendHelper != null) {
                    sendHelper.forwardNewIntent(data);
                }
                break;
            case 6:
                if (sendHelper != null){
                    sendHelper.handleActivityResult(resultcode,data);
                }
                break;
            // Code 30 comes from openInvitePhoneNumbers. The returned name and phone become a
            // temporary person that is toggled into the selection.
            case 30: //通讯录好友选择返回的结果
                if (null == data || Activity.RESULT_OK != resultcode) {
                    return;
                }
                handleInvitePhoneResult(data);
                break;
            // Code 31 comes from openCloudHubContacts. A null person list makes handleSelectResult
            // read the selection from ContactManager.
            case 31:  //打开cloudhub，选择人员后的返回
                if (null == data || Activity.RESULT_OK != resultcode) {
                    return;
                }
                handleSelectResult(data,context,null);
                break;

            default:
                break;
        }
    }
    //设置群管理员
    private void setAdminsResult(Activity activity, List<PersonDetail> selectResult) {
        if (showAdmins) {
            StringBuilder adminsid = new StringBuilder();
            StringBuilder adminsName = new StringBuilder();
            for (PersonDetail kdContract : selectResult) {
                adminsid.append(kdContract.wbUserId).append(",");
                adminsName.append(kdContract.name).append(",");
            }
            Intent _intent = new Intent();
            _intent.putExtra("key_set_admins", adminsid.toString());
            _intent.putExtra("key_set_adminsnames", adminsName.toString());
            activity.setResult(Activity.RESULT_OK, _intent);
            finishActivity(activity);
        }
    }

    /**
     * Copies every extra of the current intent and then overrides the selection flags. The current
     * selection goes through ContactManager. The result arrives with request code 291.
     */
    public void openGroupSelect(Activity activity, boolean forwardFriendMore) {
        if (forwardMultiMode) {
            TrackUtils.track("forward_more_groups");
        }
        Intent intent = new Intent();
        intent.putExtras(this.intent);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("appId", appId);
        intent.putExtra("intent_sendlocalfile_object", localFileObjects);
        intent.putExtra("is_from_forward", forwardFriendMore);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        // Defaults to false when no uiInfo is present, as the other sub-picker launches do.
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", fromChatting);
            intent.putExtra("intent_extra_groupid", chatGroupId);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }
        intent.putExtra("intent_is_show_selectAll_bigger_100", uiInfo != null ? uiInfo.isShowGroupSelectAllBigger100() : true);


        //=======转发=======>> 把当前intent中的转发数据放入forward_intent
        Intent awardIntent = this.intent.getParcelableExtra("forward_intent");
        if (awardIntent == null) {
            awardIntent = new Intent();
        }
        SendMessageItem shareMsg = (SendMessageItem) this.intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> mergedMsgs = (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs");
        if (shareMsg != null) {
            awardIntent.putExtra("ShareMsg", shareMsg);
            awardIntent.putExtra("shareMergeMsgGroupId",this.intent.getStringExtra("shareMergeMsgGroupId"));
        }
        if (mergedMsgs != null) {
            awardIntent.putExtra("ShareMergeMsgs", (Serializable) mergedMsgs);
            awardIntent.putExtra("shareMergeMsgGroupId",this.intent.getStringExtra("shareMergeMsgGroupId"));
        }
        intent.putExtra("forward_intent", awardIntent);
        //======转发========<<

        intent.putExtra("is_from_find_app_admin", fromFindAppAdmin);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);

        intent.putExtra("intent_maxselect_person_count", maxSelect);

        if (comeFromCreateGroup) {
            intent.putExtra("group_select_enalbe_classify", false);//群组选择时没有分类
        }

        intent.setClass(activity, GroupSelectListActivity.class);
        activity.startActivityForResult(intent, 291);
    }
    //外部联系人
    public void openOutsideFriends(Activity activity) {
        if (forwardMultiMode) {
            TrackUtils.track("forward_more_friends");
        }
        Intent intent = new Intent();
        intent.putExtra("isEditModle", true);
        intent.setClass(activity, OutSideFriendsActivity.class);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_from_person_select", true);

        intent.putExtra("is_show_ext_recent_list", showExtRecentList);//添加外部成员 最近
        intent.putExtra("is_come_from_create_group", comeFromCreateGroup);//是否是从创建群组过来
        intent.putExtra("is_from_create_groupchat", fromCreateGroupChat);//是否从创建群组功能调用过来

        intent.putExtra("forward_intent", this.intent);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        ContactManager.getInstance().setObject(selectedPersons);
        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", fromChatting);
            intent.putExtra("intent_extra_groupid", chatGroupId);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * The router callback adds the returned people without clearing the selection and does not
     * check success. A null result leaves the selection unchanged.
     */
    public void openEcoGroups(Activity activity, Bundle bundle) {
        CloudRouter.build(activity, "cloudhub://eco/main").withBundle(bundle).startForResult(new RouterCallback() {
            @Override
            public void onCallback(boolean success, Object obj) {
                List<PersonDetail> selectECOResult = (List<PersonDetail>) obj;
                addPersons(selectECOResult, false);
            }
        });

    }

    //打开组织架构
    public void openOrgStructure(Activity activity, String orgId,boolean isToFile) {
        if (forwardMultiMode) {
            TrackUtils.track("forward_more_structure");
        }
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_selectmodel", true);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("forward_intent", this.intent);
        intent.putExtra("fromwhere", "organization");
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_isfrom_light_app_selectPerson", fromLightAppSelect);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_is_showMe", showMeSelf);//是否显示自己
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.putExtra("intent_is_org_hidden_mode", orgHiddenMode);
        // These extras go on the presenter's own intent, which the outgoing intent already holds
        // as forward_intent.
        if(this.isCardShare){
            this.intent.putExtra("isCardShareFromGroupChat",true);
            this.intent.putExtra("chatGroup",group);
        }
        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", fromChatting);
            intent.putExtra("intent_extra_groupid", chatGroupId);
        }
        // The dept-add flows always show the current user in the org tree, whatever showMeSelf
        // says.
        if (isFromDeptAddPeople || isFromDeptAddManager) {
            intent.putExtra("intent_is_showMe", true);
            intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", isFromDeptAddManager);
        }

        if (isFromDeptAddPeople) {
            intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }

        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        intent.putExtra("orgId", orgId);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * selectedPersons is emptied while the file-helper dialog is requested and refilled
     * afterwards, so the dialog gets an empty person list while selectedIds stays unchanged.
     */
    public void confirmToFileHelper(Activity activity) {
        List<PersonDetail> tempList = new ArrayList<PersonDetail>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            tempList.addAll(selectedPersons);
            selectedPersons.clear();
        }
        String alertTitle = activity.getResources().getString(R.string.personcontactselect_confirm_tofilehelper_title);
        String alertMessage = activity.getResources().getString(R.string.personcontactselect_confirm_filehelper_content);

        sendHelper.showForwardDialog(alertTitle, alertMessage, true, selectedIds, selectedPersons, selectedExtIds, selectedExtPersons, 5);
        if (tempList.size() > 0) {
            selectedPersons.addAll(tempList);
        }
    }

    /**
     * Both branches end in Activity.finish. The select activity's own finish is called through its
     * type.
     */
    private void finishActivity(Activity activity) {
        if (activity instanceof PersonContactsSelectActivity) {
            ((PersonContactsSelectActivity) activity).finish();
        } else {
            activity.finish();
        }
    }

    /**
     * 发送消息，多条转发确认功能
     */
    private void handleForwardResult(Activity activity, Intent intent, List<PersonDetail> data) {

        if (this.intent == null || null == activity || activity.isFinishing()) {
            return;
        }

        if (null == intent && null == data) {
            return;
        }

        boolean requireSend = intent != null && intent.getBooleanExtra("forward_multi_send", false);

        // The message payload is read from the presenter's own intent, and only when an incoming
        // intent exists. With neither a single nor a merged message, the intent switches to the
        // stored "forward_intent".
        SendMessageItem shareMsg = intent != null ? (SendMessageItem) this.intent.getSerializableExtra("ShareMsg") : null;
        List<SendMessageItem> mergedMsgs = intent != null ? (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs") : null;

        if (shareMsg == null && mergedMsgs == null) {
            intent = this.intent.getParcelableExtra("forward_intent");
        }

        List<PersonDetail> seletedIdLists = new ArrayList<PersonDetail>();
        List<PersonDetail> mresultdata = data;
        if(mresultdata == null) {
            mresultdata = (List<PersonDetail>) ContactManager.getInstance().getObject();
        }
        if (null != mresultdata) {
            seletedIdLists.addAll(mresultdata);
        }
        // The shared object is cleared here, so sub-pickers opened later start from the selection
        // passed to them again.
        ContactManager.getInstance().setObject(null);

        if (seletedIdLists.size() > 0) {
            selectedIds.clear();
            for (PersonDetail p : seletedIdLists) {
                selectedIds.add(p.id);
                // Forward targets are relabelled with the recent-chat sort letter.
                p.sortLetter = ResourceUtils.getString( R.string.contact_recent_chat);
            }
            selectedPersons.clear();
            selectedPersons.addAll(seletedIdLists);
        } else {
            seletedIdLists = selectedPersons;
        }
        view.showResult(seletedIdLists, selectedIds, 1);

        if (!requireSend) return;
        if(seletedIdLists == null) return;
        // Allows up to nine targets, the same cap as togglePerson. Example: ten targets show the
        // toast and open no dialog.
        if(seletedIdLists.size() > 9 ) {
            SafeToast.showShortToast(activity, activity.getString(R.string.forward_max_count));
            return;
        }

        // Local files replace the payload with send items built for groupId and keep the launch
        // intent's "toChat" flag.
        if (localFileObjects != null && localFileObjects.size() > 0) {

            List<SendMessageItem> items = ChatMessageHelper.buildSendItems(localFileObjects, groupId);

            Intent messageintent = new Intent();
            messageintent.putExtra("BundleShareManyMsgAlone", (Serializable) items);
            messageintent.putExtra("toChat", this.intent.getBooleanExtra("toChat", false));
            intent = messageintent;
        }

        List<ForwardTarget> targets = new ArrayList<>();
        targets.addAll(seletedIdLists);
        // Selected people go to the dialog as forward targets with code 5. A reply with that code
        // is later bound to this dialog through the weak reference.
        ForwardDialog dialog = ForwardDialogFactory.show(activity, targets, intent, 5);
        forwardDialog = new WeakReference<>(dialog);
    }

    /**
     * A weak reference, so a dismissed dialog can be collected. onActivityResult checks that it
     * still exists and is showing before using it.
     */
    private WeakReference<ForwardDialog> forwardDialog;

    /**
     * A returned "shareGroupId" switches to operate mode on that group. A returned share group
     * sends the pending share message or opens that chat. Otherwise the returned people replace
     * the selection, and "intent_is_confirm_to_end" finishes immediately through
     * finishByResultType.
     */
    private void handleSelectResult(Intent data, Activity activity,List<PersonDetail> datalist) {
        if (null == data) {
            return;
        }


        String groupID = "";
        if (data != null) {
            groupID = data.getStringExtra("shareGroupId");
        }
        if (!TextUtils.isEmpty(groupID)) {
            groupId = groupID;
            createGroupMode = "";
            resultType = resultTypeOperate;
        }
        Group shareGroup = null;
        if (data != null) {
            shareGroup = (Group) data.getSerializableExtra("is_from_shareobjects");
        }
        SendMessageItem shareMsg = null;
        if (data != null) {
            shareMsg = (SendMessageItem) data.getSerializableExtra("intent_sendlocalfile_sharemsg");
        }
        if (null != shareGroup) {// 从分享第一层返回
            if (shareMsg != null) {
                ActivityIntentTools.sendShareMessage(activity, shareMsg, shareGroup, sendHelper.mergedMsgs,
                        sendHelper.shareGroupId, sendHelper.mergeGroupName, sendHelper.mergeGroupType, notFinishItself);
            } else {
                sendHelper.openChatWithGroup(activity, shareGroup);
            }
        } else {// 处理首层回来的

            List<PersonDetail> seletedIdLists = new ArrayList<PersonDetail>();
            List<PersonDetail> mresultdata = datalist;
            // An empty list is treated like null, so ContactManager's value is used in both cases.
            if(mresultdata == null || mresultdata.isEmpty()) {
                mresultdata = (List<PersonDetail>) ContactManager.getInstance().getObject();
            }

            if (null != mresultdata) {
                seletedIdLists.addAll(mresultdata);
            }
            ContactManager.getInstance().setObject(null);
            setAdminsResult(activity, seletedIdLists);//设置群管理员

            boolean isConfirmToEnd = false;//是否确认选择完毕直接返回
            if (data != null) {
                isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);//是否结束
            }

            if (TextUtils.equals(personType, "B") && null != allPersons) {
                for (int i = 0; i < allPersons.size(); ++i) {
                    allPersons.get(i).sortLetter = ResourceUtils.getString( R.string.contact_general_contact);
                }
            }

            // App admins go through addPersonsAsync, which shows a loading dialog for large lists
            // and confirms in its callback. Everyone else replaces the selection synchronously and
            // confirms right away.
            if(AppAdminChecker.isAdmin()){
                addPersonsAsync(seletedIdLists,isConfirmToEnd);
            }else {
                addPersons(seletedIdLists, true);
                if (isConfirmToEnd) {
                    resetSelected(seletedIdLists);
                    finishByResultType();
                }
            }


        }
    }

    /**
     * With "Finish", only selectedPersons is replaced before confirming through the common dialog,
     * and the returned activity is finished too. Without it, both lists are replaced together and
     * the view is refreshed.
     */
    private void handleOrgResult(Activity context, Intent _intent) {
        if (_intent == null) {
            return;
        }
        boolean finish = _intent.getBooleanExtra("Finish", false);
        if (finish) {
            List<PersonDetail> seletedIdLists = new ArrayList<PersonDetail>();
            List<PersonDetail> mresultdata = (List<PersonDetail>) ContactManager.getInstance().getObject();
            if (null != mresultdata) {
                seletedIdLists.addAll(mresultdata);
            }
            ContactManager.getInstance().setObject(null);
            selectedPersons.clear();
            selectedPersons.addAll(seletedIdLists);
            confirmByCommonDialog((Activity) this.context);
            finishActivity(context);
        } else {
            List<PersonDetail> seletedIdLists = new ArrayList<PersonDetail>();
            List<PersonDetail> mresultdata = (List<PersonDetail>) ContactManager.getInstance().getObject();
            if (null != mresultdata) {
                seletedIdLists.addAll(mresultdata);
            }
            ContactManager.getInstance().setObject(null);
            selectedPersons.clear();
            selectedIds.clear();
            selectedPersons.addAll(seletedIdLists);
            for (PersonDetail p : seletedIdLists) {
                selectedIds.add(p.id);
            }
            view.showResult(selectedPersons, selectedIds, 1);
        }
    }

    @Override
    public void onPersonsLoaded(List<PersonDetail> persons) {
        if (persons != null) {
            if (this.allPersons != null) {
                this.allPersons.clear();
                this.allPersons.addAll(persons);
            } else {
                this.allPersons = new ArrayList<>();
                this.allPersons.addAll(persons);
            }
            view.showHint(PersonSortUtils.buildSortLetterIndex(this.allPersons));
            view.showPersons(this.allPersons);

            if (AccountHelper.isContactAdmin()) {//通讯录管理员 查看成员页面 底部按钮全部显示
                view.setShowSelectAllBtn(true);
            } else if ("A".equals(personType)) {
                if (forwardMultiMode) {
                    view.setShowSelectAllBtn(false);
                } else {
                    view.setShowSelectAllBtn(true);
                }
            } else {
                view.setShowSelectAllBtn(false);
            }
        } else {
            view.showPersons(persons);
        }
    }

    @Override
    public void onExcludedLoaded(List<PersonDetail> excludedPersons) {
        if (excludedPersons != null) {
            view.showSelectedPersons(excludedPersons);
        }
    }

    @Override
    public void onCloseSelect(boolean success) {
        if (success) {
            finishActivity((Activity) context);
        }
    }

    //获取到选择的Id
    @Override
    public void showResultLists(List<String> ids, List<PersonDetail> persons, ArrayList<String> selectedExtIds, ArrayList<PersonDetail> selectedExtPersons) {
        if (persons != null) {
            selectedPersons = persons;
        }
        if (ids != null) {
            selectedIds = ids;
        }
        if (selectedExtIds != null) {
            this.selectedExtIds = selectedExtIds;
        }
        if (selectedExtPersons != null) {
            this.selectedExtPersons = selectedExtPersons;
        }
    }


    @Override
    public void onCreateGroupResult(boolean success) { //创建群回调
        if (success) {
            confirmCreateGroupIfExt(createExtGroupRemind, selectedPersons);
        }
    }

    @Override
    public void onCreateGroupDone() {
        Intent _intent = new Intent();
        _intent.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
        _intent.putExtra("intent_from_selectReplyContact_addGroupUsers",
                (Serializable) selectedPersons);
        if (selectedExtIds != null && !selectedExtIds.isEmpty()) {
            _intent.putExtra("personIdOutContact", selectedExtIds);
        }
        Group group = Cache.loadGroup(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        view.showSelectPage(_intent, group, 2, null, true);
    }

    /**
     * Runs only for group-chat creation or when uiInfo asks to hide empty entries. The counts are
     * read in the background. Entries with nothing behind them are hidden; the others keep
     * uiInfo's setting, or are forced on during group-chat creation.
     */
    private void loadOrgAndGroupVisibility() {
        if (fromCreateGroupChat || (uiInfo != null && uiInfo.isFilterEmptyHeaderView())) {
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                boolean noOrganization = false;
                boolean noExtFriend = false;
                boolean noGroup = false;

                @Override
                public void run(Object objectout) throws AbsException {
                    noOrganization = Cache.hasNoOrganization();
                    noExtFriend = PersonCache.getInstance().getExtFriendCount() <= 0;
                    noGroup = XTMessageDataHelper.getGroupCount() <= 0;
                }

                @Override
                public void success(Object object) {
                    if (uiInfo == null) {
                        uiInfo = new PersonContactUIInfo();
                    }
                    if (noOrganization) {
                        uiInfo.setShowOrganizationView(false);
                    } else {
                        // Example: with an organisation present and fromCreateGroupChat true, the
                        // organisation entry is shown even if uiInfo had it off.
                        uiInfo.setShowOrganizationView(uiInfo.isShowOrganizationView() || fromCreateGroupChat ? true : false);
                    }
                    if (noGroup) {
                        uiInfo.setShowGroupView(false);
                    } else {
                        uiInfo.setShowGroupView(uiInfo.isShowGroupView() || fromCreateGroupChat ? true : false);
                    }
                    if (noExtFriend) {
                        uiInfo.setShowExtraFriendView(false);
                    } else {
                        // The extra-friend entry is never forced on; it keeps uiInfo's setting
                        // when friends exist.
                        uiInfo.setShowExtraFriendView(uiInfo.isShowExtraFriendView() ? true : false);
                    }
                    if (fromCreateGroupChat) {
                        uiInfo.setShowNavOrgActivityRoleTags(false);
                        uiInfo.setShowHeaderCompanyRoleTags(false);
                    }

                    view.showContactInfo(uiInfo);
                }

                @Override
                public void fail(Object object, AbsException e) {
                    // This local object hides the field, so a failure shows defaults based on the
                    // counts read so far without changing the stored uiInfo.
                    PersonContactUIInfo uiInfo = new PersonContactUIInfo();
                    if (noOrganization) {
                        uiInfo.setShowOrganizationView(false);
                    } else {
                        uiInfo.setShowOrganizationView(true);
                    }
                    if (noGroup) {
                        uiInfo.setShowGroupView(false);
                    } else {
                        uiInfo.setShowGroupView(true);
                    }
                    if (noExtFriend) {
                        uiInfo.setShowExtraFriendView(false);
                    } else {
                        uiInfo.setShowExtraFriendView(true);
                    }
                    uiInfo.setShowNavOrgActivityRoleTags(false);
                    uiInfo.setShowHeaderCompanyRoleTags(false);
                    view.showContactInfo(uiInfo);
                }
            });
        }
    }

    /**
     * A failed request still shows a default controller, so the view always receives an entry
     * state.
     */
    private void loadEcoGroupChatEntry(){
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(new Response.ResponseCallback<EcoEntryController>() {
            @Override
            protected void onSuccess(EcoEntryController entryController) {
                view.showEcoEntry(entryController);
            }

            @Override
            protected void onFail(NetworkException e) {
                EcoEntryController entryController = new EcoEntryController();
                view.showEcoEntry(entryController);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    //创建群聊后要跳转创建微信群聊
    public void createWxGroup(final String groupId, final String shareGroupId, final String groupName) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        createUnverifiedUsersThenShare(true,groupId,groupName);
    }



    /**
     * Registers selected people who are not yet verified in one batch and swaps them for the
     * returned users, then either opens the share screen or creates a group. When the selection
     * has none of them, it goes straight to the share or create step. An empty JSON payload stops
     * the flow with no request and no view refresh.
     */
    private void createUnverifiedUsersThenShare(final boolean share, final String groupId, final String name) {
        List<PersonDetail> unverfiedPersons = PersonSelectedShareHandler.filterUnverifiedUsers(selectedPersons);
        if (unverfiedPersons != null && unverfiedPersons.size() > 0) {
            String userStrJson = PersonSelectedShareHandler.buildUnverifiedJson(unverfiedPersons);
            if (!StringUtils2.isEmpty(userStrJson)) {
                CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.ResponseCallback<UnverifiedUserList>() {
                    @Override
                    protected void onSuccess(UnverifiedUserList result) {
                        List<UnverifiedUser> list = result.getExtIds();

                        if (list != null && !list.isEmpty()){
                            List<PersonDetail> retList= new ArrayList<PersonDetail>();
                            List<String> ids= new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                PersonDetail p =PersonSelectedShareHandler.toPersonDetail(list.get(i));
                                if(p != null){

                                    // A returned user already in PersonCache is reused; otherwise
                                    // the new entry is saved there first.
                                    PersonDetail tempP = PersonCache.getInstance().getPerson(p.id);
                                    if(tempP == null){
                                        tempP = p;
                                        PersonCache.getInstance().savePerson(tempP);
                                    }else {
                                        p = tempP;
                                    }

                                    selectedExtPersons.add(p);
                                    retList.add(p);
                                    selectedExtIds.add(p.id);
                                    ids.add(p.id);
                                }
                            }

                            List<PersonDetail> tempselectedPersons = new ArrayList<PersonDetail>();
                            List<String> tempselectedIDs = new ArrayList<String>();
                            for (int i = 0; i < selectedPersons.size(); i++) {
                                // The selection is rebuilt by dropping phone-added entries and
                                // appending the returned users. Example: [a, 123_yzjend] with one
                                // returned user p1 gives [a, p1].
                                if(!selectedPersons.get(i).id.endsWith("_yzjend")){
                                    tempselectedPersons.add(selectedPersons.get(i));
                                    tempselectedIDs.add(selectedPersons.get(i).id);
                                }
                            }
                            if(retList.size()>0){
                                tempselectedPersons.addAll(retList);
                            }
                            if(ids.size()>0){
                                tempselectedIDs.addAll(ids);
                            }
                            if(selectedPersons != null){
                                selectedPersons.clear();
                                selectedPersons.addAll(tempselectedPersons);
                            }
                            if(selectedIds != null){
                                selectedIds.clear();
                                selectedIds.addAll(tempselectedIDs);
                            }

                            if (share) {
                                view.refresh();
                                Intent intent = new Intent(context, ShareToWxCreateGroupActivity.class);
                                intent.putExtra("wx_share_group_id", groupId);
                                // The share screen receives the final id list through
                                // ContactManager.
                                ContactManager.getInstance().setObject(selectedIds);
                                context.startActivity(intent);
                            }else {
                                createGroupByRequest(name);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        view.refresh();
                    }
                });
                // The JSON is Base64-encoded with Apache Commons Codec after conversion to bytes
                // with the platform default charset.
                request.setUserStr(new String(Base64.encodeBase64(userStrJson.getBytes())));
                request.setCreateSpace(1);
                NetManager.getInstance().enqueue(request);
            }
        } else {
            if (share) {
                view.refresh();
                Intent intent = new Intent(context, ShareToWxCreateGroupActivity.class);
                intent.putExtra("wx_share_group_id", groupId);
                ContactManager.getInstance().setObject(selectedIds);
                context.startActivity(intent);
            } else {
                createGroupByRequest(name);
            }
        }
    }

    //有选中人员时先创建群组，否则直接分享
    public void createGroupAndShare(Group group, String name) {
        if (selectedIds != null && selectedIds.size() > 0) {
            view.showGroup(null);
            view.showMessage(ResourceUtils.getString(R.string.personcontact_select_group_creating));
            createUnverifiedUsersThenShare(false, "", name);
            return;
        }
        shareToGroup(group, name);
    }

    /**
     * The id list starts with the current user's ext id and then adds the selection. With exactly
     * one selected id, the single-group request is sent with selectedIds only; otherwise the group
     * request is sent with the full list. Both share the new group on success and refresh the view
     * either way.
     */
    private void createGroupByRequest(final String name) {
        final List<String> ids = new ArrayList<>();
        ids.add(Me.get().getExtId());
        if (selectedIds != null) {
            ids.addAll(selectedIds);
        }
        CreateGroupRequest request = null;
        if(selectedIds.size()== 1){
            CreateSingleGroupRequest request2 = new CreateSingleGroupRequest(new Response.ResponseCallback<Group>() {

                @Override
                protected boolean handledBefore() {
                    return view.hasSelection();
                }

                @Override
                protected void onSuccess(Group result) {
                    if (result != null) {
                        view.showGroup(result);
                        shareToGroup(result, name);
                    }
                    view.refresh();
                }

                @Override
                protected void onFail(NetworkException e) {
                    view.refresh();
                    view.showToast(e.getErrorMessage());
                }
            });
            request2.setParam("",selectedIds );
            NetManager.getInstance().enqueue(request2);
        }else {
            request = new CreateGroupRequest(new Response.ResponseCallback<CreateGroupRequest.CreateGroupResult>() {

                @Override
                protected boolean handledBefore() {
                    return view.hasSelection();
                }

                @Override
                protected void onSuccess(CreateGroupRequest.CreateGroupResult result) {
                    if (result != null && result.group != null) {
                        view.setGroupCreated(true);
                        view.showGroup(result.group);
                        shareToGroup(result.group, name);
                    }
                    view.refresh();
                }

                @Override
                protected void onFail(NetworkException e) {
                    view.refresh();
                    view.showToast(e.getErrorMessage());
                }
            });
            request.setParams("", "", ids, true, null);
            NetManager.getInstance().enqueue(request);
        }
    }

    public void shareToGroup(Group group, String name) {
        shareGroupChat(group, name);
    }

    /**
     * 社会化群聊微信分享
     */
    private void shareGroupChat(final Group group, final String name) {
        GroupShareRequest request = new GroupShareRequest();
        request.groupId = group == null ? null : group.groupId;
        request.extId = Me.get().getExtId();
        GroupShareResponse result = new GroupShareResponse();
        EcliteRequestSender.send((Activity) context, request, result, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                onInviteResult((InviteResult) obj);
            }

            public void onInviteResult(InviteResult result) {
                view.refresh();
                if (result.isSuccess()) {
                    view.showGroup(group);
                    GroupShareResponse groupShareResult = (GroupShareResponse) result;
                    String innerGroupId = null;
                    if(group != null) {
                        innerGroupId = group.groupId;
                    }

                    if (!TextUtils.isEmpty(innerGroupId)) {
                        groupId = innerGroupId;
                        createGroupMode = "";
                        resultType = resultTypeOperate;
                        addToGroupReply = true;
                        chatGroupId = groupId;
                        // The select model is rebuilt before the lists are cleared, because it
                        // receives the same selectedPersons list object.
                        initSelectModelWithList(selectedPersons);
                        if (selectedIds != null) {
                            selectedIds.clear();
                        }
                        if (selectedPersons != null) {
                            selectedPersons.clear();
                        }
                        view.showResult(selectedPersons, selectedIds, 1);
                    }

                    shareResult(groupShareResult, name);
                } else {
                    view.showGroup(null);
                }
            }
        });
    }

    /**
     * The second parameter is passed on to SharedUtil.share as given; shareGroupChat passes the
     * group name into it. The app icon, when it decodes, becomes the PNG thumbnail. SharedUtil is
     * created once on first use and reused after that.
     */
    private void shareResult(GroupShareResponse result, String groupId) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);

        }
        ShareParams shareParams = new ShareParams();
        shareParams.shareTarget = 2;
        shareParams.isShareToFriendCircle = false;
        shareParams.shareType = 3;
        shareParams.shareUrl = result.url;
        shareParams.shareTitle = result.title;
        shareParams.shareContent = result.content;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        if (bmp != null) {
            shareParams.thumbData = BitmapUtils.toPngBytes(bmp, true);
        }
        sharedUtil.share(shareParams, groupId);
    }

    //通讯录进行选择
    public void openInvitePhoneNumbers() {
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("intent_is_from_mobilecontactselector", true);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        ((Activity)context).startActivityForResult(intent, 30);
    }

    /**
     * The current selection goes through ContactManager, and the result returns with request code
     * 31 to handleSelectResult.
     */
    public void openCloudHubContacts() {
        Intent intent = new Intent();
        intent.setClass(context, CloudHubContactActivity.class);
        intent.putExtra("intent_isfrom_personcontactselect", true);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        ContactManager.getInstance().setObject(selectedPersons);//需要把选择的人员传过去
        intent.putExtra("intent_is_selected_model", true);//是否是选择模式
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_multi", isMultipleChoice);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_is_show_myself", showMeSelf);
        intent.putExtra("intent_extra_groupid", chatGroupId);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        ((Activity)context).startActivityForResult(intent, 31);
    }

    /**
     * Builds a temporary person whose id is the current time in milliseconds followed by
     * "_yzjend", which the group paths later recognise. The name falls back to the phone number,
     * and because the id is new, toggling always takes the add path.
     */
    private void handleInvitePhoneResult(Intent data) {
        String name = data.getStringExtra("result_name_back");
        String phoneNumber = data.getStringExtra("result_phone_back");
        PersonDetail p = new PersonDetail();
        p.id = System.currentTimeMillis() + "_yzjend";
        p.defaultPhone = phoneNumber;
        p.name = StringUtils2.isEmpty(name) ? phoneNumber : name;
        togglePerson(p.id, p, 1, false, 0);
    }


    /**
     * Unlike openGroupSelect, a fresh forward_intent is always built and carries only the single
     * or merged message, without the merge group id. The result returns with request code 291.
     */
    public void openRoleGroups(Activity activity) {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        intent.setClass(context, RoleGroupsMainActivity.class);
        intent.putExtra("intent_is_showme", showMeSelf);//是否显示自己
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        intent.putExtra("intent_from_personcontact_selected", true);

        Intent awardIntent = new Intent();
        SendMessageItem shareMsg = (SendMessageItem) this.intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> shareManyMsg = (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs");
        if (shareMsg != null) {
            awardIntent.putExtra("ShareMsg", shareMsg);
        }
        if (shareManyMsg != null) {
            awardIntent.putExtra("ShareMergeMsgs", (Serializable) shareManyMsg);
        }
        intent.putExtra("forward_intent", awardIntent);

        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);

        activity.startActivityForResult(intent, 291);
    }
}
