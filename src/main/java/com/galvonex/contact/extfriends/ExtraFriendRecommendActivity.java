/*
 * Hosts the new-partners screen. On creation it records the web update time as the local recommend
 * time, posts a RangeHolder event, and hands itself to a PartnerNumPresenter whose dismissAction
 * it calls. The interface callbacks startLoading and showProgress then drive the UI. showProgress
 * chooses what fills fragment_container: recommendations with local contacts when the style
 * matches recommendMode, and recommendations only otherwise. The title bar's right button opens
 * the phone-contact picker.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.EventBusUtils;
import com.alnedex.im.R;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.ui.contract2.ListActionPresenter;
import com.galvonex.ui.contract.ListActionView;
import com.galvonex.ui.fragment.ExtraFriendRecommendOnlyFragment;
import com.galvonex.ui.fragment.ExtraFriendsRecommendAndLocalContactFragment;
import com.galvonex.ui.presenter.PartnerNumPresenter;

/**
 * 新的好友
 */
public class ExtraFriendRecommendActivity extends SwipeBackActivity implements ListActionPresenter {
    /**
     * Style value that selects the combined recommend-and-contacts fragment in showProgress; any
     * other style selects the recommend-only fragment.
     */
    private int recommendMode = 1;
    FragmentTransaction fragmentTransaction;
    ExtraFriendsRecommendAndLocalContactFragment recommendAndContactFragment;
    ExtraFriendRecommendOnlyFragment recommendOnlyFragment;
    ListActionView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extfriend_recommend_main);
        initActionBar(this);
        // Copies the web-side update time into the local recommend update time each time this
        // screen is created.
        AccountHelper.setRecommendExtFriendUpdateTime(AccountHelper.getRecommendExtFriendWebUpdateTime());
        EventBusUtils.post(new RangeHolder());
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleague_fragment_new_partners);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(getResources().getString(R.string.colleatue_tab_add));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Boolean extra that marks the launch as coming from this screen's add button.
                intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend", true);
                intent.setClass(ExtraFriendRecommendActivity.this, MobileContactSelectorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        presenter = new PartnerNumPresenter();
        // Registers this activity as the callback target before dismissAction is invoked, so any
        // callback raised from that call reaches this activity.
        presenter.setPresenter(this);
        presenter.dismissAction();
    }


    @Override
    public void startLoading() {
        LoadingDialogHelper.getInstance().showLoading(this, "");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showProgress(int style) {
        // Returns early once the activity is finishing, so no fragment transaction is started on
        // an activity that is going away.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        // Example: style 1 equals recommendMode and shows the combined fragment; style 0 or 2
        // falls to the recommend-only fragment. Only this branch closes a loading dialog that
        // startLoading may have opened.
        if (style == recommendMode) {
            if (LoadingDialogHelper.getInstance().isShowing()) {
                LoadingDialogHelper.getInstance().dismissLoading();
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Each call builds a new fragment instance, and replace removes whatever the container
            // held before.
            recommendAndContactFragment = new ExtraFriendsRecommendAndLocalContactFragment();
            fragmentTransaction.replace(R.id.fragment_container, recommendAndContactFragment);
            // commitAllowingStateLoss lets the replace go through even after instance state has
            // been saved, where commit would throw; the change may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            recommendOnlyFragment = new ExtraFriendRecommendOnlyFragment();
            fragmentTransaction.replace(R.id.fragment_container, recommendOnlyFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
