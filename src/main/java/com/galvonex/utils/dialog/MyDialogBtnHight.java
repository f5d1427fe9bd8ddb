/*
 * Message dialog with a title, a scrollable content text and one right button that dismisses the
 * dialog and then calls the stored listener. configure shows the dialog so the views exist, hides
 * the title, content or button when its string is empty, and stores the listener last.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.log.Logger2;

public class MyDialogBtnHight extends MyDialogBase {

	public MyDialogBtnHight(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return ResourceIds.Layout2.mydialog_btn_hight;
	}


	@Override
	public void initViews() {
		titleView = (TextView) findViewById(ResourceIds.Id.mydialog_title);
		contentView = (TextView) findViewById(ResourceIds.Id.mydialog_content);
		// Lets the content text scroll when it is taller than its view.
		contentView.setMovementMethod(new ScrollingMovementMethod());
		rightButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_right);

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (rightListener != null) {
					rightListener.onBtnClick(v);
				}
			}
		});
	}

	protected TextView rightButton;

	protected ButtonClickListener rightListener = null;

	public void setRightButtonVisibility(int visibility) {
		if (rightButton != null) {
			rightButton.setVisibility(visibility);
		}
	}

	public void setRightButtonText(String str) {
		if (rightButton != null) {
			rightButton.setText(str);
		}
	}

	/**
	 * A show() failure is only logged. The title, content and button are then set on whatever
	 * views exist, and each empty or null string hides its view.
	 */
	public void configure(String title, String content, String rightWord, final ButtonClickListener rightListener) {

		try {
			show();
		} catch (Exception e) {
			Logger2.info("MyDialog", "mydialog info error："+e.getMessage());
		}

		if (TextUtils.isEmpty(title)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitle(title);
		}

		if(TextUtils.isEmpty(content)){
			setContentVisibility(View.GONE);
		}else{
			setContentVisibility(View.VISIBLE);
			setContent(content);
		}

		if (TextUtils.isEmpty(rightWord)) {
			setRightButtonVisibility(View.GONE);
		} else {
			setRightButtonVisibility(View.VISIBLE);
			setRightButtonText(rightWord);
		}
		this.rightListener = rightListener;
	}
}
