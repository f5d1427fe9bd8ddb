/*
 * Lists the user's groups and turns a tap on one into the outcome its launch extras ask for:
 * return it as a selection, toggle it into a bottom selection bar, open its member list, add
 * preset people to it, share or forward content to it, or open its chat. onCreate runs
 * readIntentExtras first, and the flags it sets are what the click listener, finish(boolean) and
 * onActivityResult branch on. Groups are read on a database thread and posted back to the UI
 * thread into the `groups` list that sits behind a HeaderAndFooterWrapper. The selection travels
 * to and from the search and member screens through ContactManager's single stored object, and
 * request codes 1, 2, 4, 5 and 291 tie each started screen to its branch in onActivityResult.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ToggleView;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ShareForwardViewModel;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.ContactManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.GroupParticipantsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.ShareForwarder;
import com.galvonex.im.forward.activity.ShareForwardPresenter;
import com.galvonex.im.group.filter.FilterEmptyView;
import com.galvonex.im.group.filter.GroupFilterManager;
import com.galvonex.im.group.filter.view.GroupFilterPopupWindow;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.ui.adapter.GroupAdapter;
import com.galvonex.ui.adapter.PersonDetailUtils;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.account.portal.PortalHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * ToggleView lets the forward presenter set fromForwardFlow and store or read the forward dialog
 * reference and request id. ShareCallback is what this activity passes to
 * ShareForwarder.shareFiles.
 */
public class GroupSelectListActivity extends SwipeBackActivity implements ToggleView, ShareForwarder.ShareCallback {

    /**
     * The same list instance goes to GroupAdapter in initGroupList, and loadGroups later clears
     * and refills it. If this field were reassigned, the adapter would keep showing the old list.
     */
    private List<Group> groups;
    private Group selectedGroup;
    /**
     * Read from the "ActionType" extra. onGroupChosen treats 1 as share and 2 as forward, and any
     * other value falls through to the forward-flow or open-chat branches.
     */
    private int actionType = 0;
    private boolean fromForward = false;

    private String tag;
    private boolean fromSelectGroupsBridge = false;
    private String keyword;
    private SendMessageItem shareItem = null;
    private boolean sendToChat;
    private boolean sendLocalFile;
    private ArrayList<Object> sendLocalFileObjects;
    private HeaderAndFooterWrapper headerWrapper;
    private LoadingFooter loadingFooter;
    private RecyclerView recyclerView;
    /**
     * Comes from the "personId" string-array extra. When it holds ids, selectGroup tries to add
     * those people to the tapped group instead of using the group directly.
     */
    private String[] personIds = null;
    private String appid;
    private Bundle extras;
    /**
     * Held weakly so this activity does not keep a closed dialog alive. onActivityResult checks
     * both the reference and its referent before using it.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;

    private boolean forward = false;
    private String forwardKeyword;
    private String bottomText;

    /**
     * 是否转发多条
     */
    private boolean forwardMultiMode = false;
    /**
     * Parcelable "forward_intent" extra. finish(true) starts it in multi-forward mode, and
     * openSearch hands it to the search config.
     */
    private Intent forwardIntent;
    private boolean multipleChoice = true; // 是否多选
    private boolean fromPersonSelect = false; // 是否从转发选择列表进入群组列表的
    private boolean extFriend = false; // 是否排除外部群/包含外部群
    /**
     * Starts as a copy of whatever ContactManager held at launch. Besides real people it can hold
     * PersonDetail entries built from groups: fake ones in bridge mode, and converted ones in the
     * multi-select modes.
     */
    private List<PersonDetail> selectedPersons;
    private boolean groupFilterMode;
    private BottomSelectedLayout bottomLayout;
    private String groupIdFromChat = "";
    private boolean fromChatting = false; // 是否从聊天过来
    private boolean fromAssignLeader = false; // 是否从分配领导层级过来
    ArrayList<String> leaderIdList; // 领导id列表
    private boolean fromFindAppAdmin = false; // 是否是从查找工作管理员界面过来
    private ShareForwardViewModel forwardPresenter;
    private boolean fromForwardFlow = false;
    private boolean notFinishItself = false;
    private boolean showSelectAll = true; // 是否显示选择全部按钮
    private boolean showEmptyBottomButton = false; // 是否显示选中全部为空时时底部按钮可点击
    private boolean showSelectAllBigger100 = true;
    private String classifyId;
    private boolean enableClassify;
    private GroupFilterPopupWindow filterPopup;
    /**
     * -1 means no limit. In multi-forward mode initBottomBar turns any value of 1 or less into 9.
     */
    private int maxSelectCount = -1; // 默认不控制选择的人数

