/*
 * Shows a password login screen for a user whose name and avatar come from the cached Me record,
 * then hands the typed password to the login presenter. onCreateView inflates the layout and wires
 * the title bar, views, keyboard listener and text watcher, loads the cached user data and starts
 * the theme animations. onViewCreated then creates and starts the presenter, so loginPresenter is
 * usable only after the view exists. A tap on the login button, or the Go key in the password
 * field, writes phone, password and eid into the shared stores before the presenter's login runs;
 * in mixed mode a file download may run first. The presenter reports back through onLoginSuccess
 * and showError2, which broadcast to the rest of the app.
 */
package com.galvonex.account.login.fragment;

import com.galvonex.common.util.ActivityHelper;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.alnedex.im.R;
import com.melvenix.android.config.AppConfig;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.presenter2.WechatAuthStartPresenter;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.filedownload.DownloadHandle;
import com.galvonex.filedownload.FileDownloader;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.sandbox.auth.AuthCallback;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.web.ui.WebLauncher;

/**
 * Description :密码登录页面
 */

public class XTLoginFragment extends LoginBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private View rootView;
    private TextView loginNameView;
    private TextView codeLoginView;
    private TextView troubleLoggingView;
    private Button loginButton;
    private EditText passwordEdit;
    private ImageView portraitView;
    /**
     * Singleton captured when the fragment is constructed; saveLoginInfo writes the current eid
     * into it just before each login.
     */
    private EmpConfig eidStore = EmpConfig.getInstance();
    private ImageView passwordVisibleToggle;
    private ImageView contactLoginCircle73;
    private ImageView contactLoginCircle60;
    private ImageView contactLoginCircle44;
    private ImageView contactLoginCircle67;
    private LinearLayout loginShowLayout;
    private LinearLayout enterRootLayout;

    /**
     * Flipped by the eye icon in initViews; it starts false, so the first tap reveals the password
     * text.
     */
    private boolean passwordVisible = false;
    TitleBar titleBar = null;
    /**
     * Written only in onWindowFocusChanged, and only while it is still zero or negative, so it
     * keeps the first positive height measured.
     */
    private int rootViewHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.act_contact_login_main, container, false);
        ((LoginActivity) mActivity).setEnvMenuEnabled(true);
        initTitleBar(view);
        initViews(view);
        // Runs after initViews because it uses rootView, portraitView, loginButton and
        // passwordEdit, which initViews looks up.
        initKeyboardAndWatchers(view);
        // Needs loginNameView and portraitView from initViews, and fills the inherited phoneNumber
        // that saveLoginInfo and the forgot-password branch read later.
        initData();
        // The four circle views passed here are found in initViews, so this call must stay after
        // it.
        ThemeHelper.getInstance().startCircleAnimation(contactLoginCircle73, contactLoginCircle60, contactLoginCircle44, contactLoginCircle67
        );
        ThemeHelper.getInstance().startContentAnimation(
                (LinearLayout) view.findViewById(R.id.view_image),
                (TextView) view.findViewById(R.id.login_name),
                (LinearLayout) view.findViewById(R.id.ll_pwd_root),
                loginShowLayout,
                loginButton
        );
        // Must come after initViews, because it hides troubleLoggingView and may replace the click
        // listener initViews gave it.
        initTroubleLink(view);
        DeviceIdProvider.getInstance().getDeviceId();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that the host activity's launch intent is read
        // only once the activity is created.
        handleErrorIntent(mActivity.getIntent());
    }

    /**
     * 处理可能存在的错误信息
     */
    private void handleErrorIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The message comes from the launching intent's "ErrorMsg_Xt" extra; a null or empty extra
        // shows no dialog.
        String remind = intent.getStringExtra("ErrorMsg_Xt");
        if (TextUtils.isEmpty(remind)) {
            return;
        }
        // The OK listener is empty, so confirming just dismisses the dialog.
        MessageDialogs.showConfirmDialog(mActivity, remind, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built after the view, so onResume and the click handlers, which call
        // into loginPresenter, always see a non-null presenter.
        loginPresenter = new WechatAuthStartPresenter(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }

    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        // This switch button is the way to move to the phone login fragment.
        titleBar.getBtnRightSwitch().setVisibility(View.VISIBLE);
        titleBar.getBtnRightSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and the fragment switch waits 200 ms so the
                // keyboard can close before the other fragment is shown.
                ActivityHelper.hideSoftInput(mActivity);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LoginActivity) mActivity).showFragment(PhoneLoginFragment.class.getSimpleName());
                    }
                }, 200);
            }
        });
        titleBar.setFullScreenBar(getActivity());
        DisplayHelper.setStatusBar(getActivity(), R.color.transparent, true);
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.root_view);
        loginNameView = view.findViewById(R.id.login_name);
        troubleLoggingView = view.findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setOnClickListener(this);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        passwordEdit = view.findViewById(R.id.password);
        portraitView = view.findViewById(R.id.lg_portrait);
        passwordVisibleToggle = view.findViewById(R.id.psw_visiable);
        // Changing the transformation method moves the cursor, so both branches put it back at the
        // end of the text.
        passwordVisibleToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });

        contactLoginCircle73 = view.findViewById(R.id.contact_login_circle_73);
        contactLoginCircle60 = view.findViewById(R.id.contact_login_circle_60);
        contactLoginCircle44 = view.findViewById(R.id.contact_login_circle_44);
        contactLoginCircle67 = view.findViewById(R.id.contact_login_circle_67);
        loginShowLayout = view.findViewById(R.id.login_show_lay);
        enterRootLayout = view.findViewById(R.id.contact_login_main_enter_root);

        // Base-class setup for the extra login options; PHONE is removed right after
        // initThirdLogin, so the removal acts on what that call set up.
        initThirdLogin(true, view);
        removeLoginType(LoginType.PHONE);
        // The view is hidden, but its listener still points to the forgot-password branch of
        // onClick, so making it visible needs no more wiring.
        codeLoginView = view.findViewById(R.id.tv_code_login);
        codeLoginView.setVisibility(View.GONE);
        codeLoginView.setOnClickListener(this);

        DisplayHelper.setFullScreenBar(getActivity());
        DisplayHelper.setStatusBar(getActivity(), R.color.transparent, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A later focus change never overwrites the first positive height.
        if (rootViewHeight <= 0) {
            rootViewHeight = rootView.getHeight();
        }
    }

    private void initKeyboardAndWatchers(View view) {
        ((LoginActivity) mActivity).addChangeEnvironment(portraitView);
        if (rootView != null) {
            // Only registered when the layout has a root_view; otherwise the keyboard never moves
            // the entry layout and tapping the background does nothing.
            KeyboardListener.getInstance().addKeyboardListener(rootView, new KeyboardListener.KeyboardCallback() {
                @Override
                public void onKeyboardShown(int height) {
                    // A hidden fragment, for example after the switch to phone login, must not
                    // move its own layout when the keyboard opens for another screen.
                    if (enterRootLayout == null || isHidden()) {
                        return;
                    }
                    ThemeHelper.getInstance().translateLayout(enterRootLayout, null, null, -40, 38);
                }

                @Override
                public void onKeyboardHidden() {
                    // The callback can arrive after the activity starts finishing; the guard stops
                    // layout work on a closing screen.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    if (enterRootLayout == null || isHidden()) {
                        return;
                    }
                    // Restores the entry layout by setting its top margin to 78 dp, converted to
                    // pixels for this activity, instead of reversing the translation made in
                    // onKeyboardShown.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) enterRootLayout.getLayoutParams();
                    layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 78), 0, 0);
                    enterRootLayout.setLayoutParams(layoutParams);
                }

                @Override
                public void onKeyboardChanged() {

                }
            });

            // Tapping any empty part of the root view closes the keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 隐藏键盘
                    ActivityHelper.hideSoftInput(mActivity);
                }
            });
        }

        // The button starts disabled and the watcher below enables it. Typing "a" enables it and
        // deleting back to empty disables it again. Whitespace counts as text, so "   " enables
        // the button, but onClick then shows the empty-password dialog.
        loginButton.setEnabled(false);
        // Routes the IME Go action to onEditorAction, which performs the same login as the button.
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isClickable = (editable.length() > 0) ? true : false;
                if (!isClickable) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    private void initData() {
        AccountHelper.getLoginAccount().trim().toString();
        // The stored "login_user_name" becomes phoneNumber, which is later saved as last phone,
        // login account and user name and passed on as "mPhone".
        phoneNumber = EmpAccountManager.getInstance().getString(
                "login_user_name");
        loginNameView.setText("Hi，" + Me.get().name);
        loadAvatar();
    }

    private void loadAvatar() {
        // A blank or null URL skips conversion and reaches the loader unchanged, together with the
        // login_tip_logo drawable resource.
        String normalUrl = Me.get().photoUrl;
        if (!StringUtils2.isBlank(normalUrl)) {
            normalUrl = ImageFileUtils.convertPhotoUrl(
                    Me.get().photoUrl);
        }

        ImageLoader.loadImageTransitionOptional(
                mActivity, normalUrl, portraitView, R.drawable.login_tip_logo, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WechatAuthStartPresenter) loginPresenter).onResume();

        String sandbox_auth_code = "";
        if (!TextUtils.isEmpty(sandbox_auth_code)) {
            ISandbox sandbox = ServiceLoaderMaster.loadClass(ISandbox.class, mActivity.getClassLoader());
            if (sandbox != null) {
                Log.e("ISandbox", "ISandbox auth coming now!!!");
                passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return "";
                    }
                }});
                sandbox.authenticate(mActivity, new AuthCallback() {
                    @Override
                    public void onAuthStart() {
                        AuthCallback.super.onAuthStart();
                    }

                    @Override
                    public void onAuthError(Throwable t) {
                        AuthCallback.super.onAuthError(t);
                    }

                    @Override
                    public void onAuthCancel() {
                        AuthCallback.super.onAuthCancel();
                    }

                    @Override
                    public void onAuthSuccess(final String authToken) {
                        AuthCallback.super.onAuthSuccess(authToken);
                        passwordEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                passwordEdit.setText(authToken);
                            }
                        });
                    }
                });
            } else {
                Log.e("ISandbox", "can not find ISandbox auth impl !!!");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The blank check trims nothing itself; isBlank decides, so a whitespace-only
                // password stops here with an alert.
                if (StringUtils2.isBlank(passwordEdit.getText().toString())) {
                    MessageDialogs.showOkDialog(mActivity,
                            ResourceUtils.getString(R.string.alert_password_is_empty));
                    return;
                }
                // Order matters: the login data is saved and the client config and user agent are
                // refreshed before any request, so the login call carries the updated agent.
                ActivityHelper.hideSoftInput(mActivity);
                saveLoginInfo();
                ClientConfigProvider.refresh();
                NetManager.getInstance().setUserAgent(ClientConfigProvider.getUserAgent());
                // In mixed mode a loaded FileDownloader gets the account and typed password. Login
                // goes ahead in both the success and failure callbacks, so the download result
                // never blocks it. With no downloader, or outside mixed mode, login starts at
                // once.
                if (AppConfig.isMixed()){
                    FileDownloader downloader = ServiceLoaderMaster.loadClass(FileDownloader.class, mActivity.getClassLoader());
                    if (downloader != null){
                        String url = AccountHelper.getAccount();
                        downloader.start(mActivity, url, passwordEdit.getText().toString(), new DownloadHandle() {
                            @Override
                            public void onDownloadFailed() {
                                loginPresenter.login();
                            }

                            @Override
                            public void onDownloadSuccess() {
                                loginPresenter.login();
                            }
                        });
                    } else {
                        loginPresenter.login();
                    }
                } else {
                    loginPresenter.login();
                }
                break;
            // Reached only while this fragment is still the view's listener; initTroubleLink hides
            // the view and, when a password URL is configured, replaces the listener.
            case R.id.trouble_logging_click:
                showProblemDialog();
                break;
            // The forgot-password route puts flags and the current phoneNumber into the shared
            // loginExtras bundle, opens the registration screen with a slide-in animation and
            // reports the click event.
            case R.id.tv_code_login:
                //忘记密码
                loginExtras.putBoolean("isLoginForget",true);
                loginExtras.putString("fromWhere","PWDERROR");
                loginExtras.putString("extra_phone_no",null);
                loginExtras.putString("mPhone",phoneNumber);
                ActivityIntentTools.startActivity(mActivity, ECRegisterRealActivity.class, loginExtras);
                AnalyticsUtils.InviteState.firstCount = 4;
                TrackUtils.reportEvent("[G_forgot_password]login_screen_forgot_password_click");
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
    }

    private void saveLoginInfo() {
        // Fills the inherited password field and the LoginCache copy, then stores phoneNumber
        // under three account keys. The presenter takes the saved account type, and the "open_eid"
        // value becomes the current eid. All of this must happen before loginPresenter.login().
        password = passwordEdit.getText().toString();
        AccountHelper.setLastLoginPhone(phoneNumber);
        AccountHelper.setLoginAccount(phoneNumber);
        LoginCache.setPassword(password);
        AccountHelper.setUserName(phoneNumber);
        loginPresenter.setAccountType(AppPrefs.getLoginAccountType());
        String eid = EmpAccountManager.getInstance().getString(
                "open_eid");
        eidStore.setCurrentEid(eid);
    }

    @Override
    public void onLoginSuccess() {
        // The broadcast is sent only while the host activity is still alive.
        if (!ActivityUtils.isActivityFinished(mActivity)) {
            Intent intent = new Intent("com.dornemex.xt.login_succeed");
            mActivity.sendBroadcast(intent);
        }
    }

    @Override
    public void onCodeSent(String phoneStr) {
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void showError2(String errMsg) {
        // After the toast it sends the same "login_succeed" action as onLoginSuccess, then ends
        // the login flow through AccountManager with false.
        ResourceUtils.showToast(errMsg);
        if (!ActivityUtils.isActivityFinished(mActivity)) {
            Intent intent = new Intent("com.dornemex.xt.login_succeed");
            mActivity.sendBroadcast(intent);
        }

        AccountManager.getInstance().finishLogin(mActivity, false);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with request code 2 is handled here; other request codes under RESULT_OK
        // are ignored, and any other result goes to the base class.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2:
                        // The returned "extra_email" is forwarded in loginExtras, and
                        // LoginActivity is launched again showing EmailLoginFragment.
                        String extrPhone = data.getStringExtra(
                                "extra_email");
                        loginExtras.putString("extra_email", extrPhone);
                        loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                        ActivityIntentTools.startActivity(mActivity, LoginActivity.class, loginExtras);
                        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                        break;
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        // Go acts like a tap on the login button, including its blank-password check; returning
        // false leaves the event open to the default editor handling.
        if (id == EditorInfo.IME_ACTION_GO) {
            onClick(loginButton);
        }
        return false;
    }

    private void initTroubleLink(View view) {
        // The bottom layout is always hidden, and the trouble link starts hidden too.
        View troubleLink = view.findViewById(R.id.layout_login_bottom_layout);
        troubleLink.setVisibility(View.GONE);
        troubleLoggingView.setVisibility(View.GONE);
        // The link becomes visible only when feature config holds a non-empty
        // "loginFieldPasswordUrl". Its click then opens that URL in a web page instead of reaching
        // onClick.
        final String passwordUrl = FeatureConfigsManager.getInstance().getString("loginFieldPasswordUrl", null);
        if (!TextUtils.isEmpty(passwordUrl)) {
            troubleLoggingView.setVisibility(View.VISIBLE);
            troubleLoggingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebLauncher.openUrl(getActivity(), passwordUrl);
                }
            });
        }
    }
}
