/*
 * Shows the colleague directory tab: a person list under a header holding search, organization
 * rows, an ad slot and optional entries, with a title bar that shows the current company name. The
 * fragment is the view for a presenter it creates in onCreateView. It asks that presenter for
 * persons, organizations and the group chat entry, and the results come back through the
 * ColleagueView callbacks, which refill the person list and the org rows. Broadcasts, activity
 * results and taps trigger reloads. A view model scoped to the host activity writes PC online
 * flags back into the same person list.
 */
package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.BaseViewUtil;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PersonSortUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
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
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.CloudHubContactActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.galvonex.contact.contactTab.presenters.ColleaguePresenter;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.dialogs.switchnetwork.ContactDialogCache;
import com.galvonex.contact.dialogs.switchnetwork.TitlePopupManager;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.log.Logger2;
import com.galvonex.pconline.PcOnlineViewModel;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.utils.AdPolicy;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Setup is split across lifecycle calls in a fixed order. onCreateView registers the receiver and
 * builds the presenter. onViewCreated finds the views, builds the adapter and loads animations.
 * onActivityCreated binds the click listeners and the PC online view model. Each field stays null
 * until its step has run.
 */
public class XTColleagueFragment extends KDBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ColleagueView {

    /**
     * Built in initPresenter. Loading requests and organization actions go through it, and its
     * answers return through the ColleagueView methods in the last part of this class.
     */
    private ColleaguePresenter presenter;

    CommonTitleBar titleBar;

    private TextView searchEdit;
    private ImageView manageNavOrgIcon;

    /**
     * loadData replaces this with the configured flavor. "A" turns on the letter index and the
     * count footer in showPersons, and "B" starts the PC online lookup. Every reload passes the
     * current value back to the presenter.
     */
    private String indexType = "A";
    private XTColleagueCommonAdapter adapter;
    private View myClientLayout;
    private View outsideFriendsView;
    private View mobileContactsView;
    private IndexableListView listView;
    private LinearLayout dividerClientLayout;
    private LinearLayout mHeaderLayout;
    private View subtitleView;
    private TextView footerCountText;
    private View commonAdView;
    /**
     * Created in loadData and handed to the adapter there. showPersons refills it in place, and
     * onItemClick reads from it by row position minus header count.
     */
    private List<PersonDetail> personList;
    private View navOrgMenuView;
    private RelativeLayout showOrgListRoot;
    private LinearLayout myOrgListLayout;
    private View loadingView = null;
    /**
     * Loaded in initAnimations. showOrganizations starts the expand animation, and its end
     * listener makes the org list visible.
     */
    private Animation expandAnimation, collapseAnimation;
    private LinearLayout recommendLayout;
    private View commonAdItem;
    TextView outsideFriendContent;
    private TextView recommendCountText;
    private LinearLayout linkspaceLineLayout;
    private LinearLayout linkspaceRoot;
    /**
     * showPersons gives it person ids for type "B". The resulting status map returns through the
     * observer registered in initPCOnline.
     */
    private PcOnlineViewModel pcOnlineViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //广播观察
        IntentFilter filter = new IntentFilter();
        // The receiver is registered on the host activity, so onDestroy must unregister it from
        // that same activity.
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_change_orgname");
        filter.addAction("define_colleague_status_change");
        filter.addAction("com.dornemex.network.connect.success");
        mActivity.registerReceiver(receiver, filter);
        View rootView = inflater.inflate(R.layout.act_fag_colleague, container, false);
        // The presenter must exist before onViewCreated runs loadData, which calls it directly.
        initPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run before loadData, because loadData writes to listView and
        // subtitleView, which initViews looks up.
        initViews(view);

