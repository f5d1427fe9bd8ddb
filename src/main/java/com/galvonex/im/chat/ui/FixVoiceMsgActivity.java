/*
 * Screen for correcting a voice message's speech-to-text. initView rebuilds a VoiceMsgEntity from
 * the serializable msg extra and pre-fills the editor, and a text watcher toggles the title bar
 * send button. Tapping send returns RESULT_OK with the updated entity under msg and the raw text
 * under content.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

/**
 * 文字修复
 */
public class FixVoiceMsgActivity extends SwipeBackActivity {

    private EditText mEditText;
    private VoiceMsgEntity msgEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fix_voice_msg);
        fullMyStatusBar();
        initActionBar(this);
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.fix_voice);
        mTitleBar.getSendBtn().setVisibility(View.VISIBLE);
        // The button starts disabled and only the text watcher enables it. Even pre-filled text
        // cannot be sent until the user edits it.
        setRightBtnEnable(false);
        mTitleBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the toast is shown and the screen stays open with nothing
                // returned.
                if(!NetworkStateReceiver.isNetworkAvailable()){
                    SafeToast.showShortToast(FixVoiceMsgActivity.this,getString(R.string.login_error_network));
                    return;
                }
                String content = mEditText.getText().toString();
                // The entity is updated too, so a caller reading msg sees the same text as
                // content.
                msgEntity.recognizedText = content;
                Intent intent = new Intent();
                intent.putExtra("msg", msgEntity);
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Enabled and clickable are set together with the colors, so the button's look matches whether
     * it reacts.
     */
    private void setRightBtnEnable(boolean enable) {
        if (enable) {
            mTitleBar.getSendBtn().setTextColor(getResources().getColor(R.color.fc6));
            mTitleBar.getSendBtn().setBackgroundResource(R.drawable.bg_male_btn);
        } else {
            mTitleBar.getSendBtn().setTextColor(getResources().getColor(R.color.un_clickable));
            mTitleBar.getSendBtn().setBackgroundResource(R.drawable.bg_nav_disable);
        }

        mTitleBar.getSendBtn().setEnabled(enable);
        mTitleBar.getSendBtn().setClickable(enable);
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        // A missing msg extra closes the screen at once and leaves msgEntity null.
        RecMessageItem msgItem = (RecMessageItem) extras.getSerializable("msg");
        if (msgItem == null) {
            finish();
            return;
        }
        // Wrapping the message reparses paramJson, which supplies recognizedText.
        msgEntity = new VoiceMsgEntity(msgItem);
        mEditText = findViewById(R.id.mEditText);
        if (!TextUtils.isEmpty(msgEntity.recognizedText)) {
            mEditText.setText(msgEntity.recognizedText);
        }
        // The soft keyboard is requested 300 ms later through the editor's message queue, not
        // during onCreate.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(mEditText, 0);
            }
        }, 300);
        if (msgEntity.recognizedText != null) {
            // Puts the cursor at the end of the pre-filled text. Null text leaves the cursor where
            // it is.
            mEditText.setSelection(msgEntity.recognizedText.length());
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even only spaces, enables sending. Clearing the box disables
                // it again.
                if (s == null || s.toString().length() == 0) {
                    setRightBtnEnable(false);
                } else {
                    setRightBtnEnable(true);
                }
            }
        });
    }
}
