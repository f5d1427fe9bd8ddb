/*
 * Lets the user edit a job title: their own, another person's when an administrator opens it, or
 * plain text handed back to the caller. onCreate copies the intent extras into fields, puts the
 * current title in the input, and fills a flow layout with tappable role tags. The tags come from
 * a list passed by the caller, which also makes the screen view-only, or else from a server roles
 * request. The title bar's save button picks one of three paths from the flags. The two network
 * paths finish with RESULT_OK only after the server reports success, and otherwise show an error
 * dialog.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LineLinearLayout;
import com.melvenix.android.ui.view2.MyFlowLayout;
import com.melvenix.android.ui.view2.TitleBar;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SetJobTitleByManageRequest;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.BlankResponse;
import com.dornemex.emp.net.message.mcloud.JobTitleRequest;
import com.dornemex.emp.net.message.mcloud.RolesResponse;
import com.dornemex.emp.net.message.mcloud.SetJobTitleRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.List;

/**
 * 设置个人/ 他人的 职务Activity
 *
 */
public class SetMyJobActivity extends SwipeBackActivity {

	/**
	 * Created in initTitleBar; onCreate hides its right button in role-info mode, so initTitleBar
	 * must run first.
	 */
	protected TitleBar mTitleBar;
	EditText jobNameInput;//职务输入框
	/**
	 * Never null after onCreate: an empty extra becomes "". The save handler compares the input
	 * against it to skip unchanged submits.
	 */
	String originalJob;//原信息的职务
	MyFlowLayout flowLayout;
	LineLinearLayout setJobLayout;		
	/**
	 * Set only from the intent and shown only in role-info mode; server roles are added as tags
	 * without being stored here.
	 */
	List<String> roleInfo;		
	
