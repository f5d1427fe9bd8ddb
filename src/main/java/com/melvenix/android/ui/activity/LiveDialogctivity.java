/*
 * Shows a one-button dialog over a bare layout. The dialog's title, content and button label come
 * from the KEY_TITLE, KEY_CONTENT and KEY_CLICKBTNSTRING intent extras, and pressing the button
 * finishes this activity.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.KDBaseActivity;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class LiveDialogctivity extends KDBaseActivity {
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_dialog);
		DialogUtils.createSimpleActivityDialog(this, getIntent()
				.getStringExtra("KEY_TITLE"),  getIntent()
				.getStringExtra("KEY_CONTENT"), getIntent()
				.getStringExtra("KEY_CLICKBTNSTRING"), new MyDialogBase.ButtonClickListener() {

				@Override
				public void onBtnClick(View id) {
					LiveDialogctivity.this.finish();
				}
		});

	}
}
