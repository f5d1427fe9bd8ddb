/*
 * Shows an organisation's departments, managers and members in a RecyclerView, either as a
 * browsable directory or, when the launching intent asks for select mode, as a person picker with
 * a bottom bar of chosen people. onCreate reads the intent flags first, builds the views and the
 * multi-type adapter, then creates OrganStructPresenter and asks it for the starting org. From
 * then on the presenter drives the screen through the OrganStructView methods, and taps are
 * forwarded back to it. Outside select mode each full list starts a PC-online lookup whose result
 * rewrites pcOnline on the listed people and redraws.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.model.CompensateEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.navorg.inavorg.OrganStructContract;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.AdminSectionViewItem;
import com.galvonex.contact.navorg.items.OrganStructDividerViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructSectionViewItem;
import com.galvonex.contact.navorg.items.OrgViewItem;
import com.galvonex.contact.navorg.providers.OrganStructActionProvider;
import com.galvonex.contact.navorg.providers.OrganStructDeptProvider;
import com.galvonex.contact.navorg.providers.OrganStructDividerProvider;
import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.galvonex.contact.navorg.providers.OrganStructManagersProvider;
import com.galvonex.contact.navorg.providers.OrganStructMembersProvider;
import com.galvonex.contact.navorg.sortorg.OrganStructItemTouchHelperCallBack;
import com.galvonex.contact.navorg.view.NavOrgHeaderBodyView;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.request.CheckNetworkHideTypeRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.ui.crumb.NavCrumbAdapter;
import com.galvonex.ui.crumb.NavCrumbView;
import com.galvonex.ui.titlebar.CommonSearchLayout;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.WaterMarkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Implements OrganStructContract.OrganStructView so the presenter can push lists, selections,
 * visibility changes and tips into this screen; the select-all icon's click is handled here
 * directly through View.OnClickListener.
 */
public class OrganStructureActivity extends SwipeBackActivity implements View.OnClickListener, OrganStructContract.OrganStructView {
    private PcOnlineViewModel pcOnlineViewModel;
    private Intent intent;
    private NavOrgHeaderBodyView headerView;
    private LinearLayout bottomSettingContainer;


    private RecyclerView recyclerView;
    /**
     * Created empty in initData and never reassigned afterwards; every later update clears,
     * inserts into or removes from this same object, so the reference handed to
     * OrganStructMainAdapter in initAdapters stays the one being changed. It is null only before
     * initData runs.
     */
    private List<Object> mItems = null;

    private boolean isSelectMode = false;
    private boolean showBottomEmptyButton = false;
    private boolean fromLightAppSetDept = false;
    private boolean fromConcernPersons = false;
    private boolean isEditMode = false;
    private boolean hideCloseButton = false;

    /**
     * Starting org id passed to presenter.showTitle in initPresenter; it keeps this empty default
     * when the intent carries none of the id extras read in initData.
     */
    private String orgId = "";
    private String lightAppOrgId = "";
    private String schemeOrgId = "";
    private String bottomButtonText = "";
    /**
     * Stays -1 when the intent lacks the limit extra; the value is forwarded unchanged through
     * presenter.setMaxSelect.
     */
    private int maxSelect = -1;

    /**
     * The same list object is given to PersonSelectedAdapter in initSelectedPersonBar, which is
     * why showManagers refills it in place instead of assigning a new list.
     */
    private List<PersonDetail> selectedPersons;
    private PersonSelectedAdapter selectedPersonAdapter;
    private RelativeLayout personSelectBottomLayout;
    private HorizontalListView selectedPersonListView;
    private TextView confirmButton;
    OrganStructBottomSettingView bottomSettingView;

    private OrganStructMainAdapter mainAdapter;
    private OrganStructManagersProvider managersProvider;
    private OrganStructDeptProvider deptProvider;
    private OrganStructDividerProvider dividerProvider;
    private OrganStructActionProvider actionProvider;
    private OrganStructMembersProvider membersProvider;
    private OrganStructContract.OrganStructPresenterContract presenter;
    private ItemTouchHelper itemTouchHelper;

    private LinearLayout selectAllRoot;
    private ImageView selectAllIcon;
    private TextView deptNameView;
    private View selectAllLayout;
    private CommonSearchLayout searchLayout;

    private NavCrumbView<OrgInfo> navCrumbView;