	/**
	 * addRoleTag picks an index with (int)(Math.random() * 5), which is always 0 to 4 because
	 * Math.random() is below 1.0; for example 0.97 * 5 = 4.85 gives 4. The 5 must match this
	 * array's length.
	 */
	int []roleBackgrounds = {R.drawable.corner_view,R.drawable.corner_view1,R.drawable.corner_view2,R.drawable.corner_view3,R.drawable.corner_view4};
	/**
	 * The save handler checks onlyNeedResult before this flag, so when both are set only the text
	 * is returned.
	 */
	private boolean fromManager = false;//管理员设置
	private boolean onlyNeedResult=false;//只需要回传结果
	private boolean fromRoleInfo=false;//来自角色信息
	/**
	 * Read only by submitPersonJobTitle; it is null if the caller omitted the "PersonId" extra.
	 */
	private String personId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_setmyjob);
		initTitleBar();

		this.jobNameInput = (EditText) findViewById(R.id.input_jobname);
		
		Intent intent = getIntent();
		originalJob = intent.getStringExtra("extra_setjob");
		fromManager = intent.getBooleanExtra("FromManager", false);
		personId = intent.getStringExtra("PersonId");
		//只需要回传信息
		onlyNeedResult = intent.getBooleanExtra("intent_only_need_result", false);
		
		fromRoleInfo = intent.getBooleanExtra("intent_is_from_roleinfo", false);
		roleInfo = intent.getStringArrayListExtra("intent_roleinfo_data");

		// Replacing null with "" keeps the setSelection length below and the equals call in the
		// save handler from throwing.
		if (StringUtils2.isEmpty(originalJob)) {
			originalJob = "";
		}
		
		jobNameInput.setText(originalJob);
		jobNameInput.setSelection(originalJob.length());
		
		flowLayout = (MyFlowLayout) findViewById(R.id.myflowlayout);
		setJobLayout = (LineLinearLayout) findViewById(R.id.set_job_lay);
		
		// Role-info mode hides the edit row and the save button, so the tags are for display.
		// Tapping one still copies its text into the hidden input.
		if (fromRoleInfo) {
			addRoleViews(roleInfo);
			setJobLayout.setVisibility(View.GONE);
			mTitleBar.getTopRightBtn().setVisibility(View.GONE);
			mTitleBar.setTopTitle(R.string.contact_colleague_roles);
		} else {
			loadRolesFromServer();
		}
	}

	private void addRoleViews(List<String> lists) {
		// A null or empty list adds no tags.
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				String role = lists.get(i);
				addRoleTag(role);
			}
		}
	}

	private void addRoleTag(String roleName) {
		// Blank names are skipped, so empty roles from the server or intent create no tag.
		if (StringUtils2.isEmpty(roleName)) {
			return;
		}
		final TextView roleView = new TextView(this);
		roleView.setTextColor(roleView.getResources().getColor(R.color.fc6));
		roleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		roleView.setLayoutParams(new MyFlowLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 52));
		roleView.setGravity(Gravity.CENTER);
		int rand = (int) (Math.random() * 5);
		roleView.setText(roleName);
		roleView.setBackgroundResource(roleBackgrounds[rand]);
		roleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag's text replaces whatever was typed, and the cursor moves to its end.
				jobNameInput.setText(roleView.getText().toString());
				jobNameInput
						.setSelection(roleView.getText().length());
			}
		});
		flowLayout.addView(roleView);
	}

	private void loadRolesFromServer() {
		JobTitleRequest request = new JobTitleRequest();
		request.setToken(EmpAccountManager.getInstance().getOpenToken());
		// Tags are appended in the order the server lists them. A response with a null or empty
		// role list leaves the layout empty.
		EcliteRequestSender.executeWithCallback(request, new RolesResponse(),
				new ResultCallback() {

					@Override
					public void onResult(Object result) {
						handleResult((InviteResult) result);
					}

					public void handleResult(InviteResult result) {
						RolesResponse response = (RolesResponse) result;
						if (response.getRoles() != null
								&& response.getRoles().size() > 0) {
							for (int i = 0; i < response.getRoles().size(); i++) {
								String role = response.getRoles()
										.get(i);
								addRoleTag(role);
							}
						}
					}
				});
	}

	/* 初始化标题栏  */
	@Override
	protected void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setBtnStyleDark(true);
		String title = getString(R.string.nav_back);
		if (null != getIntent()) {
			title = getIntent().getStringExtra(
					"BUNDLE_TITLEBAR_TITLE");
			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.nav_back);
			}
		}
		mTitleBar.setLeftBtnIconAndText(
				R.drawable.selector_nav_btn_back_dark, "");
		mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
		mTitleBar.setTopTitle(R.string.contact_colleague_myjob);
		mTitleBar.setTopLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setTopRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Result-only mode returns the trimmed text without checks, so an empty string can
				// be sent back.
				if (SetMyJobActivity.this.onlyNeedResult) {
					Intent intent = new Intent();
					intent.putExtra("intent_job_result", SetMyJobActivity.this.jobNameInput
							.getText().toString().trim());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if (fromManager) {
					// The administrator path rejects blank input but does not compare it with
					// originalJob, so an unchanged title is still submitted.
					if (StringUtils2
							.isBlank(SetMyJobActivity.this.jobNameInput.getText()
									.toString().trim())) {
						DialogUtils.createSimpleActivityDialog(
								SetMyJobActivity.this,
								null,
								getString(R.string.contact_colleague_job_is_empty),
								getString(R.string.confirm), null);
						return;
					}else {
						submitPersonJobTitle(SetMyJobActivity.this.jobNameInput
								.getText().toString().trim());
					}
					
				} else {
					if (StringUtils2
							.isBlank(SetMyJobActivity.this.jobNameInput.getText()
									.toString().trim())) {
						DialogUtils.createSimpleActivityDialog(
								SetMyJobActivity.this,
								null,
								getString(R.string.contact_colleague_job_is_empty),
								getString(R.string.confirm), null);
						return;
					}

					// The untrimmed input is compared here. With original "Dev", the input "Dev"
					// just closes the screen, while "Dev " differs and submits the trimmed "Dev".
					if (originalJob.equals(SetMyJobActivity.this.jobNameInput
							.getText().toString())) {
						finish();
						return;
					}

					submitJobTitle(SetMyJobActivity.this.jobNameInput
							.getText().toString().trim());
				}

			}
		});
	}

	
	//提交设置,设置JobTitle
	private void submitJobTitle(final String jobTitle) {
		SetJobTitleRequest request = new SetJobTitleRequest();
		request.setToken(EmpAccountManager.getInstance().getOpenToken());
		// Receives text that the save handler has already trimmed and checked to be non-blank.
		request.setJobTitle(jobTitle);
		EcliteRequestSender.executeWithCallback(request, new BlankResponse(),
				new ResultCallback() {

					@Override
					public void onResult(Object result) {
						handleResult((InviteResult) result);
					}

					public void handleResult(InviteResult result) {
						// The success check is read off the BlankResponse cast here, while the
						// administrator path calls isSuccess on the InviteResult directly.
						if (((BlankResponse) result).isSuccess()) {
							Intent intent = new Intent();
							// The caller receives the new title under the key "jobname"; the
							// administrator path uses "JOBNAME", so callers must read the key for
							// the path they started.
							intent.putExtra("jobname", jobTitle);
							SetMyJobActivity.this.setResult(RESULT_OK,
									intent);
							finish();
						} else {
							// On failure the screen stays open so the user can retry. The server's
							// error text is shown, or a generic server-error string if it is
							// empty.
							DialogUtils
									.createSimpleActivityDialog(
											SetMyJobActivity.this,
											null,
											TextUtils.isEmpty(result.getError()) ? getString(R.string.contact_error_server)
													: result.getError(),
											getString(R.string.confirm), null);
						}
					}
				});
	}
	
	//管理员设置他人职位
	private void submitPersonJobTitle(final String jobTitle) {
		SetJobTitleByManageRequest request = new SetJobTitleByManageRequest();
		// This request takes its values through public fields rather than setters, unlike
		// SetJobTitleRequest.
		request.token = EmpAccountManager.getInstance().getOpenToken();
		request.personId = personId;
		request.jobTitle = jobTitle;
		
		EcliteRequestSender.executeWithCallback(request, new OrderResponse(),
				new ResultCallback(){

					@Override
					public void onResult(Object result) {
						handleResult((InviteResult) result);
					}

					public void handleResult(InviteResult result) {
						if (result.isSuccess()) {
							Intent intent = new Intent();
							// Uses the upper-case key "JOBNAME", unlike the "jobname" key returned
							// by submitJobTitle.
							intent.putExtra("JOBNAME", jobTitle);
							SetMyJobActivity.this.setResult(RESULT_OK,
									intent);
							finish();
						} else {
							DialogUtils
									.createSimpleActivityDialog(
											SetMyJobActivity.this,
											null,
											TextUtils.isEmpty(result.getError()) ? getString(R.string.contact_error_server)
													: result.getError(),
											getString(R.string.confirm), null);
						}
				}});
	}
}
