/*
 * Shows the contacts tab: a colleague list whose header holds entry points (search, organization
 * structure, customers, outside friends, recommendations, a group-chat entry, an ad slot and the
 * user's organizations) and whose footer shows a person count. The fragment is the ColleagueView
 * of an XTColleagueFragmentPresenter: it asks the presenter to load persons, organizations and the
 * group-chat entry, and the presenter answers through showPersons, showOrganizations,
 * showLoadingState, animateRefresh and setShowGroupChat. One personList instance is shared with
 * the adapter and is changed in place. Broadcasts, returning activities, becoming visible and
 * resuming all reload persons for currentTab. The setup order matters: onCreateView builds the
 * presenter, onViewCreated builds views, adapter and animations, and onActivityCreated attaches
 * listeners and the PC-online observer.
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.BaseViewUtil;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.homemain.AvatarUpdater;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.PersonSortUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.CrmContactActivity;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.dornemex.eas.eclite.ui.contact.model.OrgInfo2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.eas.eclite.ui.widget.DoubleClickListener;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.CloudHubContactActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.contactTab.presenters.ColleaguePresenter;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.sync.ContactPermissionChecker;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.AdPolicy;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.melvenix.android.util.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as its own click listener for the header views and as the item click listener for the list,
 * so every tap in this screen is routed to onClick or onItemClick by view identity or position.
 */
public class XTColleagueFragmentFeatureV10 extends BaseFragmentHomeMainFeature implements View.OnClickListener, AdapterView.OnItemClickListener, ColleagueView {
    private ImageView navOrgManageIcon;
    private View navOrgMenu;
    private View subtitleView;
    private TextView searchEdit;
    private IndexableListView colleagueListView;
    /**
     * Starts as "A" but is overwritten by the configured flavor in loadColleagues; "A" turns on
     * fast scroll, section letters and the count footer, and "B" turns on the PC-online lookup in
     * showPersons.
     */
    private String currentTab = "A";
    private XTColleagueCommonAdapter colleagueAdapter;
    private View myClientLayout;
    private RelativeLayout orgListRootLayout;
    private View outsideFriendsView;
    private View mobileContactsView;
    private View commonAdView;
    private View commonAdItem;
    TextView outsideFriendContentView;
    private LinearLayout myOrgListLayout;
    /**
     * The same instance is handed to the adapter in loadColleagues, and showPersons only clears
     * and refills it, so the adapter always reads this list; assigning a new list here without a
     * new adapter would leave the adapter showing stale data.
     */
    private List<PersonDetail> personList;
    private ColleaguePresenter presenter;
    private LinearLayout mHeaderLayout;

    /**
     * Holds the last view built by showLoadingState; each call replaces it and removes the
     * previous one from myOrgListLayout.
     */
    private View loadingView = null;

    private LinearLayout linkspaceLineLayout;

    private TextView personCountView;
    private LinearLayout dividerClientLayout;
    private LinearLayout recommendsLayout;//展示全部推荐
    private TextView recommendCountText;
    private LinearLayout linkspaceRootLayout;

    private AvatarUpdater homeMainObserver;

    private PcOnlineViewModel pcOnlineViewModel;

    private Animation expandAnimation;
    private Animation collapseAnimation;

