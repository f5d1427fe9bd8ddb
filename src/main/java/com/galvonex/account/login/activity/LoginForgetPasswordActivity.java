/*
 * Drives the forgot-password screen in one of two modes, chosen by the "extra_phone_forget" intent
 * flag. Email mode validates an address, confirms it in a dialog and sends an email reset request,
 * then opens a confirmation screen under request code 2. Phone mode inflates a phone stub and
 * fetches a picture captcha whose id is kept in codeId. On submit it checks the phone and typed
 * captcha on the server before moving to the SMS verification screen. isPhoneMode is set once in
 * onCreate and decides which inputs show, which text watchers enable submit and which path a click
 * takes. onActivityResult relays a finished email reset to the caller and applies country-code
 * picks to the phone input.
 */
package com.galvonex.account.login.activity;

import com.galvonex.common.util.ActivityHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.openserver.CodeIdRequest;
import com.dornemex.eas.eclite.message.openserver.ResultIdResponse;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCode;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.net.message.mcloud.EmailResetRequest;
import com.alnedex.im.R;
import com.galvonex.account.login.CountryCodeSelector;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.regex.Pattern;

public class LoginForgetPasswordActivity extends MelveNixFragmentActivity implements TextView.OnEditorActionListener {

    private View rootView;
    private Activity activity;
    private EditText emailInput;
    private Button submitBtn;
    private String mEmail;
    private Pattern mPattern;

    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;


    private TextView headText;
    private EditText phoneInput;
    /**
     * When true, the phone field is reformatted on every change. It is recomputed from the country
     * code in onCreate and after a request 118 result, and it stays true until a code is known.
     */
    private boolean isChinaMobile = true;
    private EditText verifyCodeInput;
    private ImageView codeImage;
    private View loadingView;
    /**
     * Id of the captcha image last fetched by refreshCode, sent with the typed code in
     * checkPhoneCode so the server can pair them; it is null until the first successful fetch.
     */
    private String codeId;
    /**
     * Bound to the looper of the thread that constructs the activity; used only for the delayed
     * keyboard hide in initListener.
     */
    private Handler mHandler = new Handler();

    private View codeLayout; //验证码布局
    private CountryCodeSelector countryCodeHelper;
    private String phone;

