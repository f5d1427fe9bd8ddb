/*
 * Screen for entering a robot name, started for a result with request code 1001, either to create
 * one (default text in NAME) or to update a RobotCtoModel. onCreate builds the view, then initData
 * wires the clear button and picks the view model from IS_CREATE, and only then does observeResult
 * subscribe. Tapping the title bar's right button submits the trimmed text. A value on resultData
 * is returned under NAME with RESULT_OK and closes the screen, while loadingState shows or hides a
 * loading dialog.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.alnedex.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditNameActivity extends SwipeBackActivity {
    private EditText inputView;
    private AbsRobotEditViewModel viewModel;

    public static void startCreate(Activity activity, String defaultName) {
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra("NAME", defaultName);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * groupId is set on the model before it goes into the intent, so the update view model can
     * update the RobotDao entry for that group.
     */
    public static void startUpdate(Activity activity, RobotCtoModel robotCtoModel, String groupId) {
        robotCtoModel.setGroupId(groupId);
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", robotCtoModel);
        activity.startActivityForResult(intent, 1001);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_name);
        initActionBar(this);
        initView();
        initData();
        // Must follow initData, which assigns viewModel.
        observeResult();
    }

    private void observeResult() {
        viewModel.getResultData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // name is null when the update view model found the name unchanged, and RESULT_OK
                // is still returned.
                Intent intent = new Intent();
                intent.putExtra("NAME", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        inputView = findViewById(R.id.act_group_robot_edit_name_et);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_detail_name);
        mTitleBar.setRightBtnText(R.string.group_robot_done);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of spaces is rejected as empty.
                String inputValue = inputView.getText().toString().trim();
                viewModel.submitInput(inputValue);
            }
        });
    }

    private void initData() {
        findViewById(R.id.act_group_robot_edit_name_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only clears the field; nothing is submitted.
                        inputView.setText("");
                    }
                });
        String inputValue;
        boolean isCreate = getIntent().getBooleanExtra("IS_CREATE", false);
        if (isCreate) {
            inputValue = getIntent().getStringExtra("NAME");
            viewModel = EditNameViewModel.getInstance(this);
        } else {
            RobotCtoModel robotCtoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateNameViewModel.getUpdateInstance(this, robotCtoModel);
            inputValue = robotCtoModel.getRobotName();
        }
        viewModel.getLoadingState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // null hides the dialog, and any non-null string shows it with that message.
                if (s == null) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                } else {
                    LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(
                            EditNameActivity.this, s, false, false);
                }
            }
        });
        // Pre-fills only non-empty text and puts the cursor at its end.
        if (!TextUtils.isEmpty(inputValue)) {
            inputView.setText(inputValue);
            inputView.setSelection(inputValue.length());
            inputView.requestFocus();
        }
    }
}
