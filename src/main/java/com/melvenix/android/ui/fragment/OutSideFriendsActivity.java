/*
 * Shows the user's external friends, the rows of MelvenixProvider.outPersonUri with extstatus = 1,
 * in an indexed list that a cursor loader fills and a search box filters with a LIKE query.
 * Outside edit mode a tap opens the person's info and a long press offers to end the friendship.
 * In edit mode the screen is a person picker: taps add people to selectedPersons, which a
 * horizontal strip and a counting confirm button display. The selection moves to and from other
 * screens through the ContactManager singleton object: it is set before a child screen is
 * launched, then read and cleared in onActivityResult. onCreate must read the intent extras before
 * building views, because the view setup depends on editMode, selectedPersons and the button text.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.ConfigConstants;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.dao.YZJCursorLoader;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.recommend.RecommendFriendCountEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.LocalContactRecommendActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.alnedex.im.R;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.contact.adapters.XTColleagueCommonCursorAdapter;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.extfriends.ShowExtFriendTagsActivity;
import com.galvonex.ui.contract.GroupDetailView;
import com.galvonex.ui.contract2.GroupDetailPresenter;
import com.galvonex.ui.presenter.OutSideFriendPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader callbacks deliver the friend cursor, one onClick handles the header, footer and confirm
 * views by identity, and the GroupDetailPresenter methods (showGroupInfo, showMessage,
 * showMembers, onSaveSuccess) are how OutSideFriendPresenter calls back into this screen.
 */
public class OutSideFriendsActivity extends SwipeBackActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, GroupDetailPresenter {
    
    /**
     * Read from resources once, when the class is first initialised, not once per instance.
     */
    public static final String unactiveHint = ResourceUtils.getStringById(R.string.contact_extfriend_unactive);
    
    /**
     * Handed to the adapter in initView; onActivityResult edits remarks and removes deleted
     * friends in this list in place.
     */
    private List<PersonDetail> friendList;
    TitleBar mTitleBar;// 标题bar
    IndexableListView contactListView;
    XTColleagueCommonCursorAdapter friendAdapter;
    /* 
     * 头部 手机联系人 电话输入
     */
    LinearLayout mHeaderLayout;
    /*
     * footer
     */
    LinearLayout footerLayout;
    //邀请好友的哪个按钮
    TextView inviteButton;
    //搜索框
    
    EditText searchEdit;
    LinearLayout noDataLayout;
    LinearLayout mainLayout;
    List<PersonDetail> sourceList;
    //底部已选人员栏
    RelativeLayout bottomSelectLayout;
    LinearLayout addWayRootLayout;
    LinearLayout toMobileContactsLayout;
    LinearLayout inputPhoneLayout;
    LinearLayout extFriendTabsLayout;
    
    private TextView contactContentView;
    private ImageView recommendDivider;
    private TextView searchButton;
    /**
     * When true the screen acts as a picker. It comes from the "isEditModle" extra and is forced
     * to true for light-app callers.
     */
    boolean editMode = false;
    private String groupId;
    private boolean fromChatting = false;
    private Bundle bundle;
    private boolean fromChatSession = false;
    private boolean comeFromCreateGroup = false;
    /**
     * When false, toggleSelect clears the list before adding, so at most one person stays
     * selected.
     */
    private boolean multipleChoice = true;
    private boolean fromLightApp = false;
    private Group shareGroup = null;
    //创建群聊
    private boolean fromCreateGroupChat = false;
    /**
     * In forward mode toggleSelect caps the selection at 9 people, and finishWithResult starts
     * forwardIntent before closing.
     */
    private boolean forwardMultiMode = false;
    private Intent forwardIntent;
    private LinearLayout recommendsLayout;
    
    //跳过TextWatcher的处理
    private boolean skipTextWatch = false;
    // 最大可选个数
    private int maxSelectCount;
    
