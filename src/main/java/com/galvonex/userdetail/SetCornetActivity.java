/*
 * Edits the user's short phone number. The current number arrives in OFFICE_TEL_INFO and prefills
 * an edit box. A text watcher enables the title-bar save button only while the trimmed text is
 * empty or at most 15 digits. Save sends the box text in a short-phone request queued on the
 * shared NetManager. On success the same text goes back under OFFICE_TEL_INFO and the screen
 * closes; a failure is only logged and the screen stays open.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.net.message.mcloud.SetShortPhoneRequest;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置短号
 */
public class SetCornetActivity extends SwipeBackActivity {
    private EditText telEditText;
    private String officeTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cornet_setting);
        initActionBar(this);
        // initView runs first so the watcher is attached when initOfficeTel calls setText; that
        // call then sets the save button's state for the prefilled number.
        initView();
        initOfficeTel(getIntent());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.oppo_setting_layout_user_cornet_left_text));
        mTitleBar.setRightBtnText(R.string.ext_523);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(view -> onSaveClick(view));
    }

    private void onSaveClick(View v) {
        submitTel();
    }

    private void initView() {
        telEditText = (EditText) findViewById(R.id.edit_office_tel);
        telEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tel = s.toString().trim();
                // Runs on every edit, including the programmatic prefill, so the save button
                // always matches the current text.
                if (!isValidTel(tel)) {
                    mTitleBar.setRightBtnEnable(false);
                } else {
                    mTitleBar.setRightBtnEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initOfficeTel(Intent intent) {
        officeTel = intent.getStringExtra("OFFICE_TEL_INFO");
        // A blank or missing number triggers no setText, so the watcher never fires and the button
        // must be disabled here.
        if (!StringUtils2.isBlank(officeTel)) {
            telEditText.setText(officeTel);
        } else {
            mTitleBar.setRightBtnEnable(false);
        }

        // After 200 ms the cursor moves to the end of any prefilled text; the keyboard is
        // requested only if the box actually took focus.
        telEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 让光标位于文本末尾
                String content = telEditText.getText().toString();
                telEditText.setSelection(content.length());

                if (telEditText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(telEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    private boolean isValidTel(String num) {
        // Empty input counts as valid, so the number can be cleared and saved. Examples: "" and
        // "12345" pass, a 16-digit string fails on length, "12a" fails the pattern.
        if (num.length() == 0) {
            return true;
        }
        if (num.length() > 15) {
            return false;
        }
        // matches() tests the whole string, so any non-digit character anywhere rejects it.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(num);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    private void submitTel() {
        Response.ResponseCallback<String> callback = new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                Logger2.debug("SetCornetActivity#setShortPhone res:" + data);
                Intent intent = new Intent();
                // The returned value is the untrimmed box text, the same string sent in the
                // request, while validation used the trimmed text.
                intent.putExtra("OFFICE_TEL_INFO", telEditText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                Logger2.error("SetCornetActivity#setShortPhone error:" + error.getErrorMessage());
            }
        };

        SetShortPhoneRequest request = new SetShortPhoneRequest(callback);
        request.setShortPhone(telEditText.getText().toString());
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including after a
        // successful save.
        ActivityHelper.hideSoftInput(this);
    }
}
