/*
 * A fragment that lets the user invite people from the phone's contact list and pick from several
 * other invite methods shown in a list header: QR code, phone number, web import and a WeChat
 * link. onCreateView reads mode flags from the host activity's intent and the user's invite
 * rights, builds the header and list, and wires adapter callbacks. Those callbacks update each
 * contact's invite status and add invited people to a selection. The selection lives in
 * selectedPersons, merged with deptSelectedPersons by refreshSelectedState, and is shown in a
 * bottom bar. Confirm or back hands the selection to the caller through ContactManager's object
 * holder and the activity result.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.InviteWebImportActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.adapter.ContactInviteAdapter;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内容：本地通讯录邀请fragment
 */

public class InviteLocalContactFragment extends KDBaseFragment {
    private View permissionView; // 没有权限时的提示
    private View emptyView; // 联系人为空时的提示
    private View searchBox; // 顶部搜索框
    private ContactInviteAdapter adapter; // 邀请联系人的adapter
    private TextView confirmBtn; // 确定选择同事按钮
    public IndexableListView listView; // 邀请联系人的listview
    private List<PhonePeople> phonePeopleList; // 手机联系人Model列表
    private List<PhonePeople> phonePeopleCache; // 手机联系人model的读缓存
    private ImageView alphabetView; // 字母列表
    private TextView alphabetToast; // 字母列表点击时的提示框
    /**
     * Inflated by initHeaderView and added as a list header; initListener looks up the invite
     * entries inside it, so initHeaderView must run first.
     */
    View headerView;//邀请方式 header
    View headerBody;
    private RelativeLayout bottomLayout; // 已选择人员的bar的外层
    private PersonSelectedAdapter selectedAdapter; // 已选人员的adapter
    private HorizontalListView selectedListView; // 已选人员的listview
    private boolean needsRefresh = false;
    private final int maxSelectCount = 3;
    /**
     * Keyed by PhonePeople.getMapKey(), so a newer status for the same contact replaces the older
     * entry.
     */
    private HashMap<String, PhonePeople> inviteStatusMap = new HashMap<String, PhonePeople>(); // 邀请状态信息缓存
    private int inviteRequestId = -1; // 在onDetach中取消的任务id
    private int inviteRequestId2 = -1; // 在onDetach中取消的任务id
    private int inviteRequestId3 = -1; // 在onDetach中取消的任务id

