/*
 * Collects a display name as a required onboarding step and saves it to the server before moving
 * to the person-info completion screen. The next button is enabled only while the input holds
 * text. A click checks the name's measured width, then either shows a toast or sends
 * ChangeUserNameRequest behind a loading dialog. On success the name is written to Me and to
 * SensitiveInfoStore, ContactPersonInfoCompleteActivity is started, and this screen finishes
 * shortly after; on failure the server message is shown and the user can retry. Back presses are
 * ignored, so the screen is left only through a successful save.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.contact.sync.TextWidthUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.ChangeUserNameRequest;

public class ContactCompleteNameActivity extends MelveNixFragmentActivity {
    private EditText nameEditText;
    private Button nextButton;
    private TextView titleText;

    private ImageView passwordVisibleIcon;
    /**
     * The four circle views are only handed to ThemeHelper's circle animation in onCreate, so
     * initViews must have looked them up before that call.
     */
    private ImageView circleImage73;
    private ImageView circleImage60;
    private ImageView circleImage44;
    private ImageView circleImage67;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_name);
        initActionBar(this);
        initViews();
        initListener();
        // Both animations use views looked up in initViews, so they must run after it.
        ThemeHelper.getInstance().startCircleAnimation(circleImage73, circleImage60, circleImage44, circleImage67);
        ThemeHelper.getInstance().startContentAnimation(titleText, (LinearLayout) findViewById(R.id.password_layout), nextButton);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is emptied and the left button hidden, matching the ignored back press, and
        // the bar is laid over a transparent full-screen status bar.
        mTitleBar.setTopTitle("");
        mTitleBar.getTopLeftBtn().setVisibility(View.GONE);
        mTitleBar.setFullScreenBar(this);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
    }


    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_tv);
        passwordVisibleIcon = (ImageView) findViewById(R.id.psw_visiable);
        nameEditText = (EditText) findViewById(R.id.password);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Starts disabled because the field is empty when first shown; afterTextChanged toggles it
        // from then on.
        nextButton.setEnabled(false);

        // The layout's field with id password holds the name here: its visibility icon is hidden
        // and the input type is set to plain text, so typed characters are shown.
        passwordVisibleIcon.setVisibility(View.GONE);
        titleText.setText(com.melvenix.android.util.ResourceUtils.getStringById(R.string.contact_personinfo_complete_name));
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEditText.setHint(com.melvenix.android.util.ResourceUtils.getStringById(R.string.contact_personinfo_complete_input_hint));

        circleImage73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        circleImage60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        circleImage44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        circleImage67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    private void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndSubmitName(nameEditText.getText().toString());
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled exactly when the text is non-empty. Whitespace alone
                // counts as text, so "  " enables it. Both checks test the same content.
                int length = editable.length();
                if (length <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (nameEditText.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
    }


    private void checkAndSubmitName(String name) {
        // A name whose TextWidthUtils width is above 100 gets a toast and nothing is sent; a width
        // of exactly 100 is submitted.
        if (TextWidthUtils.getStringWidth(name) > 100) {
            SafeToast.showShortToast(this, getString(R.string.contact_name_length_100));
        } else {
            submitName(name);
        }
    }

    private void submitName(final String name) {
        // The dialog is dismissed in both onSuccess and onFail, so either outcome closes it.
        LoadingDialogHelper.getInstance().showLoading(this, "");
        ChangeUserNameRequest changeUserNameRequest = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void data) {
                // 个人信息补齐标识
                AccountHelper.setShowCompleteInfo(false);
                LoadingDialogHelper.getInstance().dismissLoading();
                // Updates the in-memory user and the persisted copy under "xt_me_user_name", so
                // later reads see the new name.
                Me.get().userName = name;
                SensitiveInfoStore.getStore().encode("xt_me_user_name", name);

                Intent intent = new Intent();
                intent.setClass(ContactCompleteNameActivity.this, ContactPersonInfoCompleteActivity.class);
                startActivity(intent);
                // 延迟关闭此界面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showLongToast(ContactCompleteNameActivity.this, e.getErrorMessage());
            }
        });
        // The request carries the account token and secret, AppConfig.ENV_NAME, the name exactly
        // as typed (untrimmed) and the user's open_eid.
        changeUserNameRequest.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(),
                AppConfig.ENV_NAME, name, Me.get().open_eid);
        NetManager.getInstance().enqueue(changeUserNameRequest);
    }


    /**
     * Empty override that does not call super, so the system back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }
}
