/*
 * Confirmation screen shown after a password-reset email is sent to the address given in the
 * "login_sent_email" extra. initLayout puts that address into the hint and makes the resend phrase
 * inside the resend text clickable. A tap on that phrase calls sendEmail, which sends a
 * SendResetPasswordEmailRequest and then shows either the error in a toast or a confirmation
 * dialog. The next button ends the screen with RESULT_OK and hands the address back under
 * "extra_email", and every finish plays the slide-out-to-right animation.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.net.message.mcloud.SendResetPasswordEmailRequest;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;

public class LoginEmailSentActivity extends MelveNixFragmentActivity {

    private Button nextButton;
    private TextView hintView;
    private String mEmail;
    private TextView resendView;
    private Activity sentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_email_sent);
        Intent intent = getIntent();
        mEmail = intent.getStringExtra("login_sent_email");
        sentActivity = this;
        initActionBar(this);
        // initLayout must run before initListener, because it assigns the nextButton that
        // initListener uses.
        initLayout();
        initListener();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    protected void initLayout() {
        nextButton = (Button) findViewById(R.id.btn_next);
        hintView = findViewById(R.id.tv_hint);
        resendView = findViewById(R.id.tv_resend_email);
        // With no email extra, the hint keeps the text from the layout.
        if (mEmail != null) {
            hintView.setText(ResourceUtils.getStringFormatted(R.string.account_42, mEmail));
        }
        String resendText = resendView.getText().toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(resendText);
        // Finds where the resend phrase sits inside the full text. If it is not found, start is -1
        // and the check below skips the link, leaving plain text.
        int start = resendText.indexOf(ResourceUtils.getStringById(R.string.dialog_resend_sure));
        // Example: a phrase found at index 10 with length 6 gives a span from 10 to 16, end
        // exclusive.
        int end = start + ResourceUtils.getStringById(R.string.dialog_resend_sure).length();
        if (start >= 0 && end > 0) {
            // The url passed to the click callback is ignored; every tap resends to mEmail.
            ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(resendText,
                    getResources().getColor(R.color.high_text_color), new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onClick(String url) {
                    sendEmail(sentActivity, mEmail);
                }
            });
            spannable.setSpan(clickableLinkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, clickable spans in a TextView do not receive taps.
            resendView.setMovementMethod(LinkMovementMethod.getInstance());
            resendView.setText(spannable);
        }
    }

    /**
     * Static so other screens can resend with only an activity and an address; the request runs
     * through executeWithDialog with that activity.
     */
    public static void sendEmail(final Activity activity, final String email) {
        final SendResetPasswordEmailRequest request = new SendResetPasswordEmailRequest();
        request.email = email;
        EcliteRequestSender.executeWithDialog(activity, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The callback casts its argument to InviteResult, so the sender must deliver that
                // type or a ClassCastException follows.
                onSendEmailResult((InviteResult) o);
            }

            public void onSendEmailResult(InviteResult result) {
                if (!result.isOk()) {
                    ToastHelper.showToast(activity, result.getError());
                } else {
                    // On success, the confirmation message is formatted with the same address the
                    // request was sent to.
                    DialogUtils.createSimpleActivityDialog(activity, ResourceUtils.getStringById(R.string.account_40), ResourceUtils.getStringFormatted(R.string.account_41, email), ResourceUtils.getStringById(R.string.btn_dialog_ok), null);
                }
            }
        });
    }

    protected void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("extra_email", mEmail);
                // The caller gets the address back so it can carry on with it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to every way this screen closes,
        // including the back key.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }
}
