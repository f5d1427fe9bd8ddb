/*
 * Shown when no organisation structure has been set up, with wording that depends on whether the
 * user is an admin. onCreate reads the launch extras, then binds views, fills the texts and wires
 * the main button. Admins go to OrganStructureActivity in edit mode. Other users confirm a dialog
 * that sends a message to the admin through AppOpenHelper. When the screen is opened from a
 * scheme, a close button broadcasts a home-change event and relaunches the home screen.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOpenHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * [组织管理] 未设置组织架构
 * 
 *
 */
public class XTColleagueOrgNullActivity extends SwipeBackActivity{
	
	//逻辑
	private Activity activity;
	private boolean isAdmin; //是否为管理员 限制下面的内容
	private String tipsContent;//提示语，有传递的时候修改
	private String parentOrgId; //当前的组织root
	
	//logic end
	
	//ui
	private TextView manageTitleText;//内容 标题
	private TextView manageContentText;//内容 主内容
	private TextView manageTipsText;//内容提示
	private Button manageSetButton;//内容 设置按钮
	private TextView personContentText;//非管理员 身份显示的 信息
	private LinearLayout manageLayout;
	private LinearLayout includeLayout;
	//ui end

	private boolean fromScheme;
	/**
	 * Simple class name of the caller; onActivityResult compares it with DepartmentSelectActivity
	 * to decide whether to just close.
	 */
	private String fromActivityName;
	@Override
	public void finish() {
		
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_org_null_include_layout);
		activity=this;
		Bundle intent = getIntent().getExtras();
		
		// Defaults to true when the extra is absent. The extras are read before the view setup
		// calls, because refreshTexts and the button listener branch on isAdmin and tipsContent.
		isAdmin = intent.getBoolean("IsAdmin", true);
		parentOrgId = intent.getString("ParentOrgId");
		fromActivityName = intent.getString("from_activity");
		tipsContent = intent.getString("TipsContent");
		fromScheme = intent.getBoolean("intent_isform_scheme", false);
		tipsContent = intent.getString("TipsContent");
		fromScheme = intent.getBoolean("intent_isform_scheme", false);
		
		initActionBar(this);
		
		bindViews();
		refreshTexts();
		setupListeners();
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle(getString(R.string.org_root_title));
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
		getTitleBar().setRightBtnText(getString(R.string.contact_close));
		// Back and the right button both just close this screen; the right button is made
		// invisible above.
		getTitleBar().setTopLeftClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				XTColleagueOrgNullActivity.this.finish();
			}
		});
		getTitleBar().setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XTColleagueOrgNullActivity.this.finish();
			}
		});
		// Only a scheme launch gets the close button, which returns to the home screen instead of
		// the previous one.
		if(fromScheme){
			getTitleBar().setBtnClose(View.VISIBLE);
			getTitleBar().getBtn_close().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeAndRefreshHome();
				}
			});
		}else{
			getTitleBar().setBtnClose(View.GONE);
		}
	}
	
	public void bindViews(){
		personContentText =(TextView)findViewById(R.id.tv_person_content);
		manageTitleText =(TextView)findViewById(R.id.tv_manage_title);
		manageTipsText =(TextView)findViewById(R.id.tv_manage_ts);
		manageContentText =(TextView)findViewById(R.id.tv_manage_content);
		manageSetButton =(Button)findViewById(R.id.btn_manage_set);
		manageLayout =(LinearLayout)findViewById(R.id.ly_manage);
		includeLayout =(LinearLayout)findViewById(R.id.ly_include);
		
	}
	
	/**
	 * 关闭并返回主界面
	 */
	private void closeAndRefreshHome(){
		// The broadcast goes out before the home screen is started and this screen finishes.
		sendBroadcast(new Intent("define_change_homemain_fragment"));
		launchHomeActivity(this);
		finish();
	}
	
	public void setupListeners(){
		manageSetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAdmin) {
					openOrgEditor();
				} else {
					DialogUtils.createDefaultDialog(activity, getString(R.string.warm_tips_im), 
							getString(R.string.contact_are_you_sure_to_send_msgtomanage_to_setnavorg),
							getString(R.string.cancel),null, getString(R.string.confirm), 
							new MyDialogBase.ButtonClickListener() {//发送给管理员

								@Override
								public void onBtnClick(View btn) {
									AppOpenHelper.sendMsgToAdmin(activity);
								}
							});
				}
			}
		});
	}
	
	/**
	 * Opens the org editor in edit mode, tagged with this class name as its source, then finishes
	 * this screen so that back does not return to it.
	 */
	private  void openOrgEditor(){
		
		Intent intent = new Intent();
		intent.putExtra("NavorgEditModle", true);
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(this, OrganStructureActivity.class);
        intent.putExtra("fromwhere", "XTColleagueOrgNullActivity");
        startActivity(intent);
        finish();
	}

	public void refreshTexts(){
		
		includeLayout.setBackgroundColor(XTColleagueOrgNullActivity.this.getResources().getColor(R.color.bg1));
		// Admins see the add prompt and button text, and other users see the notice wording. A
		// non-empty tipsContent then replaces the title in both cases.
		if (isAdmin) {
			manageTitleText.setText(R.string.colleague_org_str_title);
			manageSetButton.setText(R.string.colleague_org_str_add);
		} else {
			manageTitleText.setText(R.string.colleague_org_str_person_content);
			manageSetButton.setText(R.string.colleague_org_str_btn_notice);
		}
		if (!StringUtils2.isEmpty(tipsContent)) {
			manageTitleText.setText(tipsContent);
		}
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results with request code 101 are handled. When the caller was
		// DepartmentSelectActivity the screen just closes; otherwise it opens
		// OrganStructureActivity in edit mode and finishes through ActivityUtils.
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == 101) {// 返回主页
			if (DepartmentSelectActivity.class.getSimpleName().equals(
					fromActivityName)) {// 从身份设置界面来的
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("intent_is_editModel", true);
				intent.setClass(activity,
						OrganStructureActivity.class);
				startActivity(intent);
				ActivityUtils.finishAfterRequest(XTColleagueOrgNullActivity.this);
			}

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//启动主界面
	public  void launchHomeActivity(Context context){
		//跳转到首页
      Intent intent=new Intent();
      // FoldUtils supplies the home class. CLEAR_TOP brings an existing home instance forward and
      // removes the activities above it. NEW_TASK lets the start work from a Context that is not
      // an Activity.
      intent.setClass(context, FoldUtils.getHomeClass());
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
	}
}