    /**
     * Two actions reload persons for the current tab, the org-name action resets the title, and a
     * network-success action asks the presenter to make sure data is loaded; presenter and
     * titleBar are checked because this receiver lives on the activity and may fire when they are
     * not set.
     */
    private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.dornemex.xt.recent_contacts")) {
                if (presenter != null) {
                    presenter.loadPersonsByType(currentTab);
                }
            } else if (intent.getAction().equals("define_change_orgname")) {
                if (titleBar != null) {
                    titleBar.setTitle(mActivity.getResources().getString(R.string.footer_menu_college));
                }
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                if (presenter != null) {
                    presenter.loadPersonsByType(currentTab);
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (presenter != null) {
                    presenter.ensureLoaded();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Five actions are registered, but onReceive has a branch for only four of them, so a
        // broadcast with the remaining action reaches the receiver and has no effect.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_change_orgname");
        filter.addAction("define_colleague_status_change");
        filter.addAction("com.dornemex.network.connect.success");
        // The receiver is registered on the hosting activity rather than the view, so it stays
        // active across view recreation until onDestroy unregisters it.
        mActivity.registerReceiver(contactReceiver, filter);
        View rootView = inflater.inflate(R.layout.act_fag_colleague_feature_v10, container, false);
        // The presenter is created here so it already exists when onViewCreated calls
        // loadColleagues and presenter.refresh.
        initPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets onBadgeEvent receive WorkBenchUnReadEvent; it is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);

        // initViews must come first: loadColleagues uses colleagueListView and subtitleView, and
        // AvatarUpdater below needs the titleBar set up by initTitleBar2.
        initViews(view);

        loadColleagues();
        // Animations are loaded before presenter.refresh so expandAnimation is ready if the
        // presenter answers with showOrganizations.
        initAnimations();
        presenter.refresh();
        // The avatar updater is bound to the title bar and receives events through EventBusHelper
        // until onDestroyView unregisters it.
        homeMainObserver = new AvatarUpdater(getActivity(), titleBar);
        EventBusHelper.register(homeMainObserver);
    }

    @Override
    public void onDestroyView() {
        // Both bus registrations made in onViewCreated are undone here, so a recreated view
        // registers again without duplicates.
        super.onDestroyView();
        EventBusHelper.unregister(homeMainObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onViewCreated has found every header view, so none of
        // the targets are null.
        bindListeners();
        // The ViewModel is scoped to the activity, so the PC-online state it holds is shared with
        // anything else using the same activity.
        pcOnlineViewModel = ViewModelProviders.of(getActivity()).get(PcOnlineViewModel.class);
        // The observer is tied to the fragment's view lifecycle. The map is keyed
        // by person id. Persons missing from the map keep their previous pcOnline value. With an
        // empty list or a null map, nothing changes and the adapter is not notified.
        pcOnlineViewModel.getPcOnlineStatus().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                updatePcOnlineStatus((Map<String, Boolean>) o);
            }

            public void updatePcOnlineStatus(Map<String, Boolean> personPcOnlineMaps) {
                if (CollectionUtils2.isEmpty(personList) || personPcOnlineMaps == null) {
                    return;
                }
                for (PersonDetail p : personList) {
                    // Looks up by p.id; for example with the map {p1: true} and persons p1 and p2,
                    // p1 becomes online and p2 keeps its old value.
                    Boolean pcOnLine = personPcOnlineMaps.get(p.id);
                    if (pcOnLine != null) {
                        p.pcOnline = pcOnLine;
                    }
                }

                // The adapter is notified once after the whole loop rather than per person.
                colleagueAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Filters the ad lists down to the "contact" module and binds each non-null ad that AdPolicy
     * reports active to position 0 of the header's ad view, in list order; a null or empty result
     * leaves the ad view untouched.
     */
    public void showCommonAds(List<CommonAdList> adLists) {
        List<CommonAd> ads = CommonAdList.getCommonAdsByModule(adLists, "contact");
        if (ads == null || ads.isEmpty()) {
            return;
        }

        for (int i = 0; i < ads.size(); i++) {
            CommonAd ad = ads.get(i);
            if (ad != null && AdPolicy.isAdActive(ad) && null != commonAdView) {
                BaseViewUtil.of(commonAdView).bindAd(0, ad, "contact");
            }
        }
    }

    @Override
    protected void onTitleBarReady() {

        // A double tap on the toolbar scrolls the colleague list smoothly back to its first
        // position.
        DoubleClickListener lis = new DoubleClickListener();
        lis.setCallback(new DoubleClickListener.Callback2() {
            @Override
            public void doubleClickCallBack() {
                colleagueListView.smoothScrollToPosition(0);
            }
        });
        titleBar.getToolbar().setOnTouchListener(lis);

        String title;
        String companyName = Me.get().getCurrentCompanyName();
        if (StringUtils2.isBlank(companyName)) {
            title = getActivity().getResources().getString(R.string.footer_menu_college);
        } else {
            title = Me.get().getCurrentCompanyName();
        }
        // The tab title is set from the fixed string resource; onHiddenChanged and the org-name
        // broadcast set the same string again.
        titleBar.setTitle(getResources().getString(R.string.footer_menu_college));
        // The first right-hand title button records an invite event and opens the invite screen.
        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.traceEvent("invite_mem_add", getResources().getString(R.string.invite_mem_add_contact_tab));
                //进入邀请页面
                Intent intent = new Intent();
                intent.setClass(mActivity, InviteColleagueActivity.class);
                startActivity(intent);
            }
        });
        // The title arrow and title icon are hidden and the title click listener does nothing, so
        // the title is display-only here.
        titleBar.setArrowVisibility(View.GONE);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titleBar.getHomeMainTitleHolder().getTitleIcon().setVisibility(View.GONE);
    }

    private void initPresenter() {
        // setView connects the presenter back to this fragment, which is how all ColleagueView
        // callbacks reach it.
        presenter = new XTColleagueFragmentPresenter(mActivity);
        presenter.setView(this);
    }

    /**
     * Builds the list with one inflated header and one plain TextView footer; all header widgets
     * are looked up inside mHeaderLayout rather than the fragment root.
     */
    protected void initViews(View root) {

        initTitleBar2(root);

        colleagueListView = (IndexableListView) root.findViewById(R.id.colleague_list);
        colleagueListView.setFastScrollEnabled(true);

        // 添加Header视图
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater headerInflater = (LayoutInflater) mActivity.getSystemService(infService);
        mHeaderLayout = (LinearLayout) headerInflater.inflate(R.layout.act_colleague_list_header, null);
        // The header is added as not selectable, so the list does not treat it as a person row;
        // onItemClick still guards against it.
        colleagueListView.addHeaderView(mHeaderLayout, null, false);

        //添加通讯录联系人数view
        personCountView = new TextView(mActivity);
        personCountView.setTextColor(getResources().getColor(R.color.common_textcolor_fourthary));
        personCountView.setGravity(Gravity.CENTER_HORIZONTAL);
        personCountView.setPadding(0, 80, 0, 80);
        personCountView.setTextSize(18);
        personCountView.setBackgroundResource(R.color.bg1);
        colleagueListView.addFooterView(personCountView, null, false);
        subtitleView = mHeaderLayout.findViewById(R.id.subtitle);
        searchEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
        orgListRootLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_show_orglist_root);
        navOrgManageIcon = (ImageView) mHeaderLayout.findViewById(R.id.tv_manage_navorg);
        outsideFriendsView = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        mobileContactsView = mHeaderLayout.findViewById(R.id.ll_item_mobile_contacts);
        commonAdView = mHeaderLayout.findViewById(R.id.common_ad);
        outsideFriendContentView = (TextView) mHeaderLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItem = mHeaderLayout.findViewById(R.id.common_ad_item);
        recommendsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountText = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_count);

        myOrgListLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_myorginfo_list);

        // linkspace
        linkspaceLineLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.linkspace_line_layout);
        linkspaceRootLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_linkspace_root);
        clearHeaderState();

        ScreenUtils.fitWidthByRatio(mActivity, commonAdItem, 4, 15);
        myClientLayout = mHeaderLayout.findViewById(R.id.my_client_layout);
        dividerClientLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.divider_client_layout);
        // The customer entry and its divider are made visible only when the customer feature is
        // enabled; otherwise they keep the visibility given by the layout.
        if (AppAdminChecker.isAddressCustomerEnabled()) {
            myClientLayout.setVisibility(View.VISIBLE);
            dividerClientLayout.setVisibility(View.VISIBLE);
        }

        // Outside friends and mobile contacts start hidden; the outside-friends click handler in
        // onClick only runs once something makes the view visible.
        outsideFriendsView.setVisibility(View.GONE);
        mobileContactsView.setVisibility(View.GONE);

        // The subscription entry has its own listener instead of going through onClick, opening
        // the public subscription screen and tracking the click.
        mHeaderLayout.findViewById(R.id.ll_pubacc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.launch(mActivity, PublicSubscriptionActivity.class);
                AnalyticsTracker.trackSimple("Contact", "subscription account_click");
            }
        });
    }

    /**
     * Reads the tab type from the configured flavor, creates a fresh list and adapter, and then
     * asks the presenter to load persons and check the group-chat entry; calling it again replaces
     * the list instance that showPersons fills.
     */
    public void loadColleagues() {
        currentTab = EmpConfig.getInstance().getFlavor();
        personList = new ArrayList<PersonDetail>();
        colleagueAdapter = new XTColleagueCommonAdapter(mActivity,
                personList, null, true, false);
        colleagueAdapter.setShowJobTitle(true);
        // Section letters start empty and are only built from the loaded persons in showPersons
        // for tab "A".
        colleagueAdapter.setSectionLetters("");
        // For "A" the adapter shows small titles and the header subtitle is hidden; for any other
        // flavor, such as "B", the subtitle keeps its layout visibility.
        if (TextUtils.equals("A", currentTab)) {
            colleagueAdapter.setShowSmallTitle(true);
            subtitleView.setVisibility(View.GONE);
        }
        colleagueListView.setAdapter(colleagueAdapter);
        presenter.loadPersonsByType(currentTab);
        presenter.checkGroupChatEntry();
    }


    /**
     * Every header target and the list itself report to this fragment, so adding a new clickable
     * header view needs both a line here and a branch in onClick.
     */
    private void bindListeners() {
        colleagueListView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenu.setOnClickListener(this);
        myClientLayout.setOnClickListener(this);
        recommendsLayout.setOnClickListener(this);
        orgListRootLayout.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        linkspaceRootLayout.setOnClickListener(this);
    }

    /**
     * When hidden, isHasShow is reset; when shown again, the event is reported, the status bar and
     * title are restored, and on the home activity the ads and persons are reloaded, matching the
     * work done in onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHasShow = false;
        } else {
            TrackUtils.reportEvent("bottombar_contact");
            if (titleBar != null) {
                DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
                titleBar.setTitle(mActivity.getResources().getString(R.string.footer_menu_college));
            }
            if (FoldUtils.isHomeActivity(mActivity)) {
                showCommonAds(FoldUtils.getCommonAds(mActivity));
                if (null != presenter) {
                    presenter.loadPersonsByType(currentTab);
                }
            }
            try {
                // Wrapped in a try so any exception from the header reset is only printed and does
                // not stop the tab from showing.
                clearHeaderState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns 0 when personList is null, otherwise its current size.
     */
    private int getPersonCount() {
        int personSize = 0;
        if (personList != null) {
            personSize = personList.size();
        }
        return personSize;
    }

    /**
     * Runs on every resume to reapply the search hint and reset the header state.
     */
    private void initData() {
        searchEdit.setHint(getResources().getString(R.string.search_common_hint));
        clearHeaderState();
    }

    private void openSearch() {
        // The fade transition is applied right after starting search so it replaces the default
        // activity animation.
        SearchNavigator.openSearchMain(mActivity, false, false);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openOrganStructure() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);
        // Request code 1 is matched in onActivityResult, where a RESULT_OK return reloads persons.
        startActivityForResult(intent, 1);
    }

    private void openCrmContact() {
        //我的客户
        TrackUtils.reportEvent("contact_customer_click");
        startActivity(new Intent(mActivity, CrmContactActivity.class));
    }


    /**
     * Opens the cloud contact screen in non-selecting mode; it is reached from
     * showOutsideFriendsDialog when its flag is false.
     */
    private void openCloudHubContact() {
        Intent intentCloud = new Intent();
        intentCloud.setClass(mActivity, CloudHubContactActivity.class);
        intentCloud.putExtra("intent_from_extfriend_activity", true);
        intentCloud.putExtra("intent_is_selected_model", false);
        startActivity(intentCloud);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads ads and persons only when the host is the home activity; elsewhere resuming only
     * refreshes the search hint and header.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();

        if (FoldUtils.isHomeActivity(mActivity)) {
            showCommonAds(FoldUtils.getCommonAds(mActivity));
            if (null != presenter) {
                presenter.loadPersonsByType(currentTab);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so the failure is only logged.
            mActivity.unregisterReceiver(contactReceiver);
        } catch (Exception e) {
            Logger2.debug("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two returns trigger a reload: a person detail screen opened with 4386 that returns 4386,
        // and the organization screen opened with 1 that returns RESULT_OK.
        if ((requestCode == 4386 && resultCode == 4386)
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            if (null != presenter) {
                presenter.loadPersonsByType(currentTab);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 处理Header
        if (view == mHeaderLayout) {
            return;
        }

        // List positions count the header views, so they are subtracted; with one header, position
        // 3 maps to personList index 2.
        int headerViewCount = colleagueListView.getHeaderViewsCount();
        PersonDetail person = personList.get(position - headerViewCount);
        if (person != null && person.id != null) {
            // Ids with the prefixes "XT-", "EXT_" or "XT_" are opened directly by id; all others
            // go through openPersonDetail, which may ask the server first.
            if (person.id.startsWith("XT-") || person.id.startsWith("EXT_") || person.id.startsWith("XT_")) {
                ActivityIntentTools.openPersonInfoById(mActivity, person.id);
            } else {
                openPersonDetail(personList.get(position - headerViewCount));
            }
        }
    }


    /**
     * Picks a wbUserId from the person's own field or, failing that, from an id ending in "_ext"
     * with "_ext" removed (for example "abc_ext" gives "abc"; replace removes every occurrence);
     * without one the plain detail screen opens at once, otherwise the screen opens only after the
     * space-user request answers.
     */
    private void openPersonDetail(final PersonDetail person) {
        String wbUserId = null;
        if (!TextUtils.isEmpty(person.wbUserId)) {
            wbUserId = person.wbUserId;
        } else if (!TextUtils.isEmpty(person.id) && person.id.endsWith("_ext")) {
            wbUserId = person.id.replace("_ext", "");
        } else {
            wbUserId = null;
        }
        if (wbUserId == null || TextUtils.isEmpty(wbUserId)) {
            Logger2.debug("SpacePersonInfo", "WbUserId is null");
            // All three ways of opening the detail use request code 4386, so onActivityResult
            // reloads persons when the detail returns 4386.
            ActivityIntentTools.openPersonInfoFromFragment(this, person, 4386);
            return;
        }
        IsSpaceMainUserRequest request = new IsSpaceMainUserRequest(wbUserId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                // The request delivers a Boolean, which decides the flag passed to the link
                // variant of the person screen.
                Boolean result = (Boolean) data;
                handleSpaceUser(result);
            }

            protected void handleSpaceUser(Boolean isSpaceUser) {
                ActivityIntentTools.openPersonInfoFromFragmentLink(XTColleagueFragmentFeatureV10.this, person, 4386, isSpaceUser.booleanValue());
            }

            @Override
            protected void onFail(NetworkException error) {
                // On network failure the person screen still opens, in its plain form, so a tap
                // always leads somewhere.
                ActivityIntentTools.openPersonInfoFromFragment(XTColleagueFragmentFeatureV10.this, person, 4386);
                Logger2.debug("SpacePersonInfo", "NetworkException");
            }
        });
        // The request is queued asynchronously; the fragment may have changed state by the time
        // one of the callbacks opens the screen.
        NetManager.getInstance().enqueue(request);
    }


    /**
     * Dispatches by comparing the clicked view with the stored header views, so only views kept in
     * fields and bound in bindListeners reach a branch.
     */
    @Override
    public void onClick(View view) {
        if (view == searchEdit) {
            openSearch();
            TrackUtils.reportSearchNewOpen("2");
            TrackUtils.reportEvent("contact_total");
        } else if (view == navOrgMenu) {
            // Organization structure needs the network; without it a toast is shown and none of
            // the tracking events are sent.
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                ToastHelper.showToast(mActivity,
                        getResources().getString(R.string.colleague_fragment_error_network));
                return;
            }
            openOrganStructure();
            TrackUtils.reportEvent("contact_org");
            TrackUtils.reportEvent("contact_total");
            AnalyticsTracker.trackSimple("Contact", "organization_click");
        } else if (view == myClientLayout) {
            //我的客户
            openCrmContact();
        } else if (view == outsideFriendsView) {
            showOutsideFriendsDialog(true);
            TrackUtils.reportEvent("me_ptner_open");
            TrackUtils.reportEvent("exfriend_open");
        } else if (view == orgListRootLayout) {
            // Tapping the organization header only asks the presenter to refresh; the presenter's
            // answers arrive via animateRefresh, showLoadingState and showOrganizations.
            presenter.refresh();
        } else if (view == recommendsLayout) {
            // The recommendation counter is reset to 0 and its badge hidden before the
            // recommendation screen opens, so the count is treated as seen on tap.
            AccountHelper.setRecommendExtFriendCount(0);
            recommendCountText.setVisibility(View.GONE);
            //显示全部推荐好友
            Intent intent = new Intent();
            intent.setClass(mActivity, ExtraFriendRecommendActivity.class);
            startActivity(intent);
        } else if (view == linkspaceRootLayout) {
            // Opens a web app through WebLauncher by a fixed app id.
            WebLauncher.openApp(getActivity(), "10959");
        }
    }

    @Override
    public void showPersons(List<PersonDetail> newPersonList) {
        if (newPersonList != null && newPersonList.size() > 0) {
            if (personList != null) {
                personList.clear();
                personList.addAll(newPersonList);
            }
        }
        // For tab "A" the section index is rebuilt from the current persons and the footer shows
        // the count, for example 25 persons give "25" followed by the count string; other tabs
        // only turn fast scroll off and leave the footer as it was.
        if ("A".equals(currentTab)) {
            colleagueListView.setFastScrollEnabled(true);
            colleagueAdapter.setSectionLetters(
                    PersonSortUtils.buildSortLetterIndex(this.personList));
            int personCount = getPersonCount();
            personCountView.setVisibility(View.VISIBLE);
            personCountView.setText(
                    personCount + getResources().getString(R.string.colleague_fragment_person_count));
        } else {
            colleagueListView.setFastScrollEnabled(false);
        }
        // The adapter is set again after every update instead of being notified, which rebinds the
        // list from the top.
        colleagueListView.setAdapter(colleagueAdapter);

        // For tab "B" the ids of every person that is not external are sent to the shared
        // ViewModel, and the result comes back through the observer set up in onActivityCreated.
        if ("B".equals(currentTab) && !CollectionUtils2.isEmpty(personList)) {
            JSONArray pids = new JSONArray();
            for (PersonDetail p : personList) {
                if (!p.isExtPerson()) {
                    pids.put(p.id);
                }
            }

            pcOnlineViewModel.setPersons(pids);
            pcOnlineViewModel.loadPcOnlineStatus();

        }
    }

    @Override
    public void showOrganizations(List<OrgInfo2> list, boolean showEmptyState) {
        // Skips all work once the activity is finished, because the rows would be built for a
        // screen that is going away.
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        myOrgListLayout.removeAllViews();
        View view = null;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                view = createOrgItemView();
                TextView textName = (TextView) view.findViewById(R.id.tv_orginfo_name);
                textName.setText(list.get(i).getName());
                final OrgInfo2 orgInfo = list.get(i);
                view.findViewById(R.id.rl_contain_root).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        presenter.openOrganization(orgInfo.getId());
                    }
                });
                myOrgListLayout.addView(view);
                // The expand animation is restarted after each added row; its end listener makes
                // myOrgListLayout visible.
                myOrgListLayout.startAnimation(expandAnimation);
            }
            return;
        }
        // With no organizations a single empty-state row is shown only when asked; otherwise the
        // area is left empty.
        if (showEmptyState) {
            view = createOrgItemView();
            TextView textEmpty = (TextView) view.findViewById(R.id.tv_empty_orglist);
            view.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
            textEmpty.setVisibility(View.VISIBLE);
            myOrgListLayout.addView(view);
        }
    }

    @Override
    public void showLoadingState(boolean show, boolean showloading, String message) {
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        myOrgListLayout.removeAllViews();
        if (show) {
            loadingView = createLoadingView();
            // The showloading flag only toggles the spinner icon; the loading row itself is shown
            // whenever show is true.
            if (showloading) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView title = (TextView) loadingView.findViewById(R.id.tv_loading_title);
                title.setText(message);
                // The whole message becomes one clickable span, so a tap anywhere on the text asks
                // the presenter to expand; LinkMovementMethod is needed for the span to receive
                // the tap.
                SpannableStringBuilder html = new SpannableStringBuilder(message);
                int length = message.length();
                if (length > 0) {
                    ClickableLinkSpan.LinkClickListener mLniLinkClickListener = new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String url) {
                            presenter.setExpanded(true);
                        }
                    };
                    ClickableLinkSpan clpan = new ClickableLinkSpan(message,
                            getResources().getColor(R.color.fc17), mLniLinkClickListener);
                    html.setSpan(clpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setMovementMethod(LinkMovementMethod.getInstance());
                    title.setText(html);
                }
            }
            myOrgListLayout.addView(loadingView);
        }
    }

    /**
     * Inflated with no parent, so the row gets its layout parameters when addView places it in
     * myOrgListLayout.
     */
    private View createOrgItemView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(infService);
        return inflater.inflate(R.layout.xt_colleague_fragment_my_orglist_item, null);
    }

    /**
     * Builds the loading row used by showLoadingState, inflated the same way as the organization
     * rows.
     */
    private View createLoadingView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(infService);
        return inflater.inflate(R.layout.xt_colleague_fragment_myorgs_loading_item, null);
    }

    @Override
    public void animateRefresh(boolean show, float lastDegrees) {
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (show) {
            fromDegrees = 0f;
            toDegrees = lastDegrees;
        } else {
            fromDegrees = lastDegrees;
            toDegrees = 0f;
        }
        RotateAnimation mRotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(150);
        mRotateAnimation.setFillAfter(true);
        //设置动画监听器
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        navOrgManageIcon.startAnimation(mRotateAnimation);
    }

    @Override
    public void setShowGroupChat(boolean showGroupChat) {
        linkspaceLineLayout.setVisibility(View.GONE);
        linkspaceRootLayout.setVisibility(View.GONE);
        if (showGroupChat) {
            linkspaceLineLayout.setVisibility(View.VISIBLE);
            linkspaceRootLayout.setVisibility(View.VISIBLE);
        } else {
            linkspaceLineLayout.setVisibility(View.GONE);
            linkspaceRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * flag：true: 外部联系人，
     */
    private void showOutsideFriendsDialog(final boolean flag) {
        // The flag picks the target: true leads to the outside-friends screen, false to the cloud
        // contact screen. Without contacts, the first call records that permission was asked and
        // opens the famous-users recommendation screen, marking which entry asked; later calls
        // show a permission dialog for false and still open outside friends for true.
        ContactPermissionChecker checker = new ContactPermissionChecker(mActivity, new ContactPermissionChecker.PermissionCallback() {
            @Override
            public void onHasContacts() {
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(mActivity, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else {
                    openCloudHubContact();
                }
            }

            @Override
            public void onNoContacts() {
                if (!AppPrefs.isHaveRequestContactPermission()) {
                    AppPrefs.setHaveRequestContactPermission(true);
                    Intent outSidefriendsIntent = new Intent();
                    if (flag) {
                        outSidefriendsIntent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        outSidefriendsIntent.putExtra("intent_from_contact_extperson", true);
                    }
                    outSidefriendsIntent.setClass(mActivity, RecommendFamousUsersActivity.class);
                    mActivity.startActivity(outSidefriendsIntent);
                } else {
                    if (!flag) {
                        ConfirmDialogUtils.showPermissionDialog(getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                },
                                getString(R.string.contact_recommend_famous_tip3));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(mActivity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        checker.checkContactPermission();
    }


    /**
     * Loads the expand and collapse animations used for the organization area; only the expand
     * animation changes state when it ends.
     */
    private void initAnimations() {
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                myOrgListLayout.setVisibility(View.VISIBLE);
            }
        });
        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Delivered on the main thread; it returns without action when the activity is gone or
     * finishing, the event is null or the title icon is missing, and otherwise passes the unread
     * count to updateBadge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        if (getActivity() == null || getActivity().isFinishing()
                || event == null || titleBar.getTitleIcon() == null) {
            return;
        }
        updateBadge(event.mUnReadCount);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void clearHeaderState() {

    }

    /**
     * Reports this tab under the contacts page constant.
     */
    @Override
    public String getScreenName() {
        return AppConfig3.PAGE_CONTACTS;
    }
}