    private boolean isAdmin = false; // 是否是管理员
    private ShareWebParams inviteLink = null; // 邀请链接（微信）
    private String inviteAuthority = "0"; // 谁可以邀请同事，"1"时非管理员也可邀请
    private String inviteApproveFlag = "1"; // 邀请是否需要审核
    private String fromWhere = ""; // 邀请的来源
    private SharedUtil sharedUtil = null; // 分享工具类
    /**
     * Set only when the global logged-out flag was up at view creation, then forwarded to the
     * phone invite screen as BUNDLE_FROMCREATE.
     */
    private boolean fromCreate = false;
    private boolean isFromDeptAddManager = false; //是否从部门或企业添加管理员出入
    private boolean isFromSelectModel = false;
    /**
     * Replaced in loadSelectedPersons by the list handed over through ContactManager; after that
     * it is only changed in place, never reassigned.
     */
    public List<PersonDetail> selectedPersons = new ArrayList<>();
    /**
     * Holds people whose pinyin equals AppConfig.EXT_SUFFIX; in dept-add-manager mode the contact
     * adapter's personDetails field points at this same list object.
     */
    private List<PersonDetail> deptSelectedPersons = new ArrayList<>();
    private boolean isFromDeptAddPeople = false;
    /**
     * Handled in onActivityResult: the returned list from ContactManager replaces the selection,
     * and the fragment finishes if the result says so.
     */
    private final int requestCodeFinish = 111;
    /**
     * Used when the phone invite screen is opened in dept-add or select mode; its result adds one
     * PersonDetail to the selection.
     */
    private final int requestCodeSelect = 110;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_invite_local_contact, container, false);

        initSearchBox(view);

        // 初始化已选人员
        loadSelectedPersons();

        // The selection is loaded before any view that reads it is built, because selectedAdapter
        // and refreshSelectedState below both use selectedPersons.
        permissionView = view.findViewById(R.id.invite_local_contact_permission);
        permissionView.setVisibility(View.GONE);

        emptyView = view.findViewById(R.id.invite_local_contact_null);
        emptyView.setVisibility(View.GONE);

        // listView must be assigned before initHeaderView runs, because that method adds the
        // header to it.
        listView = (IndexableListView) view.findViewById(R.id.invite_local_contact_listview);
        listView.setFastScrollEnabled(true);

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // Read before initHeaderView, which shows the web import entry only for admins.
        isAdmin = Me.get().isAdmin();
        inviteAuthority = EmpSettings.getInstance().getInvitation();
        inviteApproveFlag = EmpSettings.getInstance().getIsInviteApprove();
        // getStringExtra returns null when the extra is absent, so fromWhere can be null here
        // despite its empty-string default.
        fromWhere = this.mActivity.getIntent().getStringExtra("fromwhere");

        isFromDeptAddManager = this.mActivity.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        isFromDeptAddPeople = this.mActivity.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        isFromSelectModel = this.mActivity.getIntent().getBooleanExtra("intent_is_from_selectmodel", false);
        sharedUtil = new SharedUtil(this.mActivity);

        initHeaderView();

        // The global flag is consumed, so only the first fragment created after it is raised gets
        // fromCreate set to true.
        if (AppConfig2.loggedOutFlag) {
            fromCreate = true;
            AppConfig2.loggedOutFlag = false;
        }

        phonePeopleList = new ArrayList<>();
        adapter = new ContactInviteAdapter(mActivity, phonePeopleList);
        // In dept-add-people or select mode the adapter is switched to direct invite, matching the
        // bottom selection bar shown only in those modes.
        if (isFromDeptAddPeople || isFromSelectModel) {
            adapter.setDirectInvite(true);
        }
        // Status codes set here go through updateInviteStatus: 1 when an invite starts, 3 when it
        // fails, and 2 or 5 on a result.
        adapter.setInviteListener(new ContactInviteAdapter.InviteListener() {

            @Override
            public void onInviteResult(PhonePeople pp, String inviteUserId, boolean isReInvite, ShareWebParams param) {
                // getResources needs the fragment attached to an activity, so tracking is skipped
                // if the result arrives after detach.
                if (InviteLocalContactFragment.this.isAdded()) {
                    //track
                    UsageTracker.reportInviteSendNew(isAdmin, inviteApproveFlag, fromWhere, getResources().getString(R.string.invite_way_key_colleague));
                }

                // A result carrying errorCode 5018 records status 5; any other result, including a
                // null param, records status 2.
                if (param != null && param.errorCode == 5018) {
                    updateInviteStatus(pp, 5);
                } else {
                    updateInviteStatus(pp, 2);
                }

                // pinyin is left unset, so refreshSelectedState treats this entry as an ordinary
                // selection: it is kept in selectedPersons, not merged from deptSelectedPersons.
                PersonDetail personDetail = new PersonDetail();
                personDetail.wbUserId = inviteUserId;
                personDetail.name = pp.getName();
                personDetail.defaultPhone = pp.getNumberFixed();
                personDetail.status = 1;
                selectedPersons.add(personDetail);
                refreshSelectedState();
            }

            @Override
            public void onInviteStart(PhonePeople pp) {
                updateInviteStatus(pp, 1);
            }

            @Override
            public void onInviteFailed(PhonePeople pp) {
                updateInviteStatus(pp, 3);
            }
        });
        // Local contacts are hidden only in dept-add-manager mode; every other mode lists them.
        if (isFromDeptAddManager) {
            adapter.setShowLocalContacts(false);
        } else {
            adapter.setShowLocalContacts(true);
        }
        if (isFromDeptAddManager) {
            // This callback tracks people created from a contact by tagging them with
            // AppConfig.EXT_SUFFIX in pinyin. Those tagged entries are the ones
            // refreshSelectedState merges from deptSelectedPersons.
            adapter.colleagueCallback = new ContactInviteAdapter.ColleagueCallback() {
                @Override
                public void onColleagueCreated(PhonePeople pp, String inviteUserId) {
                    PersonDetail personDetail = new PersonDetail();
                    personDetail.id = inviteUserId;
                    personDetail.defaultPhone = pp.getNumberFixed();
                    personDetail.name = pp.getName();
                    personDetail.pinyin = AppConfig.EXT_SUFFIX;
                    // Uses the list's contains check, so re-creating the same person does not add
                    // a second entry.
                    if (!deptSelectedPersons.contains(personDetail)) {
                        deptSelectedPersons.add(personDetail);
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectedState();
                }

                @Override
                public void onColleagueInviteStart(PhonePeople pp, String inviteUserId) {

                    // Removes only the first entry that matches by id or phone and carries the
                    // EXT_SUFFIX tag. The break also stops the for-each right after removal, which
                    // would otherwise throw ConcurrentModificationException.
                    for (PersonDetail pd : deptSelectedPersons) {
                        if (pd.id.equals(inviteUserId) || pp.getNumberFixed().equals(pd.defaultPhone)) {
                            if (pd.pinyin.equals(AppConfig.EXT_SUFFIX)) {
                                deptSelectedPersons.remove(pd);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectedState();
                }
            };
            // A fresh list is seeded with the tagged entries already in the handed-over selection,
            // so people picked earlier stay marked in the contact list.
            deptSelectedPersons = new ArrayList<>();
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                for (PersonDetail pd : selectedPersons) {
                    if (AppConfig.EXT_SUFFIX.equals(pd.pinyin)) {
                        deptSelectedPersons.add(pd);
                    }
                }
            }
            // Giving the adapter this exact list object is why later code clears and refills
            // deptSelectedPersons in place instead of assigning a new list.
            adapter.personDetails = deptSelectedPersons;
        }
        listView.setAdapter(adapter);

        alphabetView = (ImageView) view.findViewById(R.id.invite_local_contact_alphabet);
        alphabetToast = (TextView) view.findViewById(R.id.invite_local_contact_alphabet_toast);
        alphabetToast.setVisibility(View.GONE);
        alphabetView.setVisibility(View.GONE);

        initListener();

        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        // Starts disabled; refreshSelectedState enables it once anyone is selected or when
        // showBottomBtnWhenEmpty is set.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(confirmClickListener);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.person_select_bottom_layout);
        // The selection bar appears only in dept-add-people or select mode, the same modes that
        // turn on direct invite.
        bottomLayout.setVisibility(isFromDeptAddPeople || isFromSelectModel ? View.VISIBLE : View.GONE);

        selectedListView = (HorizontalListView) view.findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectedAdapter(getActivity(), selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        // Run once here so the button label and enabled state match any selection handed in before
        // the user acts.
        refreshSelectedState();
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click position past the end of the list, for example when it
                // has shrunk since the view was laid out.
                if (position < selectedPersons.size()) {
                    PersonDetail model = selectedPersons.get(position);
                    if (model != null) {
                        removeSelectedPerson(model);
                    }
                }
            }
        });

        return view;
    }

    /**
     * 初始化已选择人员信息
     */
    private void loadSelectedPersons() {
        // ContactManager acts as a one-shot holder: the caller's list is taken and the holder
        // cleared, so a stale list is not picked up later. A missing list becomes an empty one.
        selectedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
        ContactManager.getInstance().setObject(null);
        // This flag decides whether the confirm button stays enabled even with nothing selected.
        showBottomBtnWhenEmpty = getActivity().getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this.mActivity).inflate(R.layout.act_invite_way_other, null);
        headerBody = (LinearLayout) headerView.findViewById(R.id.ll_invite_way_other_body);
        // Web import and its divider show only for admins; initListener may hide them again
        // depending on the mode.
        headerView.findViewById(R.id.invite_item_webimport).setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.invite_item_webimport_diver).setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // Added with isSelectable false, so the header rows are not selectable as list items.
        listView.addHeaderView(headerView, null, false);
    }


    /**
     * 更新手机联系人的邀请信息
     *
     * @param pp           手机联系人model
     * @param inviteStauts 新的邀请状态值
     */
    private void updateInviteStatus(PhonePeople pp, int inviteStauts) {
        pp.inviteStauts = inviteStauts;
        inviteStatusMap.put(pp.getMapKey(), pp);

        // Entries are matched by map key rather than by identity, so every copy of the same
        // contact in the list gets the new status.
        for (PhonePeople lock : phonePeopleList) {
            if (lock.getMapKey().equals(pp.getMapKey())) {
                lock.inviteStauts = inviteStauts;
            }
        }
        adapter.notifyDataSetChanged(); // 跟新手机联系人列表

        //更新缓存数据
        if (this.phonePeopleCache != null) {
            for (PhonePeople lock : this.phonePeopleCache) {
                if (lock.getMapKey().equals(pp.getMapKey())) {
                    lock.inviteStauts = inviteStauts;
                }
            }
        }
        // The status is also written to storage through PhonePeopleDataHelper, in addition to the
        // in-memory list, cache and map.
        new PhonePeopleDataHelper(this.mActivity).updateInviteStatus(pp);
    }


    /**
     * 初始化顶部搜索框
     */
    private void initSearchBox(View v) {
        searchBox = v.findViewById(R.id.invite_local_contact_searchbox);
        // The search box is always hidden in this screen.
        searchBox.setVisibility(View.GONE);
    }

    private void initListener() {
        //二维码邀请
        headerView.findViewById(R.id.ll_qrcode_invite).setOnClickListener(inviteClickListener);
        // In dept-add-manager mode every header invite option except the phone entry is hidden;
        // the next block does the same for dept-add-people and select modes.
        if (isFromDeptAddManager) {
            headerView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            headerView.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            headerView.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            headerView.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            headerView.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }
        if (isFromDeptAddPeople || isFromSelectModel) {
            headerView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
            headerView.findViewById(R.id.invite_item_webimport).setVisibility(View.GONE);
            headerView.findViewById(R.id.invite_item_webimport_diver).setVisibility(View.GONE);
            headerView.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
            headerView.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
        }
        // Hidden in every mode after the mode checks, so the WeChat entry never shows even though
        // its click listener is still set below.
        headerView.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
        //微信邀请
        headerView.findViewById(R.id.invite_item_wechat)
                .setOnClickListener(inviteClickListener);
        //短信邀请
        headerView.findViewById(R.id.invite_item_mobile)
                .setOnClickListener(inviteClickListener);
        //网页版邀请
        headerView.findViewById(R.id.invite_item_webimport).setOnClickListener(inviteClickListener);
        //邀请问号链接到微信
        headerView.findViewById(R.id.invite_btn_wx_question).setOnClickListener(inviteClickListener);
        //邀请问号链接到手机号邀请
        headerView.findViewById(R.id.invite_btn_phone_question).setOnClickListener(inviteClickListener);

        //页面轻触事件
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the list still handle the touch for scrolling while the
            // keyboard is dismissed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftKeyboard(InviteLocalContactFragment.this.mActivity);
                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Each of the three task ids is cancelled when the fragment leaves its activity; the ids
        // start at -1.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(inviteRequestId, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(inviteRequestId2, true);
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(inviteRequestId3, true);
    }

    // 微信邀请说明页url
    private final String wxAddUrl = AppConfig.host + "/operate/guide/wxadd.html";
    // 手机号邀请说明页url
    private final String phoneAddUrl = AppConfig.host + "/operate/guide/phoneadd.html";

    /**
     * 邀请方式的点击事件
     */
    private View.OnClickListener inviteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each invite option allows the action only for admins or when inviteAuthority is "1";
            // everyone else is sent to the no-permission page.
            switch (v.getId()) {
                case R.id.invite_item_wechat:
                    TrackUtils.traceEvent("invite_item_click", getResources().getString(R.string.invite_item_click_weichat));
                    if (isAdmin || "1".equals(inviteAuthority)) { // 管理员始终可以邀请同事
                        shareWechatInvite(v.getId());
                        //track
                        UsageTracker.reportInviteOpen(isAdmin, inviteApproveFlag, fromWhere, "微信");

                        //统计
                        AnalyticsUtils.logEvent("invite_colleague_wechat_invite");
                    } else {
                        showNoPermissionTip();
                    }
                    break;

                case R.id.invite_item_mobile:
                    TrackUtils.traceEvent("invite_item_click", getResources().getString(R.string.invite_item_click_phone));
                    if (isAdmin || "1".equals(inviteAuthority)) {
                        openPhoneInvite();
                        //track
                        UsageTracker.reportInviteOpen(isAdmin, inviteApproveFlag, fromWhere, "手机号");
                    } else {
                        showNoPermissionTip();
                    }
                    break;

                case R.id.invite_item_webimport:
                    TrackUtils.traceEvent("invite_item_click", getResources().getString(R.string.invite_item_click_web));
                    if (isAdmin || "1".equals(inviteAuthority)) {
                        startActivity(new Intent(mActivity, InviteWebImportActivity.class));
                        //track
                        UsageTracker.reportInviteOpen(isAdmin, inviteApproveFlag, fromWhere, "网页版批量");
                    } else {
                        showNoPermissionTip();
                    }
                    break;
                case R.id.invite_btn_wx_question: //问号微信
                    WebLauncher.openUrlWithTitle(mActivity, wxAddUrl, getResources().getString(R.string.invite_item_wechat));
                    break;
                case R.id.invite_btn_phone_question://问号手机
                    WebLauncher.openUrlWithTitle(mActivity, phoneAddUrl, getResources().getString(R.string.invite_item_click_phone));
                    break;
                // Tracking and analytics for the QR option run before the permission check, so
                // they are recorded even when the user is refused.
                case R.id.ll_qrcode_invite:
                    //track
                    UsageTracker.reportInviteSendNew(isAdmin, inviteApproveFlag, fromWhere, getResources().getString(R.string.invite_item_click_qrcode));
                    //统计
                    TrackUtils.traceEvent("invite_item_click", getResources().getString(R.string.invite_item_click_qrcode));
                    AnalyticsUtils.logEvent("invite_colleague_QR_code_invite");
                    if (isAdmin || "1".equals(inviteAuthority)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GroupQRCodeActivity.class);
                        intent.putExtra("intent_is_from_invite_qrcode", true);
                        startActivity(intent);
                    } else {
                        showNoPermissionTip();
                    }
                    break;
            }
        }
    };

    /**
     * 显示无邀请权限提示
     */
    private void showNoPermissionTip() {
        // Shows no dialog of its own; it delegates to ActivityIntentTools.openPage with the host
        // activity.
        ActivityIntentTools.openPage(this.mActivity);
    }

    /**
     * 微信分享
     */
    private void shareWechatInvite(int viewID) {
        // The first successful request stores its link in inviteLink through shareInviteLink, so
        // later taps share at once without another request.
        if (inviteLink != null) {
            shareInviteLink(inviteLink);
        } else {
            LoadingDialogHelper.getInstance().showLoadingWithFlags(this.mActivity, getString(R.string.please_waiting), true, false);
            // A loading dialog is shown first and dismissed in both onSuccess and onError before
            // sharing or showing the error toast.
            PortalHelper.getInstance().inviteUser(inviteApproveFlag, "5", new PortalHelper.InviteCallback() {
                @Override
                public void onSuccess(ShareWebParams result) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    shareInviteLink(result);
                }

                @Override
                public void onError(String errorMsg) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(InviteLocalContactFragment.this.mActivity, errorMsg);
                }

                @Override
                public void onFail(String progress, String stageMsg) {

                }
            });
        }
    }

    private void shareInviteLink(ShareWebParams sw) {
        // The result is stored even when it is null. A null result leaves inviteLink null and
        // returns early, so the next tap requests a new link.
        inviteLink = sw;
        if (inviteLink == null) {
            return;
        }

        ShareParams shareParams = new ShareParams();
        // An empty server title falls back to a string built from the user's name, current company
        // name and job title.
        shareParams.shareTitle = TextUtils.isEmpty(inviteLink.title) ? getResources().getString(R.string.invite_link_friend, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : inviteLink.title; // 分享标题
        shareParams.shareUrl = inviteLink.url; // 分享链接
        shareParams.shareContent = TextUtils.isEmpty(inviteLink.description) ? getString(R.string.invite_share_wx_content) : inviteLink.description; // 描述
        shareParams.shareType = 3;
        shareParams.shareStatisticsType = 3;
        shareParams.shareStatisticsTraceTag = "invite_open";
        shareParams.shareTarget = 2;
        // The share icon is the user's photo URL passed through ImageLoader.appendSpecParam with
        // 180.
        shareParams.shareIconUrl = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
        // The invite source is saved in app prefs before the share starts.
        AppPrefs.setWeChatShareFromWhere(fromWhere);
        sharedUtil.share(shareParams);
    }

    /**
     * 打开手机号邀请
     */
    private void openPhoneInvite() {
        // The bound phone is read up front, but only the ordinary path below checks it.
        String phoneNumber = AccountHelper.getBindPhone();
        // In dept-add-people or select mode the phone invite screen opens for a result under
        // requestCodeSelect, without requiring a bound phone.
        if (isFromDeptAddPeople || isFromSelectModel) {
            Intent intent = new Intent();
            intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", inviteApproveFlag);
            intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
            intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
            intent.putExtra("fromwhere", fromWhere);
            startActivityForResult(intent, requestCodeSelect);
            mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        } else {

            // Outside those modes a bound phone is required; without one the user is asked to bind
            // it first.
            if (TextUtils.isEmpty(phoneNumber)) {
                showBindPhoneDialog();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
                intent.putExtra("key_isinvitation_approve", inviteApproveFlag);
                intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
                intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        }
    }

    public void showBindPhoneDialog() {
        String title = getString(R.string.personcontatselect_bindphone_title);
        DialogUtils.createDefaultDialog((Context) mActivity, getString(R.string.personcontactselect_bindphone), title,
                getString(R.string.personcontactselect_bindphone_later), (MyDialogBase.ButtonClickListener) null, getString(R.string.personcontactselect_bindphone_right_now), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        Intent intent = new Intent(mActivity, MobileBindInputActivity.class);
                        // Request code 108 matches neither branch in onActivityResult; a non-null
                        // result only refreshes the selection display.
                        startActivityForResult(intent, 108);
                    }
                });
    }

    private void refreshSelectedState() {
        // Returns early once the host activity is finished, so no views are touched after that.
        if (ActivityUtils.isActivityFinished(this.mActivity)) {
            return;
        }
        // Rebuilds the selection as untagged entries followed by deptSelectedPersons. Example:
        // selected [A, B with EXT_SUFFIX] and dept [B, C] give [A, B, C], so tagged people come
        // only from the dept list.
        List<PersonDetail> noDepartMembers = new ArrayList<>();
        for (PersonDetail pd : selectedPersons) {
            if (!AppConfig.EXT_SUFFIX.equals(pd.pinyin)) {
                noDepartMembers.add(pd);
            }
        }
        // Cleared and refilled in place, so any code holding this same list object sees the
        // rebuilt contents.
        if (selectedPersons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(noDepartMembers);
        }
        if (deptSelectedPersons != null && !deptSelectedPersons.isEmpty()) {
            selectedPersons.addAll(deptSelectedPersons);
        }
        selectedAdapter.notifyDataSetChanged();
        // With two people selected the button reads the count format string filled with 2 and is
        // enabled; with none it reads confirm and is disabled.
        if (selectedPersons.size() > 0) {
            confirmBtn.setText(mActivity.getString(R.string.personcontactselect_btn_text_with_size_confirm, selectedPersons.size()));
            confirmBtn.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmBtn.setText(mActivity.getString(R.string.confirm));
            confirmBtn.setEnabled(false);
        }
        // Applied last, so this flag overrides the disabled state set for an empty selection.
        if (showBottomBtnWhenEmpty) {
            confirmBtn.setEnabled(true);
        }
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing true makes the caller see Finish as true in the returned intent.
            finishWithResult(true);
            //统计
            TrackUtils.reportEvent("contact_mem_add_confirm");
            TrackUtils.traceEvent("contact_mem_add_tap", "推荐同事");
        }
    };

    private void removeSelectedPerson(PersonDetail selectPersonModel) {
        // Removes only the first entry equal to the given person.
        if (selectedPersons.contains(selectPersonModel)) {
            int index = selectedPersons.indexOf(selectPersonModel);
            selectedPersons.remove(index);
        }
        if (selectedPersons.size() > 0) {
            confirmBtn.setText(getString(R.string.personcontactselect_btn_text_with_size_confirm, selectedPersons.size()));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setText(getString(R.string.confirm));
            confirmBtn.setEnabled(false);
        }
        selectedAdapter.notifyDataSetChanged();
        // Rebuilt in place from the remaining tagged entries, so a removed dept-created person
        // also loses its mark in the contact adapter, which holds this same list.
        deptSelectedPersons.clear();
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            for (PersonDetail pd : selectedPersons) {
                if (AppConfig.EXT_SUFFIX.equals(pd.pinyin)) {
                    deptSelectedPersons.add(pd);
                }
            }
        }
        // Keeps confirm enabled after the last removal when the caller asked for it.
        if (showBottomBtnWhenEmpty) {
            confirmBtn.setEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWithResult(boolean isFinish) {
        Intent intent = new Intent();
        // The selection goes back through ContactManager's holder, not the intent, and the caller
        // reads it from there.
        ContactManager.getInstance().setObject(selectedPersons);
        //标记由确认按钮结束
        intent.putExtra("intent_is_confirm_to_end", true);

        // Along with the confirm marker above, this extra tells the caller whether to close as
        // well.
        intent.putExtra("Finish", isFinish);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Called from outside rather than overriding a fragment method. It also returns the selection
     * with RESULT_OK but without the confirm marker, so the caller can tell a back press from a
     * confirm. Returning true reports the key as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return true;
    }

    /**
     * Read from the intent in loadSelectedPersons and passed on to the ordinary phone invite
     * screen.
     */
    private boolean showBottomBtnWhenEmpty = false;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent is ignored entirely, including the refresh below.
        if (data == null) {
            return;
        }
        // The phone invite screen returns at most one person, which is appended as is.
        if (requestCode == requestCodeSelect) {
            PersonDetail personDetail = (PersonDetail) data.getSerializableExtra("intent_selected_from");
            if (personDetail != null) {
                selectedPersons.add(personDetail);
            }
        } else if (requestCode == requestCodeFinish) {
            // Defaults to false when the extra is missing, so the fragment stays open.
            boolean isFinish = data.getBooleanExtra("Finish", false);
            List<PersonDetail> personDetails = new ArrayList<>();
            List<PersonDetail> temp = (List<PersonDetail>) ContactManager.getInstance().getObject();
            if (temp != null) {
                personDetails.addAll(temp);
            }
            // The selection is replaced only when the holder had a list; otherwise the current
            // selection stays.
            if (temp != null) {
                selectedPersons.clear();
                selectedPersons.addAll(personDetails);
            }
            // The holder is cleared after reading so the list is not read again later.
            ContactManager.getInstance().setObject(null);
            if (isFinish) {
                finishWithResult(isFinish);
            }
        }
        // Both the request codes handled above and any other code with data end here, so the
        // button and bar reflect the latest selection.
        selectedAdapter.notifyDataSetChanged();
        refreshSelectedState();
    }
}
