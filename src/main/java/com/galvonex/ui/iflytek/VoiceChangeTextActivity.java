/*
 * Shows the text of a voice message. When the launching intent carries extra_translate text, that
 * text is shown and recognition never starts. Otherwise an IflytekRecognizerProxy is created for
 * extra_msgid, and its RecognitionListener callbacks update the views through a main-thread
 * Handler. Cancel and back release the proxy and finish. Taps on the two page areas finish the
 * activity only after a failure has been reported.
 */
package com.galvonex.ui.iflytek;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

public class VoiceChangeTextActivity extends SwipeBackActivity implements View.OnClickListener,
        RecognizerContract.RecognitionListener {

    /**
     * Both fields stay "" when the intent lacks the extra, so recognize may receive an empty id.
     */
    private String msgId = "";
    private String transText = "";
    // 文本识别代理，负责业务处理
    private IflytekRecognizerProxy mRecognizerProxy = null;
    private TextView voiceTextView = null;
    private TextView tvCancel = null;

    private RelativeLayout rlChangingPage = null;
    private RelativeLayout rlTransing = null;
    private RelativeLayout rlFailPage = null;

    /**
     * Set only in onRecognitionFailed; until then, taps on the page areas are ignored.
     */
    private boolean canBackByClickChangePage = false;

    /**
     * Posting to the main looper keeps view updates on the UI thread whichever thread delivers the
     * callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_change_text);
        // initData must run before initView because initView reads transText.
        initData();
        initView();
        initListener();
        // With text already supplied, mRecognizerProxy stays null, which is why every release call
        // checks it.
        if (!TextUtils.isEmpty(transText)) {
            return;
        }
        mRecognizerProxy = new IflytekRecognizerProxy(this);
        mRecognizerProxy.initRecognizer();
        mRecognizerProxy.recognize(msgId);
    }

    private void initListener() {
        rlChangingPage.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlFailPage.setOnClickListener(this);
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        voiceTextView = (TextView) findViewById(R.id.tv_voice_text);
        rlTransing = (RelativeLayout) findViewById(R.id.rl_translating);
        rlChangingPage = (RelativeLayout) findViewById(R.id.rl_changing_page);
        rlFailPage = (RelativeLayout) findViewById(R.id.rl_fail_page);
        rlFailPage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(transText)) {
            tvCancel.setVisibility(View.GONE);
            rlTransing.setVisibility(View.INVISIBLE);
            voiceTextView.setText(transText);
        }
    }

    private void initData() {
        if (getIntent().hasExtra("extra_msgid")) {
            msgId = getIntent().getStringExtra("extra_msgid");
        }
        if (getIntent().hasExtra("extra_translate")) {
            transText = getIntent().getStringExtra("extra_translate");
        }
    }

    @Override
    public void onTextRecognized(final String text) {
        // Each callback replaces the shown text instead of appending to it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                voiceTextView.setText(text);
            }
        });
    }

    @Override
    public void onRecognitionFailed() {
        // The flag is set at once, before the posted view changes run.
        canBackByClickChangePage = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvCancel.setVisibility(View.GONE);
                rlTransing.setVisibility(View.INVISIBLE);
                // Partial text that was already recognised stays visible, and the failure page
                // appears only when nothing was shown.
                if (TextUtils.isEmpty(voiceTextView.getText())) {
                    voiceTextView.setVisibility(View.INVISIBLE);
                    rlFailPage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mRecognizerProxy != null) {
                    mRecognizerProxy.release();
                }
                finish();
                break;
            case R.id.rl_fail_page:
                if (canBackByClickChangePage) {
                    if (mRecognizerProxy != null) {
                        mRecognizerProxy.release();
                    }
                    finish();
                }
                break;
            case R.id.rl_changing_page:
                if (canBackByClickChangePage) {
                    if (mRecognizerProxy != null) {
                        mRecognizerProxy.release();
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mRecognizerProxy != null) {
            mRecognizerProxy.release();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Nulling the proxy stops a later release after a cancel or back that has already released
        // it.
        if (mRecognizerProxy != null) {
            mRecognizerProxy.release();
            mRecognizerProxy = null;
        }
        super.onDestroy();
    }
}
