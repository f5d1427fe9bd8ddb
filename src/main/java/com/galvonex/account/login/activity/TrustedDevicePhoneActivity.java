/*
 * Collects or shows a phone number for trusting this device, asks the server to send a code to it,
 * and then opens the code-entry screen. When the intent carries a trusted phone, that number is
 * shown read-only and submit is enabled at once. Otherwise the user types a number, which is
 * validated and joined with the selector's country code. A successful request opens the
 * verification screen with request code 321, and an OK result from it closes this screen too.
 * Leaving through either back control clears stored customer values when the screen was opened
 * from login.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.message.openserver.PhoneBindCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneBindCodeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.galvonex.account.login.CountryCodeSelector;
import com.galvonex.account.login.view.ThemeHelper;

public class TrustedDevicePhoneActivity extends MelveNixFragmentActivity {

    private View rootView;
    private Button submitButton;
    private EditText phoneInput;
    private View phoneLayout;
    private TextView phoneNumberText;
    private String phoneNumber;
    private CountryCodeSelector verifier;
    private boolean autoHideKeyboard = true;
    private Activity activity;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;
    private String trustedPhone;
    private boolean fromLogin = false;


    /**
     * Passes a false login flag, so backing out will not clear stored customer values.
     */
    public static void start(Activity activity, String trustedPhone) {
        startWithLoginFlag(activity, trustedPhone, false);
    }

    /**
     * The extra keys here must match the ones read in onCreate; an empty or null trustedPhone
     * switches the screen into manual entry mode.
     */
    public static void startWithLoginFlag(Activity activity, String trustedPhone, boolean fromLogin){
        Intent intent = new Intent(activity, TrustedDevicePhoneActivity.class);
        intent.putExtra("extra_phone_trusted", trustedPhone);
        intent.putExtra("intent_from_login", fromLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.act_trusted_device_phone);
        // Read before initLayout and initListener, because both branch on whether this value is
        // empty.
        trustedPhone = getIntent().getStringExtra("extra_phone_trusted");
        fromLogin = getIntent().getBooleanExtra("intent_from_login", false);
        initActionBar(this);
        initLayout();
        initListener();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.nav_back));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        // The title bar's back control goes through the same clearing path as the hardware back
        // key.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAndFinish();
            }
        });
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
        ActivityUtils.hideSoftKeyboard(this);
        // Must exist before the first submit, since validateAndPreparePhone reads its country
        // code.
        verifier = new CountryCodeSelector(this);
        verifier.bindViews(null);
        ThemeHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        ThemeHelper.getInstance().startContentAnimation(findViewById(R.id.tv_trust_device_phone_tips), phoneNumberText, phoneLayout, submitButton, findViewById(R.id.tv_trust_device_phone_tip2));
    }

    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        // Starts disabled until there is input; the trusted-phone branch below enables it again
        // because no typing is needed.
        submitButton.setEnabled(false);
        phoneInput = (EditText) findViewById(R.id.et_number);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        if (TextUtils.isEmpty(trustedPhone)) {
            phoneNumberText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(trustedPhone);
            submitButton.setEnabled(true);
            phoneLayout.setVisibility(View.GONE);
        }
        loginCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    protected void initListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftKeyboard(TrustedDevicePhoneActivity.this);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no trusted phone, the input is checked first and the country-code-joined
                // number is sent; a failed check has already shown a toast, so nothing is sent.
                if (TextUtils.isEmpty(trustedPhone)) {
                    if (!validateAndPreparePhone()) {
                        return;
                    }
                    sendPhoneRequest(phoneNumber);
                } else {
                    sendPhoneRequest(trustedPhone);
                }
            }
        });
        // The watcher is installed only in manual entry mode, because the input layout is hidden
        // otherwise.
        if (TextUtils.isEmpty(trustedPhone)) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // autoHideKeyboard is reset by the selector's result for request 118; when it
                    // is false, typed text is not reformatted.
                    if (autoHideKeyboard) {
                        ViewUtils2.formatPhoneInput(phoneInput);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enables submit for any non-empty text, including spaces; the real check runs
                    // on click.
                    if (s.length() <= 0) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * onActivityResult watches request code 321 and closes this screen when that screen returns
     * RESULT_OK.
     */
    protected void openVerificationCode(String phone) {
        Bundle extras = new Bundle();
        extras.putString("mPhone", phone);
        extras.putString("action", "trust");
        ActivityIntentTools.startForResult(activity, ECVerificationCodeActivity.class, extras, 321);

        // 界面切换：从右往左进入
        this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Resets phoneNumber first, so a failed check never leaves an old number behind. Emptiness is
     * tested on the trimmed text, then validity on the text from getTextWithoutDashes; only a
     * passing number is joined with verifier.getCode().
     */
    private boolean validateAndPreparePhone() {
        phoneNumber = null;
        String phone = ViewUtils2.getTextWithoutDashes(phoneInput);
        if (isTextEmpty(phoneInput)) {
            ResourceUtils.showToast(ResourceUtils.getStringById(R.string.toast_error_phone_number_can_not_empty));
            phoneInput.requestFocus();
            return false;
        } else if (StringUtils2.isInvalidPhoneNumber(phone)) {
            ResourceUtils.showToast(ResourceUtils.getStringById(R.string.toast_error_phone_number_invalid));
            return false;
        } else {
            phoneNumber = phone;
            phoneNumber = StringUtils3.joinCountryCode(verifier.getCode(), phoneNumber);
        }
        return true;
    }

    /**
     * Trims before measuring, so input made only of whitespace counts as empty.
     */
    protected boolean isTextEmpty(EditText view) {
        String text = view.getText().toString().trim();
        return text == null || text.length() <= 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, and unknown request codes, go only to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 321) {
                // Finishes directly rather than through clearAndFinish, so stored customer values
                // are kept even when the screen was opened from login.
                finish();
                return;
            } else if (requestCode == 118) {
                // The selector's return value decides whether later keystrokes are reformatted,
                // and the current input is formatted again right away.
                autoHideKeyboard = verifier.onActivityResult(requestCode, resultCode, data);
                verifier.formatPhoneText(phoneInput, autoHideKeyboard);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendPhoneRequest(final String phone) {
        final PhoneBindCodeRequest request = new PhoneBindCodeRequest();
        // Uses the openId on Me and falls back to the stored config value when that one is null or
        // empty.
        request.openId = TextUtils.isEmpty(Me.get().openId) ? EmpConfig.getInstance().getOpenId() : Me.get().openId;
        request.phone = phone;
        EcliteRequestSender.sendRequest(request, new PhoneBindCodeResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResponse((InviteResult) result);
            }

            public void handleResponse(InviteResult response) {
                // The reply can arrive after the user has left; a finished activity ignores it, so
                // no screen or toast is started.
                if (ActivityUtils.isActivityFinished(TrustedDevicePhoneActivity.this))
                    return;
                if (response.isOk()) {
                    // Passes the number that was actually sent, so the verification screen gets
                    // the same joined value.
                    openVerificationCode(phone);
                } else {
                    showErrorToast(response.getError());
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        clearAndFinish();
    }

    /**
     * Only a flow started from login blanks the setCustId, setCust3gNo and setLatestCustNo values,
     * each set to an empty string, before finishing.
     */
    private void clearAndFinish(){
        if(fromLogin){
            EmpConfig.getInstance().setCustId("");
            EmpConfig.getInstance().setCust3gNo("");
            EmpAccountManager.getInstance().setLatestCustNo("");
        }
        finish();
    }

    /**
     * Shows the server's error text unchanged, with this activity as the toast context.
     */
    protected void showErrorToast(String error) {
        ToastHelper.showToast(activity, error);
    }

}
