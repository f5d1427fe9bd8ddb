/*
 * Collects the SMS verification code that confirms binding or changing a phone number. onCreate
 * shows phoneNumber and starts both the resend countdown and the entry animations. Each countdown
 * tick rewrites the resend label, and finishing sets it to the resend text, the only state in
 * which tapping it requests a new code. Confirming disables the button and submits the trimmed
 * code through updatePhoneAccountAppKey with mode "1". On success the number is stored and
 * reported back through a dialog and RESULT_OK; an update error re-enables the button and can
 * retry with mode "3".
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 绑定手机号获得验证码界面
 */
public class MobileBindVCodeActivity extends MobileBindFrameActivity {

    private ImageView circleImage73;
    private ImageView circleImage60;
    private ImageView circleImage44;
    private ImageView circleImage67;
    private TextView resendText;
    private TextView phoneNumberText;
    private EditText codeEditText;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verification_code);
        initActionBar(this);
        // initLayout has to precede initListener, which attaches to resendText, and the setText
        // below, which uses phoneNumberText.
        initLayout();
        initListener();
        phoneNumberText.setText(phoneNumber);
        restartCountDown();
        ThemeHelper.getInstance().startCircleAnimation(circleImage73, circleImage60, circleImage44, circleImage67);
        ThemeHelper.getInstance().startContentAnimation(findViewById(R.id.tv_send_checkcode_tips), phoneNumberText, null, findViewById(R.id.layout_password_layout), confirmButton);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        confirmButton = (Button) findViewById(R.id.btn_next);
        // onNextClickListener is a field initializer, so it is already set by the time onCreate
        // reaches this line.
        confirmButton.setOnClickListener(onNextClickListener);
        resendText = (TextView) findViewById(R.id.reg_phone_number_txt);
        phoneNumberText = (TextView) findViewById(R.id.reg_phone_code_txt);
        codeEditText = (EditText) findViewById(R.id.et_code);
        circleImage73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        circleImage60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        circleImage44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        circleImage67 = (ImageView) findViewById(R.id.contact_login_circle_67);
        confirmButton.setText(R.string.account_confirm);
        codeEditText.requestFocus();
        // Keeps confirm enabled exactly when the field holds at least one character; the check
        // uses raw text, so spaces alone enable it even though submission trims them.
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label equals the resend string only after onCountDownFinish; while the
                // countdown ticks it shows the seconds, so taps are ignored until the countdown
                // ends.
                if (getResources().getString(R.string.login_resend_sms).equals(
                        resendText.getText().toString())) {
                    // Clearing the field also disables confirm through the text watcher.
                    codeEditText.setText("");
                    sendCodeWithConfirm(Me.get().openId, phoneNumber, "0",
                            true, null);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

        // A fromWhere of 2 selects the change-number title; any other value uses the verification
        // hint.
        if (fromWhere == 2) {
            mTitleBar.setTopTitle(R.string.ext_122);
        } else {
            mTitleBar.setTopTitle( this.getResources().getString(R.string.mobile_verify_hint));
        }
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back button reports an event and finishes without setting a
                // result.
                TrackUtils.reportEvent("reg_register_no");
                finish();
            }
        });
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.setStatusBarColor(this, R.color.transparent, false);
    }

    @Override
    protected void onCodeSent() {
        super.onCodeSent();
    }

    @Override
    protected void onRequestError(String errMsg) {
        super.onRequestError(errMsg);
        // The countdown is stopped so that a failed send does not keep ticking.
        cancelCountDown();
        SafeToast.showShortToast(activity, errMsg);
    }

    @Override
    protected void onCodeDialogCancel() {
        super.onCodeDialogCancel();
    }

    @Override
    protected void onPhoneUpdateSuccess() {
        super.onPhoneUpdateSuccess();

        // The number is saved in the secure store and as the login account before the dialog
        // appears, so both are updated even if the dialog is never confirmed.
        SensitiveInfoStore.getStore().encode("bind_phone", phoneNumber);
        AccountHelper.setLoginAccount(phoneNumber);
        confirmButton.setEnabled(true);
        String msg = (fromWhere == 2)
                ? getString(R.string.account_mobile_bind_vcode_change_success)
                : getString(R.string.account_mobile_bind_vcode_bind_success);
        // msg is compared against the change-success string, so the event is reported only when
        // fromWhere was 2.
        if (getString(R.string.account_mobile_bind_vcode_change_success).equals(msg)) {
            TrackUtils.reportEvent("settings_personals_mobile_ok");
        }
        DialogUtils.createSimpleActivityDialog(activity, null, msg, ResourceUtils.getStringById(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The new number is returned under MobileBindPhoneNumber only when the
                        // user presses OK in the dialog.
                        Intent intent = new Intent();
                        intent.putExtra("MobileBindPhoneNumber", phoneNumber);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onUpdateError(final int errCode, String errMsg) {
        super.onUpdateError(errCode, errMsg);
        // The button was disabled on submit; it is enabled again so the user can correct the code.
        confirmButton.setEnabled(true);
        DialogUtils.createDialogWithTwoTexts(activity, null, errMsg,
                ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                null,
                ResourceUtils.getStringById(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Only error 20510 leads to a retry on OK: the current field text is
                        // checked again and resent with mode "3" instead of "1". For other codes,
                        // OK does nothing here.
                        if (errCode == 20510) {
                            String code = codeEditText.getText().toString().trim();
                            if (checkVerifyCode(code)) {
                                confirmButton.setEnabled(false);
                                updatePhoneAccountAppKey(Me.get().openId,
                                        phoneNumber,
                                        code, "3");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCountDownTick(long second) {
        super.onCountDownTick(second);
        resendText.setVisibility(View.VISIBLE);
        // second is the remaining count handed in by the countdown and is formatted into the label
        // on every tick.
        resendText.setText(ResourceUtils.getStringFormatted(R.string.reg_heavy_texting, second));
    }

    @Override
    protected void onCountDownFinish() {
        super.onCountDownFinish();
        // Setting this exact string is what re-arms the resend click check in initListener.
        resendText.setText(R.string.login_resend_sms);
    }

    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next) {
                String code = codeEditText.getText().toString().trim();
                if (checkVerifyCode(code)) {
                    // A fromSource of activity_login_third is tracked as from_3td; every other
                    // source is tracked as change_number.
                    if ("activity_login_third".equals(fromSource)) {
                        UsageTracker.traceLoginSource("reg_vcode_click", "from_3td");
                    } else {
                        UsageTracker.traceLoginSource("reg_vcode_click", "change_number");
                    }

                    // Disabling blocks repeat submissions until onPhoneUpdateSuccess or
                    // onUpdateError enables the button again.
                    confirmButton.setEnabled(false);
                    updatePhoneAccountAppKey(Me.get().openId,
                            phoneNumber,
                            code, "1");
                }
            }
        }
    };
}
