/*
 * Drives an account-and-password login screen inside LoginActivity: onCreateView wires the title
 * bar, inputs, listeners and country-code selector, then applyLoginConfig turns the phone field
 * into a plain text account field. The login button is enabled only while both fields hold text. A
 * click or the keyboard's next action runs attemptLogin, which validates, refreshes client config
 * and calls doLogin to store the account and password before handing off to a downloader or the
 * presenter. Presenter callbacks then open the verification screen or save the user name, with
 * phoneNumber, password, action, activeToken and loginExtras carrying data between these steps.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.alnedex.im.R;
import com.galvonex.account.login.CountryCodeSelector;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.presenter2.WechatAuthStartPresenter;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.filedownload.DownloadHandle;
import com.galvonex.filedownload.FileDownloader;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.sandbox.auth.AuthCallback;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.web.ui.WebLauncher;

/**
 * Acts as its own editor-action listener for both inputs, so one handler decides when the
 * keyboard's action key starts a login.
 */
public class PhoneLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    private View rootView;
    private EditText passwordInput;
    private EditText phoneInput;
    private Button loginButton;
    private TextView forgotPasswordText;
    private ImageView passwordToggle;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;
    private CountryCodeSelector countryCodeView;

    private LinearLayout mainEnterRoot;

    private RelativeLayout bottomLayout;

    private LinearLayout passwordLayout;
    private LinearLayout loginShowLayout;

    /**
     * Whether the password is shown as plain text; it starts false to match the masking set in
     * initViews and is flipped only by the eye toggle.
     */
    private boolean passwordVisible = false;

    private LinearLayout accountLayout;
    private View viewImage;

    /**
     * True when the selected country code is +86; it is set from a prefilled number in
     * onActivityCreated and from the country picker result, and is passed to the selector when the
     * phone text is reformatted.
     */
    private boolean isChinaNumber = true;
    private TitleBar titleBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This local view is the fragment's own layout; the field with the same name is set in
        // initViews and may point at the activity's root view instead.
        View rootView = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        // 更新环境菜单
        ((LoginActivity) mActivity).setEnvMenuEnabled(true);
        // initViews must run before bindListeners, which attaches handlers to the inputs, button
        // and root view that initViews looks up.
        initTitleBar(rootView);
        initViews(rootView);
        bindListeners(rootView);
        // The selector is built after bindListeners but before applyLoginConfig, whose
        // account-field changes run only when countryCodeView is already set.
        countryCodeView = new CountryCodeSelector(mActivity);
        countryCodeView.bindViews(rootView);
        countryCodeView.setFragment(this);
        ThemeHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        ThemeHelper.getInstance().startContentAnimation((TextView) rootView.findViewById(R.id.tv_galvonex), (LinearLayout) rootView.findViewById(R.id.fl_phone),
                (LinearLayout) rootView.findViewById(R.id.ll_pwd_root),
                loginShowLayout, loginButton);
        applyLoginConfig(rootView);
        // 检测是否需要修复deviceId
        DeviceIdProvider.getInstance().checkHistoryDeviceIdRepair();
        // Auto-login when the launching intent carries both extras: setText fires the text
        // watchers, so non-empty values enable the button. The click is posted 200 ms later, and
        // by then onViewCreated has created the presenter that doLogin calls.
        if (mActivity.getIntent() != null
                && mActivity.getIntent().hasExtra("account")
                && mActivity.getIntent().hasExtra("password")) {
            phoneInput.setText(mActivity.getIntent().getStringExtra("account"));
            passwordInput.setText(mActivity.getIntent().getStringExtra("password"));
            loginButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginButton.performClick();
                }
            }, 200);
        }
        return rootView;
    }

    /**
     * Shows the ErrorMsg_Phone extra in a confirm dialog whose button only closes it; a null
     * intent or an empty message shows nothing.
     */
    private void showErrorDialog(Intent intent) {
        if (intent == null) {
            return;
        }
        String msg = intent.getStringExtra("ErrorMsg_Phone");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MessageDialogs.showConfirmDialog(mActivity, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from this point, after onCreateView has returned; onResume and
        // doLogin both rely on it being set.
        loginPresenter = new WechatAuthStartPresenter(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }

    /**
     * Makes the title bar transparent and full screen and turns its left button into a language
     * switcher; applyLoginConfig, which runs later in onCreateView, sets that left button to GONE.
     */
    protected void initTitleBar(View rootView) {
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setLeftBtnText(R.string.change_language_title);
        titleBar.setLeftTextSize(14f);
        titleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.reportEvent("login_screen_language_button_click");
                Intent intent = new Intent(mActivity, ChangeLanguageActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });
        titleBar.setLeftBtnTextColor(R.color.fc2);

        titleBar.setFullScreenBar(getActivity());
        DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
    }

    private void initViews(View rootView) {
        // The keyboard and tap listeners in bindListeners use this view, which prefers the
        // activity's root_view and falls back to the one in the fragment's layout.
        this.rootView = mActivity.findViewById(R.id.root_view);
        if (this.rootView == null) {
            this.rootView = rootView.findViewById(R.id.root_view);
        }
        loginButton = (Button) rootView.findViewById(R.id.btn_login_next);
        phoneInput = (EditText) rootView.findViewById(R.id.et_number);
        viewImage = rootView.findViewById(R.id.view_image);
        bottomLayout = rootView.findViewById(R.id.login_bottom);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        passwordInput.setSingleLine(true);
        passwordInput.setSelectAllOnFocus(true);
        // The password starts masked, matching passwordVisible being false.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgotPasswordText = (TextView) rootView.findViewById(R.id.trouble_logging_click);
        forgotPasswordText.setText(R.string.forget_password);

        loginCircle73 = (ImageView) rootView.findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) rootView.findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) rootView.findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) rootView.findViewById(R.id.contact_login_circle_67);

        mainEnterRoot = (LinearLayout) rootView.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = rootView.findViewById(R.id.password_layout);
        loginShowLayout = rootView.findViewById(R.id.login_show_lay);
        accountLayout = rootView.findViewById(R.id.ll_account_layout);
        accountLayout.setVisibility(View.VISIBLE);
        passwordToggle = (ImageView) rootView.findViewById(R.id.psw_visiable);
        passwordToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between masked and plain text, puts the cursor back at the end
                // after the transformation changes, and swaps the eye icon to match.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });
        initThirdLogin(false, rootView);

        removeLoginType(LoginType.PHONE);
        // Stays disabled until the watchers below see text in both fields. They check raw length,
        // so spaces count: a phone of two spaces plus password "a" enables the button, and
        // validateInputs then rejects the blank phone.
        loginButton.setEnabled(false);
        passwordInput.setOnEditorActionListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password disables the button; otherwise the button follows whether the
                // phone field has any text.
                if (s.length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    if (phoneInput.getText().length() <= 0) {
                        loginButton.setEnabled(false);
                    } else {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean oldIsChina = isChinaNumber;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the password watcher, so the button state is correct whichever field
                // changes last.
                if (s.length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    if (passwordInput.getText().length() <= 0) {
                        loginButton.setEnabled(false);
                    } else {
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
    }

    protected void bindListeners(View rootView) {

        ((LoginActivity) mActivity).addChangeEnvironment(rootView.findViewById(R.id.tv_galvonex));
        // The phone field shares onEditorAction, so its next key also attempts a full login,
        // including the password check.
        phoneInput.setOnEditorActionListener(this);

        // Keyboard handling and tap-to-dismiss are registered only when initViews found a root
        // view.
        if (this.rootView != null) {
            KeyboardListener.getInstance().addKeyboardListener(this.rootView, new KeyboardListener.KeyboardCallback() {

                @Override
                public void onKeyboardChanged() {

                }

                @Override
                public void onKeyboardShown(int keyBoardHeight) {
                    // The isHidden check stops a hidden fragment from shifting the layout;
                    // ThemeHelper moves the entry block and the title bar buttons while the
                    // keyboard is up.
                    if (mainEnterRoot != null && !isHidden()) {
                        ThemeHelper.getInstance().onKeyboardShown(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null && !isHidden()) {
                        ThemeHelper.getInstance().onKeyboardHidden(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }
            });

            // A tap on the background closes the soft keyboard.
            this.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftKeyboard(mActivity);
                }
            });
        }
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftKeyboard(mActivity);
                attemptLogin();
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the registration screen launch as a forgotten-password flow with no phone
                // number; these keys are written into the shared loginExtras bundle before it is
                // passed on.
                loginExtras.putBoolean("isLoginForget", true);
                loginExtras.putString("fromWhere", "PWDERROR");
                loginExtras.putString("extra_phone_no", null);
                ActivityIntentTools.startActivityWithExtras(mActivity, ECRegisterRealActivity.class, loginExtras);
                AnalyticsUtils.InviteState.firstCount = 4;
                TrackUtils.reportEvent("[G_forgot_password]login_screen_forgot_password_click");
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills from a phoneNumber in the form code-mobile: "+86-13800000000" splits at the
        // first dash into code "+86" and mobile "13800000000", and isChinaNumber becomes true if
        // the selector then reports +86. A value without a dash goes into the field unchanged.
        if (!StringUtils2.isEmpty(phoneNumber)) {
            int idx = phoneNumber.indexOf("-");
            if (idx >= 0) {
                String mobile = phoneNumber.substring(idx + 1);
                countryCodeView.setCountryCode(phoneNumber.substring(0, idx));
                isChinaNumber = "+86".equals(countryCodeView.getCode());
                phoneInput.setText(mobile);
            } else {
                phoneInput.setText(phoneNumber);
            }
        }

        if (!StringUtils2.isEmpty(countryName)) {
            countryCodeView.setCountryName(countryName);
        }
        // The error dialog is checked after prefilling, each time the activity is created.
        showErrorDialog(mActivity.getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WechatAuthStartPresenter) loginPresenter).onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the base class's third-party auth helper only when one was created.
        if (weChatAuthHelper != null) {
            weChatAuthHelper.cleanup();
        }
    }

    private boolean validateInputs(boolean validatePassword) {
        // phoneNumber is cleared first, so it stays null after any failed check and holds the
        // trimmed phone text only on success.
        phoneNumber = null;
        String phoneNum = ViewUtils2.getTrimmedText(phoneInput);
        // An empty phone shows a toast and moves focus to that field; the password check runs only
        // when validatePassword is true.
        if (isEmpty(phoneInput)) {
            ResourceUtils.showToast(ResourceUtils.getStringById(R.string.toast_error_phone_number_can_not_empty));
            phoneInput.requestFocus();
            return false;
        }

        if (validatePassword && isEmpty(passwordInput)) {
            ResourceUtils.showToast(ResourceUtils.getStringById(R.string.account_toast_2));
            return false;
        }

        if (!StringUtils2.isEmpty(phoneNum)) {
            phoneNumber = phoneNum;
            return true;
        } else {
            ResourceUtils.showToast(ResourceUtils.getStringById(R.string.toast_error_phone_number_invalid));
            return false;
        }
    }

    private boolean isEmpty(EditText inputView) {
        // Whitespace-only input counts as empty because the text is trimmed before its length is
        // checked.
        String str = inputView.getText().toString().trim();
        if (str != null && str.length() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onBindSuccess() {
        if (mActivity == null) {
            return;
        }
        action = "active";
        loginExtras.putString("mPhone", phoneNumber);
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithExtras(mActivity, ECVerificationCodeActivity.class, loginExtras);
        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * When the login flow left phoneNumber blank, the bound phone from AccountHelper is used
     * before the name is saved.
     */
    @Override
    public void onLoginSuccess() {
        // 登录成功后保存用户名
        if (StringUtils2.isBlank(phoneNumber)) {
            phoneNumber = AccountHelper.getBindPhone();
        }
        // The saved name has the environment prefix stripped, the same prefix doLogin uses to pick
        // the environment. Afterwards the success broadcast is sent and the login account type is
        // reset to an empty string.
        EmpAccountManager.getInstance().putString(
                "login_user_name",
                AppPrefs.stripEnvPrefix(phoneNumber));
        mActivity.sendBroadcast(new Intent(
                "com.dornemex.xt.login_succeed"));

        AppPrefs.setLoginAccountType("");
    }

    /**
     * Saves the entered account under the same key as onLoginSuccess even when login fails;
     * errorMsg itself is not shown here.
     */
    @Override
    public void showError2(String errorMsg){
        // 保存用户名
        EmpAccountManager.getInstance().putString(
                "login_user_name",
                AppPrefs.stripEnvPrefix(phoneNumber));
    }

    @Override
    public void onCodeSent(String mPhone) {
        if (mActivity == null) {
            return;
        }
        action = "active";
        // Prefers the number the presenter reports and falls back to phoneNumber from doLogin when
        // that is null or empty; the rest matches onBindSuccess.
        if (!TextUtils.isEmpty(mPhone)) {
            loginExtras.putString("mPhone", mPhone);
        } else {
            loginExtras.putString("mPhone", phoneNumber);
        }
        loginExtras.putString("action", action);
        loginExtras.putString("extra_send_flag", null);
        loginExtras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithExtras(mActivity, ECVerificationCodeActivity.class, loginExtras);
        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_NEXT starts a login; returning false leaves the keyboard's default
        // handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            attemptLogin();
        }
        return false;
    }

    private void attemptLogin() {
        if (!validateInputs(true)) {
            return;
        }
        // Client config is refreshed and its user agent applied before doLogin makes any request.
        ClientConfigProvider.refresh();
        NetManager.getInstance().setUserAgent(ClientConfigProvider.getUserAgent());
        doLogin();
    }

    /**
     * Public, so callers other than attemptLogin skip validateInputs. The selector's country code
     * is joined to the trimmed input before the environment is switched by its prefix, so
     * AccountHelper receives the joined value.
     */
    public void doLogin() {
        ActivityUtils.hideSoftKeyboard(mActivity);
        phoneNumber = ViewUtils2.getTrimmedText(phoneInput);
        phoneNumber = StringUtils3.joinCountryCode(countryCodeView.getCode(), phoneNumber);
        AccountHelper.setCurrentInputUserName(phoneNumber);
        AppConfig.switchEnvironmentByPrefix(mActivity, phoneNumber);
        // The password is taken untrimmed, unlike the account, and cached in LoginCache, where the
        // downloader reads it back.
        password = passwordInput.getText().toString();
        AccountHelper.setLoginAccount(phoneNumber);
        AccountHelper.setFieldLoginAccount(phoneNumber);
        LoginCache.setPassword(password);
        EmpConfig.getInstance().setCust3gNo("");
        // In mixed mode, a FileDownloader found through the service loader takes over with the
        // stored credentials, and the presenter login is not called here. Without an
        // implementation, or outside mixed mode, the presenter logs in.
        if (AppConfig.isMixed()) {
            FileDownloader downloader = ServiceLoaderMaster.loadClass(FileDownloader.class, mActivity.getClassLoader());
            if (null != downloader) {
                downloader.start(mActivity, AccountHelper.getLoginAccount(), LoginCache.getPassword(), new DownloadHandle() {
                });
            } else {
                loginPresenter.login();
            }
        } else {
            loginPresenter.login();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; every other result code, and any unknown
        // request code, goes to the base class.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 118: {
                        // Country picker result: the selector returns the new isChinaNumber value,
                        // and the phone text is reformatted to match it.
                        isChinaNumber = countryCodeView.onActivityResult(requestCode, resultCode, data);
                        countryCodeView.formatPhoneText(phoneInput, isChinaNumber);
                        break;
                    }
                    case 2: {
                        // An email returned from the launched screen restarts LoginActivity on
                        // EmailLoginFragment with that email and finishes this activity.
                        String email = data.getStringExtra("extra_email");
                        loginExtras.putString("extra_email", email);
                        loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                        ActivityIntentTools.startActivityWithBundleAndFinish(mActivity, LoginActivity.class, loginExtras);
                        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                        break;
                    }
                    default: {
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * 对登录框等进行配置
     */
    private void applyLoginConfig(View rootView) {
        // Hides both top buttons, the bottom layout and login_show_lay. Because countryCodeView is
        // already set when onCreateView calls this method, the code chooser is hidden and the
        // phone field becomes a full-width plain text account field with the mixed-account hint.
        TitleBar titlebar = rootView.findViewById(R.id.titlebar);
        titlebar.getTopRightBtn().setVisibility(View.GONE);
        titlebar.getTopLeftBtn().setVisibility(View.GONE);

        rootView.findViewById(R.id.layout_login_bottom_layout).setVisibility(View.GONE);
        // 特定个性化输入框配置
        rootView.findViewById(R.id.login_show_lay).setVisibility(View.GONE);
        if (countryCodeView != null) {
            countryCodeView.hideCodeChooser();
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneInput.setHint(R.string.contact_login_mix_input_account);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            phoneInput.setLayoutParams(lp);
        }
        // A non-empty loginFieldPasswordUrl feature value shows login_show_lay again and replaces
        // the forgot-password link with problemView, which opens that URL in a web page.
        final String passwordUrl = FeatureConfigsManager.getInstance().getString("loginFieldPasswordUrl", null);
        if (!TextUtils.isEmpty(passwordUrl)) {
            rootView.findViewById(R.id.login_show_lay).setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.GONE);
            problemView.setVisibility(View.VISIBLE);
            problemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLauncher.openUrl(getActivity(), passwordUrl);
                }
            });
        }
        final String wIsandbox = "";
        if (!TextUtils.isEmpty(wIsandbox)) {
            ISandbox sandbox = ServiceLoaderMaster.loadClass(ISandbox.class, mActivity.getClassLoader());
            if (sandbox != null) {
                Log.e("ISandbox", "ISandbox auth coming now!!!");
                passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
                }});

                sandbox.authenticate(mActivity, new AuthCallback() {
                    @Override
                    public void onAuthSucc(String code) {
                        if (!TextUtils.isEmpty(code)) {
                            passwordInput.setText(code);
                            passwordInput.setEnabled(false);
                        }
                    }

                    @Override
                    public void onAuthFail(String errorMsg) {
                        mActivity.finish();
                    }
                });
            } else {
                Log.e("ISandbox", "can not find ISandbox auth impl !!!");
            }
        }

    }
}
