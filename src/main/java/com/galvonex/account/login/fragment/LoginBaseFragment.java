/*
 * Provides the common base for login screens. It holds state read from the launching intent, the
 * third-party login row, the list of login types offered by the switch dialog, and a help dialog
 * that routes to registration or password recovery. onActivityCreated, which follows view creation
 * in the fragment lifecycle, reads the active token and other extras, replacing loginExtras with
 * the intent's bundle when one exists. The default LoginView callbacks forward to the empty hooks
 * onLoginError and onLoginEnd, so a subclass can override either the callbacks or the hooks.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class LoginBaseFragment extends KDBaseFragment implements LoginView {
    protected TextView problemView;
    protected View weChatView;
    protected View moreView;
    protected LinearLayout thirdLoginLayout;
    /**
     * Defaults to an empty string and is replaced only by a non-empty mPhone extra.
     */
    protected String phoneNumber = "";
    protected String password = "";
    protected String countryName;
    protected String action = "";
    protected int fromWhere = 0;
    protected String activeToken;

    LoginUtil.LoginChannel weChatAuthHelper;

    /**
     * Starts empty and is replaced by the intent's extras in readIntentExtras. Click handlers add
     * keys to it before starting other activities, so those keys build up across clicks.
     */
    protected Bundle loginExtras = new Bundle();

    private DialogBottom problemDialog = null;

    /**
     * Filled by initThirdLogin, trimmed by removeLoginType, and passed as it is to the switch
     * dialog.
     */
    private List<LoginType> loginTypes = new ArrayList<>();

    protected AbstractLoginPresenter loginPresenter;

    /**
     * Reads from the activity's intent. With no extras nothing changes; otherwise action and
     * countryName become null when their keys are absent, and fromWhere becomes 0.
     */
    protected void readIntentExtras(Intent intent) {
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            loginExtras = extras;
            String mPhone = extras.getString("mPhone");
            if (!TextUtils.isEmpty(mPhone)) {
                phoneNumber = mPhone;
            }
            action = loginExtras.getString("action");
            fromWhere = loginExtras.getInt("fromWhere");
            countryName = loginExtras.getString("extra_country_name");
            Logger2.info("LoginBaseFragment", "fromWhere: " + fromWhere);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activeToken = mActivity.getIntent().getStringExtra("extra_login_activetoken");
        readIntentExtras(mActivity.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the first matching entry and ignores a type that is not in the list, so it must be
     * called after initThirdLogin.
     */
    public void removeLoginType(LoginType loginType) {
        loginTypes.remove(loginType);
    }

    enum LoginType {

        WE_CHAT(1), PHONE(2), EMAIL(3), WPS(4), JIND_DOU_YUN(5), MORE(0);

        int actionType;

        LoginType(int actionType) {
            this.actionType = actionType;
        }

    }

    /**
     * Each call appends PHONE, WE_CHAT and EMAIL, so a second call would list each type twice. The
     * third-party row itself is hidden, while its WeChat and more buttons still get click
     * handlers.
     */
    protected void initThirdLogin(boolean canUseWPS, View view) {
        thirdLoginLayout = view.findViewById(R.id.ll_third_login);
        thirdLoginLayout.setVisibility(View.GONE);
        loginTypes.add(LoginType.PHONE);
        loginTypes.add(LoginType.WE_CHAT);
        loginTypes.add(LoginType.EMAIL);
        weChatView = view.findViewById(R.id.iv_weixin);
        moreView = view.findViewById(R.id.tv_more);
        moreView.setOnClickListener(moreClickListener);
        weChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.reportEvent("reg_login_WeChat");
                // Creates a new channel on every tap; fetchResult is called only when startAuth
                // returns true.
                weChatAuthHelper = LoginUtil.getInstance().createChannel(1);
                if (weChatAuthHelper.startAuth(mActivity)) {
                    weChatAuthHelper.fetchResult();
                }
            }
        });
        problemView = view.findViewById(R.id.tv_problem);
        if (problemView != null) {
            problemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProblemDialog();
                }
            });
        }
    }

    /**
     * Field initialisers run at construction, so this listener already exists when initThirdLogin
     * attaches it. The dialog is shown only while getFragmentManager returns non-null.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.tv_more:
                    if (getFragmentManager() != null) {
                        SwitchLoginDialogFragment.Companion.newInstance()
                                .setSource(loginTypes)
                                .show(getFragmentManager(), SwitchLoginDialogFragment.Companion.getFragmentTag());
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Builds the bottom dialog on first use; later calls only show the same dialog again, with the
     * same items and listener.
     */
    protected void showProblemDialog() {
        if (problemDialog == null) {
            problemDialog = new DialogBottom(mActivity);
            List<Integer> problemList = new ArrayList<>();
            problemList.add(R.string.problem_with_phone);
            problemList.add(R.string.problem_with_email);
            problemList.add(R.string.btn_dialog_cancel);
            problemDialog.showWithItemIds(problemList, new DialogBottom.OnItemStrClickListener() {
                @Override
                public void onItemStrClick(int idStrResId) {
                    // Every item dismisses the dialog first. The cancel item matches no case, so
                    // dismissing is all it does.
                    problemDialog.dismiss();
                    switch (idStrResId) {
                        case R.string.problem_with_phone:
                            TrackUtils.traceEvent("login_help_tap", "phone");
                            loginExtras.putBoolean("isLoginForget", true);
                            loginExtras.putString("fromWhere", "");
                            loginExtras.putString("extra_phone_no", "");
                            ActivityIntentTools.startActivity(mActivity, ECRegisterRealActivity.class, loginExtras);
                            mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold); // 进入动画
                            break;
                        case R.string.problem_with_email:
                            TrackUtils.traceEvent("login_help_tap", "email");
                            loginExtras.putBoolean("extra_phone_forget", false);
                            loginExtras.putString("extra_phone_no", null);
                            Intent intent = new Intent(mActivity,
                                    LoginForgetPasswordActivity.class);
                            intent.putExtras(loginExtras);
                            // Started through the fragment with request code 2, so the result
                            // comes back to this fragment's onActivityResult, where
                            // EmailLoginFragment refills the email.
                            startActivityForResult(intent, 2);
                            mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold); // 进入动画
                            break;
                    }
                }
            });
        } else {
            problemDialog.show();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Steps of a login attempt; empty by default. A screen that reports its outcome elsewhere (a
     * view model) overrides only these.
     */
    public void onLoginStart() {
    }

    public void onLoginTip(String tip) {
    }

    public void onLoginError(String msg) {
    }

    public void onLoginEnd() {
    }

    /**
     * A subclass that overrides this or onLoginSuccess without calling super, as
     * EmailLoginFragment does, never reaches onLoginError or onLoginEnd.
     */
    @Override
    public void showError2(String error) {
        onLoginError(error);
    }

    @Override
    public void onCodeSent(String phone) {
    }

    @Override
    public void onBindSuccess() {
    }

    @Override
    public void onLoginSuccess() {
        onLoginEnd();
    }
}