    /**
     * createTipPopup points both popup fields at the newest popup, so after any tip has been built
     * they refer to the same window.
     */
    private TipPopupWindow tipPopup;
    private TipPopupWindow bottomTipPopup;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper; handleMessage ignores messages and the handler is only used to post
     * the Runnable tasks below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private View emptyMemberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organstruct_main);
        // Intent flags must be read before anything else, because initViews,
        // initSelectedPersonBar, initSearchLayout, initAdapters and initPresenter all branch on
        // isSelectMode, isEditMode and the other values set here.
        initData();
        initActionBar(this);
        initViews();
        // initAdapters needs recyclerView found in initViews, and initListener below needs
        // deptProvider created in initAdapters, so these three calls cannot be reordered.
        initAdapters();
        refreshHeader();
        initBottomSetting();
        initListener();
        // The presenter is created last; the click listeners installed above only dereference it
        // when tapped, and initPresenter hands it the bottomSettingView built by
        // initBottomSetting.
        initPresenter();
        AnalyticsUtils.logEvent("contact_org_open");
        AnalyticsTracker.onEvent("Contact", "department_click");
        // Registers for Otto events delivered to refreshViewByCompensateInnerPersons; onDestroy
        // unregisters so no event reaches a destroyed activity.
        BusUtils.register(this);

        observePcOnline();
    }

    private void observePcOnline() {
        pcOnlineViewModel = ViewModelProviders.of(this).get(PcOnlineViewModel.class);
        // The observer is bound to this activity's lifecycle, so it receives whatever map
        // getPcOnlineStatus emits after loadPcOnlineStatus runs in syncPersonIds, and stops once
        // the activity is destroyed.
        pcOnlineViewModel.getPcOnlineStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                applyOnlineStatus((Map<String, Boolean>) obj);
            }

            private void applyOnlineStatus(Map<String, Boolean> onlineMap) {
                // A null or empty map leaves every pcOnline value as it was; a non-empty map also
                // sets people who are absent from it to false.
                if (onlineMap == null || onlineMap.isEmpty()) {
                    return;
                }

                if (CollectionUtils2.isEmpty(mItems)) {
                    return;
                }

                //修改数据源
                List<Object> objects = new ArrayList<>(mItems);
                // Copying first matters: replaceItems clears mItems before adding, so passing
                // mItems itself would leave the list empty. The copy holds the same item objects,
                // so pcOnline is written on the PersonDetail instances the rows already show.
                for (Object object : objects) {
                    if (object instanceof OrganStructMembersViewItem) {
                        PersonDetail personDetail = ((OrganStructMembersViewItem) object).getPersonDetail();
                        if (personDetail != null) {
                            Boolean online = onlineMap.get(personDetail.id);
                            // Example: with the map {a=true}, person a becomes true and person b,
                            // having no entry, becomes false.
                            personDetail.pcOnline = online == null ? false : online;
                        }
                    }

                    // Managers are held inside one AdminSectionViewItem rather than as separate
                    // rows, so each manager in it is updated one by one.
                    if (object instanceof AdminSectionViewItem) {
                        List<PersonDetail> personDetails = ((AdminSectionViewItem) object).getManagers();
                        for (PersonDetail personDetail : personDetails) {
                            if (personDetail != null) {
                                Boolean online = onlineMap.get(personDetail.id);
                                personDetail.pcOnline = online == null ? false : online;
                            }
                        }
                    }
                }

                // Swaps the updated copy back in and calls notifyDataSetChanged so the online
                // markers redraw.
                replaceItems(objects);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleTextWidth(getResources().getDimensionPixelSize(R.dimen.titlebar_title_maxwidth_2));
        mTitleBar.setTopTitle(R.string.org_root_title);
        // The right button starts hidden; showErrorState later sets its text and shows it, so the
        // label set on the next line is only an initial value.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnText(R.string.navorg_title_setting);
        if (hideCloseButton) {
            mTitleBar.setBtnClose(View.GONE);
        } else {
            mTitleBar.setBtnClose(View.VISIBLE);
        }
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the presenter is told through onTabChanged before the activity
                // finishes.
                if (isSelectMode) {
                    presenter.onTabChanged();
                }
                finish();
            }
        });
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        // The left button goes to presenter.onAddClick, the same call the back key makes in
        // onBackPressed.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAddClick();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In new-style select mode the right button works as select-all: when its label
                // equals the select-all string the tap passes true to setSearchEnabled, otherwise
                // false. In every other mode the tap goes to presenter.onBackPressed.
                if (isSelectMode && AppAdminChecker.isNewSelectStyle()) {
                    // 全选
                    if (TextUtils.equals(mTitleBar.getTopRightBtn().getText(),
                            ResourceUtils.getString(R.string.navorg_title_top_right_selecedall))) {
                        presenter.setSearchEnabled(true);
                    } else {// 取消全选
                        presenter.setSearchEnabled(false);
                    }
                } else {
                    presenter.onBackPressed();
                }
            }
        });

        // The request runs asynchronously through NetManager; on failure nothing happens, so
        // hideTypeFlag stays false and the right button remains under presenter control.
        CheckNetworkHideTypeRequest request = new CheckNetworkHideTypeRequest(new Response.ResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean data) {

                handleHideType(data);

            }

            @Override
            protected void onFail(NetworkException exception) {

            }

            protected void handleHideType(Boolean data) {
                // A true result hides the right button at once and sets hideTypeFlag, which stops
                // showErrorState from showing it again when its label would be Settings.
                if (data) {
                    hideTypeFlag.set(true);
                    getTitleBar().setRightBtnStatus(View.INVISIBLE);
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.mOrganListview);
        headerView = findViewById(R.id.mOrganStructInfoRoots);
        bottomSettingContainer = findViewById(R.id.ll_bottom_setting);
        navCrumbView = findViewById(R.id.navCrumbView);
        emptyMemberView = findViewById(R.id.nav_org_empty_member);

        // A vertical LinearLayoutManager gives the single scrolling column that showItems and the
        // tip placement rely on.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The crumb starts hidden; setSearchMode and both branches of showStatusMessage also set
        // it GONE, so in this activity it is never made visible.
        navCrumbView.setVisibility(View.GONE);

        NavCrumbAdapter<OrgInfo> adapter = new NavCrumbAdapter<>(this, new ArrayList<>());
        navCrumbView.setDataSource(adapter);
        // Tapping a crumb reloads the screen at that org through presenter.showTitle and reports a
        // tracking event.
        navCrumbView.setOnCrumbItemClickListener(new NavCrumbView.CrumbClickListener<OrgInfo>() {
            @Override
            public void onCrumbClick(OrgInfo tag, int position) {
                handleCrumbClick(tag, position);
            }

            protected void handleCrumbClick(OrgInfo tag, int position) {
                presenter.showTitle(tag.getId());
                TrackUtils.reportEvent("contact_toast_tap");
            }
        });

        selectAllLayout = findViewById(R.id.ly_selected_all);
        selectAllRoot = findViewById(R.id.ll_organstruct_selectedall_root);
        selectAllIcon = findViewById(R.id.iv_organstruct_selectedall);
        deptNameView = findViewById(R.id.tv_organstruct_deptname);
        selectAllRoot.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        selectAllIcon.setOnClickListener(this);

        initSearchLayout();
        initSelectedPersonBar();

        // Applied once at setup when either setting is on; showLoadingFinished applies or clears
        // the watermark again after each load.
        if (EmpSettings.getInstance().isDefaultEmptyView() || AppAdminChecker.isDefaultEmptyEnabled()) {
            WaterMarkUtil.applyDefaultWatermark(this, recyclerView);
        }
    }

    private void initSelectedPersonBar() {
        personSelectBottomLayout = this.findViewById(R.id.person_select_bottom_layout);
        // The legacy selection bar appears only in select mode; initPersonSelectedView may hide it
        // again for the new select style.
        personSelectBottomLayout.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

        selectedPersonListView = this.findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);

        confirmButton = this.findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        // Confirm stays disabled until refreshSelectedBar sees at least one selected person or
        // showBottomEmptyButton is set.
        confirmButton.setEnabled(false);

        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes selectedPersons directly, relying on the adapter showing that
                // list in the same order.
                presenter.showPersonDetail(selectedPersons.get(position));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the selection hands control to presenter.loadData.
                presenter.loadData();
            }
        });

        initPersonSelectedView();
    }

    private PersonSelectBottomBar personSelectHelper = new PersonSelectBottomBar();

    private void initPersonSelectedView() {
        // In new-style select mode the legacy bar is hidden and PersonSelectBottomBar's view is
        // added to layout_detail_bottom instead; its confirm also calls presenter.loadData, and
        // refreshSelectedBar keeps its count in step with selectedPersons.
        if (AppAdminChecker.isNewSelectStyle() && isSelectMode) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);

            View bottomView = personSelectHelper.createView(new PersonSelectBottomBar.Listener() {
                @Override
                public void onConfirmClick() {
                    presenter.loadData();
                }

                @Override
                public void onCountClick() {
                    personSelectHelper.openSelectedPage(OrganStructureActivity.this);
                }
            });

            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomView);
        }
    }

    private void initSearchLayout() {
        searchLayout = findViewById(R.id.search_header_organ);
        // The search header is shown only in select mode; a tap on it is forwarded to
        // presenter.onRefresh.
        if (isSelectMode) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRefresh();
            }
        });
    }

    private void initData() {
        mItems = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        intent = getIntent();
        if (null != intent) {
            isSelectMode = intent.getBooleanExtra("intent_is_selectmodel", false);
            isEditMode = intent.getBooleanExtra("intent_is_editModel", false);
            showBottomEmptyButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            schemeOrgId = getIntent().getStringExtra("intent_scheme_orgid");
            maxSelect = getIntent().getIntExtra("intent_maxselect_person_count", -1);

            // Id precedence: a non-empty orgId extra wins, otherwise a non-blank scheme id is
            // used; with neither, orgId keeps its empty default.
            String orgIdentifyId = getIntent().getStringExtra("orgId");
            if (!StringUtils2.isEmpty(orgIdentifyId)) {
                orgId = orgIdentifyId;
            } else if (!StringUtils2.isBlank(schemeOrgId)) {
                orgId = schemeOrgId;
            }

            fromLightAppSetDept = getIntent().getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);

            // In the light-app flow the light-app id replaces whichever id was chosen above,
            // unconditionally.
            if (fromLightAppSetDept) {
                lightAppOrgId = getIntent().getStringExtra("intent_isfrom_lightapp_orgid");
                orgId = lightAppOrgId;
            }

            fromConcernPersons = intent.getBooleanExtra("intent_is_from_select_concernpersons", false);
            bottomButtonText = intent.getStringExtra("intent_personcontact_bottom_text");
            // A missing or empty label falls back to the default resource string before
            // refreshSelectedBar builds the confirm text from it.
            if (TextUtils.isEmpty(bottomButtonText)) {
                bottomButtonText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
            }

            hideCloseButton = intent.getBooleanExtra("intent_is_hide_close_btn", false);

        }
    }

    private void refreshHeader() {
        headerView.notifyDataSetChanged();
    }

    private void initBottomSetting() {
        // The same OrganStructBottomSettingView object is later handed to the presenter in
        // initPresenter; only its root view is placed in the container, whose visibility
        // setEmptyVisible controls.
        bottomSettingView = new OrganStructBottomSettingView(this);
        View heightView = bottomSettingView.getView();
        bottomSettingContainer.addView(heightView);
    }

    private void initAdapters() {
        mainAdapter = new OrganStructMainAdapter(mItems);
        mainAdapter.applyGlobalMultiTypePool();

        managersProvider = new OrganStructManagersProvider(this);
        deptProvider = new OrganStructDeptProvider();
        // Select mode uses a dedicated divider layout; other modes use the provider's default one.
        if (isSelectMode) {
            dividerProvider = new OrganStructDividerProvider(R.layout.act_organstruct_choose_persons_divider);
        } else {
            dividerProvider = new OrganStructDividerProvider();
        }
        actionProvider = new OrganStructActionProvider();
        membersProvider = new OrganStructMembersProvider(this);

        membersProvider.setListener(new OrganStructMembersProvider.OnMemberClickListener() {

            @Override
            public void onItemClick(OrganStructMembersViewItem member) {
                // UN_SELECT and SELECT rows go to presenter.showPersonDetail, DISABLE rows ignore
                // the tap, and any other type opens the person info page with request code 2,
                // whose result reaches the presenter through onActivityResult.
                switch (member.getSelectCircleType()) {
                    case UN_SELECT:
                    case SELECT:
                        // 从组织结构中选中
                        if (null != member && null != member.getPersonDetail()) {
                            presenter.showPersonDetail(member.getPersonDetail());
                        }
                        break;
                    case DISABLE:
                        break;
                    default:
                        //跳转到个人详情页
                        ActivityIntentTools.openPersonInfoForResult(OrganStructureActivity.this, member.getPersonDetail(), 2);
                        break;
                }

            }
        });

        // The section row's load-more action is routed to presenter.onSearchClick.
        actionProvider.setListener(new OrganStructActionProvider.OnActionClickListener() {
            @Override
            public void onLoadMore() {
                presenter.onSearchClick();
            }
        });

        // Every object placed in mItems must be one of these five classes for a provider
        // registered here to render it.
        mainAdapter.register(AdminSectionViewItem.class, managersProvider);
        mainAdapter.register(OrgViewItem.class, deptProvider);
        mainAdapter.register(OrganStructDividerViewItem.class, dividerProvider);
        mainAdapter.register(OrganStructSectionViewItem.class, actionProvider);
        mainAdapter.register(OrganStructMembersViewItem.class, membersProvider);

        recyclerView.setAdapter(mainAdapter);

        // Drag sorting is attached only for an admin in edit mode. Otherwise itemTouchHelper stays
        // null and onLongPress does nothing.
        if (isEditMode && Me.get().isAdmin()) {
            OrganStructItemTouchHelperCallBack callback = new OrganStructItemTouchHelperCallBack(mainAdapter);

            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        mainAdapter.setListener(new OrganStructMainAdapter.OnItemActionListener() {

            @Override
            public void onLongPress(RecyclerView.ViewHolder viewHolder) {
                if (null != viewHolder) {
                    if (null != itemTouchHelper) {
                        itemTouchHelper.startDrag(viewHolder);
                    }
                }
            }

            @Override
            public void onOrgItemClick(OrgInfo org) {
                if (null != org) {
                    // For the sentinel id on this line, select mode opens that list through
                    // showTitle with a fixed key, while other modes go to presenter.onSortClick;
                    // any other id descends into that org.
                    if (org.getId().equals("unallotpersonid_20170118")){
                        // 未分配部门的人员
                        if (isSelectMode) {
                            presenter.showTitle("unallotPersons");
                        } else {
                            presenter.onSortClick();
                        }

                    }else{
                        // An admin in edit mode records that edit mode was entered before the
                        // tapped org is loaded.
                        if (isEditMode && Me.get().isAdmin()) {
                            AppAdminChecker.setEditModeEntered(true);
                        }
                        presenter.showTitle(org.getId());
                    }
                }
            }

            @Override
            public void onMoveRequested(int fromPosition, int toPosition) {
                // Move requests reported by the adapter arrive as from and to positions and are
                // passed straight to presenter.showCounts.
                presenter.showCounts(fromPosition, toPosition);
            }
        });
    }

    private void initListener() {

        deptProvider.setOnDeptClickListener(new OrganStructDeptProvider.OnDeptClickListener() {
            @Override
            public void onDeptClick(OrgInfo org, OrgViewItem item) {
                presenter.onOrgSelected(org, item);
            }
        });
    }

    private void initPresenter() {
        presenter = new OrganStructPresenter(this);
        presenter.setView(this);
        presenter.setBottomSettingView(bottomSettingView);
        // selectTab receives 1 when the screen was opened to pick concern persons and -1
        // otherwise.
        if (fromConcernPersons) {
            presenter.selectTab(1);
        } else {
            presenter.selectTab(-1);
        }
        presenter.setMaxSelect(maxSelect);
        presenter.setIntent(getIntent());
        // Asks for the starting org, which may be the empty default id; edit mode is switched on
        // only after this call.
        presenter.showTitle(orgId);
        if (isEditMode) {
            presenter.setEditMode(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 2 from the person info page, is passed on to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Collects the ids of every member row and every manager in mItems, in list order, and asks
     * the view model for their PC-online state; the answer comes back through the observer set up
     * in observePcOnline.
     */
    public void syncPersonIds() {
        JSONArray personIds = new JSONArray();
        // An empty list sends no request at all.
        if (!CollectionUtils2.isEmpty(mItems)) {
            for (Object object : mItems) {
                // 取出组织架构中的人员
                if (object instanceof OrganStructMembersViewItem) {
                    PersonDetail personDetail = ((OrganStructMembersViewItem) object).getPersonDetail();
                    if (personDetail != null) {
                        // An id that appears both as a member row and as a manager is put into the
                        // array twice; JSONArray keeps duplicates.
                        personIds.put(personDetail.id);
                    }
                }

                // 取出部门管理员中的人员
                if (object instanceof AdminSectionViewItem) {
                    List<PersonDetail> personDetails = ((AdminSectionViewItem) object).getManagers();
                    for (PersonDetail personDetail : personDetails) {
                        if (personDetail != null) {
                            personIds.put(personDetail.id);
                        }
                    }

                }
            }

            pcOnlineViewModel.setPersons(personIds);
            pcOnlineViewModel.loadPcOnlineStatus();
        }
    }

    //region Impemenent of OrganStructView

    @Override
    public String getScreenName() {
        return AppConfig3.SCREEN_ORGAN_STRUCTURE;
    }

    @Override
    public void showItems(List<Object> items, int completeSize, boolean hasMoreData) {
        // Picks where the new page goes. Example: 30 items and completeSize 20 give a default
        // fromIndex of 9 and a scan from 0; members on the way are flagged for refresh, and if the
        // load-more section row sits at 29, fromIndex becomes 29 so new items go in before it and
        // that row stays last. With no section row in the scanned range, the items go in at 9.
        int fromIndex = Math.max(mItems.size() - completeSize - 1, 0);
        for (int i = Math.max(mItems.size() - completeSize - 10, 0); i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrganStructMembersViewItem) {
                ((OrganStructMembersViewItem) mItems.get(i)).setNeedRefresh(true);
            } else if (mItems.get(i) instanceof OrganStructSectionViewItem) {
                //插入到"加载更多"项的位置
                fromIndex = i;
                break;
            }
        }
        mItems.addAll(fromIndex, items);

        // With no more data, the first section row found in the tail is removed. Example: 30 items
        // plus 10 inserted gives 40; with completeSize 20 the scan starts at 15, flags members on
        // the way and drops the section row it meets.
        if (!hasMoreData) {
            for (int i = Math.max(mItems.size() - completeSize - 5, 0); i < mItems.size(); i++) {
                if (mItems.get(i) instanceof OrganStructMembersViewItem) {
                    ((OrganStructMembersViewItem) mItems.get(i)).setNeedRefresh(true);
                } else if (mItems.get(i) instanceof OrganStructSectionViewItem) {
                    mItems.remove(i);
                    break;
                }
            }
        }

        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place so the adapter keeps the same list; a null argument leaves
     * the current rows untouched.
     */
    public void replaceItems(List<Object> items) {
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showList(List<Object> items) {
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            mainAdapter.notifyDataSetChanged();
            // Only outside select mode does a full list start the PC-online lookup and scroll back
            // to the top.
            if (!isSelectMode) {
                syncPersonIds();
                // The scroll is deferred by a decor-view post followed by a handler post, so it
                // runs after the current main-thread work instead of inline with
                // notifyDataSetChanged.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(scrollToTopTask);
                    }
                });
            }
        }
    }

    @Override
    public void setLoadMoreVisible(boolean visible) {
        // Shows or hides headerView, and refreshes it only when it becomes visible.
        this.headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            headerView.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The argument drives the bottom setting container's visibility.
        bottomSettingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchMode(Boolean showSelectAll) {
        // The crumb is hidden whatever showSelectAll is.
        this.navCrumbView.setVisibility(View.GONE);

    }

    @Override
    public void showErrorState(boolean success, String message) {
        // The presenter's title-bar button: shown with the text it names, or hidden. A hidden
        // organisation type keeps Settings hidden.
        boolean show = success && !(hideTypeFlag.get() && getString(R.string.navorg_title_setting).equals(message));
        if (show) {
            mTitleBar.setRightBtnText(message);
        }
        // Example: success true, message equal to the Settings string and hideTypeFlag set give
        // show false, so the text is left alone and the button becomes invisible; with a different
        // message the text is set and the button shown.
        mTitleBar.setRightBtnStatus(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showManagers(
            List<PersonDetail> selectedPersons) {
        // Cleared first so a null list empties the selection; the list object itself is kept
        // because PersonSelectedAdapter was built over it.
        this.selectedPersons.clear();
        if (selectedPersons != null) {
            this.selectedPersons.clear();
            this.selectedPersons.addAll(selectedPersons);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        refreshSelectedBar();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        this.emptyMemberView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's layout space while the empty-member view is
        // shown.
        this.recyclerView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public void prepareReload() {
        // Empties the rows before a reload so stale items are not shown while the presenter
        // fetches.
        mItems.clear();
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingFinished() {
        // Either setting keeps the default watermark; only when both are off is it cleared.
        if (EmpSettings.getInstance().isDefaultEmptyView() || AppAdminChecker.isDefaultEmptyEnabled()) {
            WaterMarkUtil.applyDefaultWatermark(this, recyclerView);
            return;
        }

        WaterMarkUtil.clearWatermark(this, recyclerView);
    }

    @Override
    public void onBackPressed() {
        if (null != tipPopup) {
            tipPopup.dismiss();
        }

        if (null != bottomTipPopup) {
            bottomTipPopup.dismiss();
        }

        // super.onBackPressed is not called, so the back key does not finish the activity by
        // itself; the outcome is left to presenter.onAddClick, the same handler as the title bar's
        // left button.
        presenter.onAddClick();

    }

    //endregion

    //region Internal logics of this activity

    private void refreshSelectedBar() {
        scrollSelectedToEnd();
        if (selectedPersons.size() > 0) {
            // Example: label "Send" and 3 selected give "Send(3" followed by the
            // personcontactselect_only_circle string, and confirm is enabled; with none selected
            // the bare label shows and confirm is disabled.
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + getResources().getString(R.string.personcontactselect_only_circle));
            confirmButton.setEnabled(true);
            personSelectBottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }
        // showBottomEmptyButton re-enables confirm even with an empty selection, overriding the
        // branch above.
        if (showBottomEmptyButton) {
            confirmButton.setEnabled(true);
        }

        // The new-style bottom bar gets the same selection, flag and label so both bars agree.
        if (AppAdminChecker.isNewSelectStyle() && isSelectMode) {
            personSelectHelper.updateSelection(selectedPersons, showBottomEmptyButton, bottomButtonText);
        }

    }

    private void scrollSelectedToEnd() {
        // The 100 ms delay gives the list time to take in the adapter change, so getCount reflects
        // the new selection before the last item is selected.
        selectedPersonListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != selectedPersonAdapter && selectedPersonAdapter.getCount() > 0) {
                    selectedPersonListView.setSelection(selectedPersonAdapter.getCount() - 1);
                }

            }
        }, 100);
    }

    //启动任务处理器
    private Runnable deptEditTipTask = new Runnable() {

        @Override
        public void run() {
            showDeptEditTip();
        }
    };

    /**
     * Posted from setDividerVisible; the dept-edit and scroll-to-top tasks work the same way
     * through mHandler.
     */
    private Runnable dragTipTask = new Runnable() {
        @Override
        public void run() {
            showDragSortTip();
        }
    };

    /**
     * Scrolls to the first row; posted from showList after a new list arrives.
     */
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            recyclerView.scrollToPosition(0);
        }
    };

    /**
     * Tips shown through this helper use wrap-content size, anchored under a list row by their
     * caller.
     */
    private void showTip(int tipLayOut, int toastLayoutId) {
        createTipPopup(tipLayOut, toastLayoutId, false);
    }

    /**
     * Builds a new TipPopupWindow on every call, full-screen when isWidthMatchParent is true and
     * wrap-content otherwise, non-focusable with a transparent background; both tipPopup and
     * bottomTipPopup are set to it, replacing whatever they held.
     */
    private void createTipPopup(int tipLayOut, int toastLayoutId, boolean isWidthMatchParent) {
        if (isWidthMatchParent) {
            tipPopup = new TipPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, tipLayOut,
                    toastLayoutId);
        } else {
            tipPopup = new TipPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, tipLayOut,
                    toastLayoutId);
        }
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        bottomTipPopup = tipPopup;
    }

    private Runnable noopTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    //endregion

    //region tips logic

    @Override
    public void setSearchVisible(boolean showTip) {
        // Only a true flag queues the dept-edit tip; the two posts run it after the current
        // main-thread work so the list rows can exist before findDeptItemIndex is matched to a
        // child view.
        if (!showTip) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(deptEditTipTask);
            }
        });
    }

    @Override
    public void setSettingVisible(boolean showTip) {
        if (!showTip) {
            return;
        }
        // The preference is turned off before the popup is shown, so a later read of that
        // preference no longer asks for this tip.
        AppAdminChecker.setShowSettingNameTip(false);
        createTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);
        tipPopup.getTextView()
                .setText(getResources().getString(R.string.navorg_setting_name_and_managers));
        if (!tipPopup.isShowing()) {
            tipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public void setAddVisible(boolean showTip) {
        if (showTip) {
            // Same pattern as setSettingVisible: the add-people preference is cleared, then a
            // full-size popup opens with left gravity over the title bar's root view.
            AppPrefs.setAddPeopleTips(false);

            createTipPopup(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip, true);
            if (!tipPopup.isShowing()) {
                tipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.LEFT, 0, 0);
            }
        }
    }

    @Override
    public void setTabVisible(boolean showTip) {
        if (showTip) {
            // The boss-and-managers preference is cleared before the tip is built and shown.
            AppAdminChecker.setShowBossManagerTip(false);

            createTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip, true);

            if (null != bottomTipPopup) {
                bottomTipPopup.getTextView()
                        .setText(getResources().getString(R.string.navorg_setting_boss_and_managers));
                if (!bottomTipPopup.isShowing()) {
                    bottomTipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
                }
                // Dismissing this tip chains straight into the drag-sort tip, which is how that
                // tip appears when setDividerVisible skipped it.
                bottomTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showDragSortTip();
                    }
                });
            }
        }
    }

    @Override
    public void setDividerVisible(boolean showTip) {
        if (!showTip) {
            return;
        }

        // While the most recent tip is still showing, the drag tip is not queued; when that tip is
        // the one from setTabVisible, its dismiss listener shows the drag tip instead.
        if (null != bottomTipPopup && bottomTipPopup.isShowing()) {
            return;
        }

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(dragTipTask);
            }
        });
    }

    private void showDragSortTip() {
        // Needs an OrgViewItem in mItems; with none the method returns before touching the
        // preference.
        int viewPosition = findDeptItemIndex();
        if (viewPosition == -1) {
            return;
        }
        AppAdminChecker.setShowDragSortTip(false);
        showTip(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
        tipPopup.getTextView().setText(getResources().getString(R.string.navorg_drag_to_sort));
        if (!tipPopup.isShowing() && null != recyclerView.getChildAt(viewPosition)) {
            // The item index is used as a child-view index, which lines up with the row while the
            // first item is the first child; without a child at that index the tip is not shown.
            // The negative offset of 25 dp lifts the popup to overlap the row.
            tipPopup.showAsDropDown(recyclerView.getChildAt(viewPosition), 0, -CommonUtils.dip2px(this, 25));
        }
    }

    private void showDeptEditTip() {
        // Same placement as showDragSortTip, with the dept-edit preference and text instead.
        int viewPosition = findDeptItemIndex();
        if (viewPosition == -1) {
            return;
        }
        AppAdminChecker.setShowDeptEditTip(false);
        showTip(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
        tipPopup.getTextView().setText(getResources().getString(R.string.navorg_dept_can_delete_or_edit));
        if (!tipPopup.isShowing() && null != recyclerView.getChildAt(viewPosition)) {
            tipPopup.showAsDropDown(recyclerView.getChildAt(viewPosition), 0, -CommonUtils.dip2px(this, 25));
        }
    }

    @Override
    public void setRefreshing(boolean needHide) {
        if (!needHide) {
            return;
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(noopTask);
            }
        });
    }

    /**
     * Returns the index in mItems of the first OrgViewItem, or -1 when mItems is null, empty or
     * holds none.
     */
    private int findDeptItemIndex() {
        if (null != mItems && !mItems.isEmpty()) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i) instanceof OrgViewItem) {
                    return i;
                }
            }
        }
        return -1;
    }

    //endregion

    //region 选择全部

    @Override
    public void showStatusMessage(boolean needToShowSelectAll, boolean isAllSelected,
                                  String deptName) {
        // New-style select mode never shows the select-all row, whatever the presenter asks.
        if (AppAdminChecker.isNewSelectStyle() && isSelectMode) {
            // 不显示“全选”
            needToShowSelectAll = false;
        }

        // When shown, the department name is set, with null or empty becoming an empty string, and
        // the icon image follows isAllSelected.
        if (needToShowSelectAll) {
            this.selectAllLayout.setVisibility(View.VISIBLE);
            selectAllRoot.setVisibility(View.VISIBLE);
            deptNameView.setText(TextUtils.isEmpty(deptName) ? "" : deptName);
            // The icon's selected state tells onClick whether a tap selects or clears.
            selectAllIcon.setSelected(isAllSelected);
            if (isAllSelected) {
                selectAllIcon.setImageResource(R.drawable.common_select_check);
            } else {
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            }

            this.navCrumbView.setVisibility(View.GONE);
        } else {
            this.selectAllLayout.setVisibility(View.GONE);
            selectAllRoot.setVisibility(View.GONE);
            this.navCrumbView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_organstruct_selectedall) {
            // The icon's current selected state is negated, so an unselected icon sends true and a
            // selected one sends false.
            presenter.setSearchEnabled(!v.isSelected());
        }
    }
    //endregion


    @com.squareup.otto.Subscribe
    public void refreshViewByCompensateInnerPersons(CompensateEvent event) {
        // A null event is ignored; any other event from the bus is handed to
        // presenter.onSettingsClick.
        if (event == null) {
            return;
        }
        presenter.onSettingsClick();
    }

    // 组织类型被隐藏时置为 true
    private AtomicBoolean hideTypeFlag = new AtomicBoolean(false);
}