        loadData();
        // 初始化动画
        initAnimations();
    }

    private void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.common_titlebar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        titleBar.setImmersiveHeight(params);

        // A double tap on the toolbar smoothly scrolls to position 0, the header row, so the list
        // returns to its top.
        DoubleClickListener doubleClickListener = new DoubleClickListener();
        doubleClickListener.setCallback(new DoubleClickListener.Callback2() {
            @Override
            public void doubleClickCallBack() {
                listView.smoothScrollToPosition(0);
            }
        });
        titleBar.getToolbar().setOnTouchListener(doubleClickListener);

        // When the argument isHomeMain is true the left tab is made invisible. With no arguments
        // or a false value it keeps its layout visibility.
        if (getArguments() != null && getArguments().getBoolean("isHomeMain", false)) {
            titleBar.getNormalTitleHolder().setLeftClickTabVisibility(View.INVISIBLE);
        }

        // A blank company name falls back to the footer_menu_college string. The same fallback
        // appears in onHiddenChanged and in the receiver's org-name branch, so keep all three
        // consistent.
        String companyName = Me.get().getCurrentCompanyName();
        if (StringUtils2.isBlank(companyName)) {
            companyName = getResources().getString(R.string.footer_menu_college);
        } else {
            companyName = Me.get().getCurrentCompanyName();
        }
        titleBar.setTitle(companyName);
        titleBar.setFixedTitleFontDp(20);
        titleBar.getNormalTitleHolder().setFirstRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.traceEvent("invite_mem_add", getResources().
                        getString(R.string.invite_mem_add_contact_tab));
                //跳转到邀请同事页面
                final Intent rcIntent = new Intent();
                rcIntent.setClass(mActivity, InviteColleagueActivity.class);
                startActivity(rcIntent);
            }
        });
        titleBar.setArrowVisibility(View.VISIBLE);
        // While the title popup is already showing, a tap returns early, so the arrow does not
        // rotate again and the dialog is not shown twice.
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitlePopupManager.getInstance().isShowing()) {
                    return;
                }
                // 初始化状态旋转箭头
                titleBar.startArrowAnimation(TitleBarState.expandState());
                ContactDialogCache.getInstance().show(mActivity, titleBar);
            }
        });
        titleBar.getNormalTitleHolder().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        titleBar.getNormalTitleHolder().setFirstRightClickTabVisibility(View.GONE);
    }

    private void initPresenter() {
        presenter = new XTColleagueFragmentPresenter(mActivity);
        presenter.setView(this);
    }

    /**
     * Builds the list's header and footer before any adapter is set. The header holds every entry
     * row, and each row is looked up from it rather than from the fragment's root view.
     */
    protected void initViews(final View rootView) {
        initTitleBar(rootView);

        listView = (IndexableListView) rootView.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);
        // Inflated with no parent, because the ListView supplies the header's layout params when
        // it is added.
        mHeaderLayout = (LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_colleague_list_header, null);
        // Both header and footer are added as not selectable, so list item clicks are meant for
        // person rows.
        listView.addHeaderView(mHeaderLayout, null, false);
        // The count footer gets its text only in showPersons when the index type is "A".
        footerCountText = new TextView(mActivity);
        footerCountText.setTextColor(getResources().getColor(R.color.common_textcolor_fourthary));
        footerCountText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerCountText.setPadding(0, 80, 0, 80);
        footerCountText.setTextSize(18);
        footerCountText.setBackgroundResource(R.color.bg1);
        listView.addFooterView(footerCountText, null, false);

        subtitleView = mHeaderLayout.findViewById(R.id.subtitle);
        searchEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        navOrgMenuView = mHeaderLayout.findViewById(R.id.navOrgMenu);
        showOrgListRoot = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_show_orglist_root);
        manageNavOrgIcon = (ImageView) mHeaderLayout.findViewById(R.id.tv_manage_navorg);
        outsideFriendsView = mHeaderLayout.findViewById(R.id.ll_outside_friends);
        mobileContactsView = mHeaderLayout.findViewById(R.id.ll_item_mobile_contacts);
        commonAdView = mHeaderLayout.findViewById(R.id.common_ad);
        outsideFriendContent = (TextView) mHeaderLayout.findViewById(R.id.tv_outsidefriend_content);
        commonAdItem = mHeaderLayout.findViewById(R.id.common_ad_item);
        recommendLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_item_show_recommends);
        recommendCountText = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_count);
        myOrgListLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_myorginfo_list);
        linkspaceLineLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.linkspace_line_layout);
        linkspaceRoot = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_linkspace_root);

        refreshHeader();

        ScreenUtils.fitWidthByRatio(mActivity, commonAdItem, 4, 15);

        myClientLayout = mHeaderLayout.findViewById(R.id.my_client_layout);
        dividerClientLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.divider_client_layout);
        // The customer entry and its divider are set visible only when the admin setting enables
        // address customers. Otherwise they keep their layout visibility.
        if (AppAdminChecker.isAddressCustomerEnabled()) {
            myClientLayout.setVisibility(View.VISIBLE);
            dividerClientLayout.setVisibility(View.VISIBLE);
        }

        // bindListeners still attaches click handling to these two rows later, but a view that is
        // GONE receives no taps.
        outsideFriendsView.setVisibility(View.GONE); // 隐藏外部联系人
        mobileContactsView.setVisibility(View.GONE); // 隐藏通讯录
        mHeaderLayout.findViewById(R.id.ll_pubacc)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityIntentTools.gotoActivity(mActivity, PublicSubscriptionActivity.class);
                        AnalyticsTracker.trackSimple("Contact", "subscription account_click");
                    }
                });
    }

    /**
     * Starts a fresh empty person list and a new adapter, then asks the presenter for persons of
     * the current flavor. Results arrive later through showPersons. Calling this again drops the
     * previous adapter and list.
     */
    public void loadData() {
        final String flavorType = EmpConfig.getInstance().getFlavor();
        this.indexType = flavorType;
        personList = new ArrayList<>();
        adapter = new XTColleagueCommonAdapter(mActivity, personList, null, true, false);
        adapter.setShowJobTitle(true);
        // Section letters start empty. showPersons rebuilds them from the loaded persons for type
        // "A".
        adapter.setSectionLetters("");
        if (TextUtils.equals("A", this.indexType)) {
            adapter.setShowSmallTitle(true);
            subtitleView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        presenter.loadPersonsByType(this.indexType);
        // The group chat row is shown or hidden through setShowGroupChat.
        presenter.checkGroupChatEntry();
    }

    /**
     * All header rows share onClick, which tells them apart by comparing the tapped view against
     * these fields. This runs from onActivityCreated, after initViews has filled the fields.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenuView.setOnClickListener(this);
        myClientLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        showOrgListRoot.setOnClickListener(this);
        outsideFriendsView.setOnClickListener(this);
        mobileContactsView.setOnClickListener(this);
        linkspaceRoot.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindListeners();

        // After 400 ms the org root is clicked from code, which reaches presenter.refresh()
        // through onClick. This only works because bindListeners has already attached the listener
        // on the line above.
        showOrgListRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrgListRoot.performClick();
            }
        }, 400);

        initPCOnline();
    }

    private void initPCOnline() {
        // The view model is scoped to the host activity, so the status survives this fragment being
        // hidden and shown again; the observer is tied to this fragment's view lifecycle.
        pcOnlineViewModel = ViewModelProviders.of(getActivity()).get(PcOnlineViewModel.class);
        pcOnlineViewModel.getPcOnlineStatus().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // The LiveData value arrives as Object and is cast to a map from person id to PC
                // online flag.
                applyPcOnlineStatus((Map<String, Boolean>) o);
            }

            public void applyPcOnlineStatus(Map<String, Boolean> onLineStatusMap) {
                // Persons that have no entry in the map keep their earlier flag. For example, map
                // {a: true} applied over persons a and b sets only a's flag and leaves b's
                // untouched.
                if (CollectionUtils2.isEmpty(personList) || onLineStatusMap == null) {
                    return;
                }
                for (PersonDetail person : personList) {
                    Boolean pcOnline = onLineStatusMap.get(person.id);
                    if (pcOnline != null) {
                        person.pcOnline = pcOnline;
                    }
                }
                // A single notify after the loop redraws all rows at once.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // isHasShow belongs to the base fragment and is cleared while the tab is hidden.
            this.isHasShow = false;
        } else {
            // Each time the tab becomes visible again the title is re-read, since the current
            // company may have changed while the tab was hidden.
            TrackUtils.reportEvent("bottombar_contact");
            if (titleBar != null) {
                String companyName = Me.get().getCurrentCompanyName();
                if (StringUtils2.isBlank(companyName)) {
                    companyName = mActivity.getResources().getString(R.string.footer_menu_college);
                } else {
                    companyName = Me.get().getCurrentCompanyName();
                }
                titleBar.setTitle(companyName);
            }

            // Ads are taken only when the host is the home activity. In any other host the ad view
            // is left as it was.
            if (FoldUtils.isHomeActivity(mActivity)) {
                showCommonAds(FoldUtils.getCommonAds(mActivity));
            }
            // An exception from refreshHeader is printed and swallowed, so showing the tab still
            // completes.
            try {
                refreshHeader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks ads for the "contact" module and binds each active one, in list order, to the single
     * ad view at slot 0. With a null or empty module list, or no active ad, the view is not
     * touched. It is called from onResume and onHiddenChanged when hosted by the home activity.
     */
    public void showCommonAds(List<CommonAdList> commonAdList) {
        List<CommonAd> commonAds = CommonAdList.getCommonAdsByModule(commonAdList, "contact");
        if (commonAds != null && !commonAds.isEmpty()) {
            for (int i = 0; i < commonAds.size(); i++) {
                CommonAd commonAd = commonAds.get(i);
                if (AdPolicy.isAdActive(commonAd)) {
                    if (commonAdView != null) {
                        BaseViewUtil.of(commonAdView).bindAd(0, commonAd, "contact");
                    }
                }
            }
        }
    }

    /**
     * Recent-contact and colleague-status broadcasts reload persons with the current index type.
     * An org-name change only retitles the bar. A network-connect broadcast asks the presenter to
     * ensure its data has been loaded.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                // The presenter null checks cover broadcasts that arrive before initPresenter has
                // run.
                if (presenter != null) {
                    presenter.loadPersonsByType(indexType);
                }
            } else if (intent.getAction().equals("define_change_orgname")) {// 选择组织
                if (titleBar != null) {
                    String companyName = "";
                    if (StringUtils2.isBlank(Me.get().getCurrentCompanyName())) {
                        companyName = mActivity.getResources().getString(R.string.footer_menu_college);
                    } else {
                        companyName = Me.get().getCurrentCompanyName();
                    }
                    titleBar.setTitle(companyName);
                }
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                if (presenter != null) {
                    presenter.loadPersonsByType(indexType);
                }

            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                if (presenter != null) {
                    presenter.ensureLoaded();
                }
            }
        }
    };

    /**
     * Returns zero while the list has not been created, and its size otherwise.
     */
    private int getPersonCount() {
        return personList != null ? personList.size() : 0;
    }

    /**
     * Runs on every resume, setting the search hint again.
     */
    private void initData() {
        searchEdit.setHint(getResources().getString(R.string.search_common_hint));
        refreshHeader();
    }

    // 打开搜索界面
    private void openSearch() {
        SearchNavigator.openSearchMain(mActivity, false, true);
        // Replaces the default activity transition with a fade in and fade out.
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 打开组织架构
    public void openOrgStructure() {
        final Intent rcIntent = new Intent();
        rcIntent.setClass(mActivity, OrganStructureActivity.class);
        rcIntent.putExtra("intent_is_org_hidden_mode", true);
        // onActivityResult matches request code 1 with RESULT_OK and reloads persons when this
        // screen returns.
        startActivityForResult(rcIntent, 1);

    }

    // 打开CRM联系人
    public void openCrmContact() {
        TrackUtils.reportEvent("contact_customer_click");
        final Intent rcIntent = new Intent();
        rcIntent.setClass(mActivity, CrmContactActivity.class);
        startActivity(rcIntent);
    }

    // 打开外部联系人
    private void openCloudHubContact() {
        // Reached only through openOutsideFriends with a false argument.
        final Intent rcIntent = new Intent();
        rcIntent.setClass(mActivity, CloudHubContactActivity.class);
        rcIntent.putExtra("intent_from_extfriend_activity", true);
        rcIntent.putExtra("intent_is_selected_model", false);
        startActivity(rcIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the ad check below.
        initData();
        if (FoldUtils.isHomeActivity(mActivity)) {
            showCommonAds(FoldUtils.getCommonAds(mActivity));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // caught and logged, so onDestroy still finishes.
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger2.debug("XTColleagueFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either pair reloads persons with the current index type. 4386 is the request code
        // onItemClick uses when opening person info, and 1 is the one openOrgStructure uses.
        if ((requestCode == 4386 && resultCode == 4386)
                || (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            if (presenter != null) {
                presenter.loadPersonsByType(indexType);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // A tap on the header view returns early before any person lookup.
        if (v == mHeaderLayout) {
            return;
        }
        // Row positions count the header views first. With one header, position 1 maps to
        // personList index 0.
        int headerCount = listView.getHeaderViewsCount();
        PersonDetail person = personList.get(position - headerCount);
        if (person != null && person.id != null) {
            // Ids starting with these prefixes open person info by id alone. Any other person is
            // passed as the whole PersonDetail with request code 4386, so coming back from that
            // screen reloads the list.
            if (person.id.startsWith("XT-") || person.id.startsWith("EXT_") || person.id.startsWith("XT_")) {
                ActivityIntentTools.openPersonInfoById(mActivity, person.id);
            } else {
                ActivityIntentTools.openPersonInfoFromFragment(this, personList.get(position - headerCount),
                        4386);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchEdit) {
            openSearch();
            TrackUtils.reportSearchNewOpen("2");
            TrackUtils.reportEvent("contact_total");
        } else if (v == navOrgMenuView) {
            // Without network the org structure screen is not opened, and a toast explains why.
            if(!NetworkStateReceiver.isNetworkAvailable()) {
                ToastHelper.showToast(mActivity, getResources().getString(R.string.colleague_fragment_error_network));
                return;
            }
            openOrgStructure();
            TrackUtils.reportEvent("contact_org");
            TrackUtils.reportEvent("contact_total");
            AnalyticsTracker.trackSimple("Contact", "organization_click");
        } else if (v == myClientLayout) {
            openCrmContact();
        } else if (v == outsideFriendsView) {
            openOutsideFriends(true);
            TrackUtils.reportEvent("me_ptner_open");
            TrackUtils.reportEvent("exfriend_open");
        } else if (v == showOrgListRoot) {
            // Asks the presenter to refresh the org list. This is the same click fired from code
            // 400 ms after onActivityCreated.
            presenter.refresh();
        } else if (v == recommendLayout) {
            // The stored recommend count is set to zero and its badge hidden before the recommend
            // screen opens, so the badge is gone on return.
            AccountHelper.setRecommendExtFriendCount(0);
            recommendCountText.setVisibility(View.GONE);
            final Intent rcIntent = new Intent();
            rcIntent.setClass(mActivity, ExtraFriendRecommendActivity.class);// 去推荐页
            startActivity(rcIntent);
        } else if (v == mobileContactsView) {
        } else if (v == linkspaceRoot) {
            WebLauncher.openApp(getActivity(), "10959");
        }

    }

    /*******************************
     * ColleagueView
     *************************************/
    @Override
    public void showPersons(List<PersonDetail> persons) {
        // A null or empty result keeps the previous list contents. The adapter is still set again
        // below, so the list redraws either way.
        if (persons != null && persons.size() > 0 && personList != null) {
            personList.clear();
            personList.addAll(persons);
        }
        if ("A".equals(indexType)) {
            listView.setFastScrollEnabled(true);
            // Letters are rebuilt from the current list for the fast-scroll index. The footer then
            // shows the count followed by the count string, so 25 persons gives 25 plus that
            // suffix.
            adapter.setSectionLetters(PersonSortUtils.buildSortLetterIndex(personList));

            int personsCount = getPersonCount();
            footerCountText.setVisibility(View.VISIBLE);
            footerCountText.setText(personsCount
                    + getResources().getString(R.string.colleague_fragment_person_count));
        } else {
            listView.setFastScrollEnabled(false);
        }
        // Setting the adapter again makes the list pick up the new section letters and contents.
        listView.setAdapter(adapter);

        // For type "B", ids of every non-external person are collected and sent to the view model.
        // Its status answer comes back through the observer in initPCOnline, which updates the
        // same persons.
        if ("B".equals(indexType) && !CollectionUtils2.isEmpty(personList)) {
            JSONArray personIds = new JSONArray();
            for (PersonDetail personDetail : personList) {
                if (personDetail.isExtPerson()) {
                    continue;
                }
                personIds.put(personDetail.id);
            }
            pcOnlineViewModel.setPersons(personIds);
            pcOnlineViewModel.loadPcOnlineStatus();
        }
    }

    @Override
    public void showOrganizations(final List<OrgInfo2> orgs, boolean isExpanded) {
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        myOrgListLayout.removeAllViews();
        if (orgs != null && orgs.size() > 0) {
            for (int i = 0; i < orgs.size(); i++) {
                View itemView = createOrgItemView();
                final OrgInfo2 orgInfo = orgs.get(i);
                TextView orgName = (TextView) itemView.findViewById(R.id.tv_orginfo_name);
                orgName.setText(orgInfo.getName());
                itemView.findViewById(R.id.rl_contain_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The org id is captured per row, so each row opens its own organization
                        // through the presenter.
                        presenter.openOrganization(orgInfo.getId());
                    }
                });
                myOrgListLayout.addView(itemView);
                // The expand animation is restarted on the whole layout for each row added. Its
                // end listener then makes the layout visible.
                myOrgListLayout.startAnimation(expandAnimation);
            }
        } else if (isExpanded) {
            View itemView = createOrgItemView();
            itemView.findViewById(R.id.rl_contain_root).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_empty_orglist).setVisibility(View.VISIBLE);
            myOrgListLayout.addView(itemView);
        }
    }

    @Override
    public void showLoadingState(boolean isLoading, boolean isExpanded, String failedTips) {
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }
        myOrgListLayout.removeAllViews();
        if (isLoading) {
            loadingView = createLoadingView();
            // The spinner icon is shown only in the expanded state. When collapsed, the row shows
            // just its title.
            if (isExpanded) {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.VISIBLE);
            } else {
                loadingView.findViewById(R.id.lt_loading_icon).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(failedTips)) {
                TextView contentView = (TextView) loadingView.findViewById(R.id.tv_loading_title);
                contentView.setText(failedTips);
                SpannableStringBuilder spanBuidlder = new SpannableStringBuilder(failedTips);

                // The clickable span runs from the first "点" to the first "试", inclusive. For
                // example, indexes 3 and 6 give a span from 3 to 7. If "试" is missing, indexOf
                // returns -1, the end becomes 0, and no span is added.
                int clickStartIndex = failedTips.indexOf("点");
                int clickEndIndex = failedTips.indexOf("试") + 1;
                if (clickStartIndex >= 0 && clickEndIndex > 0) {
                    ClickableLinkSpan.LinkClickListener linkClickListener = new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(String linkUrl) {
                            // Tapping the link only calls presenter.setExpanded(true).
                            presenter.setExpanded(true);
                        }
                    };
                    ClickableLinkSpan clickSpan = new ClickableLinkSpan(failedTips, getResources().getColor(R.color.fc17), linkClickListener);
                    spanBuidlder.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the span receive taps. Without it the text
                    // is styled but not clickable.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentView.setText(spanBuidlder);
                }
            }
            myOrgListLayout.addView(loadingView);
        }
    }

    private View createOrgItemView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the LinearLayout supplies layout params on addView.
        return inflater.inflate(R.layout.xt_colleague_fragment_my_orglist_item, null);
    }

    private View createLoadingView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.xt_colleague_fragment_myorgs_loading_item, null);
    }

    @Override
    public void animateRefresh(boolean startNewAnimation, float curRotate) {
        // A new animation turns from 0 to curRotate, and any other call turns back from curRotate
        // to 0. For example, with curRotate 90 it first goes 0 to 90, and a later call goes 90 to
        // 0.
        float fromDegrees = startNewAnimation ? 0 : curRotate;
        float toDegrees = startNewAnimation ? curRotate : 0;
        // The rotation pivots on the icon's center, lasts 150 ms, and fillAfter keeps the final
        // angle after the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        manageNavOrgIcon.startAnimation(rotateAnimation);
    }

    @Override
    public void setShowGroupChat(boolean isShow) {
        // The row and its divider line are always shown or hidden together.
        if (isShow) {
            linkspaceLineLayout.setVisibility(View.VISIBLE);
            linkspaceRoot.setVisibility(View.VISIBLE);
        } else {
            linkspaceLineLayout.setVisibility(View.GONE);
            linkspaceRoot.setVisibility(View.GONE);
        }

    }


    private void openOutsideFriends(boolean listExtFriend) {
        // Only a true argument opens the outside friends screen in non-edit mode. A false argument
        // goes to openCloudHubContact instead.
        if (listExtFriend) {
            final Intent rcIntent = new Intent();
            rcIntent.putExtra("isEditModle", false);
            rcIntent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
            rcIntent.setClass(mActivity, OutSideFriendsActivity.class);
            startActivity(rcIntent);
        } else {
            openCloudHubContact();
        }
    }

    private void refreshHeader() {
    }

    /**
     * The expand animation's end listener makes the org list visible. The collapse listener's
     * callbacks are all empty.
     */
    private void initAnimations() {
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_mexpand_animation);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                myOrgListLayout.setVisibility(View.VISIBLE);
            }
        });

        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_orglist_collapse_animation);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {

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

    }
}
