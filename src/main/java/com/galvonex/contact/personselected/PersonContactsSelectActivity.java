/*
 * Runs a screen where the user picks colleagues and other contacts, then confirms the pick through
 * a PersonContactSelectPresenter. onCreate reads the launch extras, builds the header rows inside
 * the indexed person list, sets up the adapters and search settings, and then starts the
 * presenter. After that the presenter drives the screen through the SelectView callbacks, such as
 * showPersons, showResult and showContactInfo, while row taps go back to it through togglePerson
 * and the confirm button calls confirmSend. Search text is debounced into onDelayedTextChanged.
 * From there the presenter either narrows the main list (JS range mode) or the SearchLoader is
 * re-run, and its batches come back through showResults. The selectedPersons and selectedUids
 * lists are shared by reference with the adapters, so they are refilled in place and never
 * reassigned.
 */
package com.galvonex.contact.personselected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.ui.view2.InviteSearchHelper;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.commons.adapter.SearchContactAdapter;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.model.OrgInfo2;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.personselected.contract.PersonContactSelectPresenter;
import com.galvonex.contact.personselected.contract.SelectView;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.contact.GetPersonRealOrgRequest;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.search.tools.DelayedTextWatcher;
import com.galvonex.ui.activity.f2fCreateGroup.F2FCreateGroupActivity;
import com.galvonex.ui.contract2.GroupActionView;
import com.galvonex.ui.presenter.GroupMemberAddPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Serves as the presenter's SelectView, the SearchLoader's SearchView, the debounce callback and a
 * GroupActionView. Each contract is answered by one of the overridden methods below.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity implements View.OnClickListener, SelectView, SearchContract.SearchView, DelayedTextWatcher.Callback, GroupActionView {
    /**
     * Shared settings object whose getCust3gNo() supplies the key under which the keep-keyboard
     * choice is stored in EmpSettings.
     */
    private static EmpConfig empManager = EmpConfig.getInstance();
    private TextView confirmButton;
    private PersonSelectedAdapter selectedAdapter;
    private HorizontalListView selectedPersonListView;
    private LinearLayout searchHeader;
    private ImageView searchClearButton;
    private LinearLayout organizationLayout;
    private LinearLayout chatLayout;
    private View outsideFriendsLayout;
    private View companyRoleTagsLayout;
    private View companyRoleTagsDivider;
    private LinearLayout fileHelperLayout;
    private LinearLayout searchBar;
    private TextView searchCancelButton;
    private IndexableListView personListView;
    private FrameLayout personListFrame;
    private TextView personTipsText;
    private ListView personSelectListView;
    private List<PersonDetail> personList;
    ArrayList<String> leaderIdList;
    private V9LoadingDialog loadingDialog;
    /**
     * Ids of picked people, handed to SearchContactAdapter in setupAdapters; showResult clears and
     * refills it so the adapter's reference stays valid.
     */
    private List<String> selectedUids = new ArrayList<>();
    /**
     * Picked people shared with the colleague adapter, the horizontal strip adapter and the bottom
     * bar; showResult refills it in place.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    private Group groupInfo = null;
    private XTColleagueCommonAdapter colleagueAdapter;
    private RelativeLayout bottomLayout;
    /**
     * Whether the soft keyboard should come back on the next search; it is written to EmpSettings
     * when search mode closes or the page finishes.
     */
    private boolean keepKeyboard = true;
    private LinearLayout noPersonHeader;
    private Button noPersonAddButton;
    private LinearLayout linkspaceLineLayout;
    private LinearLayout linkspaceRootLayout;
    /**
     * Copied from keepKeyboard whenever the keyboard is hidden or the search is cleared, and set
     * to false when the user touches the search box.
     */
    private boolean pendingKeyboard = true;
    /**
     * 1 while the main list is showing, 2 while in-page search mode is open; passed to
     * togglePerson when a person is removed from the strip.
     */
    private int mIndex = 1;
    /**
     * Replaced by EmpConfig's flavor in setupAdapters, before initPresenter passes it to the
     * presenter.
     */
    private String sortKey = "A";
    private boolean extFriendFlag = false;
    boolean fromQuit = false;
    private String groupId = "";
    private boolean fromChatting = false;
    private boolean shareToOther = false;
    private boolean fromAssignLeader = false;
    private SearchContactAdapter selectAdapter;
    /**
     * Base label of the confirm button; updateBottomButton appends the count, e.g. a label plus
     * "(3)" when three are picked.
     */
    private String bottomBtnText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
    private PersonContactUIInfo contactUiInfo = null;
    private boolean emptyVisible = false;
    private boolean fromCreateGroup = false;
    private boolean fromGroupAddPersons = false;
    private boolean buttonEnabled = false;

    private LinearLayout outsideFriendDivider;
    private boolean isNewMsgFragment = false;
    private boolean skipNextSearch = false;
    private boolean showRoleTags = false;
    private boolean roleTagsOnly = false;
    private boolean listVisible = false;
    /**
     * When non-empty, typed text is sent to presenter.filterPersons and the main list itself
     * narrows; setJsRangeMode(false) sets it to null.
     */
    private String selectRange = null;
    /**
     * Read from the launch bundle with -1 when absent; maxSelect below comes from the UI info in
     * applyUiInfo.
     */
    private int minSelect = -1;
    private int maxSelect = -1;
    private boolean isFormJsMeeting = false;
    PersonSelectBottomBar bottomBar = new PersonSelectBottomBar();

    /**
     * Created on the main thread with the activity, so runnables posted to it (list reveal, search
     * reset, strip scroll) run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
        }
    };

    private PersonContactSelectPresenter presenter;
    /**
     * Set on the search result list: touching it hides the keyboard and returns false so that
     * scrolling and taps still reach the list.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            pendingKeyboard = keepKeyboard;
            return false;
        }
    };

    View mobileSelectorLayout;
    RelativeLayout wechatInviteLayout;
    RelativeLayout mobileContactsLayout;
    RelativeLayout f2GroupLayout;
    RelativeLayout spaceGroupLayout;
    private Group savedGroup;
    private EcoEntryController ecoEntry = new EcoEntryController();
    /**
     * Closes the page on share and finish broadcasts, and on a successful group invite when no
     * group has been saved.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")
                    || intent.getAction().equals("light_app_share_cancel")) {
                // finish() here is the override below, so the keyboard choice is saved and the
                // exit animation plays.
                if (!isFinishing()) finish();
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    // Calls the base finish directly, skipping the preference write and the exit
                    // animation of the overridden finish().
                    superFinish();
                }
            } else if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    return;
                }
                // The page closes only when savedGroup is null and the broadcast carries
                // isSuccess=true; once a group has been saved, this broadcast changes nothing.
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                if (savedGroup == null) {
                    if (!isSuccess) {
                        return;
                    }
                    finish();
                }
            }
        }
    };
    /**
     * Launch intent cached by readIntentExtras and later passed to applyUiInfoFromIntent from
     * initViews.
     */
    private Intent intent;
    private SearchLoader searchManager;
    private SearchConfig searchParam;

    private String keyword;
    private boolean hasShownList;
    private InviteSearchHelper searchViewHelper;
    private EditText searchEditText;
    private LinearLayout headerRootLayout;

    private Context mContext;

    private String fromType;
    private TextView searchEdit;

    private LinearLayout mHeaderLayout;

    /**
     * Same intent as the launch one; enterSearchMode hands it to the separate search page through
     * SearchConfig.setForwardIntent.
     */
    private Intent forwardIntent;
    private Bundle extrasBundle;
    private Uri mUri;

    @Override
    public void onResult(SearchContract.SearchPresenter presenter) {
        // attachPresenter has an empty body, so the SearchLoader's presenter is not kept by this
        // page.
        attachPresenter(presenter);
    }

    @Override
    public void showMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (loadingDialog == null) {
            // Blank messages return early, so no dialog is created for them.
            loadingDialog = DialogUtils.createLoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    @Override
    public void refresh() {
        // Dismisses and nulls the dialog; onDestroy also calls this, so a dialog left open is
        // closed along with the page.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void hideKeyboard() {
        // Uses the currently focused view's window token; with no focused view, or an inactive
        // input manager, nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // Asks the input manager to open the keyboard on the search field; enterSearchMode calls
        // it right after requesting focus.
        InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        mgr.showSoftInput(searchEditText, 0);
    }

    private void showListDelayed() {
        // Set at once, not inside the runnable, so showResults schedules the reveal only for the
        // first batch even if more batches arrive within the 100 ms.
        hasShownList = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.person_select_list_view).setVisibility(View.VISIBLE);
                searchCancelButton.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        fromQuit = getIntent().getBooleanExtra("key_from_quit", false);
        super.onCreate(paramBundle);
        setContentView(R.layout.fag_xtperson_contacts_select);
        initActionBar(this);
        mContext = this;
        // The receiver is registered before anything else can call finish, and onDestroy
        // unregisters it.
        registerActionReceiver();
        // Extras must be read before initViews, which uses extFriendFlag, fromCreateGroup,
        // fromGroupAddPersons, groupInfo and fromType to pick which header rows are visible.
        readIntentExtras();
        initViews();
        // Must come before initPresenter, because presenter callbacks such as setShowMyself and
        // showEcoEntry use searchParam and searchManager built here.
        setupAdapters();
        initPresenter();
        bindListeners();
        // Clears org selections from any earlier use, so org pages opened from here start empty;
        // onDestroy clears them again.
        SelectedOrgsManager.clear();
        // Runs after full setup, so a disabled user sees the toast and the already-built page
        // closes right away.
        checkDisabledFeature();
    }

    private void checkDisabledFeature(){
        //如果用户被标记为禁用这里不允许进入选择人界面
        String disableFeature = FeatureConfigsManager.getInstance().getString("disableFeatures","");
        // A substring test on the comma-free config string: any value that contains the token
        // disables the page.
        boolean isDisabled = disableFeature.contains("personSelectBridge");
        if(isDisabled){
            //禁用之后给出提示并且结束
            SafeToast.showShortToast(mContext,R.string.no_permission_now);
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (fromQuit) {
            mTitleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
        } else {
            mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When search mode is open, this only leaves search, yet the broadcast below is
                // still sent in both cases.
                handleBack();
                Intent intent = new Intent("finish_thirstIntent_to_personcontactivity");
                ResourceUtils.getContext().sendBroadcast(intent);
            }
        });
    }

    private void handleBack() {

        if (searchBar.getVisibility() == View.VISIBLE) {
            mIndex = 1;
            personListFrame.setVisibility(View.VISIBLE);
            searchHeader.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.VISIBLE);
            personSelectListView.setVisibility(View.GONE);
            hideKeyboard();
            // Saves the keep-keyboard choice so the next enterSearchMode can skip opening the
            // keyboard.
            EmpSettings.getInstance().putBoolean(empManager.getCust3gNo(),
                    "sreach_select_keyboard", keepKeyboard);
            pendingKeyboard = keepKeyboard;
            // Posted to the list view so it runs after the visibility changes; the text is cleared
            // without skipNextSearch, so the debounced callback sees blank text and only hides the
            // empty view.
            personListView.post(new Runnable() {
                @Override
                public void run() {
                    colleagueAdapter.notifyDataSetChanged();
                    searchEditText.setText("");
                    selectAdapter.setData(new ArrayList<SearchInfo>());
                    // In range mode the main list was narrowed by filterPersons, so the presenter
                    // is asked to restore the full list.
                    if (!StringUtils2.isEmpty(selectRange)) {
                        presenter.refreshAllPersons();
                    }
                }
            });
        } else {
            // For a page opened by a share URI, the light_app_share broadcast is also received by
            // this page's own receiver, and the fold helper closes its own state before finish().
            if (mUri != null && mUri.toString().startsWith("cloudhub://share")) {
                Intent intent = new Intent("light_app_share");
                sendBroadcast(intent);
                FoldUtils.finishSelf();
                finish();
            } else {
                finish();
            }
        }
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("please_finish_yourself");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // From API 33 a dynamic receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    private void readIntentExtras() {
        // With no launch intent, every flag keeps its field default and the rest of setup runs
        // with those.
        intent = getIntent();
        if (intent == null) {
            return;
        }
        mUri = intent.getData();
        extFriendFlag = intent.getBooleanExtra("intent_extra_extfriend", false);
        groupId = intent.getStringExtra("intent_extra_groupid");
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
        // Null when the extra is absent; setupAdapters passes it as is to setExcludeIds.
        leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
        shareToOther = intent.getBooleanExtra("share_to_other", false);
        fromCreateGroup = intent.getBooleanExtra("is_from_create_groupchat", false);
        fromGroupAddPersons = intent.getBooleanExtra("is_from_group_add_persons", false);
        showRoleTags = intent.getBooleanExtra("is_show_navorgactivity_role", false);
        roleTagsOnly = false;
        // The group is handed over through the ContactManager singleton and cleared once read, so
        // it is used by this one page only.
        if (ContactManager.getInstance().getObject() instanceof Group) {
            groupInfo = (Group) ContactManager.getInstance().getObject();
            ContactManager.getInstance().clear();
        }
        isNewMsgFragment = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
        forwardIntent = intent;
        extrasBundle = forwardIntent.getExtras();
        if (extrasBundle != null) {
            fromType = extrasBundle.getString("intent_is_from_type_key");
            selectRange = extrasBundle.getString("js_selectpersons_range");
            // Read with a default of -1 when the bundle lacks the key; a null bundle leaves
            // fromType and selectRange null.
            minSelect = extrasBundle.getInt("intent_min_select_selectperson", -1);
        }
        isFormJsMeeting = intent.getBooleanExtra("INTENT_IS_FORM_JS_AND_MEETING", false);
    }

    private void applyUiInfoFromIntent(Intent intent) {
        // Stores the intent's UI info in contactUiInfo, which setupAdapters later reads for showMe
        // and empty-selection mode. It must therefore run before setupAdapters, as initViews does.
        if (intent == null) {
            return;
        }
        contactUiInfo = (PersonContactUIInfo) intent
                .getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        applyUiInfo(contactUiInfo);
    }

    private void applyUiInfo(PersonContactUIInfo info) {
        // Applies each visibility flag of the UI info to its header row. A null info skips
        // straight to the personal-space overrides.
        if (info != null) {
            if (info.isShowOrganizationView()) {
                organizationLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
            } else {
                organizationLayout.setVisibility(View.GONE);
                findViewById(R.id.line_layout).setVisibility(View.GONE);
            }
            if (info.isShowExtraFriendView()) {
                outsideFriendsLayout.setVisibility(View.VISIBLE);
                outsideFriendDivider.setVisibility(View.VISIBLE);
            } else {
                outsideFriendsLayout.setVisibility(View.GONE);
                outsideFriendDivider.setVisibility(View.GONE);
            }
            if (info.isShowFileHelperView()) {
                fileHelperLayout.setVisibility(View.VISIBLE);
                mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.VISIBLE);
                mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.VISIBLE);
            } else {
                fileHelperLayout.setVisibility(View.GONE);
                mHeaderLayout.findViewById(R.id.item_public_divider).setVisibility(View.GONE);
                mHeaderLayout.findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            }
            if (info.isShowGroupView()) {
                chatLayout.setVisibility(View.VISIBLE);
            } else {
                chatLayout.setVisibility(View.GONE);
            }
            // The role-tag row is always hidden here, and the role-tag setting only sets
            // showRoleTags, which is passed on when the org structure is opened.
            companyRoleTagsDivider.setVisibility(View.GONE);
            companyRoleTagsLayout.setVisibility(View.GONE);
            if (info.isShowNavOrgActivityRoleTags()) {
                showRoleTags = true;
            } else {
                showRoleTags = false;
            }
            if (info.isShowMobileContactSelector()) {
                mobileSelectorLayout.setVisibility(View.VISIBLE);
            } else {
                mobileSelectorLayout.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(info.getTitle())) {
                mTitleBar.setTopTitle(info.getTitle());
            }
            if (!StringUtils2.isEmpty(info.getBottomBtnText())) {
                bottomBtnText = info.getBottomBtnText();
                String text = bottomBtnText;
                // Only the label changes here; the count suffix is added later by
                // updateBottomButton.
                confirmButton.setText(text);
            }
            // Called again through showContactInfo, which updates the views, bottomBtnText and
            // maxSelect but leaves the contactUiInfo field as it was.
            maxSelect = info.getMaxSelect();
        }
        // In a personal space the org and outside-friend rows are hidden and the mobile-contacts
        // selector is shown, whatever the UI info said.
        if (AccountHelper.isPersonalSpace()) {
            organizationLayout.setVisibility(View.GONE);
            outsideFriendsLayout.setVisibility(View.GONE);
            findViewById(R.id.header_view_bottom_divider).setVisibility(View.GONE);
            mobileSelectorLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.show_filehelper_line).setVisibility(View.GONE);
            findViewById(R.id.line_layout).setVisibility(View.GONE);
            companyRoleTagsDivider.setVisibility(View.GONE);
            outsideFriendDivider.setVisibility(View.GONE);
        }
        // Last step: whatever the branches above chose, the outside-friends row and its divider
        // end up hidden.
        outsideFriendsLayout.setVisibility(View.GONE);
        outsideFriendDivider.setVisibility(View.GONE);
    }

    private void initViews() {
        // Binds the views, sets header rows by launch flags, applies the UI info and sets up the
        // optional new bottom bar, in that order.
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setText(bottomBtnText);
        personListFrame = (FrameLayout) findViewById(R.id.person_list_frame);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchBar.setVisibility(View.GONE);
        searchCancelButton = (TextView) findViewById(R.id.searchBtn);
        searchCancelButton.setText(R.string.btn_cancel);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        personListView = (IndexableListView) findViewById(R.id.person_list_view);
        personListView.setFastScrollEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //init person list header view
        mHeaderLayout = (LinearLayout) inflater.inflate(
                R.layout.person_contacts_select_header_xt, null);
        headerRootLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.personselect_header_root);
        searchHeader = (LinearLayout) mHeaderLayout.findViewById(R.id.search_header);
        organizationLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.message_lxr_organization_layout);
        chatLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.message_lxr_huihua_layout);

        outsideFriendsLayout = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        companyRoleTagsLayout = mHeaderLayout.findViewById(R.id.ll_to_companyRoleTags);
        outsideFriendDivider = (LinearLayout) mHeaderLayout
                .findViewById(R.id.item_outsidefriend_divider);
        // Sets the first state from the extra; applyUiInfo, which runs at the end of this method,
        // hides these rows again.
        outsideFriendsLayout.setVisibility(extFriendFlag ? View.VISIBLE : View.GONE);
        outsideFriendDivider.setVisibility(extFriendFlag ? View.VISIBLE : View.GONE);

        fileHelperLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.message_lxr_filehelper_layout);

        unallotPersonsTitle = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_unallot_persons_title);
        personTipsText = (TextView) mHeaderLayout.findViewById(R.id.tv_person_tips);
        companyRoleTagsDivider = mHeaderLayout.findViewById(R.id.item_companyRoleTags_divider);
        personListView.addHeaderView(mHeaderLayout, null, false);

        // Header placeholder whose hint setupAdapters sets; tapping its search_header parent opens
        // search, while searchEditText below is the real input.
        searchEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        noPersonHeader = (LinearLayout) mHeaderLayout.findViewById(R.id.no_person_list_header);
        noPersonAddButton = (Button) mHeaderLayout.findViewById(R.id.no_person_add);
        linkspaceRootLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_linkspace_root);
        linkspaceLineLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.linkspace_line_layout);

        personSelectListView = (ListView) findViewById(R.id.person_select_list_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        searchViewHelper = new InviteSearchHelper(this, null, searchEditText,
                InviteSearchHelper.SEARCH_TYPE_GROUP_CREATE, false);

        mobileSelectorLayout = mHeaderLayout.findViewById(R.id.ly_mobilecontact_selector);
        wechatInviteLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
        mobileContactsLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
        f2GroupLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_f2_group);
        spaceGroupLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_space_group);
        // Shown only for group creation at first; applyUiInfo can later show or hide it again from
        // the UI info or personal space.
        if (fromCreateGroup) {
            mobileSelectorLayout.setVisibility(View.VISIBLE);
        } else {
            mobileSelectorLayout.setVisibility(View.GONE);
        }
        if (!StringUtils2.isEmpty(fromType)) {
            if ("is_from_select_major".equals(fromType)) {
                mTitleBar.setTopTitle(R.string.contact_select_major_manager);
            }
        }
        // Hides the invite row for a new-group add with no group, for group type 1, and for a type
        // 2 group that is neither managed by the user nor external. The fixed hiding a few lines
        // down then hides it in every case.
        if (fromGroupAddPersons && groupInfo == null ||
                groupInfo != null && groupInfo.groupType == 1) {
            wechatInviteLayout.setVisibility(View.GONE);
        } else if (groupInfo != null && groupInfo.groupType == 2
                && !groupInfo.isGroupManagerIsMe() && !groupInfo.isExtGroup()) {
            wechatInviteLayout.setVisibility(View.GONE);
        }
        // From a JS meeting the selector header always shows. Otherwise the later checks override
        // the earlier ones: hidden for group adds, shown again for a managed or external group,
        // hidden for a link-space group, and shown when opened from the message tab.
        if (isFormJsMeeting) {
            findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
        } else {
            if (fromGroupAddPersons) {
                findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
            }
            if (fromGroupAddPersons && groupInfo != null) {
                if (groupInfo.isGroupManagerIsMe() || groupInfo.isExtGroup()) {
                    findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
                    f2GroupLayout.setVisibility(View.GONE);
                    spaceGroupLayout.setVisibility(View.GONE);
                }
                if (groupInfo.isLinkSpaceGroup()) {
                    findViewById(R.id.ll_selector_header_root).setVisibility(View.GONE);
                }
            }
            if (getIntent().getBooleanExtra("is_from_message_tab", false)) {
                findViewById(R.id.ll_selector_header_root).setVisibility(View.VISIBLE);
            }
        }

        // These rows are hidden in every case; applyUiInfo, which runs next, does not show any of
        // them again.
        companyRoleTagsDivider.setVisibility(View.GONE);
        companyRoleTagsLayout.setVisibility(View.GONE);
        f2GroupLayout.setVisibility(View.GONE);
        wechatInviteLayout.setVisibility(View.GONE);
        mobileContactsLayout.setVisibility(View.GONE);
        applyUiInfoFromIntent(intent);
        // Runs last, so the old bottom layout is replaced only after the confirm button has been
        // set up.
        initDetailBottom();
    }

    private void initDetailBottom() {
        // Does nothing unless the new selected style is on. When it is, the old bottom layout is
        // hidden and the bar's view is added; its confirm does the same as confirmClickListener,
        // and its count opens the selected-people page.
        if (!AppAdminChecker.isNewContactSelectedStyle()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View view = bottomBar.createView(new PersonSelectBottomBar.Listener() {
            @Override
            public void onConfirmClick() {
                if (shareToOther && mContext != null) {
                    TrackUtils.reportEvent("forward_group");
                }
                presenter.confirmSend();
            }

            @Override
            public void onCountClick() {
                bottomBar.openSelectedPage(PersonContactsSelectActivity.this);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
    }

    private void setupAdapters() {
        // Overrides the field default before initPresenter reads it.
        sortKey = EmpConfig.getInstance().getFlavor();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        // Stays disabled until updateBottomButton sees a selection or empty-selection mode.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);
        // Multi-forward mode changes the hint and title; the personal-space and default branches
        // set the same hint.
        if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
            searchEdit.setHint(R.string.contact_search_people_or_group);
            mTitleBar.setTopTitle(R.string.contact_choose);
        } else if (AccountHelper.isPersonalSpace()) {
            searchEdit.setHint(getString(R.string.search_btn));
        } else {
            searchEdit.setHint(getString(R.string.search_btn));
        }
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<PersonDetail>();
        }
        if (selectedUids == null) {
            selectedUids = new ArrayList<String>();
        }
        personList = new ArrayList<PersonDetail>();
        // The list adapters receive the shared lists themselves, so refilling personList or
        // selectedPersons plus notifyDataSetChanged is how the screen updates.
        colleagueAdapter = new XTColleagueCommonAdapter(mContext, personList, selectedPersons, true, true);
        colleagueAdapter.setDividerPaddingEnabled(true);
        colleagueAdapter.setDividerType(XTColleagueCommonAdapter.DividerType.WITH_CHECKBOX);
        colleagueAdapter.setShowJobTitle(true);
        personListView.setAdapter(colleagueAdapter);
        selectedPersonListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedAdapter);
        // selectListener is a field with an initializer, so it is already set when onCreate runs
        // and can be handed over here.
        selectAdapter = new SearchContactAdapter(this, selectedUids, selectListener);
        if (fromChatting) {
            selectAdapter.setMultiSelect(true);
        }
        if (fromAssignLeader) {
            // Leader ids from the intent are excluded from search results when assigning a leader.
            selectAdapter.setExcludeIds(leaderIdList);
        }
        personSelectListView.setAdapter(selectAdapter);
        searchParam = new SearchConfig();
        searchParam.setSearchAll(false);
        // Shows the current user unless the UI info says otherwise; the presenter can still change
        // this through setShowMyself.
        searchParam.setShowMe(contactUiInfo == null || contactUiInfo.isShowMe());
        searchParam.setSearchAll(false);
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchExtOrg(true);
        searchParam.setSearchCooperation(true);
        searchParam.setContactMultiSearch(true);
        // Each source is capped at six results per search; onMoreRequested narrows the sources
        // when the user asks for more of one kind.
        searchParam.setSearchCount(6);
        searchParam.setLimitCount(6);
        searchParam.setForwardMultiChoose(true);
        searchManager = new SearchLoader(this, searchParam);
        searchManager.start();
        // Sets the bottom bar's first state with the still-empty selection, in empty-selection
        // mode when the UI info asks for it.
        boolean emptySelect = contactUiInfo != null && contactUiInfo.isShowBottomBtnEmptySelected();
        bottomBar.updateSelection(selectedPersons, emptySelect, bottomBtnText);
    }

    private void bindListeners() {
        // Header rows and search buttons all route to onClick, which switches on the view id.
        searchHeader.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        organizationLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
        companyRoleTagsLayout.setOnClickListener(this);
        fileHelperLayout.setOnClickListener(this);
        wechatInviteLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        f2GroupLayout.setOnClickListener(this);
        spaceGroupLayout.setOnClickListener(this);
        linkspaceRootLayout.setOnClickListener(this);
        // Only the search result list gets the touch listener that hides the keyboard.
        personSelectListView.setOnTouchListener(touchListener);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header itself is not a person row, so taps on it are ignored.
                if (view == mHeaderLayout) {
                    return;
                }
                // Positions count the header rows. For example, with one header, a tap at position
                // 3 reads personList index 2.
                int offset = personListView.getHeaderViewsCount();
                PersonDetail person = personList.get(position - offset);
                if (person == null) {
                    return;
                }
                // People flagged not to show in the selection bar cannot be toggled from the main
                // list.
                if (!person.isShowInSelectViewBottm) {
                    return;
                }
                // select 1 tells the presenter the tap came from the main list, so showResult
                // later refreshes the colleague adapter.
                presenter.togglePerson(person.id, person, 1, false, position);
            }
        });
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards against a position left over after the strip's list shrank.
                if (position >= selectedPersons.size()) {
                    return;
                }
                PersonDetail person = selectedPersons.get(position);
                if (person != null && presenter != null) {
                    // Passing mIndex tells the presenter which list (1 main, 2 search) showResult
                    // should refresh after the removal.
                    presenter.togglePerson(person.id, null, mIndex, false, 0);
                }
            }
        });
        // This listener is replaced in bindSearchListeners, because a view keeps only its last
        // click listener.
        noPersonAddButton.setOnClickListener(this);
        bindSearchListeners();
    }

    private void bindSearchListeners() {
        searchEditText.setHint(ResourceUtils.getStringById(R.string.select_person_search_hint));
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box means the user wants to type, so the keyboard is kept and the
                // pending flag cleared.
                searchEditText.setCursorVisible(true);
                keepKeyboard = true;
                pendingKeyboard = false;
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean) {
                    // On gaining focus the cursor moves to the end of any existing text.
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        });
        // onChanged runs on every change, and onDelayedTextChanged runs once the text has not
        // changed for 500 ms.
        searchEditText.addTextChangedListener(new DelayedTextWatcher(500, this));
        noPersonAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vShow) {
                PersonContactsSelectActivity activity = PersonContactsSelectActivity.this;
                ActivityIntentTools.gotoAddColleague(activity,
                        activity.getString(R.string.contact_create_group_add_colleague));
            }
        });
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Every result, including the search page started with request code 291, is passed to the
        // presenter.
        presenter.onActivityResult(this, paramInt1, paramInt2, paramIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        refresh();
        if (presenter != null) {
            presenter.release();
        }
        bottomBar.onDestory();
        SelectedOrgsManager.clear();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back is handled like the title back arrow, minus the broadcast.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    private void initPresenter() {
        // The view must be set before start(); loading the already-selected people comes last so
        // they arrive after the list is set up.
        presenter = new PersonContactSelectPresenter(this, sortKey);
        presenter.setView(this);
        // Opened to pick a new manager before quitting a group, so the pick is returned as admins.
        presenter.setAdminMode(fromQuit);
        presenter.setIntent(getIntent());
        presenter.start();
        presenter.loadSelectedPersons();
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void showPersons(List<PersonDetail> persons) {
        if (persons != null && personList != null) {
            personList.clear();
            personList.addAll(persons);
            colleagueAdapter.notifyDataSetChanged();
        }
        this.findViewById(R.id.person_space_no_data).setVisibility(
                AccountHelper.isPersonalSpace() && CollectionUtils.isEmpty(persons) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            personListView.setFastScrollEnabled(true);
        } else {
            personListView.setFastScrollEnabled(false);
        }
    }

    @Override
    public void showResult(List<PersonDetail> persons, List<String> selectedIds, int select) {
        if (persons != null && selectedPersons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            if (selectedAdapter != null) {
                selectedAdapter.notifyDataSetChanged();
                // Keeps the newest pick in view after the strip adapter changes.
                scrollSelectedToEnd();
            }
        }

        if (selectedIds != null && selectedUids != null) {
            selectedUids.clear();
            selectedUids.addAll(selectedIds);
        }

        updateBottomButton(selectedPersons);

        if (select == 1) {
            if (colleagueAdapter != null) {
                colleagueAdapter.notifyDataSetChanged();
            }
        } else if (select == 2) {
            if (selectAdapter != null) {
                selectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyVisible = visible;
    }

    @Override
    public void setListVisible(boolean visible) {
        listVisible = visible;
        if (visible) {
            headerRootLayout.setVisibility(View.GONE);
        } else {
            headerRootLayout.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout unallotPersonsTitle;

    @Override
    public void showWarning(String warning) {
        if (!StringUtils2.isEmpty(warning)) {
            unallotPersonsTitle.setVisibility(View.VISIBLE);
            personTipsText.setVisibility(View.VISIBLE);
            personTipsText.setText(warning);
        } else {
            unallotPersonsTitle.setVisibility(View.GONE);
        }
    }

    private void updateBottomButton(List<PersonDetail> selectedPersons) {
        // The parameter shadows the field, and showResult passes the field itself. The count label
        // is built with String.format, e.g. three picks give the base label followed by "(3)".
        boolean empty = false;
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            String text = String.format("%s(%s)", bottomBtnText, selectedPersons.size());
            confirmButton.setText(text);
        } else {
            confirmButton.setText(bottomBtnText);
            confirmButton.setEnabled(false);
        }
        // In empty-selection mode the button is enabled even with nothing picked, and the bottom
        // bar is told the same.
        if (contactUiInfo != null && contactUiInfo.isShowBottomBtnEmptySelected()) {
            confirmButton.setEnabled(true);
            empty = true;
        }
        bottomBar.updateSelection(selectedPersons, empty, bottomBtnText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_input_phoneinvite:
                if (isNewMsgFragment) {
                    TrackUtils.traceEvent("newsession_add_type", "手机号邀请");
                }
                presenter.openInvitePhoneNumbers();
                if (groupInfo != null && fromGroupAddPersons) {
                    if (groupInfo.isExtGroup()) {
                        TrackUtils.traceEvent("session_ext_add_type", "手机号邀请");
                    } else {
                        TrackUtils.traceEvent("session_add_type", "手机号邀请");
                    }
                }
                break;
            case R.id.search_header:
                // The search header either opens a separate search page or switches this page into
                // search mode; see enterSearchMode.
                enterSearchMode();
                break;
            case R.id.search_header_clear:
                clearSearch();
                break;
            case R.id.searchBtn:
                exitSearchMode();
                break;
            case R.id.ll_mobile_contacts:
                if (isNewMsgFragment) {
                    TrackUtils.traceEvent("newsession_add_type", "通讯录邀请");
                }
                presenter.openCloudHubContacts();
                if (groupInfo != null && fromGroupAddPersons) {
                    if (groupInfo.isExtGroup()) {
                        TrackUtils.traceEvent("session_ext_add_type", "通讯录邀请");
                    } else {
                        TrackUtils.traceEvent("session_add_type", "通讯录邀请");
                    }
                }
                break;
            case R.id.ll_wechat_invite:
                if (isNewMsgFragment) {
                    TrackUtils.traceEvent("newsession_add_type", "微信邀请");
                }
                // With a known group, an external group is shared and an internal one gets a group
                // created from its id. With no group, savedGroup (set by showGroup, possibly still
                // null) is used to create and share.
                if (groupInfo != null) {
                    if (groupInfo.isExtGroup()) {
                        presenter.shareToGroup(groupInfo, getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
                        if (fromGroupAddPersons) {
                            TrackUtils.traceEvent("session_ext_add_type", "微信邀请");
                        }
                    } else {
                        if (fromGroupAddPersons) {
                            TrackUtils.traceEvent("session_add_type", "微信邀请");
                        }
                        presenter.createWxGroup(groupInfo.groupId, "", getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
                    }
                } else {
                    presenter.createGroupAndShare(savedGroup, getString(R.string.contact_invite_success_wait_for_wechatfriend_join));
                }
                break;
            case R.id.rl_f2_group:
                TrackUtils.reportEvent("shortcut_ftf_group");
                startActivity(new Intent(this, F2FCreateGroupActivity.class));
                break;
            case R.id.rl_space_group:
                // Opens the web app with a fixed app id.
                WebLauncher.openApp(this, "10972");
                break;
            case R.id.ll_outside_friends:
                presenter.openOutsideFriends(this);
                break;
            case R.id.ll_to_companyRoleTags:
                presenter.openRoleGroups(this);
                break;
            case R.id.message_lxr_organization_layout:
                // The org page needs the user's real org id, so it is fetched first. Success opens
                // the org structure with the role-tag flag, and failure shows a toast.
                GetPersonRealOrgRequest request = new GetPersonRealOrgRequest(new Response.ResponseCallback<OrgInfo2>() {
                    @Override
                    protected void onSuccess(OrgInfo2 data) {
                        handleOrgInfo(data);
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        SafeToast.showShortToast(PersonContactsSelectActivity.this, R.string.contact_myorglist_loading_error_text);
                    }

                    protected void handleOrgInfo(OrgInfo2 orgInfo) {
                        presenter.openOrgStructure(PersonContactsSelectActivity.this, orgInfo.getId(), PersonContactsSelectActivity.this.showRoleTags);
                    }
                });
                NetManager.getInstance().enqueue(request);
                break;
            case R.id.message_lxr_filehelper_layout:
                presenter.confirmToFileHelper(this);
                break;
            case R.id.message_lxr_huihua_layout:
                if (shareToOther && mContext != null) {
                    TrackUtils.reportEvent("forward_group");
                }
                presenter.openGroupSelect(this, shareToOther);
                break;
            case R.id.ll_linkspace_root:
                Bundle bundle = new Bundle();
                // Passes the group id only when adding members to a link-space group; otherwise
                // the bundle is empty.
                if (fromGroupAddPersons && groupInfo != null
                        && groupInfo.isLinkSpaceGroup()) {
                    bundle.putString("groupId", groupInfo.groupId);
                }
                presenter.openEcoGroups(this, bundle);
                break;
            default:
                break;
        }
    }

    private void enterSearchMode() {
        // Multi-forward mode and personal spaces use a separate search page. The current picks go
        // through ContactManager, and the result comes back through onActivityResult with request
        // code 291.
        if (getIntent().getBooleanExtra("forward_multi_mode", false) || AccountHelper.isPersonalSpace()) {
            Intent intent = new Intent();
            intent.setClass(this, SearchCommonActivity.class);
            SearchConfig config = new SearchConfig();
            config.setSearchAll(false);
            config.setLimitCount(10);
            config.setSearchCount(10);
            // A personal space searches outside friends, scoped to the chat's group when opened
            // from a chat; otherwise contacts, groups, external groups and friends are searched
            // with multi-choose.
            if (AccountHelper.isPersonalSpace()) {
                config.setSearchExtFriend(true);
                if (fromChatting && !TextUtils.isEmpty(groupId)) {
                    config.setGroupIdFromChat(groupId);
                }
            } else {
                config.setFilterExitGroup(true);
                config.setSearchContact(true);
                config.setContactMultiSearch(true);
                config.setSearchGroup(true);
                config.setShowExtGroup(true);
                config.setSearchExtFriend(true);
                config.setForwardMultiChoose(true);
            }
            config.setShowMe(false);
            config.setChooseMode(true);
            config.setForwardIntent(forwardIntent);
            intent.putExtra("search_param", config);
            ContactManager.getInstance().clear();
            ContactManager.getInstance().setObject(selectedPersons);
            startActivityForResult(intent, 291);
            TrackUtils.reportEvent("search_share_click");
            return;
        }
        // Without a range, the search result list replaces the main list. In range mode the main
        // list stays, and only the header hides, because filterPersons narrows that list.
        if (StringUtils2.isEmpty(selectRange)) {
            personListFrame.setVisibility(View.GONE);
            personSelectListView.setVisibility(View.VISIBLE);
            searchCancelButton.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }
        mTitleBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        mIndex = 2;
        // A stored false means the user dismissed the keyboard last time, so neither keyboard flag
        // is kept.
        if (!EmpSettings.getInstance().getBoolean(empManager.getCust3gNo(),
                "sreach_select_keyboard", true)) {
            keepKeyboard = false;
            pendingKeyboard = false;
        }
        searchEditText.setCursorVisible(true);
        searchEditText.requestFocus();
        // Set before clearing the text, so the debounced callback for this setText is skipped and
        // no empty search runs.
        skipNextSearch = true;
        searchEditText.setText("");
        searchEditText.setHint(getString(R.string.search_btn));
        showKeyboard();
        TrackUtils.reportEvent("search_select_click");
    }

    private void clearSearch() {
        // Clears the text without skipNextSearch, so the debounced callback sees blank text and
        // only hides the empty view. The source flags are then restored, with cooperation
        // following the eco entry.
        searchEditText.setText("");
        selectAdapter.setData(new ArrayList<SearchInfo>());
        pendingKeyboard = keepKeyboard;
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchCooperation(ecoEntry.isShowGroupChatByNative());
    }

    private void exitSearchMode() {
        // Like the search branch of handleBack, but it skips the debounced callback for the
        // cleared text and waits 100 ms on the handler instead of posting to the list.
        skipNextSearch = true;
        mIndex = 1;
        personListFrame.setVisibility(View.VISIBLE);
        searchHeader.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        mTitleBar.setVisibility(View.VISIBLE);
        personSelectListView.setVisibility(View.GONE);
        hideKeyboard();
        EmpSettings.getInstance().putBoolean(empManager.getCust3gNo(),
                "sreach_select_keyboard", keepKeyboard);
        pendingKeyboard = keepKeyboard;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                colleagueAdapter.notifyDataSetChanged();
                searchEditText.setText("");
                selectAdapter.setData(new ArrayList<SearchInfo>());
                if (!StringUtils2.isEmpty(selectRange)) {
                    presenter.refreshAllPersons();
                }
            }
        }, 100);
    }

    @Override
    public void finish() {
        EmpSettings.getInstance().putBoolean(empManager.getCust3gNo(),
                "sreach_select_keyboard", keepKeyboard);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * 强制关闭当前Activity
     */
    private void superFinish() {
        super.finish();
    }

    private void scrollSelectedToEnd() {
        // The 100 ms delay lets the strip take the new items before it scrolls; e.g. with four
        // picks, it selects index 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    selectedPersonListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    @Override
    public void showHint(String letters) {
        if (colleagueAdapter != null && letters != null) {
            colleagueAdapter.setSectionLetters(letters);
            personListView.setAdapter(colleagueAdapter);
        }
    }

    @Override
    public void showToast(String msg) {
        SafeToast.showShortToast(this, msg);
    }

    @Override
    public boolean hasSelection() {
        return ActivityUtils.isActivityFinished(this);
    }

    @Override
    public void updateGroup(Group group, boolean isCreated) {
        if (isCreated) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSelectPage(Intent intent, Group savedGroup, int force, String noData, boolean fromExtOrgManage) {
        GroupMemberAddPresenter presenter = new GroupMemberAddPresenter();
        presenter.setView(this);
        presenter.handleSelection(intent, savedGroup, force, noData, fromExtOrgManage);
    }

    @Override
    public void showContactInfo(PersonContactUIInfo contactUIInfo) {
        applyUiInfo(contactUIInfo);
    }

    @Override
    public void showGroup(Group group) {
        savedGroup = group;
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        buttonEnabled = enabled;
    }

    @Override
    public void setShowMyself(boolean show) {
        // setupAdapters has made the search settings before the presenter starts.
        if (searchParam != null) {
            searchParam.setShowMe(show);
        }
    }

    @Override
    public void setJsRangeMode(boolean jsRange) {
        // Outside range mode the search uses the separate result list, not the narrowed main list.
        if (!jsRange) {
            selectRange = null;
        }
    }

    @Override
    public void setShowSelectAllBtn(boolean show) {
        // This page has no select-all control; the org pages it opens get the flag in their intent.
    }

    @Override
    public void setGroupCreated(boolean created) {
        // The created group arrives through showGroup right after this call.
    }

    @Override
    public void showEcoEntry(EcoEntryController entry) {
        ecoEntry = entry;
        if (ecoEntry.isShowGroupChatByNative()) {
            linkspaceLineLayout.setVisibility(View.VISIBLE);
            linkspaceRootLayout.setVisibility(View.VISIBLE);
        } else {
            linkspaceLineLayout.setVisibility(View.GONE);
            linkspaceRootLayout.setVisibility(View.GONE);
        }
        searchParam.setSearchCooperation(ecoEntry.isShowGroupChatByNative());
        searchManager.showSearchParam(searchParam);
    }

    @Override
    public void showSelectedPersons(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) return;

        selectAdapter.addSelectedPersons(persons);
        selectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    /**
     * Empty, so the search presenter passed in by onResult is not stored.
     */
    public void attachPresenter(SearchContract.SearchPresenter presenter) {

    }

    private void removeSelfFromSearch(List<SearchInfo> infoList) {
        // Works only when UI info exists and asks to hide the current user. It then removes search
        // entries of type 120 whose person id equals Me's id, changing the adapter's data list in
        // place.
        if(contactUiInfo==null){
            return;
        }
        if(contactUiInfo.isShowMe()){
            return;
        }
        if (infoList == null || infoList.isEmpty()) return;

        for (int i = 0; i < infoList.size(); i++) {
            SearchInfo info = infoList.get(i);
            if (info == null || info.person == null) continue;
            if (info.searchType != 120) continue;
            String id = info.person.id;
            if (TextUtils.isEmpty(id)) continue;
            if (id.equals(Me.get().id)) {
                infoList.remove(info);
            }
        }
    }

    @Override
    public synchronized void showResults(int tag, List<SearchInfo> dataList, String keyword, boolean finished) {
        if (hasSelection()) return;
        if (selectAdapter == null || CollectionUtils2.isEmpty(dataList)) {
            return;
        }

        selectAdapter.appendData(dataList, false);
        // Self-removal runs only while the list is small; with more than 20 entries it is skipped.
        if (selectAdapter.getCount() <= 20) {
            removeSelfFromSearch(selectAdapter.getDataList());
        }
        selectAdapter.notifyDataSetChanged();
        int amount = selectAdapter.getCount();
        if (amount <= 0) {
            searchViewHelper.updateEmptyView(keyword.trim());
        } else {
            selectAdapter.setKeyword(keyword);
            searchViewHelper.hideEmptyView();
        }
        // Only the first non-empty batch schedules the delayed reveal of the result list.
        if (!hasShownList) {
            showListDelayed();
        }
    }

    @Override
    public void showSuggestions(List<SearchInfo> suggestions, String keyword) {

    }

    private void reloadSearch() {
        // Uses the keyword set by onDelayedTextChanged and turns every source back on, undoing any
        // narrowing from onMoreRequested, before running the search. The adapter is then reset, so
        // earlier results are not mixed in with new batches.
        searchParam.setKeyWord(keyword);
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchExtOrg(true);
        searchParam.setSearchCooperation(ecoEntry.isShowGroupChatByNative());
        searchManager.showSearchParam(searchParam);
        searchManager.showFileInfo(new SearchRequest(keyword));
        selectAdapter.reset();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setFooterState(LoadingFooter.State state) {

    }

    @Override
    public void onChanged(String content) {
        // Reads the box itself instead of content, and shows the clear button only when there is
        // text.
        if (searchEditText.getText().toString().length() <= 0) {
            searchClearButton.setVisibility(View.GONE);
        } else {
            searchClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelayedTextChanged(String s) {
        // The flag is consumed once, so only the change right after a programmatic clear is
        // ignored.
        if (skipNextSearch) {
            skipNextSearch = false;
            return;
        }
        // Trimmed text goes to presenter.filterPersons in range mode, or becomes the search
        // keyword otherwise; blank text only hides the empty view.
        String inputText = s.trim();
        if (inputText.length() > 0) {
            if (!StringUtils2.isEmpty(selectRange)) {
                presenter.filterPersons(inputText);
            } else {
                keyword = inputText;
                reloadSearch();
            }
        } else {
            searchViewHelper.hideEmptyView();
        }
        // Keeps the cursor at the end after each debounced change.
        searchEditText.setSelection(searchEditText.getText().length());
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwarding adds a tracking event before the presenter sends the selection.
            if (shareToOther && mContext != null) {
                TrackUtils.reportEvent("forward_group");
            }
            presenter.confirmSend();
        }
    };

    SearchContactAdapter.SearchActionListener selectListener = new SearchContactAdapter.SearchActionListener() {
        @Override
        public void onPersonClick(String personId, PersonDetail detail, int select, boolean isFromPersonContact, int position) {
            // Fills a missing wbUserId from userId before the toggle, so the picked entry carries
            // an id in that field.
            if (detail != null && TextUtils.isEmpty(detail.wbUserId)
                    && !TextUtils.isEmpty(detail.userId)) {
                detail.wbUserId = detail.userId;
            }
            presenter.togglePerson(personId, detail, select, isFromPersonContact, position);
            // After a pick, the box is cleared without starting an empty search, ready for the
            // next name.
            skipNextSearch = true;
            searchEditText.setText("");
        }

        @Override
        public void onExtOrgClick(ExtOrgInfo org) {
            // Opens the external org's people with the ids already picked in search, so they show
            // as selected there.
            PersonContactsSelectActivity.this.presenter.openExtOrgPersons(PersonContactsSelectActivity.this, org, selectAdapter.getSelectedIds()
            );
        }

        @Override
        public void onMoreRequested(int tag) {
            // Without a network connection, only a toast is shown and the search settings stay
            // unchanged.
            if (!AppConfig2.isNetworkAvailable()) {
                SafeToast.showShortToast(PersonContactsSelectActivity.this, R.string.search_toast_tips_net_available);
                return;
            }
            // Each tag narrows the search to a single source, e.g. tag 120 keeps only contact
            // search on; any other tag keeps the current flags. The request reuses the keyword
            // already stored in searchParam.
            switch (tag) {
                case 120:
                    searchParam.setSearchContact(true);
                    searchParam.setSearchExtFriend(false);
                    searchParam.setSearchCooperation(false);
                    searchParam.setSearchExtOrg(false);
                    break;
                case 140:
                    searchParam.setSearchContact(false);
                    searchParam.setSearchExtFriend(true);
                    searchParam.setSearchCooperation(false);
                    searchParam.setSearchExtOrg(false);
                    break;
                case 130:
                    searchParam.setSearchContact(false);
                    searchParam.setSearchExtFriend(false);
                    searchParam.setSearchCooperation(true);
                    searchParam.setSearchExtOrg(false);
                    break;
                case 510:
                    searchParam.setSearchContact(false);
                    searchParam.setSearchExtFriend(false);
                    searchParam.setSearchCooperation(false);
                    searchParam.setSearchExtOrg(true);
                    break;
            }
            searchManager.showSearchParam(searchParam);
            SearchRequest request = new SearchRequest(searchParam.getKeyWord());
            searchManager.updateFileInfo(request);
        }
    };
}