    /**
     * When true the confirm button stays enabled even with zero people selected; every place that
     * relabels the button reapplies this last.
     */
    private boolean showBottomBtnWhenEmpty = false;
    private String bottomButtonText;
    private TextView confirmButton;
    private HorizontalListView selectedListView;
    /**
     * The same list instance goes to PersonSelectedAdapter and, in edit mode, to the main adapter.
     * For that reason callers change it in place (clear plus addAll) and never reassign it, so
     * every view keeps seeing the current selection.
     */
    private ArrayList<PersonDetail> selectedPersons;
    /**
     * Java prefers a variable to a type for an ambiguous name, so calls such as
     * PersonSelectedAdapter.notifyDataSetChanged() reach this field. Only new
     * PersonSelectedAdapter(...) refers to the class.
     */
    private PersonSelectedAdapter PersonSelectedAdapter;
    private XTPersonDataContentProviderHelper personDataHelper = null;// 数据库辅助类
    private TextView recommendCountView;
    //选人的View
    com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar personSelectPresenter = new com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning instead of resizing keeps the soft keyboard from shrinking the list while the
        // user types in the header search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.act_outside_friends_mainview);
        // This must come first: initView, the header and the title reads editMode,
        // selectedPersons, bottomButtonText and the other flags it sets.
        initIntentData();
        initLists();
        initActionBar(this);
        initView();
        // The loader starts after initView, so friendAdapter already exists when onLoadFinished
        // calls changeCursor on it.
        getLoaderManager().initLoader(0, null, this);
        // The presenter is created after the views exist, because its callbacks touch
        // friendAdapter and contactListView.
        initPresenter();
        bindListListeners();
        bindClickListeners();
        showFirstUseTip();
        // The receiver listens for invite-to-group results and recommend-count changes; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.galvonex.share.invitejoingroup");
        filter.addAction("define_change_recommendfriend_count");
        registerReceiver(inviteReceiver, filter);
        
    }
    
    
    private void initIntentData() {
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("isEditModle", false);
        bundle = intent.getExtras();
        if (bundle != null) {
            fromLightApp = bundle.getBoolean("intent_extra_from_lightapp", false);
            multipleChoice = bundle.getBoolean("is_multiple_choice", true);
            if (fromLightApp) {
                editMode = true;// 从轻应用进入时忽略编辑模式参数，设其为true
            }
        }
        comeFromCreateGroup = intent.getBooleanExtra("is_come_from_create_group", false);
        // This takes over a selection that the caller parked in ContactManager. Clearing the
        // object afterwards means no later screen can pick up the same list by mistake.
        selectedPersons = (ArrayList<PersonDetail>) ContactManager.getInstance().getObject();
        ContactManager.getInstance().setObject(null);// 置空
        
        // The same extra is read again into fromChatting, but only in edit mode. The phone-input
        // entry passes fromChatSession and the footer invite button passes fromChatting.
        fromChatSession = intent.getBooleanExtra("intent_extra_from_chatting", false);
        
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
        
        if (editMode) {
            groupId = intent.getStringExtra("intent_extra_groupid");
            fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        }
        
        fromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
        forwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
        forwardIntent = intent.getParcelableExtra("forward_intent");
        showBottomBtnWhenEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        bottomButtonText = intent.getStringExtra("intent_personcontact_bottom_text");
        // The value is -1 when the extra is absent. It is handed unchanged to
        // PersonSelectChecker.isOverLimit and to the tags screen.
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1);
        
        if (TextUtils.isEmpty(bottomButtonText)) bottomButtonText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
        
    }
    
    /**
     * setPresenter(this) runs before start(), so any callback that start triggers already reaches
     * this activity.
     */
    private void initPresenter() {
        presenter = new OutSideFriendPresenter(this);
        presenter.setIntent(this.getIntent());
        
        presenter.setPresenter(this);
        presenter.start();
    }
    
    
    /**
     * 初始化Listview的各种监听
     */
    private void bindListListeners() {
        // In edit mode long presses do nothing. Every path returns true, which consumes the press
        // so the item click does not also fire.
        contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    return true;
                }
                PersonDetail temp = null;
                if (view != mHeaderLayout) {
                    // position counts header views. With the one header, position 1 maps to
                    // adapter index 0 and position 0 gives -1, which is ignored.
                    final int i = position - contactListView.getHeaderViewsCount();
                    if (i < 0) {
                        return true;
                    }
                    
                    temp = (PersonDetail) friendAdapter.getItem(i);
                }
                
                final PersonDetail personDetail = temp;
                // temp and personDetail are the same reference; either is null when the header was
                // pressed or the adapter has no item there.
                if (null == temp || null == personDetail) {
                    return true;
                }
                // Cancel has no listener and only closes the dialog. The destroy button hands the
                // person to presenter.showPerson.
                DialogUtils.createDefaultDialog((Context) OutSideFriendsActivity.this, OutSideFriendsActivity.this.getString(R.string.userinfo_destory_extfriendship),
                        OutSideFriendsActivity.this.getString(R.string.userinfo_destory_extfriendship_content),
                        OutSideFriendsActivity.this.getString(R.string.cancel), null,
                        OutSideFriendsActivity.this.getString(R.string.userinfo_destory), new MyDialogBase.ButtonClickListener() {
                        
                            @Override
                            public void onBtnClick(View which) {
                                OutSideFriendsActivity.this.presenter.showPerson(personDetail);
                            }
                        });
                return true;
            }
        });
        
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map to adapter indexes the same way as in the long-press handler: the
                // header count is subtracted, and a negative index means the header was tapped.
                if (view != mHeaderLayout) {
                    final int i = position - contactListView.getHeaderViewsCount();
                    if (i < 0) {
                        return;
                    }
                    PersonDetail temp = (PersonDetail) friendAdapter.getItem(i);
                    
                    if (temp == null) {
                        return;
                    }
                    
                    if (editMode) {
                        // People who are already selected are not toggled off here, so tapping a
                        // row only ever adds. Removal happens through the selected strip.
                        if (presenter.isSelected(temp)) {
                            return;
                        }
                        toggleSelect(temp, false);
                        // Cleared just before clearing the box, so the watcher handles the clear
                        // like a user edit: the header views are restored and the filter reruns
                        // with the empty key.
                        skipTextWatch = false;
                        searchEdit.setText("");
                    } else {
                        // Request code 10 is handled in onActivityResult, which updates the
                        // friend's remark or removes the friend from friendList.
                        ActivityIntentTools.openPersonInfoForResult(OutSideFriendsActivity.this, temp, 10);
                    }
                    
                }
                
            }
            
        });
        
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets scrolling and
                // clicks go on normally.
                ActivityUtils.hideSoftKeyboard(OutSideFriendsActivity.this);
                return false;
            }
        });
        
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check guards against a tap whose position is past the current
                // selection size. Since each shown chip is selected, toggleSelect removes it.
                if (position < selectedPersons.size()) {
                    PersonDetail temp = selectedPersons.get(position);
                    if (temp != null) toggleSelect(temp, false);
                }
            }
        });
        
    }
    
    /**
     * 初始化View的几个点击事件
     */
    private void bindClickListeners() {
        //选人的点击事件
        confirmButton.setOnClickListener(this);
        // Every one of these views is routed to onClick, which tells them apart by reference;
        // searchEdit is added to the same listener in initSearchView.
        inviteButton.setOnClickListener(this);
        toMobileContactsLayout.setOnClickListener(this);
        inputPhoneLayout.setOnClickListener(this);
        extFriendTabsLayout.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
    }
    
    /**
     * The tip dialog shows at most once, because the preference flag is cleared as soon as it is
     * displayed.
     */
    private void showFirstUseTip() {
        //显示外部联系人的第一次进入启动页
        if (AppPrefs.isNeedShowExtContactTips()) {
            DialogFactory.showContactTipsDialog(this);
            AppPrefs.setNeedShowExtContactTips(false);
        }
    }
    
    /**
     * The title depends on editMode, so initIntentData must already have run. The add button on
     * the right is visible only outside edit mode.
     */
    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        String back = getString(R.string.nav_back);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");//"返回键"
        if (editMode) {
            mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        } else {
            mTitleBar.setTopTitle(getString(R.string.contact_extfriends));
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        }
        
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This goes through the overridden finish(), so in edit mode the current selection
                // is returned to the caller.
                finish();
            }
        });
        
        mTitleBar.setRightBtnText(getResources().getString(R.string.colleatue_tab_add));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend", true);
                intent.setClass(OutSideFriendsActivity.this, MobileContactSelectorActivity.class);
                startActivity(intent);
            }
        });
    }
    
    protected void initLists() {
        friendList = new ArrayList<>();
        sourceList = new ArrayList<>();
    }
    
    /**
     * View初始化
     */
    protected void initView() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_outside_friends_mainlayout);
        contactListView = (IndexableListView) findViewById(R.id.colleague_list);
        contactListView.setFastScrollEnabled(true);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        bottomSelectLayout = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        
        // The label carries the count, so with 3 people selected it reads bottomButtonText +
        // "(3)"; with none it is disabled and shows the bare text.
        if (selectedPersons != null) {
            if (selectedPersons.size() == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setText(bottomButtonText);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
            }
        }
        
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
        }
        
        // In edit mode the adapter receives the shared selectedPersons list with its last flag
        // true; outside edit mode it gets null and false, and the bottom selection bar is hidden.
        if (editMode) {
            bottomSelectLayout.setVisibility(View.VISIBLE);
            friendAdapter = new XTColleagueCommonCursorAdapter(this, friendList, selectedPersons,
                    true, true);
            friendAdapter.setSectionEnabled(true);
        } else {
            bottomSelectLayout.setVisibility(View.GONE);
            friendAdapter = new XTColleagueCommonCursorAdapter(this, friendList, null, true, false);
            friendAdapter.setSectionEnabled(true);
        }
        friendAdapter.setShowExtFlag(true);
        friendAdapter.setShowRemark(true);
        friendAdapter.setShowIndex(true);
        
        
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        PersonSelectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedListView.setAdapter(PersonSelectedAdapter);
        // The header must come before initSearchView, because searchEdit lives in the header and
        // the filter is installed on friendAdapter. The footer step attaches the adapter after
        // both the header and the footer are added.
        initHeaderView();
        initFooterView();
        initSearchView();
        setupSelectPersonsView();
    }
    
    /**
     * The header holds the search box, the add-way row, the tag entry, the recommendation entry
     * with its count badge, and the empty-state views.
     */
    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.act_outside_friends_header, null);
        addWayRootLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.ll_editmodel_add_way_root);
        inputPhoneLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.ll_editmodel_input_phonenumber);
        toMobileContactsLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.ll_editmodel_to_mobile_contacts);
        searchEdit = ((EditText) mHeaderLayout.findViewById(R.id.txtSearchedit));
        
        noDataLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_show_when_no_data);
        
        contactContentView = (TextView) mHeaderLayout.findViewById(R.id.tv_show_contact_content);
        recommendDivider = (ImageView) mHeaderLayout.findViewById(R.id.header_iv_recommend_divide);
        extFriendTabsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_extfriend_tabs);
        searchButton = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        recommendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountView = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_count);
        
        // The add-way row (input a phone number or pick a mobile contact) appears only in edit
        // mode, and never when the screen was opened from creating a group chat.
        if (fromCreateGroupChat) {
            addWayRootLayout.setVisibility(View.GONE);// 从创建群聊进入时不显示
        } else if (editMode) {
            addWayRootLayout.setVisibility(View.VISIBLE);
        } else {
            addWayRootLayout.setVisibility(View.GONE);
        }
        if (editMode) {
            recommendsLayout.setVisibility(View.GONE);
        }
        refreshRecommendCount();
        contactListView.addHeaderView(mHeaderLayout);
        
    }
    
    /**
     * The "add right now" invite footer is added hidden. setAdapter is called only after the
     * header and footer are both attached.
     */
    protected void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerLayout = (LinearLayout) inflater.inflate(
                R.layout.fag_invite_local_contact_search_null, null);
        inviteButton = (TextView) footerLayout
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(R.string.contact_extfriend_add_rightnow);
        contactListView.addFooterView(footerLayout);
        contactListView.setAdapter(friendAdapter);
        footerLayout.setVisibility(View.GONE);
    }
    
    /**
     * Toggles a person's membership in selectedPersons (compared with equals) and then refreshes
     * every view that shows the selection. With addOnly true a person who is already selected
     * stays selected, and the refresh still runs.
     */
    private void toggleSelect(PersonDetail pd, boolean addOnly) {
        
        if (selectedPersons.contains(pd)) {
            if (!addOnly) {
                int index = selectedPersons.indexOf(pd);
                selectedPersons.remove(index);
            }
            
        } else {
            if (pd != null) {
                // In single-choice mode the old pick is dropped before the limit checks, so
                // choosing someone else replaces the current person.
                if (!multipleChoice) {
                    selectedPersons.clear();
                }
                // With 9 people already selected, a 10th add shows a toast and returns before any
                // refresh happens.
                if (forwardMultiMode && selectedPersons != null
                        && selectedPersons.size() >= 9) {
                    SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.forward_max_count));
                    return;
                }
                // PersonSelectChecker decides against maxSelectCount; a rejected add also returns
                // without refreshing.
                if (PersonSelectChecker.getInstance().isOverLimit(this, maxSelectCount, selectedPersons)) {
                    return;
                }
                
                selectedPersons.add(pd);
            }
        }
        
        PersonSelectedAdapter.notifyDataSetChanged();
        scrollSelectedToEnd();
        
        // The label and enabled state are recomputed here the same way as in initView and
        // onActivityResult, so the three places must stay in step.
        if (selectedPersons.size() > 0) {
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }
        
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
        }
        // The new-style bottom bar, if it was created, gets the same count and label.
        personSelectPresenter.updateSelection(selectedPersons, showBottomBtnWhenEmpty, bottomButtonText);
        
        friendAdapter.notifyDataSetChanged();
    }
    
    
    
    
    /**
     * Holds the OutSideFriendPresenter created in initPresenter. isSelected, showPerson,
     * showGroupState, showLoading and onDestory reach it through this interface, and it is null
     * before initPresenter.
     */
    GroupDetailView presenter;
    
    /**
     * The stored group adds "shareGroupId" to the results and is passed to showGroupState when an
     * invite-to-group broadcast arrives.
     */
    @Override
    public void showGroupInfo(Group group) {
        shareGroup = group;
    }
    
    
    
    /**
     * Every normal exit (title back, hardware back) comes here, so edit mode always returns
     * RESULT_OK with the selection.
     */
    @Override
    public void finish() {
        
        if (editMode) {
            setSelectedResult();
        }
        super.finish();
    }
    
    /**
     * Skips the result-setting override, for callers that have already set their own result.
     */
    private void finishActivity() {
        super.finish();
    }
    
    /**
     * Only the group id travels in the intent; the selected people go back through ContactManager.
     */
    private void setSelectedResult() {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        if (shareGroup != null) {
            intent.putExtra("shareGroupId", shareGroup.groupId);
        }
        setResult(Activity.RESULT_OK, intent);
        
    }
    
    private void refreshAdapters() {
        PersonSelectedAdapter.notifyDataSetChanged();
        friendAdapter.notifyDataSetChanged();
    }
    
    /**
     * The header entries, the footer invite button, the confirm button and the search box are told
     * apart by reference here.
     */
    @Override
    public void onClick(View v) {
        if (v == toMobileContactsLayout) {
            TrackUtils.reportKeyValue(getResources().getString(R.string.extfriend_invite_umengkey),
                    "入口点击量：" + getResources().getString(R.string.extrafriend_mobilecontact_invite),
                    "exfriend_invite");
            Bundle b = new Bundle();
            b.putString("intent_extra_groupid", groupId);
            b.putBoolean("intent_extra_from_chatting", fromChatting);
            // The selection is parked in ContactManager for LocalContactRecommendActivity. Request
            // 291 reads it back in onActivityResult and replaces the local list with it.
            ContactManager.getInstance().setObject(selectedPersons);
            b.putBoolean("intent_is_from_selectmodel", true);
            if (fromLightApp) {
                b.putBoolean("intent_extra_from_lightapp", true);
            }
            ActivityIntentTools.gotoActivityForResult(OutSideFriendsActivity.this, LocalContactRecommendActivity.class, b, 291);
            
        } else if (v == inputPhoneLayout) {
            TrackUtils.reportKeyValue(getResources().getString(R.string.extfriend_invite_umengkey),
                    "入口点击量：" + getResources().getString(R.string.extrafriend_input_phone_invite),
                    "exfriend_invite");
            InvitesPhoneNumberActivity.startInvitePage(OutSideFriendsActivity.this, null, groupId,
                    fromChatSession, false, fromLightApp,
                    getResources().getString(R.string.extraFriend));
        } else if (v == confirmButton) {
            //确认选择
            confirmSelection();
        } else if (v == inviteButton) {
            InvitesPhoneNumberActivity.startInvitePage(OutSideFriendsActivity.this, null, groupId,
                    fromChatting, false, fromLightApp, getResources().getString(R.string.extraFriend));
        } else if (v == searchEdit) {
            TrackUtils.reportEvent("exfriend_search");//外部联系人搜索
        } else if (v == extFriendTabsLayout) {
            // The tags screen receives the selection through ContactManager and the picker
            // settings as extras. Its request code 12 is handled together with 291.
            Intent intent = new Intent();
            ContactManager.getInstance().setObject(selectedPersons);
            intent.putExtra("intent_is_selectmodel", editMode);
            intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
            intent.putExtra("intent_personcontact_bottom_text", bottomButtonText);
            intent.putExtra("intent_maxselect_person_count", maxSelectCount);
            intent.setClass(this, ShowExtFriendTagsActivity.class);
            startActivityForResult(intent, 12);
            if (editMode) {
                TrackUtils.traceEvent("exfriend_tag", "选人桥");//外部联系人分组（选人）
            } else {
                TrackUtils.traceEvent("exfriend_tag", "通讯录");//外部联系人分组（通讯录）
            }
        } else if (v == recommendsLayout) {
            // The badge and both stored counts are cleared before the screen opens, and the event
            // lets other subscribers refresh their own badges.
            recommendCountView.setVisibility(View.GONE);
            AccountHelper.setRecommendExtFriendCount(0);
            AccountHelper.setExtFriendViewExtFriendCount(0);
            Intent intent = new Intent();
            intent.setClass(this, ExtraFriendRecommendActivity.class);
            startActivity(intent);
            EventBusUtils.post(new RecommendFriendCountEvent());
            
        }
        
    }
    
    /**
     * 初始化Search的View
     */
    private void initSearchView() {
        // This looks up searchEdit again, this time from the activity's hierarchy, where the
        // header is now reachable because it was added to the list.
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        searchEdit.setOnClickListener(this);
        
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        
        personDataHelper = new XTPersonDataContentProviderHelper(this, true);
        
        
        // The key is wrapped for LIKE and matched against name, default phone and pinyin, so "li"
        // becomes "%li%" in all three slots. Rows must still have extstatus = 1, and the order
        // matches the loader's. Any query exception leaves a null cursor.
        friendAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence key) {
                
                selectionArgs = new String[]{"%" + key.toString() + "%",
                        "%" + key.toString() + "%", "%" + key.toString() + "%",};
                
                Cursor personCursor = null;
                try {
                    personCursor = OutSideFriendsActivity.this
                            .getContentResolver()
                            .query(MelvenixProvider.outPersonUri,
                                    null,
                                    "extstatus is not null and extstatus = 1 and (name like ? or defaultPhone like ? or pinyin like ?)",
                                    selectionArgs, "sortLetterSort ASC,pinyin ASC");
                    
                } catch (Exception e) {
                }
                return personCursor;
            }
        });
        
        // onTextChanged switches header sections by whether the box is blank, and afterTextChanged
        // runs the filter. While skipTextWatch is true, both skip one change, and afterTextChanged
        // then resets the flag.
        searchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (skipTextWatch) {
                    return;
                }
                //根据搜索框里的值进行展示隐藏部分View
                if (StringUtils2.isBlank(searchEdit.getText().toString())) {
                    //无值
                    extFriendTabsLayout.setVisibility(View.VISIBLE);
                    searchClearButton.setVisibility(View.GONE);
                    //编辑模式（选人）下展示
                    if (editMode) {
                        addWayRootLayout.setVisibility(View.VISIBLE);
                    }
                    if (fromCreateGroupChat) {
                        addWayRootLayout.setVisibility(View.GONE);// 从创建群聊进入时不显示
                    }
                    //根据列表是否有数据切换显示
                    if (friendAdapter.getCursor() != null
                            && friendAdapter.getCursor().getCount() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        contactContentView.setVisibility(View.GONE);
                        recommendDivider.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        recommendDivider.setVisibility(View.VISIBLE);
                        contactContentView.setVisibility(View.GONE);
                    }
                } else {
                    //值不为空
                    searchClearButton.setVisibility(View.VISIBLE);
                    extFriendTabsLayout.setVisibility(View.GONE);
                    if (editMode)
                        addWayRootLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    contactContentView.setVisibility(View.GONE);
                    recommendDivider.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (skipTextWatch) {
                    skipTextWatch = false;
                    return;
                }
                //进行搜索
                if (friendAdapter != null) {
                    // The Filter queries off the UI thread and then swaps the cursor in. An empty
                    // box gives "%%", so every row with a non-null name, phone or pinyin matches
                    // again.
                    friendAdapter.getFilter().filter(s);
                }
            }
        });
        
        
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which restores the header sections and reruns
                // the filter.
                searchEdit.setText("");
            }
        });
        
    }
    
    private ImageView searchClearButton;
    String[] selectionArgs;
    
    /**
     * 设置选人的View
     */
    private void setupSelectPersonsView() {
        
        // When the new-style flag is on in edit mode, the old bottom layout is hidden and replaced
        // by the PersonSelectBottomBar view inside layout_detail_bottom.
        if (AppAdminChecker.isNewContactSelectedStyle() && editMode) {
            bottomSelectLayout.setVisibility(View.GONE);
            
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
            
            View selectView = personSelectPresenter
                    .createView(new com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar.Listener() {
                        
                        @Override
                        public void onConfirmClick() {
                            // The bar's confirm follows the same path as the old confirm button.
                            confirmSelection();
                        }
                        
                        @Override
                        public void onCountClick() {
                            personSelectPresenter.openSelectedPage(OutSideFriendsActivity.this);
                            
                        }
                    });
            
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(selectView);
            
            personSelectPresenter.updateSelection(selectedPersons, showBottomBtnWhenEmpty,
                    bottomButtonText);
            
        }
    }
    
    /**
     * The selection goes back through ContactManager. Light-app callers also get it as an extra,
     * and "intent_is_confirm_to_end" tells the caller the picking is finished.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        if (fromLightApp) {//从轻应用进入时把结果放进intent
            intent.putExtra("get_excutor_result_key", selectedPersons);
        }
        if (shareGroup != null) {
            intent.putExtra("shareGroupId", shareGroup.groupId);
        }
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        // In forward mode the forward target is started from here, before the result is set and
        // the screen closes.
        if (forwardMultiMode) {
            intent.putExtra("forward_multi_send", true);
            ActivityIntentTools.startIntentActivity(OutSideFriendsActivity.this, forwardIntent);
            
        }
        setResult(RESULT_OK, intent);
        // super.finish() skips the override, whose setSelectedResult would otherwise replace this
        // result intent.
        super.finish();
    }
    
    /**
     * Light-app callers get only the result key and the ContactManager handoff. Everyone else goes
     * through finishWithResult, which adds the group id, the confirm flag and the forwarding.
     */
    private void confirmSelection() {
        if (fromLightApp) {
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", selectedPersons);
            ContactManager.getInstance().setObject(selectedPersons);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            finishWithResult();
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and results without data are ignored, so none of the cases below can
        // see a null intent.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    PersonDetail destPerson = (PersonDetail) intent
                            .getSerializableExtra("to_userinfo_persondetail");
                    boolean editRemark = intent.getBooleanExtra("edit_remark", false);
                    boolean flag = intent.getBooleanExtra("need_refresh_view", false);
                    boolean delete = intent.getBooleanExtra("delete_extfriend", false);
                    // When the child asked for a full refresh (need_refresh_view) the local patch
                    // is skipped. Otherwise a remark edit updates the matching friendList entry,
                    // found with equals, and a deletion removes it.
                    if (destPerson != null && !flag) {
                        // 手动刷新数据UI
                        if (editRemark) {
                            int index = friendList.indexOf(destPerson);
                            if (index >= 0) {
                                PersonDetail myP = friendList.get(index);
                                myP.remark_name = destPerson.remark_name;
                            }
                        } else if (delete) {
                            friendList.remove(destPerson);
                        }
                    }
                }
                friendAdapter.notifyDataSetChanged();
                break;
            // For light-app callers the first person handed back through ContactManager is added
            // if not yet selected. Otherwise a person is built from the returned user id and phone
            // with the default pinyin and added if absent.
            case 101:
                if (fromLightApp) {
                    List<PersonDetail> tmpPersons = new ArrayList<>();
                    List<PersonDetail> list = (List<PersonDetail>) ContactManager.getInstance().getObject();
                    if (null != list) {
                        tmpPersons.addAll(list);
                    }
                    ContactManager.getInstance().setObject(null);
                    PersonDetail psonDetail = null;
                    if (tmpPersons.size() > 0) {
                        psonDetail = tmpPersons.get(0);
                        if (selectedPersons.contains(psonDetail)) {
                            return;
                        }
                        toggleSelect(psonDetail, true);
                    }
                    return;
                }
                String userId = intent.getStringExtra("userid");
                String phone = intent.getStringExtra("phone");
                PersonDetail p = new PersonDetail();
                p.id = userId;
                p.defaultPhone = phone;
                p.pinyin = ConfigConstants.DEFAULT_PINYIN;
                if (!selectedPersons.contains(p))
                    toggleSelect(p, true);
                break;
            case 12://外部联系人分组
            // The returned list replaces the whole selection; a missing list clears it. The
            // ContactManager handoff is emptied so it is never read twice.
            case 291:
                List<PersonDetail> tmpPersons = new ArrayList<>();
                List<PersonDetail> list = (List<PersonDetail>) ContactManager.getInstance().getObject();
                if (null != list) {
                    tmpPersons.addAll(list);
                }
                ContactManager.getInstance().setObject(null);
                
                
                selectedPersons.clear();
                selectedPersons.addAll(tmpPersons);
                
                refreshAdapters();
                PersonSelectedAdapter.notifyDataSetChanged();
                if (selectedPersons.size() > 0) {
                    confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setText(bottomButtonText);
                    confirmButton.setEnabled(false);
                }
                
                if (showBottomBtnWhenEmpty) {
                    confirmButton.setEnabled(true);
                }
                personSelectPresenter.updateSelection(selectedPersons, showBottomBtnWhenEmpty, bottomButtonText);
                
                // If the child screen already confirmed, this screen finishes at once, passing the
                // confirmation up the chain.
                if (intent.getBooleanExtra("intent_is_confirm_to_end", false)) {
                    finishWithResult();
                }
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finish(), so edit mode still returns its selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
        // This pairs with the registerReceiver call in onCreate.
        if (inviteReceiver != null) {
            unregisterReceiver(inviteReceiver);
        }
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }
    
    private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An invite-to-group result reports success and the stored share group to the
            // presenter; shareGroup is null if showGroupInfo never ran.
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    return;
                }
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                presenter.showGroupState(isSuccess, shareGroup);
            } else if (intent.getAction().equals("define_change_recommendfriend_count")) {
                refreshRecommendCount();
            }
        }
    };

    /**
     * The badge shows the stored recommendation count: 5 shows "5", 99 or more leaves the badge
     * visible with its text cleared, and 0 or less hides it.
     */
    private void refreshRecommendCount() {
        if (recommendCountView != null) {
            int count = AccountHelper.getRecommendExtFriendCount();
            if (count > 0) {
                recommendCountView.setVisibility(View.VISIBLE);
                if (count >= 99) {
                    recommendCountView.setText("");
                }else{
                    recommendCountView.setText(count + "");
                }
            } else {
                recommendCountView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * The 100 ms delay gives the strip time to lay out the new item before it jumps to the last
     * one; with 4 selected people it selects index 3.
     */
    private void scrollSelectedToEnd() {
        selectedListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PersonSelectedAdapter != null && PersonSelectedAdapter.getCount() > 0) {
                    selectedListView.setSelection(PersonSelectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }
    
    @Override
    public void onSaveSuccess() {
        confirmButton.setEnabled(true);
    }
    
    /**
     * A non-empty message is used as the section-letter string. The fast-scroll sections are then
     * reset from the adapter so the index matches the rows.
     */
    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            friendAdapter.setSectionLetters(message);
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) friendAdapter.getSections());
            }
            friendAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void showMembers(List<PersonDetail> members, ArrayList<String> role) {
        if (friendAdapter != null) {
            friendAdapter.setMembers(members);
            friendAdapter.setRoles(role);
            friendAdapter.notifyDataSetChanged();
        }
        
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is ignored. The selection is the search filter's minus the LIKE part, with
        // the same ordering, so loaded and filtered lists sort alike.
        return new YZJCursorLoader(this, MelvenixProvider.outPersonUri, null,
                "extstatus is not null and extstatus = 1", null, "sortLetterSort ASC,pinyin ASC");
    }
    
    /**
     * The callbacks are implemented with raw types, so the loader and data are cast back to their
     * cursor types here.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }
    
    public void onCursorLoaded(Loader<Cursor> loader, Cursor c) {
        // changeCursor closes the previous cursor. The presenter is told only after the new data
        // is in place, and then the empty-state views are updated.
        friendAdapter.changeCursor(c);
        if (presenter != null) {
            presenter.showLoading();
        }
        
        updateEmptyState(c);
        
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter drops its cursor before the loader closes it, so the list never reads a
        // closed cursor.
        friendAdapter.changeCursor(null);
    }
    
    private void updateEmptyState(Cursor cursor) {
        // With rows, the empty hints are hidden and the background colour is set, and in edit mode
        // the selection strip is refreshed as well. With a null or empty cursor, the content text
        // and divider are shown instead.
        if (cursor != null && cursor.getCount() > 0) {
            
            recommendDivider.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            contactContentView.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            if (editMode) {
                refreshAdapters();
            }
            friendAdapter.notifyDataSetChanged();
        } else {
            
            contactContentView.setVisibility(View.VISIBLE);
            recommendDivider.setVisibility(View.VISIBLE);
        }
    }
    
    
}