    /**
     * 广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions close this screen. onGroupChosen itself sends "please_finish_yourself"
            // after opening a chat, so other screens listening for it close too. The isFinishing
            // check avoids finishing twice.
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * 单选/多选刷新数据
     *
     * @param person
     * @param isAdd
     */
    private void refreshSelectedItem(PersonDetail person, boolean isAdd) {
        //数据变化了，才刷新
        boolean flag = bottomLayout.toggleSelected(person);
        // toggleSelected reports whether the selection actually changed, and the list is redrawn
        // only in that case.
        if (flag) {
            headerWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Plain finish() calls always take the non-confirm branches of finish(boolean).
     */
    @Override
    public void finish() {
        this.finish(false);
    }

    /**
     * isConfirmToEnd is true only for an explicit confirm: the bottom-bar button, a tap in bridge
     * mode, or a multi-send return from search. Bridge mode returns at once. Multi-forward mode
     * stores the selection and, on confirm, starts forwardIntent. Group-filter confirm saves
     * asynchronously and closes only on success. Person-select mode returns through
     * finishWithResult. Every other case ends with a bare RESULT_OK.
     */
    public void finish(boolean isConfirmToEnd) {
        if (fromSelectGroupsBridge && isConfirmToEnd) {
            Intent data = new Intent();
            ContactManager.getInstance().setObject(selectedPersons);
            setResult(RESULT_OK, data);
            super.finish();
            // The router callback is notified after super.finish, using the "callback_id" extra of
            // the launching intent.
            CloudRouter.notifySuccess(getIntent().getStringExtra("callback_id"), null);
            return;
        }

        if (forwardMultiMode) {
            Intent data = new Intent();
            ContactManager.getInstance().setObject(selectedPersons);
            if (isConfirmToEnd) {
                // This flag goes into the result data, not into forwardIntent; forwardIntent is
                // started as it arrived.
                data.putExtra("forward_multi_send", true);
                ActivityIntentTools.startIntentActivity(this, forwardIntent);
            }
            setResult(RESULT_OK, data);
        } else {
            if (groupFilterMode && isConfirmToEnd) {
                // The loading dialog stays up while the classification is written for the selected
                // entries. The return below keeps the activity open until the callback decides
                // whether to close it.
                final V9LoadingDialog loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.setting_wait));
                loadingDialog.show();
                FilterEmptyView.setClassifyForPersons(selectedPersons, new FilterEmptyView.ResultCallback() {
                    @Override
                    public void onResult(boolean success, String err) {
                        // The callback can arrive after the activity has started finishing, so no
                        // dialog or navigation work is done then.
                        if (isFinishing()) {
                            return;
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On success the shared holder is emptied before closing, so the next
                        // screen does not pick up this selection. On failure the error is shown
                        // and the screen stays open for a retry.
                        if (success) {
                            ContactManager.getInstance().clear();
                            finishWithTransition();
                        } else {
                            SafeToast.showShortToast(MelvenixApplication.getContext(), err);
                        }
                    }
                });
                return;
            }

            // finishWithResult already calls super.finish, so this branch returns to avoid
            // finishing a second time below.
            if (fromPersonSelect) {
                finishWithResult();
                return;
            } else { //单选
                if (fromFindAppAdmin) {
                    ContactManager.getInstance().setObject(selectedPersons);
                }
                setResult(RESULT_OK);
            }
        }
        super.finish();
    }

    /**
     * Skips this class's finish(boolean), so no result is set here, and plays the
     * slide-out-to-right animation.
     */
    public void finishWithTransition() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Opens the member picker for one group. Mode flags go in as extras, and the current selection
     * goes through ContactManager. The result comes back under request code 291.
     */
    private void openContactSelect(Group item) {
        Intent it = new Intent();
        it.setClass(this, CollectionContactActivity.class);
        it.putExtra("is_multiple_choice", multipleChoice);
        ContactManager.getInstance().setObject(selectedPersons);
        it.putExtra("intent_maxselect_person_count", maxSelectCount);
        it.putExtra("extra_intent_groupid", item.groupId);
        it.putExtra("intent_is_from_what", item.groupName);
        it.putExtra("fromwhere", "existing_multisession");
        it.putExtra("userEids", item.userEids);
        // Single choice always hides select-all, whatever showSelectAll says.
        if (!multipleChoice) { // 单选的无全选
            it.putExtra("intent_is_show_selectAll", false);
        } else {
            it.putExtra("intent_is_show_selectAll", showSelectAll);
        }
        it.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomButton);
        if (fromChatting) {
            it.putExtra("intent_extra_from_chatting", true);
            it.putExtra("extra_intent_groupid_from_chat", groupIdFromChat);
        }
        if (fromAssignLeader) {
            it.putExtra("intent_is_from_assign_leader", true);
            it.putExtra("intent_leaderid_list", leaderIdList);
        }
        it.putExtra("intent_personcontact_bottom_text", bottomText);
        it.putExtra("intent_is_show_selectAll_bigger_100", showSelectAllBigger100);
        startActivityForResult(it, 291);
    }

