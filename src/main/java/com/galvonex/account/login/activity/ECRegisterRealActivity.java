/*
 * Runs a phone-number and SMS-code screen for new registration and, when the "isLoginForget" extra
 * is true, for password recovery. onCreate reads the intent extras and sets up a
 * CheckCodePresenter, which sends, resends and verifies codes and logs in, reporting back through
 * this activity's ResultListener and LoginView callbacks. It then looks up the views, builds the
 * title bar and wires the listeners. Tapping the get-code text sends a code, and a successful send
 * starts a CountDownTimer whose ticks reach the views through a Handler. The screen finishes
 * itself when a login-success or bind-success broadcast arrives.
 */
package com.galvonex.account.login.activity;

import com.galvonex.common.util.ActivityHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.alnedex.im.R;
import com.galvonex.account.login.CountryCodeSelector;
import com.galvonex.account.login.CheckCodePresenter;
import com.galvonex.account.login.ResultContract;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.web.ui.WebLauncher;

public class ECRegisterRealActivity extends MelveNixFragmentActivity implements ResultContract.ResultListener, LoginView {

    /**
     * Message codes handled by the handler below: start runs the timer, update shows the seconds
     * left, stop offers resend, and error shows a toast.
     */
    private static final int MSG_START_COUNTDOWN = 0x0013;
    private static final int MSG_UPDATE_COUNTDOWN = 0x0010;
    private static final int MSG_STOP_COUNTDOWN = 0x0011;
    private static final int MSG_SHOW_ERROR = 0x0014;
    private Activity activity;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    private String fromWhere;
    private String phoneNumber;
    private TextView getCodeText;
    private TextView troubleLoggingText;
    private TextView privacyText;
    private LinearLayout policyLayout;
    private ImageView policyCheckImage;
    private LinearLayout passwordLayout;
    private TextView smsLoadText;
    private TextView titleText;
    private View rootView;
    private LinearLayout checkCodeHelpLayout;

    private CountryCodeSelector countryCodePresenter;
    private CheckCodePresenter checkCodePresenter;
    private RelativeLayout mainEnterRoot;
    private CountDownTimer countDownTimer = null;
    /**
     * Set only in initTitleBar, for password recovery reached with fromWhere "PWDERROR"; it makes
     * the next button log in directly instead of verifying the code.
     */
    private boolean pwdError;
    /**
     * Gates the dash formatting of the phone field; onActivityResult sets it to whether the
     * country-code selector handled its result.
     */
    private boolean showKeyboardOnInput = true;
    private boolean forgetPassword = false;
    /**
     * Holds the "extra_phone_no" extra, which is read only when no "mPhone" extra was given.
     */
    private String extraPhone = "";
    private ImageView clearImage;
    private ImageView circleImageLarge;
    private ImageView circleImageMedium;
    private ImageView circleImageSmall;
    private ImageView circleImageAccent;
    /**
     * Starts unchecked, so a new user must tick the policy box before checkPhoneInput lets
     * registration continue; recovery skips this check.
     */
    private boolean policyChecked = false;
    private boolean fromNewGuider = false;


