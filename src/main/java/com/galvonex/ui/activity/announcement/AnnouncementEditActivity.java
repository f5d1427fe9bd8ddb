/*
 * Lets the user write a new group announcement or change an existing one, then sends a create or
 * update request. Whether an AnnouncementEntity arrives under "announcement_detail" decides the
 * mode. With one, the fields are prefilled, only changed text enables publishing, and the update
 * request carries its id. Without one, every input counts as changed and a create request is sent.
 * Text watchers keep a remaining-character counter and the publish button's enabled state current.
 * onSubmitResult records that a response arrived, so onDestroy logs a cancel event only when none
 * did.
 */
package com.galvonex.ui.activity.announcement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.model.FlagHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.EventBusUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.CreateAnnounceRequest;
import com.galvonex.request.UpdateAnnounceRequest;
import com.galvonex.utils.dialog.DialogUtils;

public class AnnouncementEditActivity extends SwipeBackActivity {
    private AnnouncementParams params;
    private AnnouncementEntity announcement;
    private TextView countTipsView;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView bottomTipView;

    /**
     * Length limits in characters, checked on trimmed text by validateField; the content maximum
     * also drives the counter.
     */
    private int minTitleLength = 1;
    private int maxTitleLength = 100;
    private int minContentLength = 1;
    private int maxContentLength = 2000;

