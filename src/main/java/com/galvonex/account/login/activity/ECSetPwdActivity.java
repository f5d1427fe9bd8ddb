/*
 * Android screen where a verified phone user sets a new password and is then signed in with it.
 * onCreate reads the action, phone and verification code from the intent extras, hands the code
 * through CheckCodeHelper with the phone, and wires one ChangePasswordPresenter as both the view
 * callback and the listener. Tapping next trims the input and asks the presenter to validate it;
 * only if that passes is changePassword called. The presenter answers through onPasswordChanged,
 * which tracks the result, stores the phone and password locally and calls login. onLoginSuccess
 * and showError2 both end by sending the login-succeeded broadcast.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.presenter2.ChangePasswordPresenter;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.utils.AnalyticsUtils;

public class ECSetPwdActivity extends MelveNixFragmentActivity implements LoginView,
        ChangePasswordPresenter.ChangePasswordListener {

    /**
     * Holds this screen so the delayed window setup and showError2 can pass it as the Activity.
     */
    private Activity activity;

    private TextView headText;
    private TextView phoneText;
    private PwdEditTextComponent passwordInput;
    private Button nextButton;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    /**
     * Typed as the abstract base, so every presenter-specific call below casts it back to
     * ChangePasswordPresenter; a different presenter type here would make those casts fail at
     * runtime.
     */
    private AbstractLoginPresenter presenter;

    /**
     * These empty defaults are replaced by Bundle.getString, which returns null for a missing key,
     * so phone and action can be null once extras exist; the action checks use
     * "register".equals(action) and stay null-safe.
     */
    private String phone = "";
    private String mPassword = "";
    private String checkCode = "";
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_pwd);
        activity = this;

        presenter = new ChangePasswordPresenter(this);
        presenter.setView(this);
        ((ChangePasswordPresenter) presenter).setListener(this);
        presenter.start();

        initActionBar(this);

        // Extras are read before initViews because initViews shows the phone and setupTitleBar
        // picks the heading from action. Without a code extra, checkCode stays empty and
        // changePassword receives an empty string.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            action = extras.getString("action");
            phone = extras.getString("mPhone");
            String setPwdExtra = extras.getString("mCheckCode");
            if (!TextUtils.isEmpty(setPwdExtra)) {
                checkCode = CheckCodeHelper.encrypt(phone, setPwdExtra);
            }
        }
        initViews();
        initListeners();

        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(8);
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);

        // Runs after initViews, since the animations need the views that initViews looked up.
        ThemeHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        ThemeHelper.getInstance().startContentAnimation(headText, (LinearLayout) findViewById(R.id.password_layout), nextButton);
    }

    private void initViews() {
        nextButton = findViewById(R.id.btn_next);
        phoneText = findViewById(R.id.reset_pwd_message);
        phoneText.setText(phone);

        passwordInput = findViewById(R.id.pwd_et_component);
        headText = findViewById(R.id.head_tv);

        loginCircle73 = findViewById(R.id.contact_login_circle_73);
        loginCircle60 = findViewById(R.id.contact_login_circle_60);
        loginCircle44 = findViewById(R.id.contact_login_circle_44);
        loginCircle67 = findViewById(R.id.contact_login_circle_67);
    }

    private void initListeners() {
        // Posting through the button defers the window setup by 100 ms, so it runs after onCreate
        // has returned rather than during layout.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.initWindow(activity);
            }
        }, 100);
        // Besides the hint, this also sets up the title bar and the next-button click handler.
        initPasswordView();
        // The button starts disabled and is enabled only while the field holds at least one
        // character; a field of only spaces still enables it, and validateAndEncryptPassword sees the
        // trimmed value.
        nextButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length counts the untrimmed text, unlike the value read on click.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 设置下一步按钮的点击事件
     */
    private void setNextClickListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("register".equals(action)) {
                    //完成注册
                    TrackUtils.track("reg_register_complete");
                }
                // firstCount 1 or 2 logs the register event and 3 or 4 logs the forgot-password
                // event; any other value logs nothing.
                if (AnalyticsUtils.InviteState.firstCount == 1 || AnalyticsUtils.InviteState.firstCount == 2) {
                    UsageTracker.track("[G_register]Password_setting_click");
                } else if (AnalyticsUtils.InviteState.firstCount == 3 || AnalyticsUtils.InviteState.firstCount == 4) {
                    UsageTracker.track("[G_forgot_password]Password_setting_click");
                }
                // Kept in a field so saveLoginState can cache the same password once
                // onPasswordChanged arrives. validate only returns a boolean, so the plain trimmed
                // text is what changePassword receives.
                mPassword = passwordInput.getText().toString().trim();
                if (((ChangePasswordPresenter) presenter).validateAndEncryptPassword(mPassword, phone)) {
                    ((ChangePasswordPresenter) presenter).changePassword(mPassword, checkCode);
                }
            }
        });
    }

    //初始化密码输入框
    private void initPasswordView() {
        passwordInput.setHint(R.string.act_xt_login_password_hint);
        setupTitleBar();
        setNextClickListener();
    }

    protected void setupTitleBar() {
        headText.setText(R.string.account_36);
        // account_36 is the default heading; the register flow replaces it with account_37.
        if ("register".equals(action)) {
            headText.setText(R.string.account_37);
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("register".equals(action)) {
                    //返回注册
                    TrackUtils.track("reg_register_back");
                }
                // Closes the screen without setting a result.
                finish();
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        broadcastLoginSucceed();
        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onCodeSent(String username) {

    }

    @Override
    public void showError2(String errorMsg) {
        // errorMsg is not used; the screen still broadcasts login success and calls finishLogin
        // with false.
        broadcastLoginSucceed();
        AccountManager.getInstance().finishLogin(activity, false);
    }

    /**
     * 设置密码成功之后跟踪事件
     */
    private void trackRegisterSuccess() {
        // Only the forget and register actions are tracked; any other action records nothing.
        if ("forget".equals(action)) {
            TrackUtils.track("login_resetpassword_ok");
        } else if ("register".equals(action)) {
            TrackUtils.traceEvent("register_mobile_ok", "自主注册");
        }
    }

    @Override
    public void onPasswordChanged() {
        // Saving runs before login, so the phone and password are already stored when the login
        // call starts.
        trackRegisterSuccess();
        saveLoginState();
        presenter.login();
    }

    public void saveLoginState() {
        // The token is set to an empty string before the new account and password are stored.
        EmpConfig.getInstance().setToken("");
        AccountHelper.setLoginAccount(phone);
        AccountHelper.setFieldLoginAccount(phone);
        LoginCache.setPassword(mPassword);
    }

    private void broadcastLoginSucceed() {
        // Sent before the eid data is cleared and the user name is set to the phone, so a receiver
        // acting at once may still read the old stored values.
        Intent intent = new Intent("com.dornemex.xt.login_succeed");
        sendBroadcast(intent);
        EmpAccountManager.getInstance().putString("login_eid_data", "");
        EmpAccountManager.getInstance().putString("login_user_name", phone);
    }
}
