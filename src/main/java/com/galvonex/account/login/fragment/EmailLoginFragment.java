/*
 * Email-and-password login screen built on a shared phone-login layout. onCreateView inflates that
 * layout and reshapes it for email entry, and onViewCreated creates the presenter that sends the
 * request. The next button stays disabled until both fields hold text. Tapping it or pressing the
 * GO editor action runs doLogin, which checks for blanks and email format, stores the account and
 * password in preferences, then calls loginPresenter.login(). The presenter calls back
 * onLoginSuccess or showError2, and both send a login-succeeded broadcast with the user name that
 * doLogin captured in userName.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.alnedex.im.R;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.presenter2.WechatAuthResumePresenter;
import com.galvonex.account.login.view.ThemeHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    /**
     * Named accountManager but holds the EmpConfig singleton; doLogin uses it only to write
     * loginSessionKey through setCust3gNo.
     */
    private EmpConfig accountManager = EmpConfig.getInstance();
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView troubleLoggingView;
    private Button nextButton;
    /**
     * Read in onResume: unless isAutoLogin() returns true, the password field is emptied each time
     * the fragment resumes.
     */
    private EmpSettings rememberPrefs = EmpSettings.getInstance();
    /**
     * Starts false to match the PasswordTransformationMethod that initViews sets; only the eye
     * toggle flips it, and each flip swaps the transformation and the icon together.
     */
    private boolean passwordVisible = false;
    private ImageView pswVisibleToggle;
    private View rootView;
    /**
     * Set in doLogin and read later by notifyLoginSucceed, so the broadcast carries the name that
     * was submitted, not whatever the field holds by then.
     */
    private String userName;
    /**
     * Compiled on the first format check in doLogin and reused for every later attempt.
     */
    private Pattern mPattern;
    private RelativeLayout loginBottomLayout;
    TitleBar titleBar = null;
    /**
     * Only reacts to btn_login_next. It hides the keyboard through ActivityUtils, and then doLogin
     * hides it again through its own hideSoftKeyboard.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_login_next) {
                ActivityUtils.hideSoftKeyboard(mActivity);
                doLogin();
            }
        }
    };
    private View viewImage;
    private ImageView circleImage73;
    private ImageView circleImage60;
    private ImageView circleImage44;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private LinearLayout loginShowLayout;
    private ImageView circleImage67;
    private LinearLayout mainEnterRoot;
    /**
     * Passed to setCust3gNo in doLogin; the parameter of the same name in onCodeSent is a local
     * and does not update this field.
     */
    private String loginSessionKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the phone-login layout; initViews hides the code picker and resets the first
        // field's margins and hint so it serves as the email field.
        View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        //邮箱登录 切换环境
        ((LoginActivity) mActivity).setEnvMenuEnabled(true);

        initTitleBar(view);

        // Must run before initListeners, showSoftKeyboard and the animations, because those read
        // emailEdit, passwordEdit, rootView, nextButton and the circle views that this call looks
        // up.
        initViews(view);
        initListeners(view);
        showSoftKeyboard();
        // An email passed by the launching intent pre-fills the field with a toast. Setting it
        // fires the email watcher, but the password is still empty, so the button stays disabled.
        String email = mActivity.getIntent().getStringExtra("extra_email");
        if (!TextUtils.isEmpty(email)) {
            SafeToast.showToast(mActivity, getString(R.string.toast_79), 1);
            emailEdit.setText(email);
        }
        ThemeHelper.getInstance().startCircleAnimation(circleImage73, circleImage60, circleImage44, circleImage67);
        ThemeHelper.getInstance().startContentAnimation(
                (TextView) view.findViewById(R.id.tv_galvonex),
                (LinearLayout) view.findViewById(R.id.fl_phone),
                (LinearLayout) view.findViewById(R.id.ll_pwd_root),
                loginShowLayout,
                nextButton
        );
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter only exists from here on, so onResume, which runs after this, can cast
        // loginPresenter to WechatAuthResumePresenter and forward onResume to it.
        loginPresenter = new WechatAuthResumePresenter(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }


    /**
     * Gives a transparent, full-screen bar with no title or left button. The right side shows only
     * the register button, which reports two tracking events and opens registration with a
     * slide-in from the right.
     */
    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setRightBtnText(ResourceUtils.getStringById(R.string.btn_dialog_register));
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        titleBar.getBtnRightRegister().setVisibility(View.VISIBLE);
        titleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportInviteRegister("邮箱登录");
                TrackUtils.reportEvent("reg_login_click");
                Intent intent = new Intent(mActivity, ECRegisterRealActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold); // 进入动画
            }
        });

        titleBar.setFullScreenBar(getActivity());
        DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
    }

    /**
     * Asks the input method to show for emailEdit with no flags; it does not request focus itself.
     */
    private void showSoftKeyboard() {
        final InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailEdit, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!rememberPrefs.isAutoLogin()) {
            passwordEdit.setText("");
        }
        ((WechatAuthResumePresenter) loginPresenter).onResume();
    }

    /**
     * Needs a focused view, because hideSoftInputFromWindow takes that view's window token; with
     * nothing focused or an inactive input method, it does nothing.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    private void initViews(View view) {
        // Hides the country-code picker from the phone layout, since an email address needs no
        // prefix.
        View chooseCodeLayout = view.findViewById(R.id.ll_choose_code);
        chooseCodeLayout.setVisibility(View.GONE);
        rootView = view.findViewById(R.id.root_view);
        emailEdit = (EditText) view.findViewById(R.id.et_number);
        // Zero margins remove the gap the phone layout leaves for the code picker.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        emailEdit.setLayoutParams(lp);
        emailEdit.setHint(R.string.account_50);
        emailEdit.setInputType(48);
        // Being single-line makes the keyboard show an action key instead of Enter, and that key's
        // actions reach onEditorAction.
        emailEdit.setSingleLine(true);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        passwordEdit.setSingleLine(true);
        // Selecting all on focus means typing straight away replaces a previously entered
        // password.
        passwordEdit.setSelectAllOnFocus(true);
        passwordEdit.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        nextButton = (Button) view.findViewById(R.id.btn_login_next);
        nextButton.setOnClickListener(onClickListener);

        troubleLoggingView = (TextView) view
                .findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setVisibility(View.GONE);

        viewImage = view.findViewById(R.id.view_image);
        circleImage73 = view.findViewById(R.id.contact_login_circle_73);
        circleImage60 = view.findViewById(R.id.contact_login_circle_60);
        circleImage44 = view.findViewById(R.id.contact_login_circle_44);
        circleImage67 = view.findViewById(R.id.contact_login_circle_67);
        mainEnterRoot = view.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = view.findViewById(R.id.password_layout);
        loginShowLayout = view.findViewById(R.id.login_show_lay);
        accountLayout = view.findViewById(R.id.ll_account_layout);
        pswVisibleToggle = (ImageView) view.findViewById(R.id.psw_visiable);
        pswVisibleToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swapping the transformation method can reset the cursor, so both branches move
                // it back to the end of the text.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    pswVisibleToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    pswVisibleToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });
        loginBottomLayout = view.findViewById(R.id.login_bottom);
        initThirdLogin(false, view);
        removeLoginType(LoginType.EMAIL);
    }

    private void initListeners(View view) {
        LoginActivity loginActivity = (LoginActivity) mActivity;
        loginActivity.addChangeEnvironment(view.findViewById(R.id.tv_galvonex));
        emailEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);

        if (rootView != null) {
            KeyboardListener.getInstance().addKeyboardListener(rootView, new KeyboardListener.KeyboardCallback() {
                @Override
                public void onKeyboardShown(int typeResId) {
                    // Both keyboard callbacks skip work while the fragment is hidden, so only a
                    // visible login screen moves its content and title buttons.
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

                @Override
                public void onKeyboardChanged() {

                }
            });
            // Tapping empty space on the root view dismisses the keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.hideSoftKeyboard(mActivity);
                }
            });
        }


        troubleLoggingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The extras are set to a non-phone flow with no number. Request code 2 here must
                // match the case in onActivityResult that reads the returned email.
                loginExtras.putBoolean("extra_phone_forget", false);
                loginExtras.putString("extra_phone_no", null);
                ActivityIntentTools.startActivityForResult(mActivity,
                        LoginForgetPasswordActivity.class, loginExtras, 2);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold); // 进入动画
            }
        });
        nextButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own text first, then the other field, so an edit to
                // either field re-evaluates the pair.
                int length = s.length();
                if (length <= 0) {
                    nextButton.setEnabled(false);
                } else if (emailEdit.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length <= 0) {
                    nextButton.setEnabled(false);
                } else if (passwordEdit.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each shown as an OK dialog: blank user
     * name, then blank password, then email format. Only input that passes all three is stored and
     * sent.
     */
    public void doLogin() {
        hideSoftKeyboard();

        userName = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (StringUtils2.isBlank(userName)) {
            MessageDialogs.showOkDialog(mActivity,
                    ResourceUtils.getStringById(R.string.account_49));
        } else if (StringUtils2.isBlank(password)) {
            MessageDialogs.showOkDialog(mActivity,
                    ResourceUtils.getStringById(R.string.alert_password_is_empty));
        } else {
            if (mPattern == null) {
                mPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
            Matcher macher = mPattern.matcher(userName);
            // matches() must cover the whole input, so a valid address with extra characters
            // before or after it is rejected.
            boolean emailIsOk = macher.matches();
            if (!emailIsOk) {
                MessageDialogs.showOkDialog(mActivity,
                        ResourceUtils.getStringById(R.string.account_48));
            } else {
                // All the stores run before loginPresenter.login(), so at the time of the call
                // they hold this attempt's user name, password and session key.
                AccountHelper.setCurrentInputUserName(userName);
                AppConfig.switchEnvironmentByPrefix(mActivity, userName);
                accountManager.setCust3gNo(loginSessionKey);
                AccountHelper.setLoginAccount(userName);
                // the login request reads the account under this name
                AccountHelper.setFieldLoginAccount(userName);
                LoginCache.setPassword(password);
                // The inherited phoneNumber field carries the email address on this screen.
                phoneNumber = userName;
                loginPresenter.login();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        notifyLoginSucceed();
        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void showError2(String msg) {
        notifyLoginSucceed();
        AccountManager.getInstance().finishLogin(mActivity, false);
    }

    private void notifyLoginSucceed() {
        // The user name, with its environment prefix removed by stripEnvPrefix, is saved under
        // "login_user_name" before the broadcast is sent.
        EmpAccountManager.getInstance().putString3("login_user_name", AppPrefs.stripEnvPrefix(userName));
        mActivity.sendBroadcast(
                new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    public void onCodeSent(String loginSessionKey) {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT moves focus from email to password, GO runs doLogin, and any other action is
        // ignored. Returning false leaves the event unconsumed, so the framework still applies its
        // default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                passwordEdit.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO:
                doLogin();
                break;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK go straight to the base class, whatever their request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case 2: // forgot email
                    // A non-empty email returned by the forgot-password screen replaces the email
                    // field's text and shows a toast; an empty one changes nothing.
                    String email = data.getStringExtra("extra_email");
                    if (!TextUtils.isEmpty(email)) {
                        emailEdit.setText(email);
                        SafeToast.showToast(mActivity, getString(R.string.toast_78), 1);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

}
