/*
 * Lets the user add a part-time position for a colleague whose person id arrives in the launching
 * intent. The user first picks a department on a screen started for result, which unlocks the
 * job-title row. The job title then comes from a second screen, also started for result.
 * onActivityResult stores both choices in fields. The title bar's save button sends them with the
 * person id as a part-time-job request. On success the caller gets a PersonOrgInfo built from the
 * same fields and the screen closes; on failure a toast shows the server's error text or a generic
 * one.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;

/**
 * 同事名片下新建兼职
 */
public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private LinearLayout deptLayout, jobLayout;
    private TextView jobTitleLabel;
    private TextView deptTextView, jobTextView;
    /**
     * Read once in onCreate; getStringExtra yields null if the launcher left the extra out.
     */
    private String personId;
    /**
     * These three stay null until a child screen returns a result, and saveParttimeJob rejects
     * empty id or title.
     */
    private String departmentName;
    private String departmentId;
    private String jobTitle;

    /**
     * Request codes tell onActivityResult which child screen answered; they double as switch case
     * labels there.
     */
    public final int jobRequestCode = 1;
    public final int deptRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colleague_addparttime_jobandname);
        personId = getIntent().getStringExtra("add_parttime_job_personid");
        initActionBar(this);
        initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                "");
        mTitleBar.setTopTitle(R.string.contact_colleague_add_parttime_job_deptment);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(R.string.enterprise_save);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes whatever the fields hold at tap time; all validation happens inside
                // saveParttimeJob.
                saveParttimeJob(jobTitle, departmentId);
            }
        });
    }

    private void initViews() {
        deptLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        jobLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_job);
        jobTitleLabel = (TextView) findViewById(R.id.tv_parttime_jobtitle_left);
        deptTextView = (TextView) findViewById(R.id.tv_parttimejob_dept);
        jobTextView = (TextView) findViewById(R.id.tv_parttimejob_job);

        deptLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        // The job row starts fully inert (disabled, unfocusable, unclickable) and dimmed with
        // colour fc2, so a title cannot be chosen before a department.
        jobLayout.setEnabled(false);
        jobLayout.setFocusable(false);
        jobLayout.setClickable(false);
        jobTitleLabel.setTextColor(getResources().getColor(R.color.fc2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parttimejob_dept:
                //跳转到部门列表
                openDepartmentSelect();
                break;

            case R.id.layout_parttimejob_job:
                //跳转职位信息输入
                openJobSelect();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or one returning no data changes nothing, so earlier selections
        // survive.
        if (null != data && resultCode == RESULT_OK) {
            switch (requestCode) {
                case jobRequestCode:
                    jobTitle = data.getStringExtra("intent_job_result");
                    // An empty title still overwrites jobTitle, so the row reads "unset" and a
                    // later save is refused with the title toast.
                    if (StringUtils2.isEmpty(jobTitle)) {
                        jobTextView.setText(getString(R.string.navorg_unsetting));
                    } else {
                        jobTextView.setText(jobTitle);
                    }
                    break;
                case deptRequestCode:
                    departmentName = data.getStringExtra("department_name");
                    // The id is stored even when the name is empty, so the row can show "unset"
                    // while departmentId is set and save goes ahead.
                    departmentId = data.getStringExtra("department_id");
                    if (StringUtils2.isEmpty(departmentName)) {
                        deptTextView.setText(getString(R.string.navorg_unsetting));
                    } else {
                        deptTextView.setText(departmentName);
                    }
                    //选部门成功，激活选职位
                    jobLayout.setEnabled(true);
                    jobLayout.setFocusable(true);
                    jobLayout.setClickable(true);
                    jobTitleLabel.setTextColor(getResources().getColor(R.color.fc1));
                    break;
            }
        }
    }

    /**
     * 跳转到部门选择页面
     */
    private void openDepartmentSelect() {
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        startActivityForResult(intent, deptRequestCode);
    }

    private void openJobSelect() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        // The job screen hands its title back under intent_job_result, which onActivityResult
        // reads.
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, jobRequestCode);
    }

    private void saveParttimeJob(String inputTitle, String orgId) {
        // The department is checked before the title, so with both missing the user only sees the
        // department toast.
        if (StringUtils2.isEmpty(orgId)) {
            SafeToast.showShortToast(this, getResources().getString(R.string.setparttimedept_empty_toast));
            return;
        }

        if (StringUtils2.isEmpty(inputTitle)) {
            SafeToast.showShortToast(this, getResources().getString(R.string.setparttimejobtitle_empty_toast));
            return;
        }

        SetParttimeJobRequest request = new SetParttimeJobRequest();
        request.orgId = orgId;
        request.jobTitle = inputTitle;
        request.personId = personId;
        // The callback receives its data as an Object and casts it to InviteResult; the request is
        // sent with a progress dialog.
        EcliteRequestSender.executeWithDialog(this, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleResult((InviteResult) data);
            }

            public void handleResult(InviteResult responseData) {
                if (responseData.isSuccess()) {
                    // Records a tracking event under contact_memcard_pluralism with the localized
                    // success text as its value.
                    TrackUtils.traceEvent("contact_memcard_pluralism", (AddColleaguePartTimeJobActivity.this.getResources().getString(R.string.parttimejob_save_success)));
                    Intent intent = new Intent();
                    // The caller reads the new position under select_parttimejob_result.
                    intent.putExtra("select_parttimejob_result", buildPartTimeJobInfo());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String errorMessage = responseData.getError();
                    // A failure with no error text falls back to the generic server-error string.
                    if (StringUtils2.isEmpty(errorMessage)) {
                        errorMessage = ResourceUtils.getStringById(R.string.request_server_error);
                    }
                    ToastHelper.showToast(AddColleaguePartTimeJobActivity.this, errorMessage);
                }
            }
        });
    }

    /**
     * Builds the returned record from the same fields that were sent, flagged as a part-time post
     * (isPartJob 1) and not an org head (isOrgHeader 0).
     */
    private PersonOrgInfo buildPartTimeJobInfo() {
        PersonOrgInfo info = new PersonOrgInfo();
        info.orgName = departmentName;
        info.jobTitle = jobTitle;
        info.orgId = departmentId;
        info.isPartJob = 1;
        info.isOrgHeader = 0;

        return info;
    }
}
