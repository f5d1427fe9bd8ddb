/*
 * Runs the SMS code step of login: it starts a 61-second resend countdown, submits the typed code
 * through VerifyCodePresenter, and moves on once the code is verified. For the "register" action,
 * a verified code triggers an ActiveUserRequest and then SetNameAndPhotoActivity. Other actions
 * pass the phone and code on to ECSetPwdActivity. Timer ticks and presenter callbacks post
 * numbered messages to a single Handler, which updates the resend label, restarts the countdown or
 * shows errors. A broadcast receiver, registered in onCreate and unregistered in onDestroy, closes
 * the screen on login or bind success and verifies the SMS code after a successful SMS_SENT_OUT.
 */
package com.galvonex.account.login.activity;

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
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.presenter2.VerifyCodePresenter;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ActiveUserRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements LoginView, VerifyCodePresenter.VerifyCodeView {

    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    private TextView tipsText;
    private TextView resendText;
    private TextView phoneHint;
    private EditText codeInput;
    private Button nextButton;

    private Activity activity;

    private VerifyCodePresenter presenter;
    /**
     * Created lazily in ensureCountDownTimer and reused, so each restart continues with the same
     * 61-second timer.
     */
    private CountDownTimer countDownTimer = null;

    private String token = "";
    /**
     * A separate helper for the 10-second re-verification in showErrorMessage. It is cancelled
     * once the code is verified and again in onDestroy.
     */
    private CountDownHelper resendTimer = null;
    private String phone = "";
    private String checkCode = "";
    private String action = "";
    private String sendFlag;
    protected String activeToken;
    private String unionId;
    private String wechatAccessToken;
    private String wechatOpenId;

    /**
     * Starts as an empty Bundle, so goToSetPwd always has a bundle to add to. When the intent
     * carries extras, this field takes them over and they travel on to ECSetPwdActivity.
     */
    private Bundle extras = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sendFlag = getIntent().getStringExtra("extra_send_flag");
        setContentView(R.layout.mobile_verification_code);

        presenter = new VerifyCodePresenter(this);
        presenter.setView(this);
        presenter.setListener(this);
        presenter.start();

        initActionBar(this);

        // This local shadows the field; only the non-null case copies it into this.extras.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            this.extras = extras;
            action = this.extras.getString("action");
            phone = this.extras.getString("mPhone");
            activeToken = this.extras.getString("extra_login_activetoken");

            unionId = this.extras.getString("intent_activity_3rd_wechat_unionid");
            wechatAccessToken = this.extras.getString("intent_activity_3rd_wechat_accessToken");
            wechatOpenId = this.extras.getString("intent_activity_3rd_wechat_wechatOpenId");
        }
        // Must exist before anything can call cancelTimer, including onDestroy.
        resendTimer = new CountDownHelper();
        initLayout();

        if (null != this.extras) {
            // The token is used only by verifyPhoneSmsCode, in onSmsSentOut, the activity-result
            // dialog and the 10-second retry.
            token = this.extras.getString("token");
            phoneHint.setText(phone);
        } else {
            phoneHint.setVisibility(View.GONE);
        }

        initListener();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        intentFilter.addAction("com.dornemex.xt.bind_succeed");
        intentFilter.addAction("SMS_SENT_OUT");

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(smsReceiver, intentFilter);

        showKeyboardDelayed();
        ThemeHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        ThemeHelper.getInstance().startContentAnimation(tipsText, phoneHint, findViewById(R.id.layout_password_layout), nextButton);
    }

    private void initLayout() {
        nextButton = findViewById(R.id.btn_next);
        resendText = findViewById(R.id.reg_phone_number_txt);
        phoneHint = findViewById(R.id.reg_phone_code_txt);
        codeInput = findViewById(R.id.et_code);
        codeInput.requestFocus();


        loginCircle73 = findViewById(R.id.contact_login_circle_73);
        loginCircle60 = findViewById(R.id.contact_login_circle_60);
        loginCircle44 = findViewById(R.id.contact_login_circle_44);
        loginCircle67 = findViewById(R.id.contact_login_circle_67);
        tipsText = findViewById(R.id.tv_send_checkcode_tips);
    }

    private void initListener() {

        // Runs initWindow 100 ms later on the same Handler that drives the countdown messages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.initWindow(activity);
            }
        }, 100);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateCheckCode also copies the trimmed code into checkCode, and
                // submitVerifyCode then reads it.
                if (validateCheckCode()) {
                    presenter.submitVerifyCode(action, checkCode, unionId, wechatAccessToken, wechatOpenId);
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the label shows the login_resend_sms text, which message 17 sets
                // when the countdown ends. During the countdown the label holds the seconds left,
                // so taps are ignored.
                if (getResources().getString(R.string.login_resend_sms).equals(resendText.getText().toString())) {
                    codeInput.setText("");
                    codeInput.requestFocus();
                    presenter.sendVerifyCode("0", action, sendFlag, activeToken);
                }
            }
        });
        // The countdown starts as soon as the screen opens, so resending is locked for the first
        // 61 seconds.
        startCountDown();
        nextButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(8);
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
    }

    @Override
    public void onRequestFailed(int code, String message) {
        // 20510 asks for confirmation: OK calls updatePhoneAccount with the current checkCode, and
        // cancel only closes the dialog. 2000 shows the message in a dialog, and any other code
        // shows a toast. Both of those clear the field for a new try.
        if (code == 20510) {
            DialogUtils.createDefaultDialog((Context) activity, (String) null, message, ResourceUtils.getString(R.string.btn_dialog_cancel), (MyDialogBase.ButtonClickListener) null, ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onBtnClick(View view) {
                    presenter.updatePhoneAccount(checkCode, false);
                }
            });
        } else if (code == 2000) {
            codeInput.setText("");
            codeInput.requestFocus();
            DialogUtils.createSimpleActivityDialog(activity, null, message, ResourceUtils.getString(R.string.btn_dialog_ok), null);
        } else {
            codeInput.setText("");
            codeInput.requestFocus();
            ToastHelper.showToast(activity, message);
        }
    }

    @Override
    public void onBindSuccess() {
        // Message 19 shows the resend label again and restarts the 61-second countdown.
        handler.obtainMessage(19).sendToTarget();
    }

    @Override
    public void showError(String errorDesc) {
        handler.obtainMessage(20, errorDesc).sendToTarget();
    }

    public void onSmsSentOut() {
        // Shows a loading dialog while the presenter verifies the code with the token.
        // onCheckCodeVerified or showErrorMessage dismisses it.
        LoadingDialogHelper.getInstance().showLoading(activity, ResourceUtils.getString(R.string.account_5), true, false);
        presenter.verifyPhoneSmsCode(token, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // For request 0x01, both dialog buttons re-verify with the token, but only OK shows
            // the loading dialog. 0x16 is 22, the request code used to open
            // SetNameAndPhotoActivity, so returning from that screen triggers login.
            if (requestCode == 0x01) {
                DialogUtils.createDefaultDialog((Context) activity, (String) null,
                        ResourceUtils.getString(R.string.account_4), ResourceUtils.getString(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                presenter.verifyPhoneSmsCode(token, true);
                            }
                        },
                        ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                LoadingDialogHelper.getInstance().showLoading(activity, ResourceUtils.getString(R.string.account_5), true, false);
                                presenter.verifyPhoneSmsCode(token, true);
                            }
                        });
            } else if (requestCode == 0x16) {
                presenter.login();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckCodeVerified(String checkCode) {
        // Cancelling resendTimer stops a pending 10-second retry from verifying again after
        // success.
        LoadingDialogHelper.getInstance().dismissLoading();
        resendTimer.cancelTimer();

        if ("register".equals(action)) {
            // For the register path the response contents are not read: any success opens
            // SetNameAndPhotoActivity with request code 22. A failure goes through onRequestFailed
            // with the network error code and message.
            ActiveUserRequest request = new ActiveUserRequest(phone, new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object o) {
                    handleResult((BaseLoginRequest.LoginParams) o);
                }

                protected void handleResult(BaseLoginRequest.LoginParams params) {
                    ActivityIntentTools.startForResult(ECVerificationCodeActivity.this, SetNameAndPhotoActivity.class, 22);
                }

                @Override
                protected void onFail(NetworkException e) {
                    onRequestFailed(e.getErrorCode(), e.getErrorMessage());
                }
            });
            NetManager.getInstance().enqueue(request);
        } else {
            // Other actions keep the code the presenter reports as verified, which replaces the
            // typed value, before moving to the password screen.
            this.checkCode = checkCode;
            goToSetPwd();
        }
    }

    @Override
    public void showErrorMessage(String restoreHintString, boolean showToast) {
        LoadingDialogHelper.getInstance().dismissLoading();
        if (showToast)
            SafeToast.showShortToast(activity, getString(R.string.toast_77));

        // Schedules one more verification 10 s (10000 ms) later, with false in place of the true
        // passed by onSmsSentOut.
        resendTimer.startCountDown(10000, new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish2() {
                presenter.verifyPhoneSmsCode(token, false);
            }

            @Override
            public void onTick2(long millisUntilFinished) {

            }
        });
    }

    /**
     * Input of only spaces trims to "", so it counts as empty: the method shows the hint toast,
     * refocuses the field and returns false.
     */
    private boolean validateCheckCode() {
        String code = codeInput.getText().toString().trim();
        if (!StringUtils2.isEmpty(code)) {
            checkCode = code;
            return true;
        } else {
            ResourceUtils.toast(ResourceUtils.getString(R.string.mobile_verification_code_reg_phone_number_hint));
            codeInput.requestFocus();
            return false;
        }
    }

    public void startCountDown() {
        ensureCountDownTimer();
        // Cancelling before start restarts the timer from the full 61 s even when a countdown is
        // already running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void ensureCountDownTimer() {
        if (countDownTimer == null) {
            // 61 * 1000 = 61000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(61 * 1000, 1000) {

                @Override
                public void onTick(long ms) {
                    // Integer division drops the fraction, so a tick at 45300 ms shows 45.
                    long second = ms / 1000;
                    handler.obtainMessage(16, Long.valueOf(second)).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    /**
     * Messages handled: 16 is a tick carrying the seconds left, 17 is countdown end, 19 is bind
     * success and 20 is an error text. Any other number is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    long second = (Long) msg.obj;
                    resendText.setText(ResourceUtils.getFormattedString(R.string.reg_heavy_texting, second));
                    break;
                case 17:
                    // This text is exactly what the resend click handler compares against to allow
                    // a resend.
                    resendText.setText(R.string.login_resend_sms);

                    break;
                case 19:
                    resendText.setVisibility(View.VISIBLE);
                    startCountDown();
                    break;
                case 20:
                    String errorDesc = (String) msg.obj;
                    ResourceUtils.toast(errorDesc);
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeInput, 0);
            }
        }
    };

    @Override
    public void onLoginSuccess() {
        // When no phone came in the extras, the stored login account is used before the
        // environment prefix is stripped and the result is saved as the user name.
        if (StringUtils2.isBlank(phone)) {
            phone = AccountHelper.getLoginAccount();
        }
        EmpAccountManager.getInstance().putString("login_user_name", AppPrefs.stripEnvPrefix(phone));

        Intent intent = new Intent("com.dornemex.xt.login_succeed");
        // This activity's own smsReceiver matches this action, so the broadcast also finishes this
        // screen.
        sendBroadcast(intent);

        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void showError2(String errorMsg) {
        EmpAccountManager.getInstance().putString("login_user_name", AppPrefs.stripEnvPrefix(phone));
    }

    @Override
    public void onCodeSent(String username) {

    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped so no tick or retry fires into a destroyed activity. The
        // receiver is unregistered after super.onDestroy.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        resendTimer.cancelTimer();
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login or bind success closes the screen unless it is already finishing.
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
                if (!activity.isFinishing()) {
                    finish();
                }
            } else if ("SMS_SENT_OUT".equals(action)) {
                // getResultCode is the result the broadcast's sender set. Only RESULT_OK triggers
                // verification.
                int resultCode = getResultCode();
                if (resultCode == Activity.RESULT_OK) {
                    onSmsSentOut();
                }
            }
        }
    };

    public void goToSetPwd() {
        // These keys match what ECSetPwdActivity reads, and that activity encrypts mCheckCode
        // together with mPhone.
        extras.putString("mPhone", phone);
        extras.putString("mCheckCode", checkCode);
        ActivityIntentTools.startActivity(activity, ECSetPwdActivity.class, extras);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * The keyboard opens 200 ms after onCreate, so it appears after the entry animation has
     * started.
     */
    private static final long DELAY_TIME_AFTER_ANIM = 200;

    private void showKeyboardDelayed() {
        handler.postDelayed(showKeyboardRunnable, DELAY_TIME_AFTER_ANIM);
    }
}
