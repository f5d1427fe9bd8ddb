/*
 * Asks the current user to confirm their password before they change their bound phone number. On
 * create it requests the phone for the user's job number through OppoLoginViewModel, decrypts it,
 * and shows it masked in a read-only field. Two text watchers enable the next button only when
 * both fields hold text. Pressing next encrypts the password with the job number and sends
 * IdentityVerifyRequest. On success it opens OppoReplacePhoneActivity and closes itself; on
 * failure it shows the server error.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.request.IdentityVerifyRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.PhoneMaskUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.domain.ViewModelResultBean;
import com.galvonex.account.login.viewmodle.OppoLoginViewModel;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.account.portal.PasswordCrypto;
import com.galvonex.account.portal.PhoneValidator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretPhoneManager;

public class IdentityVerifyActivity extends SwipeBackActivity {
    public static final String TAG = "IdentityVerifyActivity";
    private EditText passwordEditText;
    private EditText phoneEditText;
    private TextView nextButton;
    private OppoLoginViewModel viewModel;

    /**
     * Only ever enables the button; disabling is left to the password watcher, because the phone
     * field is disabled and is only set from code.
     */
    private TextWatcher phoneTextWatcher = (new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(passwordEditText.getText())) {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

    });

    private TextWatcher passwordTextWatcher = (new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the enabled state in both directions, so clearing the password disables
            // next even while a phone is shown.
            nextButton.setEnabled(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(phoneEditText.getText()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);
        viewModel = ViewModelProviders.of(this).get(OppoLoginViewModel.class);
        initActionBar(this);
        initView();
        initListener();
        // The fetch starts before the observer is attached, but LiveData hands a newly active
        // observer its latest value, so an early result is still delivered.
        fetchJobInfo();
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel.getGetPhoneByJobNoLiveData().observe(this, response -> {
            fillPhoneNumber(response);
        });
    }

    private void fillPhoneNumber(ViewModelResultBean response) {
        // A failed lookup is ignored, which leaves the phone field empty and next disabled.
        if (response.isSuccess()) {
            String phone = response.getDataBean().getResponseBody().getData().getPhone();
            SecretPhoneManager.getInstance().decrypt(phone, new SecretPhoneManager.PhoneDecryptCallback() {
                @Override
                public void onResult(String phone) {
                    // Only a decrypted value of exactly 11 characters that also passes
                    // PhoneValidator is shown, and only in masked form.
                    if (phone.length() == 11 && PhoneValidator.isValidPhone(phone)) {
                        String phoneMask = PhoneMaskUtils.maskPhone(phone);
                        phoneEditText.setText(phoneMask);
                    }
                }
            });
        }
    }

    private void fetchJobInfo() {
        viewModel.getPhoneByJobNo(Me.get().jobNo);
    }

    private void initView() {
        phoneEditText = (EditText) this.findViewById(R.id.iv_ll_phone_number_et);
        // Disabled so the number can't be edited; next also starts disabled until both fields have
        // text.
        phoneEditText.setEnabled(false);
        passwordEditText = (EditText) this.findViewById(R.id.iv_ll_password_et);
        nextButton = (TextView) this.findViewById(R.id.tv_identity_verify_next_btn);
        nextButton.setEnabled(false);
    }

    private void initListener() {
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        passwordEditText.addTextChangedListener(passwordTextWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerify();
            }
        });
        // Caps the password at 32 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(32)};
        passwordEditText.setFilters(filters);
    }

    private void submitVerify() {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        LoadingDialogHelper.getInstance().showLoading(this, "");
        IdentityVerifyRequest request = new IdentityVerifyRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                Log.d(TAG, "response = " + data);
                LoadingDialogHelper.getInstance().dismissLoading();
                navigateToReplacePhone();
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                showVerifyError(e);
            }
        });
        try {
            // The password is encrypted with the job number before both are set as the request
            // params.
            String password = PasswordCrypto.encrypt(Me.get().jobNo, passwordEditText.getText().toString());
            request.setParams(Me.get().jobNo, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetManager.getInstance().enqueue(request);
    }

    private void showVerifyError(NetworkException exception) {
        SafeToast.showShortToast(this, exception.getErrorMessage());
        // Every failure shows the server message; error code 10007 also hands control to
        // AccountManager.handleInvalidAccount.
        if (exception.getErrorCode() == 10007) {
            AccountManager.getInstance().handleInvalidAccount(this);
        }
    }

    private void navigateToReplacePhone() {
        Bundle bundle = new Bundle();
        // Passes MobileBindFromWhere as 2 to OppoReplacePhoneActivity, and finish removes this
        // screen so that back does not return to verification.
        bundle.putInt("MobileBindFromWhere", 2);
        ActivityIntentTools.gotoActivity(this, OppoReplacePhoneActivity.class, bundle);
        TrackUtils.reportEvent("settings_personals_mobile_open");
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The top-left button closes the screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopTitle(R.string.identity_verfiry_title);
    }
}
