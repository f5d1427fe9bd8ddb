/*
 * Entry screen for joining a team after registration. The title bar's back button finishes the
 * activity, and tapping the search row opens the company-search flow with the "SETCOMPANY"
 * argument.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.alnedex.im.R;

/**
 * 注册后加入公司的入口页面
 *
 * @ClassName: JoinCompanyAfterRegister
 */
public class JoinCompanyAfterRegister extends SwipeBackActivity {
	/**
	 * This field hides the inherited mTitleBar of the same name. initTitleBar below assigns this
	 * field, not the superclass one.
	 */
	protected TitleBar mTitleBar;
	private LinearLayout searchJoinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_join_into_company);
		// initTitleBar runs after setContentView because it looks up R.id.titlebar in that layout,
		// and initView does the same for the search row.
		initTitleBar();
		initView();
	}

	@Override
	protected void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setBtnStyleDark(true);

		//返回
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		//加入团队
		mTitleBar.setTopTitle(R.string.menu_left_join_team);

		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only finishes this screen and returns no result.
				JoinCompanyAfterRegister.this.finish();
			}
		});
	}
	
	protected void initView() {		
		searchJoinLayout = (LinearLayout) findViewById(R.id.ll_search_and_join_company);

		searchJoinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityIntentTools.openFindCompany(JoinCompanyAfterRegister.this, "SETCOMPANY");
			}
		});
	}
}