    /**
     * Always overwritten in onCreate from the intent, where a missing extra yields false (email
     * mode), so this initial value never takes effect.
     */
    private boolean isPhoneMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.login_forget_email);
        isPhoneMode = getIntent().getBooleanExtra("extra_phone_forget", false);

        initActionBar(this);
        initLayout();
        if (isPhoneMode) {
            // The phone widgets live in this stub, so et_number can only be found after inflate.
            // phoneInput stays null in email mode, which is why initListener touches it only when
            // isPhoneMode is set.
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_phone);
            viewStub.inflate();
            headText.setText(R.string.account_43);
            findViewById(R.id.email_ll).setVisibility(View.INVISIBLE);
            emailInput.setVisibility(View.INVISIBLE);
            codeLayout.setVisibility(View.VISIBLE);

            countryCodeHelper = new CountryCodeSelector(this);
            countryCodeHelper.bindViews(null);
            phoneInput = (EditText) this.findViewById(R.id.et_number);
            String defaultNumber = this.getIntent().getStringExtra("extra_phone_no");
            if (!StringUtils2.isNullOrEmpty(defaultNumber)) {
                //拼接成key-value型
                int separator = defaultNumber.indexOf("-");
                if (separator >= 0) {
                    String number = defaultNumber.substring(separator + 1);
                    countryCodeHelper.setCountryCode(defaultNumber.substring(0, separator));
                    isChinaMobile = "+86".equals(countryCodeHelper.getCode());
                    phoneInput.setText(number);
                }
            }
            String countryName = this.getIntent().getStringExtra("extra_country_name");
            if (!StringUtils2.isNullOrEmpty(countryName)) {
                countryCodeHelper.setCountryName(countryName);
            }
        } else {
            headText.setText(R.string.account_44);
            emailInput.setVisibility(View.VISIBLE);
            // Email mode hides the captcha image and code areas, so only the address field is
            // shown.
            findViewById(R.id.mydialog_img_area).setVisibility(View.GONE);
            findViewById(R.id.ll_checkcode).setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }

        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setFullScreenBar(this);
        DisplayHelper.setStatusBar(this, R.color.transparent, true);
        initListener();
        ThemeHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        ThemeHelper.getInstance().startContentAnimation(headText, (LinearLayout) findViewById(R.id.email_ll), submitBtn);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the views shared by both modes; it must run before the mode branch in onCreate,
     * which sets headText and codeLayout.
     */
    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        submitBtn = (Button) findViewById(R.id.loginSubmitBtn);
        emailInput = (EditText) findViewById(R.id.inputName);
        headText = (TextView) findViewById(R.id.head_tv);
        codeLayout = findViewById(R.id.code_layout);
        verifyCodeInput = (EditText) findViewById(R.id.et_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        loadingView = findViewById(R.id.pb_loading);
        loginCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);

    }

    /**
     * Wires submit and input handling. Submit starts disabled and only the active mode's text
     * watchers enable it; in phone mode phoneInput must already be set by onCreate.
     */
    protected void initListener() {
        emailInput.setOnEditorActionListener(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.hideSoftInput(LoginForgetPasswordActivity.this);
            }
        });

        // A second keyboard hide runs 100 ms after setup, in addition to the one done on a
        // root-view tap.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityHelper.hideSoftInput(LoginForgetPasswordActivity.this);
            }
        }, 100);

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Phone mode first builds the full number with its country code into the field
                // phone, which checkPhoneCode and goToVerifyCode then use; email mode does its own
                // validation inside sendResetEmail.
                if (isPhoneMode) {
                    if (validatePhone()) {
                        checkPhoneCode(phone);
                    }
                } else {
                    sendResetEmail();
                }
            }
        });

        submitBtn.setEnabled(false);

        if (isPhoneMode) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reformatting runs only for +86 numbers, inside onTextChanged while the edit
                    // is still being applied.
                    if (isChinaMobile)
                        ViewUtils2.formatPhoneInput(phoneInput);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit is enabled only when both the phone and captcha fields hold text; the
                    // captcha watcher below applies the mirror check, so whichever field changed
                    // last decides. Whitespace-only text counts here, but validatePhone trims it
                    // later.
                    if (s.length() <= 0) {
                        submitBtn.setEnabled(false);
                    } else {
                        if (verifyCodeInput.getText().length() <= 0) {
                            submitBtn.setEnabled(false);
                        } else {
                            submitBtn.setEnabled(true);
                        }
                    }
                }
            });

            verifyCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        submitBtn.setEnabled(false);
                    } else {
                        if (phoneInput.getText().length() <= 0) {
                            submitBtn.setEnabled(false);
                        } else {
                            submitBtn.setEnabled(true);
                        }
                    }
                }
            });

        } else {
            emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        submitBtn.setEnabled(false);
                    } else {
                        submitBtn.setEnabled(true);
                    }
                }
            });
        }

        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCode();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The captcha is fetched on every resume in phone mode, so coming back from another screen
        // shows a new image and codeId.
        if (isPhoneMode) {
            refreshCode();
        }
    }

    /**
     * Passes the country-code-joined phone under "mPhone" with action "forget"; phone must already
     * have been set by a passing validatePhone.
     */
    protected void goToVerifyCode() {
        Bundle bundle = new Bundle();
        bundle.putString("mPhone", phone);
        bundle.putString("action", "forget");
        ActivityIntentTools.startActivity(activity, ECVerificationCodeActivity.class, bundle);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Stores the trimmed address in mEmail even when it fails. The pattern is compiled once and
     * reused, and matches() needs the whole string: "a.b@c-d.com" passes, while "a@b" fails
     * because a dot part must follow the domain.
     */
    private boolean validateEmail() {
        mEmail = emailInput.getText().toString().trim();
        if (isEmpty(emailInput)) {
            ResourceUtils.toast(ResourceUtils.getString(R.string.account_47));
            emailInput.requestFocus();
            return false;
        }

        if (mPattern == null) {
            mPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }

        if (!mPattern.matcher(mEmail).matches()) {
            MessageDialogs.showOkDialog(this, ResourceUtils.getString(R.string.account_48));
            return false;
        }
        return true;
    }

    /**
     * Clears phone first, so any failure leaves it null. Checks run in order: empty phone, empty
     * captcha, then empty once dashes are removed, so a field holding only dashes passes the first
     * check and fails the third. The result is joined with the selector's code, or with "" when
     * there is no selector.
     */
    private boolean validatePhone() {
        phone = null;
        String phone1 = ViewUtils2.getTextWithoutDashes(phoneInput);
        if (isEmpty(phoneInput)) {
            ResourceUtils.toast(ResourceUtils
                    .getString(R.string.toast_error_phone_number_can_not_empty));
            phoneInput.requestFocus();
            return false;
        }

        if (isEmpty(verifyCodeInput)) {
            ResourceUtils.toast(ResourceUtils
                    .getString(R.string.account_35));
            verifyCodeInput.requestFocus();
            return false;
        }

        if (StringUtils2.isNullOrEmpty(phone1)) {
            ResourceUtils.toast(ResourceUtils
                    .getString(R.string.toast_error_phone_number_invalid));
            return false;
        } else {
            phone = phone1;
        }
        phone = StringUtils3.joinCountryCode(countryCodeHelper != null ? countryCodeHelper.getCode() : "",
                phone);
        return true;
    }

    /**
     * Trims before measuring, so a field of only spaces counts as empty.
     */
    protected boolean isEmpty(EditText editText) {
        String value = editText.getText().toString().trim();
        return value == null || value.length() <= 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the NEXT action from the email field triggers a send; returning false leaves the IME's
     * default handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            sendResetEmail();
        }
        return false;
    }

    /**
     * After validation, a dialog naming the address asks for confirmation; cancel does nothing. OK
     * sends EmailResetRequest and shows the server error as a toast on failure. On success it
     * opens LoginEmailSentActivity with request code 2, whose RESULT_OK also closes this screen
     * through onActivityResult.
     */
    public void sendResetEmail() {
        if (validateEmail()) {
            DialogUtils.createDefaultDialog((Context) activity, ResourceUtils.getString(R.string.account_45),
                    ResourceUtils.formatString(R.string.account_46, mEmail),
                    ResourceUtils.getString(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                        }
                    }, ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                            EmailResetRequest request = new EmailResetRequest();
                            request.email = mEmail;
                            EcliteRequestSender.send(activity, request, new OrderResponse(),
                                    new ResultCallback<InviteResult>() {

                                        @Override
                                        public void onResult(InviteResult result) {
                                            if (!result.isOk()) {
                                                ToastHelper.showToast(LoginForgetPasswordActivity.this, result.getError());
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("login_sent_email", mEmail);
                                                ActivityIntentTools.startActivityForResult(activity, LoginEmailSentActivity.class,
                                                        bundle, 2);
                                                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                                            }

                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Hides the image and shows the spinner until the image load completes or fails, or the id
     * request fails. The request is sent without a context, so the reply can arrive after the
     * activity ends; the finished check covers only the success path. codeId is updated before the
     * image loads, and the URL joins server URL 3 with the formatted image path.
     */
    private void refreshCode() {
        CodeIdRequest request = new CodeIdRequest();
        codeImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        EcliteRequestSender.sendWithoutContext(request, new ResultIdResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (result.isOk()) {
                    if (ActivityUtils.isActivityFinished(activity))
                        return;
                    ResultIdResponse res = (ResultIdResponse) result;
                    codeId = res.codeId;
                    String _codeId = ((ResultIdResponse) result).codeId;
                    String codeImageUrl = NetClient.getServerUrl(3) + getResources()
                            .getString(R.string.getcode_image_url, _codeId);
                    ImageLoader.loadWithListener(activity, codeImageUrl, codeImage, 0, 0,
                            new ImageLoadListener() {
                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String arg0, View arg1) {
                                    loadingView.setVisibility(View.GONE);
                                    codeImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    loadingView.setVisibility(View.GONE);
                                    codeImage.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    loadingView.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the joined phone, the current codeId and the trimmed typed code. On failure it shows
     * the error, clears the input and fetches a new image and id; on success it opens the SMS
     * verification screen.
     */
    private void checkPhoneCode(String phone) {
        CheckPictureCode request = new CheckPictureCode();
        request.phone = phone;
        request.codeId = codeId;
        request.code = verifyCodeInput.getText().toString().trim();
        EcliteRequestSender.send(this, request, new OrderResponse(),
                new ResultCallback<InviteResult>() {
                    @Override
                    public void onResult(InviteResult result) {
                        if (!result.isOk()) {
                            showError(result.getError());
                            verifyCodeInput.setText("");
                            refreshCode();
                        } else {
                            goToVerifyCode();
                        }
                    }
                });
    }

    protected void showError(String title) {
        ToastHelper.showToast(activity, title);
    }


    /**
     * An OK result for request 2 (the email-sent screen) is passed back to this screen's caller
     * before finishing. Request 118 goes to countryCodeHelper, whose return value resets
     * isChinaMobile before the current phone text is reformatted. Non-OK results go to super,
     * while OK results with other codes are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 118) {
                if (countryCodeHelper != null) {
                    isChinaMobile = countryCodeHelper.onActivityResult(requestCode, resultCode, data);
                    countryCodeHelper.formatPhoneText(phoneInput, isChinaMobile);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