    /**
     * Set once a submit response arrives; onDestroy uses it to tell a cancelled edit from a
     * finished submit.
     */
    private boolean submitted = false;
    private V9LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_announcement_edit);
        fullMyStatusBar();
        initActionBar(this);
        // initView must come first. The watchers are attached before initData sets the prefilled
        // text, so that text immediately updates the counter and the publish button.
        initView();
        initIntentData();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement_edit));
        mTitleBar.setRightBtnText(getString(R.string.group_announcement_publish));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs both fields to be valid and at least one to be changed; a field
                // that fails validation shows its own toast.
                if (validateInput()) {
                    submit();
                }
            }
        });
    }
    private void initView() {
        titleEdit = findViewById(R.id.announcement_title);
        contentEdit = findViewById(R.id.announcement_content);
        countTipsView = findViewById(R.id.count_tips);
        bottomTipView = findViewById(R.id.announcement_bottom_tip);
        // Focus and keyboard are requested 500 ms after setup; if requestFocus fails, no keyboard
        // is shown.
        titleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleEdit.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titleEdit, 0);
                }
            }
        }, 500);
        // 设置内容输入框默认可输入字数
        countTipsView.setText("" + maxContentLength);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Counts untrimmed characters, so spaces count here even though validation trims
                // them.
                int inputLength = s.length();
                // 超出规定输入字数
                if (inputLength > maxContentLength) {
                    countTipsView.setTextColor(getResources().getColor(R.color.fc4));
                    countTipsView.setText("-" + (inputLength - maxContentLength));
                } else {
                    countTipsView.setTextColor(getResources().getColor(R.color.fc2));
                    countTipsView.setText("" + (maxContentLength - inputLength));
                }

                updateSubmitButton();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }
    /**
     * Both extras may be absent, and a null announcement means create mode. params is dereferenced
     * in submit, so it is expected in both modes.
     */
    private void initIntentData() {
        params = getIntent().getParcelableExtra(AnnouncementParams.class.getName());
        announcement = getIntent().getParcelableExtra("announcement_detail");
    }
    /**
     * Only edit mode changes the title and shows the bottom tip. The cursor is moved to the end of
     * the title, while the content keeps its default cursor.
     */
    private void initData() {
        if (announcement != null) {
            bottomTipView.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(getString(R.string.group_announcement_modify));

            String title = announcement.getTitle();
            String content = announcement.getContent();

            if (!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
                titleEdit.setSelection(title.length());
            }
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);

            }
        }
    }
    /**
     * Checks run in order (title, content, then change) and stop at the first failure, so at most
     * one error toast appears. An unchanged announcement returns false without any message.
     */
    private boolean validateInput() {
        return validateField(true, titleEdit.getText().toString().trim())
                && validateField(false, contentEdit.getText().toString().trim())
                && (isFieldChanged(true, titleEdit.getText().toString())
                || isFieldChanged(false, contentEdit.getText().toString()));
    }
    /**
     * In create mode isFieldChanged is always true, so the button stays enabled. In edit mode it
     * is enabled only while some text differs from the original.
     */
    private void updateSubmitButton() {
        boolean bHasModified = isFieldChanged(true, titleEdit.getText().toString())
                || isFieldChanged(false, contentEdit.getText().toString());

        if (bHasModified) {
            mTitleBar.getTopRightBtn().setEnabled(true);
        } else {
            mTitleBar.getTopRightBtn().setEnabled(false);
        }
    }
    /**
     * type true selects the title limits and messages, false the content ones. Empty input gets
     * the null hint before any range check; a 120-character title gets the too-much hint.
     */
    private boolean validateField(boolean type, String value) {
        int min = minContentLength;
        int max = maxContentLength;
        String minHint = getString(R.string.content_error_not_enough);
        String maxHint = getString(R.string.content_error_too_much);
        String errHint = getString(R.string.content_error_null);

        if(type) {
            min = minTitleLength;
            max = maxTitleLength;
            minHint = getString(R.string.title_error_not_enough);
            maxHint = getString(R.string.title_error_too_much);
            errHint = getString(R.string.title_error_null);
        }
        String hint = "";
        int len = TextUtils.isEmpty(value) ? 0 : value.length();
        if(len == 0) {
            hint = errHint;
        } else if(len < min) {
            hint = minHint;
        } else if(len > max) {
            hint = maxHint;
        }
        if(!TextUtils.isEmpty(hint)) {
            focusInvalidField(type);
            SafeToast.showShortToast(this, hint);
            return false;
        }
        return true;
    }
    /**
     * Compares raw, untrimmed text with the stored value, so adding only a trailing space counts
     * as a change. A stored null never equals the text, so it always counts as changed.
     */
    private boolean isFieldChanged(boolean type, String value) {
        if(announcement != null) {
            if(type) {
                if(!value.equals(announcement.getTitle())) {
                    return true;
                }
            } else {
                if(!value.equals(announcement.getContent())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Moves the cursor to the end of the failing field and opens the keyboard there; if the field
     * cannot take focus, the keyboard is hidden instead.
     */
    private void focusInvalidField(boolean type) {
        EditText invalidField = type ? titleEdit : contentEdit;
        invalidField.setSelection(invalidField.length());
        if (invalidField.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(invalidField, 0);
        } else {
            ActivityUtils.hideSoftKeyboard(this);
        }
    }

    /**
     * With no announcement, this sends a create request with group id, title and content.
     * Otherwise it sends an update request that also carries the announcement id. The raw text is
     * sent, not the trimmed text used for validation.
     */
    private void submit() {
        TrackUtils.reportEvent("groupnotice_publish");
        PureJSONRequest request;
        if(announcement == null) {
            AnalyticsTracker
                    .trackWithArgs("group chat", "announcement_creat_click", "发布");
            showLoading(getString(R.string.publish_announcement_loading));
            request = new CreateAnnounceRequest(null);
            ((CreateAnnounceRequest)request).setParam(params.getGroupId(), titleEdit.getText().toString(), contentEdit.getText().toString());
        } else {
            showLoading(getString(R.string.update_announcement_loading));
            AnalyticsTracker
                    .trackWithArgs("group chat", "announcement_modify_click", "发布");
            request = new UpdateAnnounceRequest(null);
            ((UpdateAnnounceRequest)request).setParam(params.getGroupId(), titleEdit.getText().toString(), contentEdit.getText().toString(), announcement.getId());
        }
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSubmitResult((Response) response));
    }

    private void onSubmitResult(Response response) throws Exception {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        // Set even for null or failed responses, so any response that arrives while the screen is
        // open suppresses the cancel event in onDestroy.
        submitted = true;
        if (response == null) {
            return;
        }
        // Success posts a FlagHolder event and RESULT_OK, then closes. Failure keeps the form open
        // for another try and shows the error message in a toast.
        if (response.isSuccess()) {
            EventBusUtils.post(new FlagHolder());
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            SafeToast.showShortToast(this, response.getError().getErrorMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Leaving without any submit response logs a cancel event for the current mode.
        if (!submitted) {
            if(announcement == null) {
                AnalyticsTracker
                        .trackWithArgs("group chat", "announcement_creat_click", "取消");
            } else {
                AnalyticsTracker
                        .trackWithArgs("group chat", "announcement_modify_click", "取消");
            }
        }
    }

    /**
     * A second call while a dialog exists is ignored, keeping the first dialog's text.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, text);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next submit can show a new dialog.
            loadingDialog = null;
        }
    }

}
