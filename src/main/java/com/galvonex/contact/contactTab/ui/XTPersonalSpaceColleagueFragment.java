/*
 * Shows the colleague/contacts screen of a personal space: it inflates the layout, sets up the
 * title bar, and sends taps on its rows to the outside-friends page, the phone contacts page,
 * search, or enterprise creation. The outside-friends and contacts rows first go through a contact
 * permission check. When that permission is missing, the recommend page is shown once, and a pref
 * flag records that it was shown. When the fragment is shown again or resumed inside the home
 * activity, it refreshes the common ads; on becoming visible it also repaints the status bar and
 * refreshes the space user status. onViewCreated must find the views before it attaches listeners
 * to them.
 */
package com.galvonex.contact.contactTab.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.alnedex.im.R;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.dialogs.switchnetwork.ContactDialogCache;
import com.galvonex.contact.dialogs.switchnetwork.TitlePopupManager;
import com.galvonex.contact.sync.ContactPermissionChecker;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.SpaceUserSync;

import java.util.List;

/**
 * A single onClick dispatches by view id for every row that initListener registers with this
 * fragment.
 */
public class XTPersonalSpaceColleagueFragment extends KDBaseFragment implements View.OnClickListener {

    /**
     * Assigned in initViews; the listeners set up in initTitleBar read this field, so it must be
     * set before initTitleBar runs.
     */
    CommonTitleBar titleBar;
    private LinearLayout orgMenu, outsideFriendsLayout, mobileContactsLayout;
    private TextView searchEdit;
    private TextView createEnterpriseView;//创建企业
    private ImageView bannerDivider;
    private View commonAd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_personspace_colleague, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initListener, because the listeners are set on the fields it
        // fills; in the reverse order those fields would still be null.
        initViews(view);
        initListener();
    }

    private void initTitleBar() {
        RelativeLayout.LayoutParams titlebarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.setImmersiveHeight(titlebarLayoutParams);
        titleBar.setArrowVisibility(View.VISIBLE);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a second popup and a restarted arrow animation while the title
                // popup is already open.
                if (!TitlePopupManager.getInstance().isShowing()) {
                    titleBar.startArrowAnimation(TitleBarState.expandState());
                    ContactDialogCache.getInstance().show(mActivity, titleBar);
                }
            }
        });
        titleBar.getNormalTitleHolder().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only clears the inherited isHasShow flag; all refresh work happens on the way
        // back to visible.
        if (hidden) {
            isHasShow = false;
        } else {
            DisplayHelper.applyStatusBarColor(getActivity(), R.color.titlebar_common_background);
            // Ads are refreshed only when the host is the home activity; onResume uses the same
            // check.
            if (FoldUtils.isHomeActivity(mActivity)) {
                showCommonAds(FoldUtils.getCommonAds(mActivity));
            }
            // Passes a fixed tag string to the space user status refresh.
            SpaceUserSync.refreshSpaceUserStatus("perspace_contactTab_click");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Toggling hide/show does not trigger onResume, which is why onHiddenChanged repeats this
        // ad refresh for that case.
        if (FoldUtils.isHomeActivity(mActivity)) {
            showCommonAds(FoldUtils.getCommonAds(mActivity));
        }
    }

    //首页模板广告
    public void showCommonAds(List<CommonAdList> commonAdList) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_outside_friends:
                // true opens the outside-friends page and false the contacts page; both go through
                // the same permission check first.
                openFriendsPage(true);
                break;
            case R.id.ll_item_mobile_contacts:
                openFriendsPage(false);
                break;
            case R.id.txtSearchedit://搜索
                openSearch();
                break;
            case R.id.tv_goto_create_enterprise://创建企业
                // The tracking event is reported before navigation; the empty string and "16" are
                // passed as they stand.
                TrackUtils.reportEvent("space_contact_createteam_button_click");
                ActivityIntentTools.openCreateEnterprise(mActivity, "", "16");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        initTitleBar();
        commonAd = view.findViewById(R.id.common_ad);
        bannerDivider = view.findViewById(R.id.iv_banner_divider);
        orgMenu = view.findViewById(R.id.navOrgMenu);
        outsideFriendsLayout = view.findViewById(R.id.ll_outside_friends);
        mobileContactsLayout = view.findViewById(R.id.ll_item_mobile_contacts);
        searchEdit = view.findViewById(R.id.txtSearchedit);
        createEnterpriseView = view.findViewById(R.id.tv_goto_create_enterprise);
        View commonAdLl = view.findViewById(R.id.common_ad_item);
        // Resizes the ad item with ScreenUtils, using the ratio arguments 4 and 15.
        ScreenUtils.fitWidthByRatio(mActivity, commonAdLl, 4, 15);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        orgMenu.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        createEnterpriseView.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);

    }

    /**
     * 打开搜索页
     */
    private void openSearch() {
        SearchNavigator.openSearchMain(mActivity, false, true);
        // The fade transition is set right after the search page starts, so it applies to that
        // launch.
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 检查通讯录权限后打开外部好友页或通讯录页；首次无权限时先进入推荐页
     */
    private void openFriendsPage(final boolean isOutsideFriend) {
        // The checker calls back onHasContacts or onNoContacts; nothing happens until
        // checkContactPermission starts the check.
        new ContactPermissionChecker(mActivity, new ContactPermissionChecker.PermissionCallback() {
            @Override
            public void onHasContacts() {
                if (isOutsideFriend) {
                    Intent intent = new Intent();
                    // Opens outside friends outside edit mode, with the outside_friends string
                    // resource as the fromwhere extra.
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
                // The recommend page is shown only on the first tap without permission. The flag
                // is set before launching, so on later taps control goes to the else branch.
                // Example: first tap with no permission opens RecommendFamousUsersActivity and
                // sets the flag; the second tap opens the same pages as the granted case.
                if (!AppPrefs.isHaveRequestContactPermission()) {
                    AppPrefs.setHaveRequestContactPermission(true);
                    Intent intent = new Intent();
                    // The extra key tells the recommend page which of the two rows launched it.
                    if (isOutsideFriend) {
                        intent.putExtra("intent_from_xtcolleaguef_fragment", true);
                    } else {
                        intent.putExtra("intent_from_contact_extperson", true);
                    }
                    intent.setClass(mActivity, RecommendFamousUsersActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // Once the recommend page has been shown, missing permission no longer changes
                    // the route, and the destinations match onHasContacts.
                    if (isOutsideFriend) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditModle", false);
                        intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                        intent.setClass(mActivity, OutSideFriendsActivity.class);
                        startActivity(intent);
                    } else {
                        openCloudHubContact();
                    }
                }
            }
        }).checkContactPermission();
    }

    private void openCloudHubContact() {
        // Opens the contacts activity with two boolean extras, the selection-mode one set to
        // false.
        Intent intent = new Intent();
        intent.setClass(mActivity, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }
}
