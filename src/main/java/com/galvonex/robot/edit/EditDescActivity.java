/*
 * Screen for entering a robot description, started for a result with request code 1002, either to
 * create one (default text in DESC) or to update a RobotCtoModel. onCreate builds the views, then
 * initData picks the view model from IS_CREATE, and only then does observeResult subscribe.
 * Tapping the title bar's right button submits the trimmed text. A value on resultData is returned
 * under DESC with RESULT_OK and closes the screen. loadingState drives a loading dialog, and a
 * counter shows 50 minus the current length.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.alnedex.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditDescActivity extends SwipeBackActivity {
    private EditText inputView;
    private TextView countView;

    private AbsRobotEditViewModel viewModel;

    public static void startCreate(Activity activity, String defaultName) {
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra("DESC", defaultName);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * groupId is stored on the model before it is put in the intent, so the update view model can
     * write the new text to the RobotDao entry for that group.
     */
    public static void startUpdate(Activity activity, RobotCtoModel robotCtoModel, String groupId) {
        robotCtoModel.setGroupId(groupId);
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", robotCtoModel);
        activity.startActivityForResult(intent, 1002);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_desc);
        initActionBar(this);
        initView();
        // Must run before observeResult, which dereferences viewModel.
        initData();
        observeResult();
    }

    private void observeResult() {
        viewModel.getResultData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // name can be null, because the update view model posts null for unchanged text,
                // and the caller still gets RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("DESC", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        inputView = findViewById(R.id.act_group_robot_edit_desc_et);
        countView = findViewById(R.id.act_group_robot_edit_desc_count);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_detail_desc);
        mTitleBar.setRightBtnText(R.string.group_robot_done);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first makes whitespace-only input count as empty, so the empty tip is
                // shown.
                String inputValue = inputView.getText().toString().trim();
                viewModel.submitInput(inputValue);

            }
        });
    }

    private void initData() {
        String inputValue;
        boolean isCreate = getIntent().getBooleanExtra("IS_CREATE", false);
        if (isCreate) {
            inputValue = getIntent().getStringExtra("DESC");
            viewModel = EditDescViewModel.getInstance(this);
        } else {
            RobotCtoModel robotCtoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateDescViewModel.getUpdateInstance(this, robotCtoModel);
            inputValue = robotCtoModel.getRobotDesc();
        }
        viewModel.getLoadingState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // null hides the dialog, and any non-null string shows it with that string as the
                // message.
                if (s == null) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                } else {
                    LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(
                            EditDescActivity.this, s, false, false);
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // For example, 12 characters typed shows 38.
                countView.setText(String.valueOf(50 - len));
            }
        });
        // The text is set after the watcher is added, so the counter already reflects it. The
        // cursor goes to the end.
        if (!TextUtils.isEmpty(inputValue)) {
            inputView.setText(inputValue);
            inputView.setSelection(inputValue.length());
            inputView.requestFocus();
        }

    }
}
