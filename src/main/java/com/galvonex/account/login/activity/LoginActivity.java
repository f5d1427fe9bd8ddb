/*
 * Hosts the login screens as fragments inside one container and switches between them by tag,
 * starting with the tag passed in the launching intent. switchFragment maps a tag to a fragment
 * instance, and swapFragments hides the old fragment and shows or adds the new one.
 * currentFragment and currentFragmentTag record which screen is showing, so focus changes,
 * activity results and the back key can be routed by it. A hidden multi-tap target, enabled
 * through setEnvMenuEnabled before onStart, opens a bottom dialog for choosing the server
 * environment. A broadcast receiver registered in onCreate and unregistered in onDestroy closes
 * the activity once a login or bind success is announced.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ViewUtils2;
import com.alnedex.im.R;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.LoginBaseFragment;
import com.galvonex.account.login.fragment.OppoJobLoginFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.cast.CastManager;
import com.galvonex.common.AppContext;

import java.util.ArrayList;

public class LoginActivity extends KDBaseFragmentActivity {

    /**
     * Created on the first showEnvDialog call and reused afterwards, so it keeps its
     * cancel-on-outside-touch setting.
     */
    private DialogBottom envDialog = null;

    private Activity mActivity;

    /**
     * Read only in addEnvMenuButton during onStart, so it must be set before the activity starts
     * to have any effect.
     */
    private boolean envMenuEnabled = false;

    /**
     * Receives forwarded window-focus and activity-result callbacks; it stays null when the last
     * tag matched none of the known fragment names.
     */
    private LoginBaseFragment currentFragment;

    private String currentFragmentTag;

    /**
     * Set when the XTLoginFragment tag had to be served by an OppoJobLoginFragment; onBackPressed
     * then returns to that tag instead of closing.
     */
    private boolean xtLoginFallback = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.atto_act_image_choose);

        // With no extra or an empty one, the phone login tag is used, which switchFragment serves
        // with an OppoJobLoginFragment.
        currentFragmentTag = getIntent().getStringExtra("extra_show_fagment");
        if (TextUtils.isEmpty(currentFragmentTag)) {
            currentFragmentTag = PhoneLoginFragment.class.getSimpleName();
        }

        // The first screen appears without a slide animation.
        switchFragment(currentFragmentTag, false, true);
        // 注册登录信息监听
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.dornemex.xt.login_succeed");
        loginFilter.addAction("com.dornemex.xt.bind_succeed");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(loginResultReceiver, loginFilter);
        CastManager.getInstance().destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentFragment != null) {
            currentFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Only affects the corner button added in the next onStart.
     */
    public void setEnvMenuEnabled(boolean envMenuEnabled) {
        this.envMenuEnabled = envMenuEnabled;
    }

    /**
     * Rebuilds the three labels on every call so the "chosen" suffix follows the server type
     * currently stored in AppPrefs.
     */
    public void showEnvDialog() {
        if (envDialog == null) {
            envDialog = new DialogBottom(mActivity);
            envDialog.setCanceledOnTouchOutside(true);
        }
        final int selectedEnv = AppPrefs.getServerType();
        final ArrayList<String> datas = new ArrayList<>();
        // The suffix is added only to the label whose value matches the stored type; with a stored
        // 4, only the stg label gets it.
        final String devEnvText = ResourceUtils.getStringById(R.string.dev_env) + (selectedEnv == 1 ? ResourceUtils.getStringById(R.string.have_chosen) : "");
        final String stgEnvText = ResourceUtils.getStringById(R.string.stg_env) + (selectedEnv == 4 ? ResourceUtils.getStringById(R.string.have_chosen) : "");
        final String prdEnvText = ResourceUtils.getStringById(R.string.prd_env) + (selectedEnv == 9 ? ResourceUtils.getStringById(R.string.have_chosen) : "");
        for (String str : new String[]{devEnvText, stgEnvText, prdEnvText})
            datas.add(str);
        envDialog.showWithOkListener(datas, new DialogBottom.OnOkListener() {
            @Override
            public void ok(int postion) {
                // The tapped row is matched back to its environment by comparing label text, so
                // each label maps to exactly one value: 1, 4 or 9.
                String selectedText = datas.get(postion);
                if (devEnvText.equals(selectedText)) {
                    AppConfig.applyEnvironment(mActivity, 1);
                    SafeToast.showShortToast(mActivity, ResourceUtils.getStringById(R.string.change_to_dev_env));
                } else if (stgEnvText.equals(selectedText)) {
                    AppConfig.applyEnvironment(mActivity, 4);
                    SafeToast.showShortToast(mActivity, ResourceUtils.getStringById(R.string.change_to_stg_env));
                } else if (prdEnvText.equals(selectedText)) {
                    AppConfig.applyEnvironment(mActivity, 9);
                    SafeToast.showShortToast(mActivity, ResourceUtils.getStringById(R.string.checkout_normal_env));
                }
                // Runs after every selection so AppContext picks up whatever host AppConfig now
                // holds.
                AppContext.setHost(AppConfig.host);
            }
        });
    }

    /**
     * Adds a tap target with no text and no background at the top of the content; it does nothing
     * unless envMenuEnabled is true.
     */
    private void addEnvMenuButton() {
        if (!envMenuEnabled) {
            return;
        }
        final int statusBarHeight = DisplayHelper.getStatusBarHeight(this);
        // FrameLayout.LayoutParams takes these sizes in pixels, not dp.
        int width = 70;
        int height = 70;
        int margin = 10;

        TextView view = new TextView(mActivity);
        view.setId(R.id.login_menu_textview);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Offsets the target below the status bar so it is not hidden behind it.
        params.topMargin = statusBarHeight + margin;
        params.rightMargin = margin;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        view.setBackgroundResource(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while AppConfig.isMixed() is true.
                if (AppConfig.isMixed()) {
                    return;
                }
                if (ViewUtils2.isMultiClick(v, 5, 1000)) {
                    showEnvDialog();
                }
            }
        });

        // addContentView overlays the target on the existing layout rather than replacing it.
        addContentView(view, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        addEnvMenuButton();
    }

    /**
     * Replaces any existing click listener on the given view; unlike the corner button, this
     * listener does not check AppConfig.isMixed().
     */
    public void addChangeEnvironment(View targetView) {
        if (targetView == null) {
            return;
        }
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils2.isMultiClick(v, 5, 1000)) {
                    showEnvDialog();
                }
            }
        });
    }


    public void showFragment(String tag) {
        switchFragment(tag, false, false);
    }

    public void showFragmentWithDirection(String tag, boolean fromLeft) {
        switchFragment(tag, fromLeft, false);
    }

    /**
     * Looks up the current and requested fragments with getFragment and creates the requested one
     * only when it is not found. It then records it as current and hands both to swapFragments.
     */
    private void switchFragment(String tag, boolean fromLeft, boolean noAnim) {
        if (tag == null){
            return;
        }
        KDBaseFragment oldFragment = (KDBaseFragment) getFragment(currentFragmentTag);
        KDBaseFragment newFragment = (KDBaseFragment) getFragment(tag);
        // Asking for the screen already showing is a no-op.
        if (oldFragment != null && oldFragment == newFragment) {
            return;
        }
        if (newFragment == null) {
            // Example: tag "XTLoginFragment" builds an OppoJobLoginFragment and sets
            // xtLoginFallback, and the new fragment is added under the XTLoginFragment tag. An
            // unknown tag leaves newFragment null, so only the old fragment is hidden.
            if (tag.equals(XTLoginFragment.class.getSimpleName())) {
                newFragment = new OppoJobLoginFragment();
                xtLoginFallback = true;
            } else if (tag.equals(PhoneLoginFragment.class.getSimpleName())) {
                newFragment = new OppoJobLoginFragment();
            } else if (tag.equals(EmailLoginFragment.class.getSimpleName())) {
                newFragment = new EmailLoginFragment();
            } else if (tag.equals(CirrusCloudLoginFragment.class.getSimpleName())) {
                newFragment = new CirrusCloudLoginFragment();
            } else if (tag.equals(OppoJobLoginFragment.class.getSimpleName())) {
                newFragment = new OppoJobLoginFragment();
            }
        }
        // The cast requires every fragment found or created here to extend LoginBaseFragment.
        currentFragment = (LoginBaseFragment) newFragment;
        currentFragmentTag = tag;
        swapFragments(R.id.fragment_container, oldFragment, newFragment, tag, fromLeft, noAnim);
    }

    /**
     * Fragment 切换方法
     *
     * @param containerViewId 添加fragment的framelayout
     * @param fromFragment    要隐藏的fragment
     * @param toFragment      要显示的fragment
     * @param toFragmentTag   新显示的fragment添加tag标记
     */
    public void swapFragments(int containerViewId, Fragment fromFragment,
                              Fragment toFragment, String toFragmentTag, boolean fromLeft, boolean noAnim) {
        // Handles the case where both are null, or the same instance is passed twice.
        if (fromFragment == toFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Custom animations must be set before hide, show and add for the transaction to apply
        // them.
        if (!noAnim) {
            if (fromLeft) {
                ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            } else {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
        // Hiding rather than removing keeps the old fragment and its view state, so switching back
        // to it only needs a show.
        if (fromFragment != null && fromFragment.isAdded()) {
            ft.hide(fromFragment);
        }
        if (toFragment != null) {
            if (toFragment.isAdded()) {
                ft.show(toFragment);
            } else {
                // The tag passed here is what getFragment later finds it by.
                ft.add(containerViewId, toFragment, toFragmentTag);
            }
        }
        // Commits even after state is saved; the transaction can be lost if the activity is
        // recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // swapFragments never adds to the back stack, so this branch only pops entries added
        // elsewhere.
        if (backStackCount > 0) {
            fm.popBackStack();
        } else {
            // Example: after an XT fallback, pressing back on the email screen slides back to the
            // XTLoginFragment tag from the left; a second back on that screen closes the activity.
            if (xtLoginFallback && !XTLoginFragment.class.getSimpleName().equals(currentFragmentTag)) {
                showFragmentWithDirection(XTLoginFragment.class.getSimpleName(), true);
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the visible login screen handle results of activities it started.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        xtLoginFallback = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on the registration in onCreate.
        unregisterReceiver(loginResultReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Checking isFinishing prevents repeated success broadcasts from calling finish again
            // on an activity that is already closing.
            if (action.equals("com.dornemex.xt.login_succeed")
                    || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share")) {
                // 登录成功，将登录界面销毁
                if (!mActivity.isFinishing()) {
                    finish();
                }
            } else if (action.equals("SMS_SENT_OUT")) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    default:
                        break;
                }
            }
        }
    };

}