    /**
     * Marks the group as recently used, then dispatches. Share and forward either build a
     * ForwardDialog or send local files through ShareForwarder with this activity as callback. The
     * forward-flow case hands the group to the presenter. Otherwise the group's chat is opened.
     */
    private void onGroupChosen(Group item) {
        if (item != null) {
            XTMessageDataHelper.markGroupUsed(item.groupId);
        }

        if (1 == actionType) { // 分享
            //将item装入一个ForwardTarget List
            List<ForwardTarget> list = new ArrayList<>();
            list.add(item);

            if (!sendLocalFile) {
                //以从intent中分离出来的分享信息（Bundle）为基础创建ForwardDialog
                ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(this, list, getIntent(), 5);
                forwardDialogRef = new WeakReference<>(dialog);
            } else {
                //分享本地文件
                ShareForwarder.shareFiles(this, sendLocalFileObjects, item,
                        sendToChat, 5, this);
            }
        } else if (2 == actionType) { //转发
            String txt = getString(R.string.ext_542);

            String groupName = item.groupName;
            if (!sendLocalFile) {
                // Forwarding non-file content only acts when there are objects to send. They
                // become send items addressed to item.groupId and travel in a fresh intent, so
                // with an empty or null list nothing happens.
                if (sendLocalFileObjects != null && sendLocalFileObjects.size() > 0) {
                    //从要转发的对象列表中创建要发送的信息
                    //并设置到intent对象中
                    List<SendMessageItem> msgItemList = ChatMessageHelper.buildSendItems(sendLocalFileObjects, item.groupId);
                    Intent intent = new Intent();
                    intent.putExtra("BundleShareManyMsgAlone", (Serializable) msgItemList);
                    intent.putExtra("toChat", sendToChat);

                    //将item装入一个ForwardTarget List
                    List<ForwardTarget> list = new ArrayList<>();
                    list.add(item);

                    ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(this, list, intent, 5);
                    forwardDialogRef = new WeakReference<>(dialog);
                }
            } else {
                //转发本地文件
                ShareForwarder.shareFiles(this, sendLocalFileObjects, item,
                        sendToChat, 5, this);
            }
        } else if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false)
                && fromForwardFlow && forward) {
            //是从转发流程来的
            if (forwardPresenter != null) {
                // Reached only when the "is_from_forward" extra, fromForwardFlow (set through
                // setToggled) and forward are all true.
                forwardPresenter.addGroup(item, 5);
            }
        } else {
            // 进入群聊页面
            Intent it = new Intent();
            // CLEAR_TOP reuses an existing chat screen in the task. For a group with exactly one
            // participant, that participant's id is added as "userId".
            it.setClass(this, ChatActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("groupId", item.groupId);
            it.putExtra("header", item);
            it.putExtra("title", item.groupName);
            it.putExtra("tag", tag);
            if (item.paticipant.size() == 1) // 只有一个的时候设置一下userId
                it.putExtra("userId", item.paticipant.get(0).id);
            startActivity(it);
            finish();
            // Sent after finish() so any other instance of this list, and other screens registered
            // for the action, close as well.
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        }
    }

    /**
     * With a null intent every field keeps its default. The launch selection is copied into a new
     * list and the holder is then cleared, so ContactManager is empty after this runs; a null
     * stored object gives an empty selection.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        shareItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        actionType = intent.getIntExtra("ActionType", 0);
        fromForward = intent.getBooleanExtra("is_from_forward", false);
        sendToChat = intent.getBooleanExtra("toChat", false);
        extFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
        sendLocalFile = intent.getBooleanExtra("intent_sendlocalfile", false);
        sendLocalFileObjects = (ArrayList<Object>) intent.getSerializableExtra("intent_sendlocalfile_object");
        groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
        extras = intent.getExtras();
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        fromPersonSelect = intent.getBooleanExtra("intent_is_from_person_select", false);
        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);
        List<PersonDetail> r = (List<PersonDetail>) ContactManager.getInstance().getObject();
        selectedPersons = new ArrayList<>();
        if (r != null) {
            selectedPersons.addAll(r);
        }
        ContactManager.getInstance().clear();
        fromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
        fromSelectGroupsBridge = intent.getBooleanExtra("from_select_groups_bridge", false);
        keyword = intent.getStringExtra("keyword");
        showEmptyBottomButton = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
        bottomText = intent.getStringExtra("intent_personcontact_bottom_text");
        showSelectAllBigger100 = intent.getBooleanExtra("intent_is_show_selectAll_bigger_100", true);
        classifyId = intent.getStringExtra("group_select_chosen_classify_id");
        enableClassify = intent.getBooleanExtra("group_select_enalbe_classify", true);
        // 禁用分类功能
        enableClassify = false;
        // A missing or empty button text falls back to the default string resource.
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntentExtras must run before anything reads the mode flags.
        // initGroupList must run before loadGroups, which uses the footer and wrapper it creates.
        // filterPopup stays null until loadClassifyFilter's background work returns, which is why
        // onBackPressed checks it for null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_list);
        readIntentExtras(getIntent());
        initActionBar(this);
        fullMyStatusBar();

        initForwardPresenter();

        if (selectedPersons == null) {
            selectedPersons = new ArrayList<PersonDetail>();
        }


        // extras is null when the intent carries no extras, and then appid and personIds stay
        // null.
        if (extras != null) {
            appid = getIntent().getStringExtra("appId");
            personIds = extras.getStringArray("personId");
        }

        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        forward = getIntent().getBooleanExtra("forward_msg", false);
        groupFilterMode = getIntent().getBooleanExtra("filter_group_choose", false);
        maxSelectCount = this.getIntent().getIntExtra("intent_maxselect_person_count", -1);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("please_finish_yourself");
        // From API 33 the flagged overload is used, marking the receiver not exported so only the
        // app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        initGroupList();
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is enabled only together with classification. onRefresh ends the refresh
        // at once without reloading, so the pull serves only to reveal the header.
        refreshLayout.setEnableRefresh(enableClassify);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(0, true, false);
            }
        });
        PullToShowMsgClassHeader refreshHeader = findViewById(R.id.refresh_header);
        // Releasing the pulled header opens the classification filter under the title bar when
        // classification is enabled.
        refreshHeader.setRunOnReleased(new Runnable() {
            @Override
            public void run() {
                if (enableClassify) {
                    mTitleBar.rotateFilterArrowDown();
                    filterPopup.showWithAnimation(mTitleBar);
                }
            }
        });
        loadGroups();
        refreshTitle();
        initBottomBar();
        loadClassifyFilter();
    }

    /**
     * An empty or "0" id means no classification is chosen. An id the filter manager cannot
     * resolve also falls back to the default title.
     */
    private void refreshTitle() {
        if (TextUtils.isEmpty(classifyId) || "0".equals(classifyId)) {
            // non_set
            setDefaultTitle();
        } else {
            GroupClassifyEntity classifyEntity = GroupFilterManager.getClassifyEntity(classifyId);
            if (classifyEntity != null) {
                mTitleBar.setTopTitle(classifyEntity.name);
            } else {
                setDefaultTitle();
            }
        }
    }

    private void setDefaultTitle() {
        if (fromPersonSelect) {
            mTitleBar.setTopTitle(R.string.select_group_title);
        } else if (groupFilterMode) {
            mTitleBar.setTopTitle(R.string.select_group_title);
        } else {
            mTitleBar.setTopTitle(R.string.ext_547);
        }
    }

    /**
     * The adapter runs in choose mode for multi-forward and group-filter launches. A static search
     * header, which opens the search screen on tap, and a loading footer are wrapped around it.
     */
    private void initGroupList() {
        groups = new ArrayList<>();
        boolean hasChooseMode = forwardMultiMode || groupFilterMode;
        GroupAdapter adapter = new GroupAdapter(this, groups, selectedPersons, hasChooseMode);

        recyclerView = findViewById(R.id.act_group_list_rv);
        View staticHeaderView = LayoutInflater.from(this).inflate(R.layout.common_search_static_header, null);
        TextView search_edit = (TextView) staticHeaderView.findViewById(R.id.txtSearchedit);
        search_edit.setHint(R.string.search_group_already_have);
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch("");
            }
        });
        loadingFooter = new LoadingFooter(this);
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addHeaderView(staticHeaderView);
        headerWrapper.addFootView(loadingFooter.getView());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //这里的position是带上header数量的
                int dataSize = ResourceUtils.isCollectionEmpty(groups) ? 0 : groups.size();
                // Example: with one header, a tap at adapter position 3 gives pos 2 and
                // groups.get(2). Taps on the header (pos -1) and on the footer (pos equal to
                // dataSize) fail the range check and are ignored.
                int pos = position - headerWrapper.getHeadersCount();

                //因为有header数量，所以还要先减去header数量，再判定是有效的点击事件
                if (pos > -1 && pos < dataSize) {
                    Group item = groups.get(pos);
                    selectedGroup = item;

                    // In single-select bridge mode the whole selection is replaced by one fake
                    // PersonDetail carrying the group's id and name. It is published through
                    // ContactManager, and finish(true) returns it.
                    if (fromSelectGroupsBridge && !forwardMultiMode) {
                        selectedPersons.clear();
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.id = item.groupId;
                        personDetail.name = item.groupName;
                        personDetail.isFake = true;
                        selectedPersons.add(personDetail);
                        ContactManager.getInstance().clear();
                        ContactManager.getInstance().setObject(selectedPersons);

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish(true);
                    } else {
                        if (fromFindAppAdmin) {
                            openContactSelect(item);
                        } else if (forwardMultiMode || groupFilterMode) {
                            PersonDetail personDetail = PersonDetailUtils.getPersonDetail(selectedGroup);
                            refreshSelectedItem(personDetail, false);
                        } else if (getIntent().getBooleanExtra("is_from_forward", false)) {
                            if (forward) { //直接转发
                                selectGroup(item);
                            } else {
                                openContactSelect(item);
                            }
                        } else {
                            // In person-select mode without an "appId" extra, members are opened
                            // when coming from a forward or when actionType is neither 1 nor 2.
                            // Share and forward action types go through selectGroup instead.
                            if (fromPersonSelect && getIntent().getStringExtra("appId") == null) {
                                if (fromForward || (1 != actionType && 2 != actionType)) {
                                    openContactSelect(item);
                                } else {
                                    selectGroup(item);
                                }
                            } else {
                                selectGroup(item);
                            }
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView = findViewById(R.id.act_group_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerWrapper);
        recyclerView.addItemDecoration(DividerDecorations.createIndentedDivider(this, 1, 1));

        // In bridge mode with a keyword the search screen opens right away, prefilled with that
        // keyword.
        if (fromSelectGroupsBridge && !TextUtils.isEmpty(keyword)) {
            openSearch(keyword);
        }
    }

    /**
     * Hidden unless the launch is multi-forward or group-filter. The confirm button calls
     * finish(true), and removing a chip redraws the list so the matching row loses its check.
     */
    private void initBottomBar() {
        bottomLayout = (BottomSelectedLayout) findViewById(R.id.act_group_list_bsl);
        if (!forwardMultiMode && !groupFilterMode) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setSelectedList(selectedPersons);
        bottomLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });


        bottomLayout.setOnSelectedRemoveListener(new BottomSelectedLayout.OnSelectedRemoveListener() {
            @Override
            public void onRemoved(PersonDetail person) {
                headerWrapper.notifyDataSetChanged();
            }
        });

        // maxSelectCount of 1 or less, including the default -1, becomes 9. For example, an extra
        // of 5 keeps the limit at 5, while 1 or -1 gives 9. Group-filter mode gets no limit here.
        if (forwardMultiMode) {
            int maxCount = this.maxSelectCount;
            if (maxCount <= 1) {
                maxCount = 9;
            }
            bottomLayout.setMaxSelectedCount(maxCount);
        }

    }

    private void initForwardPresenter() {
        if (getIntent() == null) {
            return;
        }
        // The presenter is built from the launching intent with this activity as its view.
        forwardPresenter = new ShareForwardPresenter(getIntent(), this);
        forwardPresenter.setView(this);
        forwardPresenter.onGroupLoaded();
    }

    /**
     * Shows the loading footer, then queries at most 500 groups on the database pool. The query is
     * filtered by extFriend and classifyId and given !forward and !enableClassify. The UI thread
     * clears `groups` before adding, so a repeated call, such as after a classification change,
     * replaces the rows instead of appending. A null or empty result leaves an empty list.
     */
    private void loadGroups() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<Group> loadGroups = GroupCacheItem.loadGroupsHasLimit(extFriend, 500, classifyId,
                        !forward,
                        !enableClassify);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);

                        groups.clear();
                        if (CollectionUtils.isNotEmpty(loadGroups)) {
                            groups.addAll(loadGroups);
                        }

                        headerWrapper.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The top-left button returns through finishWithResult, the same as back. A tap on the title
     * opens the filter only when classification is enabled.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setFilterArrowVisible(enableClassify);
        mTitleBar.setArrow(R.drawable.gallery_select_folder_indicator, 0);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        mTitleBar.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableClassify) {
                    mTitleBar.rotateFilterArrowDown();
                    filterPopup.showWithAnimation(mTitleBar);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open filter popup; the next one leaves the screen.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            finishWithResult();
        }
    }

    /**
     * The classification list is fetched in the background, and the popup is built only when it
     * arrives on the result consumer.
     */
    private void loadClassifyFilter() {
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupClassifyEntity>> e) throws Exception {
                List<GroupClassifyEntity> list = GroupFilterManager.getClassifyList(false);
                e.onNext(list);
                e.onComplete();
            }
        }, new Consumer<List<GroupClassifyEntity>>() {
            @Override
            public void accept(List<GroupClassifyEntity> list) throws Exception {
                filterPopup = new GroupFilterPopupWindow(GroupSelectListActivity.this,
                        1, list, false,
                        "0",
                        new GroupFilterPopupWindow.Callback2() {
                            @Override
                            public void dismiss() {
                                if (isFinishing()) {
                                    return;
                                }
                                mTitleBar.rotateFilterArrowUp();
                            }

                            @Override
                            public void onItemSelected(final GroupClassifyEntity classifyEntity) {
                                if (isFinishing()) {
                                    return;
                                }
                                // The selection is applied after 50 ms. classifyId is assigned
                                // before loadGroups because the group query reads it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        classifyId = classifyEntity.id;
                                        loadGroups();
                                        refreshTitle();
                                    }
                                }, 50);
                            }

                            @Override
                            public void onItemDeleted(GroupClassifyEntity classifyEntity) {

                            }
                        });
                filterPopup.setOutsideTouchable(false);
                filterPopup.setFocusable(false);
            }
        });
    }

    /**
     * 确认添加人员
     *
     * @param group
     */
    private void selectGroup(final Group group) {
        //去掉自己的id
        HashSet<String> personIds2 = new HashSet<String>();
        // With no preset ids there is nothing to add. A non-blank appid leads to the share-choice
        // screen, otherwise the group is used through onGroupChosen.
        if (personIds == null || personIds.length <= 0) {

            if (!StringUtils2.isBlank(appid)) {
                openShareChoice(group);
            } else {
                onGroupChosen(group);
            }
            return;
        }
        // Keeps only ids that differ from Me.get().id and are not already participants, and the
        // HashSet drops duplicates. Example: ids {a, b, c}, where a matches Me.get().id and the
        // group contains b, leaves {c}. If none remain, a toast is shown and nothing is sent.
        for (int i = 0; i < personIds.length; i++) {

            if (!Me.get().id.equals(personIds[i])) {
                boolean result = true;
                if (group != null && group.paticipant != null) {
                    for (PersonDetail p : group.paticipant) {
                        if (personIds[i].equals(p.id)) {
                            result = false;
                            break;
                        }
                    }
                }

                if (result) {
                    personIds2.add(personIds[i]);
                }
            }
        }
        if (personIds2.size() == 0 && personIds.length > 0) {
            ResourceUtils.showToast(getString(R.string.ext_541));
            return;
        }
        if (personIds2.size() > 0) {
            String[] mem_ids = personIds2.toArray(new String[personIds2.size()]);
            confirmAddMembers(group, mem_ids);
        }
    }

    /**
     * Asks for confirmation, then sends one AddGroupUserRequest with every id. Success updates the
     * cached participants and continues. An external-group error code offers a second dialog that
     * invites through PortalHelper. Any other failure shows a toast and closes without setting a
     * result.
     */
    private void confirmAddMembers(final Group group, final String[] mem_ids) {
        if (group == null) {
            return;
        }
        DialogUtils.createDefaultDialog((Context) this, getString(R.string.tip)
                , getString(R.string.ext_548), getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null
                , getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View button) {
                        AddGroupUserRequest req = new AddGroupUserRequest();
                        req.setGroupId(group.groupId);
                        for (int i = 0; i < mem_ids.length; ++i) {
                            req.addUserId(mem_ids[i]);
                        }
                        EcliteRequestSender.executeWithDialog(GroupSelectListActivity.this, req, new GroupParticipantsResponse(), new ResultCallback() {
                            @Override
                            public void onResult(Object data) {
                                final InviteResult res = (InviteResult) data;
                                handleResult(res);
                            }

                            public void handleResult(final InviteResult res) {
                                if (res.isSuccess()) {
                                    ResourceUtils.showToast(getString(R.string.ext_549));
                                    // addParticipantsAndEnter enters the group only when appid is
                                    // blank, and the line below covers the non-blank case. Between
                                    // them, exactly one path runs.
                                    addParticipantsAndEnter(group, mem_ids);
                                    if (!StringUtils2.isBlank(appid)) {
                                        openShareChoice(group);
                                    }
                                } else {
                                    if (ExceptionCodeMessage.isCreateExtGroup(res.getErrorCode())) {
                                        DialogUtils.createDefaultDialog((Context) GroupSelectListActivity.this
                                                , getString(R.string.ext_550)
                                                , getString(R.string.ext_551)
                                                , getString(R.string.ext_552), (MyDialogBase.ButtonClickListener) null
                                                , GroupSelectListActivity.this.getString(R.string.ext_553)
                                                , new MyDialogBase.ButtonClickListener() {
                                                    @Override
                                                    public void onBtnClick(View button) {

                                                        PortalHelper.inviteToGroup(group, mem_ids,
                                                                new PortalHelper.GroupInviteCallback() {
                                                                    @Override
                                                                    public void onSuccess(Group group) {
                                                                        openShareChoice(group);
                                                                    }

                                                                    @Override
                                                                    public void onError(String error) {
                                                                        SafeToast.showShortToast(GroupSelectListActivity.this,
                                                                                error);
                                                                    }
                                                                });


                                                    }
                                                });
                                    } else {
                                        ResourceUtils.showToast(GroupSelectListActivity.this.getString(R.string.ext_554));
                                        // finishWithTransition skips setResult, so the caller sees
                                        // no result from this failure.
                                        finishWithTransition();
                                    }
                                }
                            }
                        });
                    }

                });
    }

    /**
     * Reuses and changes this activity's own intent, so every launch extra carries over to
     * DialogShareChoiceActivity. A successful return under code 1 closes this screen.
     */
    private void openShareChoice(Group group) {
        Intent it = getIntent();
        it.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) { // 只有一个的时候设置一下userId
            it.putExtra("userId", group.paticipant.get(0).id);
        }
        it.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(it, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Appends the cached PersonDetail for each new id to the group's participants and writes that
     * list back to the participant cache before the group is used.
     */
    private void addParticipantsAndEnter(Group group, String[] mem_ids) {
        //更新DETAIL
        for (int i = 0; i < mem_ids.length; i++) {
            PersonDetail p = Cache.getPersonByNumber(mem_ids[i]);
            group.paticipant.add(p);
        }
        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);

        if (StringUtils2.isBlank(appid)) {
            onGroupChosen(group);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored for every request code. A group chosen elsewhere
        // arrives under "group_selected_choosed".
        if (RESULT_OK != resultCode) return;
        Group g = null;
        if (null != data && data.hasExtra("group_selected_choosed")) {
            g = (Group) data.getSerializableExtra("group_selected_choosed");
        }

        switch (requestCode) {
            case 1: // 分享选择返回
                finish();
                break;

            case 2: // 搜索返回
                if (data != null && data.getBooleanExtra("is_from_forward", false)) {
                    selectedGroup = g;
                    // The merge-message group id is copied onto this activity's intent because
                    // openSearch and openShareChoice reuse that intent.
                    getIntent().putExtra("shareMergeMsgGroupId", data.getStringExtra("shareMergeMsgGroupId"));
                    boolean isForward = data.getBooleanExtra("forward_msg", false);
                    if (isForward) {
                        selectGroup(selectedGroup);
                    } else {
                        openContactSelect(selectedGroup);
                    }
                    return;
                }

                boolean isFromSelectGroups2 = false;
                if (data != null) {
                    isFromSelectGroups2 = data.getBooleanExtra("selectGroups", false);
                }
                // In these modes the search screen left the full selection in ContactManager. It
                // replaces the bottom-bar list, and the holder is then emptied.
                if (forwardMultiMode || groupFilterMode || isFromSelectGroups2) { //可以多选 直接将数据取出来赋值给已选择的数据
                    List<PersonDetail> r = (List<PersonDetail>) ContactManager.getInstance().getObject();
                    boolean flag = bottomLayout.replaceSelectedList(r);
                    if (flag) {
                        headerWrapper.notifyDataSetChanged();
                    }
                    ContactManager.getInstance().setObject(null);
                    if (isFromSelectGroups2) {
                        return;
                    }

                    // 多选可以直接点确认，就退出了
                    if (data != null && data.getBooleanExtra("forward_multi_send", false)) {
                        finish(true);
                    }
                    return;
                }
                if (g != null) {
                    selectedGroup = g;
                    // Same fake single entry as the tap path in bridge mode. Here finish(true) is
                    // what publishes it through ContactManager.
                    if (fromSelectGroupsBridge) {
                        selectedPersons.clear();
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.id = selectedGroup.groupId;
                        personDetail.name = selectedGroup.groupName;
                        personDetail.isFake = true;
                        selectedPersons.add(personDetail);
                        finish(true);
                    } else {
                        // Mirrors the click rules, except that only actionType 2 skips the member
                        // picker.
                        if (fromPersonSelect && getIntent().getStringExtra("appId") == null) {
                            if (2 == actionType) {
                                //转发
                                selectGroup(selectedGroup);
                            } else {
                                openContactSelect(selectedGroup);
                            }
                        } else {
                            selectGroup(selectedGroup);
                        }
                    }
                }
                break;

            case 4: // 转发流程中搜索返回
                if (g != null) {
                    // Search started from the forward flow hands the chosen group straight to the
                    // presenter.
                    forwardPresenter.addGroup(g, 5);
                }
                break;

            case 5: // 系统分享，转发
                if (data != null) {
                    // The returned data is bound to the forward dialog only while that dialog is
                    // still alive and showing; the presenter gets it either way.
                    if (forwardDialogRef != null && forwardDialogRef.get() != null) {
                        if (forwardDialogRef.get().isShowing()) {
                            forwardDialogRef.get().bindShareIntent(data);
                        }
                    }
                    if (forwardPresenter != null) {
                        forwardPresenter.handleIntent(data);
                    }
                }
                break;

            case 291: // 群成员选择返回
                if (data != null) {
                    // A confirm-to-end from the member picker passes its data straight back.
                    // super.finish skips the branches in finish(boolean).
                    if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                        setResult(RESULT_OK, data);
                        super.finish();
                    } else {
                        List<PersonDetail> list = (List<PersonDetail>) ContactManager.getInstance().getObject();
                        if (list != null && this.selectedPersons != null) {
                            // Copied into the existing list rather than replacing it, so holders
                            // of this list see the change.
                            this.selectedPersons.clear();
                            this.selectedPersons.addAll(list);
                        }
                        ContactManager.getInstance().setObject(null);
                    }
                }
                break;
        }
    }

    /**
     * Retargets this activity's own intent to the search screen, so the launch extras travel
     * along. The config searches groups only, shows external groups per extFriend, and turns on
     * choose mode in multi-select modes. The selection is put into ContactManager for the search
     * screen. The forward flow uses request code 4, everything else uses 2.
     */
    private void openSearch(String keyword) {
        Intent it = getIntent();
        it.setClass(this, SearchCommonActivity.class);
        SearchConfig config = new SearchConfig();
        config.setSearchAll(false);
        config.setSearchGroup(true);
        config.setFromPersonSelect(true);
        config.setFilterSingleGroup(true);
        config.setShowExtGroup(extFriend);
        config.setChooseMode(forwardMultiMode || groupFilterMode);

        config.setForwardIntent(forwardIntent);
        if (!TextUtils.isEmpty(keyword)) {
            config.setKeyWord(keyword);
        }
        config.setLimitCount(0);

        config.setForward(forward);
        config.setFromForwad(getIntent().getBooleanExtra("is_from_forward", false));
        config.setForwardGroupId(getIntent().getStringExtra("shareMergeMsgGroupId"));

        if (forwardMultiMode) {
            config.setSearchToForwarding(false);
        }

        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false)
                && fromForwardFlow && forward) {
            config.setSearchToSendOutIntentData(true);
        }
        it.putExtra("search_param", config);
        ContactManager.getInstance().clear();
        ContactManager.getInstance().setObject(selectedPersons);
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false)
                && fromForwardFlow && forward) {
            startActivityForResult(it, 4);
        } else {
            startActivityForResult(it, 2);
        }
    }

    /**
     * Always reports RESULT_OK, even on back. The selection is published except in group-filter
     * mode, and finish(boolean) is bypassed.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (!groupFilterMode) {
            ContactManager.getInstance().setObject(selectedPersons);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void setToggled(boolean result) {
        // Enables the forward-flow branches in onGroupChosen and openSearch when the launching
        // intent also marks it as a forward.
        this.fromForwardFlow = result;
    }

    @Override
    public void setDialogRef(WeakReference<ForwardDialog> dialogRef) {
        forwardDialogRef = dialogRef;
    }

    @Override
    public WeakReference<ForwardDialog> getDialogRef() {
        return forwardDialogRef;
    }

    @Override
    public void onRequestId(String requestId) {
        // Stored so getRequestId returns the same value.
        forwardKeyword = requestId;
    }

    @Override
    public String getRequestId() {
        return forwardKeyword;
    }

}
