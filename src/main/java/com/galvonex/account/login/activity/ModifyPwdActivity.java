/*
 * Lets a user with a bound phone set a new password by entering it together with an SMS
 * verification code. A PasswordPresenter requests or resends the code and reports back through
 * onSmsSent, which starts a 61-second countdown on the "get code" label. The countdown timer and
 * the presenter callback both route UI updates through a single Handler keyed by message codes. On
 * submit, the password and code are validated, both are encrypted with the phone number, and a
 * change-password request is queued; success caches the new password and closes the screen.
 */
package com.galvonex.account.login.activity;

import com.galvonex.common.util.ActivityHelper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.LoginCallbacks;
import com.galvonex.account.login.PasswordPresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePwdByVerifyCodeRequest;

/**
 * Acts as both the presenter's view and its listener, so presenter results come back to this
 * instance; most of those callbacks do nothing here.
 */
public class ModifyPwdActivity extends SwipeBackActivity implements LoginCallbacks.Listener, LoginView {

    private Button submitBtn;
    private EditText codeInput;
    private TextView resendText;
    /**
     * Created lazily by ensureCountDownTimer and reused for every restart, so at most one
     * countdown runs at a time.
     */
    private CountDownTimer countDownTimer = null;
    private PasswordPresenter passwordPresenter;
    private PwdEditTextComponent pwdComponent;
    private String phone = "";
    private String loginUserName = "";
    /**
     * Both fields are filled only by a successful validateCheckCode and are read by
     * submitPasswordChange and its success callback.
     */
    private String newPassword = "";
    private String verifyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_edit_pwd);
        // The presenter gets this activity as its view and listener before the views exist, so any
        // callback arriving early would find the view fields still null.
        passwordPresenter = new PasswordPresenter(this);
        passwordPresenter.setView(this);
        passwordPresenter.start();
        passwordPresenter.setLoggedIn(true);
        passwordPresenter.prepare();
        passwordPresenter.setListener(this);
        initActionBar(this);
        initViews();
        // initViews finishes the activity when no phone is bound
        if (isFinishing()) {
            return;
        }
        setupListeners();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(ResourceUtils.getString(
                R.string.act_accountandsafe_rl_set_pwd_left_text));
    }


    private void initViews() {
        submitBtn = (Button) this.findViewById(R.id.btn_next);
        TextView mPhone = (TextView) this.findViewById(R.id.reset_pwd_message);
        // The trimmed bound phone is shown on screen, sent with code requests, and used as the key
        // for encrypting both the code and the new password.
        phone = AccountHelper.getBindPhone().trim();
        // Without a bound phone nothing on this screen can work, so the activity shows a toast and
        // closes before any other view is looked up.
        if (TextUtils.isEmpty(phone)) {
            SafeToast.showShortToast(this, R.string.personcontatselect_bindphone_title);
            finish();
            return;
        }
        loginUserName = EmpAccountManager.getInstance().getString("login_user_name");
        mPhone.setText(phone);

        pwdComponent = (PwdEditTextComponent) findViewById(R.id.pwd_et_component);
        pwdComponent.setHint(R.string.act_xt_edit_pwd_et_hint);
        codeInput = (EditText) this.findViewById(R.id.et_code);
        resendText = (TextView) this.findViewById(R.id.reg_phone_number_txt);
        resendText.setText(R.string.login_register_get_code);
    }

    /**
     * Message codes used here: 16 shows the remaining seconds, 17 restores the resend label, 19
     * shows the label and starts the countdown, and 20 toasts an error string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // The object is the boxed Long posted by onTick, so this cast unboxes it.
                    long l = (long) msg.obj;
                    resendText.setText(
                            ResourceUtils.formatString(R.string.reg_heavy_texting, l));
                    break;
                case 17:
                    resendText.setText(R.string.login_resend_sms);
                    break;
                case 19:
                    resendText.setVisibility(View.VISIBLE);
                    startCountDown();
                    break;
                case 20:
                    String errorMessage = (String) msg.obj;
                    ResourceUtils.toast(errorMessage);
                    break;
            }
        }
    };

    private void setupListeners() {
        // Hiding the keyboard after a 100 ms delay, once the button is posted, keeps it from
        // covering the form when the screen opens.
        submitBtn.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityHelper.hideSoftInput(ModifyPwdActivity.this);
            }
        }, 100);

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only after validation has filled newPassword and verifyCode.
                if (validateCheckCode()) {
                    submitPasswordChange();
                }
            }
        });
        resendText.setOnClickListener(this::onResendClick);
    }

    /**
     * Chooses the action by comparing the label's current text: the resend text calls resendCode,
     * the initial get-code text calls requestCode, and any other text, such as the running
     * countdown, makes a tap do nothing.
     */
    private void onResendClick(View v) {
        if (getResources().getString(R.string.login_resend_sms)
                .equals(resendText.getText().toString())) {
            codeInput.setText("");
            codeInput.requestFocus();
            passwordPresenter.resendCode("0", phone);
        } else if (getResources().getString(R.string.login_register_get_code)
                .equals(resendText.getText().toString())) {
            codeInput.setText("");
            passwordPresenter.requestCode(phone, "");
        }
    }

    /**
     * Validation runs in a fixed order: an empty password comes first, then length, then an empty
     * code. For example, a 7-character password fails with account_18 even if the code is present,
     * and an 8- to 18-character password with an empty code fails with account_35.
     */
    private boolean validateCheckCode() {
        String pwd = pwdComponent.getText().toString().trim();
        String check = codeInput.getText().toString().trim();
        if (StringUtils2.isNullOrEmpty(pwd)) {
            ToastHelper.showToastRes(this, R.string.account_17);
            pwdComponent.requestFocus();
            return false;
        }

        if (pwd.length() <= 18 && pwd.length() >= 8) {
            if (StringUtils2.isNullOrEmpty(check)) {
                ResourceUtils.toast(ResourceUtils.getString(R.string.account_35));
                codeInput.requestFocus();
                return false;
            }
            newPassword = pwd;
            // Only the encrypted form of the code is kept for the request.
            verifyCode = CheckCodeHelper.encrypt(phone, check);
            return true;
        }

        ToastHelper.showToastRes(this, R.string.account_18);
        pwdComponent.requestFocus();
        return false;
    }

    private void submitPasswordChange() {
        AnalyticsTracker.trackEvent("Me", "change password");

        // Apart from the user name, the request carries the phone, the encrypted code, an empty
        // fourth argument, and the new password encrypted with the same phone key.
        final ChangePwdByVerifyCodeRequest changePwdByVerifyCodeRequest =
                new ChangePwdByVerifyCodeRequest(loginUserName, phone, verifyCode,
                        "", CheckCodeHelper.encrypt(phone, newPassword),
                        new Response.ResponseCallback<Void>() {
                            @Override
                            protected void onSuccess(Void data) {
                                // The plaintext password goes into the login cache only after the
                                // server accepts the change.
                                LoginCache.setPassword(newPassword);
                                ToastHelper.showToastRes(ModifyPwdActivity.this, R.string.account_14);
                                if (ModifyPwdActivity.this.getPackageName().equals("")) {
                                    AnalyticsTracker.trackEventWithLabel("Me",
                                            "change password", "修改成功");
                                } else {
                                    AnalyticsTracker.trackEventWithLabel("Me",
                                            "change password_result", "修改成功");
                                }
                                finish();
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                // On failure the activity stays open with its inputs intact, so
                                // the user can correct them and submit again.
                                ToastHelper.showToast(ModifyPwdActivity.this,
                                        exception.getErrorMessage());
                                if (ModifyPwdActivity.this.getPackageName().equals("")) {
                                    AnalyticsTracker.trackEventWithLabel("Me",
                                            "change password", "修改失败");
                                } else {
                                    AnalyticsTracker.trackEventWithLabel("Me",
                                            "change password_result", "修改失败");
                                }

                            }
                        });
        NetManager.getInstance().enqueue(changePwdByVerifyCodeRequest);
    }


    /**
     * Cancelling before starting restarts a running countdown from the full duration instead of
     * stacking a second one.
     */
    public void startCountDown() {
        ensureCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }


    private void ensureCountDownTimer() {
        if (countDownTimer == null) {
            // Ticks come every second for 61 seconds; the integer division in onTick truncates, so
            // a tick at 60,999 ms left shows 60.
            countDownTimer = new CountDownTimer(
                    61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long l = millisUntilFinished / 1000;
                    handler.obtainMessage(16, l).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Removing every pending message prevents tick or error messages from updating views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCallback(Object o) {
        // Every callback object is cast to BaseEventMessage, so any other type fails here; the
        // handler it forwards to is empty.
        onEventMessage((BaseEventMessage) o);
    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void showError2(String message) {

    }

    @Override
    public void onCodeSent(String permissionTip) {
    }

    @Override
    public void onSmsSent(boolean phoneEdit) {
        // Only a true flag starts the countdown, through message 19, and moves focus to the code
        // field; a false flag leaves the screen as it is.
        if (phoneEdit) {
            handler.obtainMessage(19).sendToTarget();
            codeInput.requestFocus();
        }
    }

    public void onEventMessage(BaseEventMessage o) {

    }
}