    @Override
    public void onResultObject(Object message) {
        // Casts whatever the presenter delivers to BaseEventMessage, so a listener payload of any
        // other type throws ClassCastException here.
        handleResult((BaseEventMessage) message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ECRegisterRealActivity.this;
        setContentView(R.layout.act_contact_login_common_checkcode);
        // The mode flags are read before initLayout and initTitleBar, which use them to choose the
        // title, button labels and which views to show.
        forgetPassword = getIntent().getBooleanExtra("isLoginForget", false);
        fromWhere = getIntent().getStringExtra("fromWhere");
        fromNewGuider = getIntent().getBooleanExtra("intent_isfrom_new_guider", false);
        // The presenter is configured fully, including the recovery flag and this activity as
        // result listener, before any view can fire a send or verify request.
        checkCodePresenter = new CheckCodePresenter(this);
        checkCodePresenter.setView(this);
        checkCodePresenter.start();
        checkCodePresenter.setForgetPassword(forgetPassword);
        checkCodePresenter.prepare();
        checkCodePresenter.setResultListener(this);
        // initLayout must run before initListener, because every listener is attached to a view
        // that it looks up.
        initLayout();
        initActionBar(this);
        initListener();
        countryCodePresenter = new CountryCodeSelector(this);
        countryCodePresenter.bindViews(null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        // Unregistered in onDestroy; this receiver is what closes the screen after onLoginSuccess
        // broadcasts the same action.
        registerReceiver(loginReceiver, filter);

        // An "mPhone" extra wins over "extra_phone_no". Either setText call fires the phone
        // watcher, which formats the number, shows the clear icon and resets the get-code label.
        if (!StringUtils2.isBlank((getIntent().getStringExtra("mPhone")))) {
            phoneEdit.setText(getIntent().getStringExtra("mPhone"));
        } else {
            Bundle bundle = getIntent().getExtras();
            if (!(bundle == null)) {
                extraPhone = bundle.getString("extra_phone_no");
                if (!TextUtils.isEmpty((extraPhone))) {
                    phoneEdit.setText((extraPhone));
                    // Places the cursor after the prefilled number so typing continues at the end.
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                }
            }
        }
        ThemeHelper.getInstance().startCircleAnimation(circleImageLarge, circleImageMedium, circleImageSmall, circleImageAccent);
        ThemeHelper.getInstance().startContentAnimation(titleText, countryCodePresenter.getAccountLayout(),
                passwordLayout,
                smsLoadText, policyLayout, nextButton);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Title choice: recovery reached from a wrong password gets one text and sets pwdError,
        // other recovery gets another, and registration gets the register title.
        if (forgetPassword) {
            if ("PWDERROR".equals(fromWhere)) {
                titleText.setText(R.string.account_32);
                pwdError = true;
            } else {
                titleText.setText(R.string.account_33);
            }
        } else {
            titleText.setText(R.string.contact_login_new_register);
        }
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // Coming from the new-user guide, the left button opens language selection and the screen
        // stays open; otherwise it reports a cancel event and finishes.
        if (fromNewGuider) {
            mTitleBar.setLeftBtnText(R.string.change_language_title);
        } else {
            mTitleBar.setLeftBtnText(R.string.user_info_cancle_operation);
        }

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromNewGuider) {
                    TrackUtils.reportEvent("login_screen_language_button_click");
                    Intent intent = new Intent(ECRegisterRealActivity.this, ChangeLanguageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                } else {
                    TrackUtils.reportEvent("reg_register_no");
                    finish();
                }
            }
        });
        // Only in the guide flow is a right-hand login button shown.
        if (fromNewGuider) {
            mTitleBar.getBtnRightRegister().setVisibility(View.VISIBLE);
            mTitleBar.getBtnRightRegister().setText(ResourceUtils.getString(R.string.login));
            mTitleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ECRegisterRealActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    // Finishing is posted 500 ms later instead of happening at once, so
                    // LoginActivity is started and its enter animation begins before this screen
                    // goes away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            });
        }
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
    }

    /**
     * Fetches the views once into fields. The policy row and the trouble-logging link appear only
     * during registration, matching the policy check in checkPhoneInput.
     */
    private void initLayout() {
        rootView = findViewById(R.id.root_view);
        nextButton = findViewById(R.id.btn_login_next);

        phoneEdit = findViewById(R.id.et_number);

        troubleLoggingText = findViewById(R.id.trouble_logging_click);
        privacyText = findViewById(R.id.tv_privacy_text);
        passwordLayout = findViewById(R.id.password_layout);
        codeEdit = findViewById(R.id.et_code);
        getCodeText = findViewById(R.id.reg_phone_number_txt);
        getCodeText.setText(R.string.login_register_get_code);
        smsLoadText = findViewById(R.id.reg_phone_sms_load);
        policyLayout = findViewById(R.id.ll_register_policy_root);
        policyCheckImage = findViewById(R.id.iv_register_policy);
        // Draws the checkbox from policyChecked, which is false on creation, so it starts
        // unchecked.
        policyCheckImage.setBackgroundResource(policyChecked ? R.drawable.common_select_check : R.drawable.common_uncheck_small);
        checkCodeHelpLayout = findViewById(R.id.contct_login_checkcode_receive_help);
        clearImage = findViewById(R.id.iv_country_edittext_clear);
        titleText = findViewById(R.id.contact_login_checkcode_tv_title);
        if (forgetPassword) {
            troubleLoggingText.setVisibility(View.GONE);
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            troubleLoggingText.setVisibility(View.VISIBLE);
        }
        circleImageLarge = findViewById(R.id.contact_login_circle_73);
        circleImageMedium = findViewById(R.id.contact_login_circle_60);
        circleImageSmall = findViewById(R.id.contact_login_circle_44);
        circleImageAccent = findViewById(R.id.contact_login_circle_67);
        mainEnterRoot = findViewById(R.id.contact_login_main_enter_root);
    }

    /**
     * Attaches every interaction handler: policy toggle, tap-outside to hide the keyboard,
     * keyboard layout shifts, next, linked agreement texts, enablement watchers, code sending,
     * help and clear.
     */
    private void initListener() {
        policyCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the drawable are flipped together, so the checkbox image always
                // matches what checkPhoneInput tests.
                policyChecked = !policyChecked;
                if (policyChecked) {
                    policyCheckImage.setBackgroundResource(R.drawable.common_select_check);
                } else {
                    policyCheckImage.setBackgroundResource(R.drawable.common_uncheck_small);
                }
            }
        });
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityHelper.hideSoftInput(activity);
                }
            });
            // Showing or hiding the soft keyboard hands the main input area and both title buttons
            // to ThemeHelper to re-layout; nothing happens if the root view is missing.
            KeyboardListener.getInstance().addKeyboardListener(this.getWindow().getDecorView(), new KeyboardListener.KeyboardCallback() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    if (mainEnterRoot != null) {
                        ThemeHelper.getInstance().onKeyboardShown(mainEnterRoot,
                                mTitleBar.getTopLeftBtn()
                                , mTitleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null) {
                        ThemeHelper.getInstance().onKeyboardHidden(mainEnterRoot,
                                mTitleBar.getTopLeftBtn()
                                , mTitleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardChanged() {
                }

            });
        }

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until both fields have text, but the full checks below
                // still run, because text can be whitespace only or an invalid number.
                if (!forgetPassword) {
                    TrackUtils.reportEvent("reg_register_click");
                }
                // checkPhoneInput also stores the country-prefixed number in phoneNumber, which
                // the verify and login calls below depend on, so it must run first.
                if (!checkPhoneInput() || !checkCodeInput())
                    return;
                if (!forgetPassword) {
                    UsageTracker.traceRegisterUser(
                            "[G_register]type_verification_code_and_next_click");
                } else {
                    UsageTracker.traceLoginButton(
                            "[G_forgot_password]type_verification_code_and_next_click");
                }
                // With pwdError the typed code is saved with the account and login is attempted
                // directly; otherwise the presenter verifies the code for the current mode.
                if (pwdError) {
                    saveLoginInfo();
                    checkCodePresenter.login();
                } else {
                    checkCodePresenter.verifyCode(phoneNumber, codeEdit.getText().toString(), forgetPassword);
                }
            }
        });
        troubleLoggingText.setText(R.string.account_24);
        String textStr2 = troubleLoggingText.getText().toString();
        SpannableStringBuilder spannableBuilder2 = new SpannableStringBuilder(textStr2);
        // The link range runs from "《" to one past "》". For text "read 《Terms》" it covers index 5
        // through the closing bracket. When "》" is absent indexOf gives -1, so end2 becomes 0, and
        // the "<= 1" test switches to the fallback that ends just after "nt".
        int start2 = textStr2.indexOf("《");
        if (start2 < 0) {
            start2 = textStr2.indexOf("U");
        }
        int end2 = textStr2.indexOf("》") + 1;
        if (end2 <= 1) {
            end2 = textStr2.indexOf("nt") + 2;
        }
        // The span is applied only when both ends were found; otherwise the text stays plain.
        if (start2 >= 0 && end2 > 0) {
            ClickableLinkSpan.LinkClickListener clickTalkServerListener = new ClickableLinkSpan.LinkClickListener() {

                @Override
                public void onClick(String url) {
                    String singleUrl;
                    if (TextUtils.isEmpty("")) {
                        singleUrl = "http://portal.example/public/cloudhome/client-agreement.html";
                    } else {
                        singleUrl = "";
                    }
                    // Opens the client agreement page inside the app's web view, titled with the
                    // agreement string.
                    WebLauncher.openUrlWithTitle(ECRegisterRealActivity.this, singleUrl, getString(R.string.account_25));
                }
            };

            ClickableLinkSpan talkServerSpan = new ClickableLinkSpan(
                    textStr2, getResources().getColor(R.color.fc2),
                    clickTalkServerListener);
            spannableBuilder2.setSpan(talkServerSpan, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            troubleLoggingText.setMovementMethod(LinkMovementMethod.getInstance());
            troubleLoggingText.setText(spannableBuilder2);
        }

        privacyText.setText(getString(R.string.account_68));
        String privacyTextStr = privacyText.getText().toString();
        SpannableStringBuilder privacySpannableBuilder = new SpannableStringBuilder(privacyTextStr);
        // Same bracket search as the trouble-logging text, falling back to "Pr" for the start and
        // to just after "licy" for the end.
        int startPrivacy = privacyTextStr.indexOf("《");
        if (startPrivacy < 0)
            startPrivacy = privacyTextStr.indexOf("Pr");
        int endPrivacy = privacyTextStr.indexOf("》") + 1;
        if (endPrivacy <= 1)
            endPrivacy = privacyTextStr.indexOf("licy") + 4;
        if (startPrivacy >= 0 && endPrivacy > 0) {
            ClickableLinkSpan.LinkClickListener clickPrivacyPolicyListener = new ClickableLinkSpan.LinkClickListener() {

                @Override
                public void onClick(String url) {
                    String singleUrl;
                    if (TextUtils.isEmpty("")) {
                        singleUrl = "https://www.portal.example/public/agreement/privacy.html";
                    } else {
                        singleUrl = "";
                    }
                    // Opens the privacy agreement page in the app's web view, titled with the
                    // privacy string.
                    WebLauncher.openUrlWithTitle(ECRegisterRealActivity.this, singleUrl, getString(R.string.privacy_agreement_text));

                }
            };
            ClickableLinkSpan privacyPolicySpan = new ClickableLinkSpan(
                    privacyTextStr, getResources().getColor(R.color.fc2),
                    clickPrivacyPolicyListener);
            privacySpannableBuilder.setSpan(privacyPolicySpan, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(privacySpannableBuilder);
        }

        // Disabled until both watchers below see text in both fields; each watcher checks the
        // other field, so the order of typing does not matter.
        nextButton.setEnabled(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (phoneEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Re-formats the number with dashes as it is typed; checkPhoneInput strips them
                // again before validating.
                if (showKeyboardOnInput)
                    ViewUtils2.formatPhoneInput(phoneEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                } else {
                    if (codeEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                    clearImage.setVisibility(View.VISIBLE);
                }
                // Any edit to the number resets the label to get-code and cancels a running
                // countdown, so a changed number always needs a fresh send and cannot reuse the
                // old timer.
                getCodeText.setText(R.string.login_register_get_code);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        getCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is chosen by comparing the label with resource strings. While the
                // countdown shows seconds the label matches neither, so taps do nothing until the
                // timer finishes.
                if (getResources().getString(R.string.login_resend_sms)
                        .equals(getCodeText.getText().toString())) {
                    if (!checkPhoneInput())
                        return;
                    // Resend clears and focuses the code field before asking the presenter to
                    // resend to the validated number.
                    codeEdit.setText("");
                    codeEdit.requestFocus();
                    checkCodePresenter.resendCode("0", phoneNumber);
                } else if (getResources()
                        .getString(R.string.login_register_get_code)
                        .equals(getCodeText.getText().toString())) {
                    if (!checkPhoneInput())
                        return;
                    codeEdit.setText("");
                    // A first send clears any old code and passes the selected country name along
                    // with the number.
                    checkCodePresenter.sendCode(phoneNumber, countryCodePresenter.getCountryName());
                }

            }
        });

        checkCodeHelpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.reportEvent("reg_noverificationcode_click");
                Intent intent = new Intent();
                intent.setClass(ECRegisterRealActivity.this, LoginCheckCodeHelpActivity.class);
                startActivity(intent);
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

    }

    /**
     * Clears phoneNumber first, so a failed check never leaves an older number behind for the next
     * step. It then rejects an empty field, a registration without the policy ticked, and a number
     * StringUtils2 judges invalid, each with its own toast.
     */
    private boolean checkPhoneInput() {

        phoneNumber = null;

        if (isEmptyText(phoneEdit)) {
            ResourceUtils.showToast(ResourceUtils.getString(R.string.toast_error_phone_number_can_not_empty));
            phoneEdit.requestFocus();
            return false;
        }
        if (!forgetPassword && !policyChecked) {
            ResourceUtils.showToast(ResourceUtils.getString(R.string.contact_register_uncheck_register_policy));
            return false;
        }
        String number = ViewUtils2.getTextWithoutDashes(phoneEdit);
        if (!StringUtils2.isInvalidPhone(number)) {
            phoneNumber = number;
        } else {
            ResourceUtils.showToast(ResourceUtils.getString(R.string.toast_error_phone_number_invalid));
            return false;
        }
        // The stored number is the dash-free input joined with the selected country code; this
        // joined form is what is sent, verified and saved.
        phoneNumber = StringUtils3.joinCountryCode(countryCodePresenter.getCode(), phoneNumber);
        return true;
    }

    private boolean checkCodeInput() {
        if (isEmptyText(codeEdit)) {
            ResourceUtils.showToast(ResourceUtils.getString(R.string.account_35));
            codeEdit.requestFocus();
            return false;
        }
        return true;

    }

    /**
     * Trims before measuring, so a field holding only spaces counts as empty.
     */
    protected boolean isEmptyText(EditText editText) {
        String temp = editText.getText().toString().trim();
        if (temp == null || temp.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Finishes the screen once another part of the app reports login or bind success; the
     * isFinishing check avoids finishing twice.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String actionString = intent.getAction();
            if (actionString.equals("com.dornemex.xt.login_succeed")
                    || actionString
                    .equals("com.dornemex.xt.bind_succeed")
                    || actionString.equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is cancelled and pending handler messages are dropped so no tick or toast
        // reaches views after destruction, and the receiver registered in onCreate is released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(loginReceiver);
    }

    /**
     * Cancelling before starting makes a repeated send restart the count from the full time
     * instead of running two countdowns.
     */
    public void startCountDown() {
        ensureCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Creates the timer once and reuses it. It runs 61 seconds with one-second ticks.
     */
    private void ensureCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: a tick at 59,400 ms left posts 59, boxed
                    // as a Long for the handler.
                    long second = millisUntilFinished / 1000;
                    handler.obtainMessage(MSG_UPDATE_COUNTDOWN, second)
                            .sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(MSG_STOP_COUNTDOWN).sendToTarget();
                }
            };
        }
    }

    /**
     * Runs on the main thread, so timer callbacks and error messages update views and show toasts
     * only here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    ResourceUtils.showToast((String) msg.obj);
                    break;
                case MSG_START_COUNTDOWN:
                    // Makes the get-code text visible before counting down, since its label
                    // carries the seconds.
                    getCodeText.setVisibility(View.VISIBLE);
                    startCountDown();
                    break;
                case MSG_STOP_COUNTDOWN:
                    // When the count ends the label becomes the resend text, which the click
                    // listener recognises to call resendCode.
                    getCodeText.setText(R.string.login_resend_sms);
                    break;
                case MSG_UPDATE_COUNTDOWN:
                    // Expects the Long posted by onTick; the label is the formatted countdown text
                    // with that number.
                    long num = (Long) msg.obj;
                    getCodeText.setText(ResourceUtils.formatString(R.string.reg_heavy_texting, num));
                    break;
            }

        }
    };

    @Override
    public void onSendResult(boolean success) {
        if (success) {
            // Only a successful send starts the countdown, through the handler; the caret moves to
            // the code field for entry.
            handler.obtainMessage(MSG_START_COUNTDOWN).sendToTarget();
            codeEdit.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to the check-code presenter whatever the result code; every other
        // request needs RESULT_OK before it is handled here.
        if (requestCode == 1) {
            checkCodePresenter.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean handled;
        switch (requestCode) {
            case 118:
                handled = countryCodePresenter.onActivityResult(requestCode, resultCode, data);
                // The country selector's result decides whether typing should keep dash
                // formatting, and the current phone text is re-formatted to match.
                showKeyboardOnInput = handled;
                countryCodePresenter.formatPhoneText(phoneEdit, handled);
                break;
        }


    }

    /**
     * Run just before checkCodePresenter.login when pwdError is set. It stores the
     * country-prefixed number as phone, login account and user name, caches the typed code, passes
     * the saved account type to the presenter and sets an empty token.
     */
    private void saveLoginInfo() {
        AccountHelper.setPhones(phoneNumber);
        AccountHelper.setLoginAccount(phoneNumber);
        // the login request reads the account under this name
        AccountHelper.setFieldLoginAccount(phoneNumber);
        AccountHelper.setUserName(phoneNumber);
        LoginCache.setCheckCode(codeEdit.getText().toString());
        checkCodePresenter.setAccountType(AppPrefs.getLoginAccountType());
        EmpConfig.getInstance().setToken("");
    }

    @Override
    public void onLoginSuccess() {
        // This broadcast also reaches this activity's own receiver, which closes the screen. The
        // stored user name is the country-prefixed number.
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        EmpAccountManager.getInstance().putString("login_eid_data", "");
        EmpAccountManager.getInstance().putString("login_user_name", phoneNumber);
    }

    public void handleResult(BaseEventMessage message) {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void showError2(String content) {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        EmpAccountManager.getInstance().putString("login_eid_data", "");
        EmpAccountManager.getInstance().putString("login_user_name", phoneNumber);
    }


    @Override
    public void onCodeSent(String errorMsg) {

    }
}
