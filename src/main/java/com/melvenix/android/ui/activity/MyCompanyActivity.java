/*
 * Hosts a single organisation list fragment under a custom title bar, with an add button whose
 * pop-up menu, a back-press exit prompt and page finishing are all driven from here. Launch extras
 * decide whether swipe-back is enabled and whether leaving asks for confirmation. Events from the
 * app's event bus control the pop-up: a network-id change shows or hides the add button and fills
 * its menu, and a finish event closes the page. The title bar's back arrow and the hardware back
 * key both go through one exit check, which may open a dialog instead of finishing.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.domain.FinishPageEvent;
import com.melvenix.android.domain.NetworkIdChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.fragment.MyCompanyFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.LinkedHashMap;

/**
 * 我的组织
 */
public class MyCompanyActivity extends SwipeBackActivity {

    MyCompanyFragment companyFragment = null;
    /**
     * Set from the launch intent; when true the page behaves as an ordinary child screen, with
     * swipe-back enabled and no exit confirmation.
     */
    private boolean fromMe = false;
    public boolean fromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        // Paired with the unregister in onDestroy, so the two subscriber methods below receive
        // events only while this activity exists.
        EventBus.register(this);
        fromMe = getIntent().getBooleanExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        Bundle b = new Bundle();
        initActionBar(this);
        // Swipe-back is enabled only when the page was opened with the fromMe extra; otherwise
        // leaving must go through the back arrow or back key, and both reach showExitConfirm.
        setSwipeBackEnable(fromMe);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new fragment is created on every onCreate, including after recreation; replace swaps
        // out any fragment already in the container rather than stacking a second one.
        companyFragment = new MyCompanyFragment();
        companyFragment.setArguments(b);
        fragmentTransaction.replace(R.id.group_timeline, companyFragment);
        // Unlike commit, this does not throw if the activity's state has already been saved, but
        // the transaction may then be lost when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the fragment so it can react to it.
        if (companyFragment != null) {
            companyFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(ResourceUtils.getString(R.string.contact_compamy_setting));
        // Starts hidden; showPopMenu shows or hides the pop-up button and fills the menu when a
        // network-id change event arrives.
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setOffsets(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_dark_plus);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow applies the same rule as the hardware back key: finish only when
                // no confirmation dialog was shown.
                if (!showExitConfirm())
                    MyCompanyActivity.this.finish();

            }
        });

        mTitleBar.setTopPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计事件 我的工作圈加号
                TrackUtils.reportEvent("invite_mycompany_title_add");
                // Opens the menu below the add button and marks the button as active; the dismiss
                // listener below clears that state again.
                mTitleBar.getPopUpWindow().showBelow(mTitleBar.getPopUpBtn());
                mTitleBar.updatePopUpBtnState(mTitleBar.getPopUpBtn(), true);
            }
        });

        mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTitleBar.updatePopUpBtnState(mTitleBar.getPopUpBtn(), false);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onDefaultNetworkIdChangeEvent(NetworkIdChangeEvent event) {
        // The event's flag decides whether the add button and its menu entry are shown.
        showPopMenu(event.isShowRelationBtn);
    }

    @com.squareup.otto.Subscribe
    public void onFinishPageEvent(FinishPageEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showPopMenu(boolean isShowRelationBtn) {
        // Events can arrive while the activity is finishing; returning early avoids touching the
        // title bar of a closing page.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        mTitleBar.setPopUpBtnStatus(isShowRelationBtn ? View.VISIBLE : View.GONE);

        LinkedHashMap<Integer, Integer> itemRes = new LinkedHashMap<Integer, Integer>();

        // Only the associated-team entry is ever added here, with no second value; when the flag
        // is false the map stays empty.
        if (isShowRelationBtn) {
            itemRes.put(R.string.my_company_pop_item_associated, null);
        }

        // With no entries the button has just been hidden and setItems is skipped, so the pop-up
        // keeps whatever items it had before.
        if (itemRes.isEmpty()) {
            return;
        }
        mTitleBar.getPopUpWindow().setItems(this, itemRes, new TipPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                mTitleBar.getPopUpWindow().dismiss();
                // The clicked item's title resource id picks the action; the menu is dismissed
                // first so it is not left open over the page being opened.
                switch (item.titleResId) {
                    case R.string.my_company_pop_item_associated:
                        TrackUtils.reportEvent("team_relation");
                        ActivityIntentTools.openTeamAssociated(MyCompanyActivity.this);
                        break;
                    case R.string.my_company_pop_item_create:
                        TrackUtils.reportEvent("band_find_create");
                        TrackUtils.reportInviteCompanyCreate("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
                        ActivityIntentTools.openCreateEnterprise(MyCompanyActivity.this, "", "meAdd");
                        break;
                    case R.string.my_company_pop_item_invited:
                        ActivityIntentTools.gotoActivity(MyCompanyActivity.this, GetInvitedActivity.class);
                        TrackUtils.reportEvent("band_find_receivedInvite");
                        break;
                    case R.string.my_company_pop_item_search:
                        ActivityIntentTools.openFindCompany(MyCompanyActivity.this, "MYCOMPANY");
                        break;
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true consumes the back key so the activity stays open while the dialog is
            // shown; otherwise the default handling finishes it.
            if (showExitConfirm())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从登录界面过来的我的工作圈
     * 返回按钮按下提示
     */
    private boolean showExitConfirm() {

        /**此处判断如果是从我界面过来的则执行正常返回*/
        if (!fromMe) {
            // The prompt appears only when the page was not opened from the me screen and the
            // fragment exists and reports a non-empty state; otherwise false lets the caller
            // finish normally.
            if (null != companyFragment && !companyFragment.isEmptyState()) {
                DialogUtils.createDefaultDialog((Context) this, getString(R.string.tip), getString(R.string.ext_144),
                        getString(R.string.ext_145), new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onBtnClick(View id) {
                                TrackUtils.reportInviteMyCompanyQuit("否");
                            }
                        }, getString(R.string.custom_dialog_reg_device_positive),
                        new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onBtnClick(View id) {
                                // Confirming opens the login screen with its phone-login fragment
                                // selected through the extra below; this activity is not finished
                                // here.
                                TrackUtils.reportInviteMyCompanyQuit("是");
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                                ActivityIntentTools.startActivityWithExtras(MyCompanyActivity.this, LoginActivity.class, bundle);
                            }
                        });
                // True tells both callers that a dialog is now handling the exit, so they must not
                // finish the activity themselves.
                return true;
            }
        }
        return false;
    }

}
