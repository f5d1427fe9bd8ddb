/*
 * Introduces team association with a picture scaled to a fixed width-to-height ratio and a button
 * that opens the team selection screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;

/**
 * 类描述：企业关联介绍
 */
public class TeamAssociatedIntroduceActivity extends SwipeBackActivity {

	private ImageView introduceImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_associated_team_introduce);
		initActionBar(this);
		introduceImage = (ImageView)findViewById(R.id.introduce);
		//调整宽高比例
		introduceImage.post(new Runnable() {
			@Override
			public void run() {
				int width = introduceImage.getWidth();
				// Multiplying before dividing keeps precision; with integer division a width of
				// 1080 gives 555240 / 756 = 734.
				int height = width * 514 / 756;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)introduceImage.getLayoutParams();
				params.height = height;
				params.width = width;
				introduceImage.setLayoutParams(params);
			}
		});
		findViewById(R.id.relation).setOnClickListener(new MyClickListener());
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.associated_team);
		mTitleBar.getTopRightBtn().setVisibility(View.GONE);
	}

	public class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//跳转到团队选择页面
			TrackUtils.reportEvent("team_relation_start");
			ActivityIntentTools.gotoActivity(TeamAssociatedIntroduceActivity.this, TeamAssociatedActivity.class);
			// Finishing here means Back from the selection screen does not return to this
			// introduction.
			TeamAssociatedIntroduceActivity.this.finish();//销毁本界面
		}
	}	
}
