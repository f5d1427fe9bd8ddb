/*
 * Shows the account cancellation screen, where both the button and a clickable span in the tips
 * text dial the first customer service hotline. onCreate builds the views. onResume rebuilds the
 * tips text whenever the device language differs from the one recorded at the last build, so the
 * text follows a language change made while the screen was in the background.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.alnedex.im.R;

import java.util.Locale;

/**
 * 帐号注销界面
 */

public class AccountCancellationActivity extends SwipeBackActivity {

    private TextView cancellationText;
    /**
     * Language code of the last tips build. It is null until the first onResume, which forces the
     * initial build.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_cancellation);
        initActionBar(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, text built under en is rebuilt when the user returns with the device set to
        // de.
        if (language == null || !TextUtils.equals(language,
                Locale.getDefault().getLanguage())) {
            updateTipsText();
        }
    }

    private void initViews() {
        Button button = findViewById(R.id.account_cancellation_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(AccountCancellationActivity.this, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
            }
        });
        cancellationText = findViewById(R.id.account_cancellation_text);
    }

    /**
     * 按当前语言更新提示语
     */
    private void updateTipsText() {
        // Recorded before building so the next onResume compares against this build.
        language = Locale.getDefault().getLanguage();
        String tips = ResourceUtils.getStringFormatted(R.string.act_account_cancellation_tips, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
        SpannableString spString = new SpannableString(tips);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonUtils.dialPhone(AccountCancellationActivity.this, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xff, 0x02, 0x88, 0xD1));
                ds.setUnderlineText(false);

            }
        }, spString.length() - 11, spString.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        cancellationText.setText(spString);
        // LinkMovementMethod is needed for taps on the span to reach onClick, and the transparent
        // highlight hides the tap background it would otherwise draw.
        cancellationText.setMovementMethod(LinkMovementMethod.getInstance());
        cancellationText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.act_accountandsafe_rl_setting_destroyaccount_left_text);
    }
}
