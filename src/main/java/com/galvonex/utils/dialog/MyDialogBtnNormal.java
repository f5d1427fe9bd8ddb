/*
 * Builds a dialog with a title, scrollable content text and up to three buttons, whose views are
 * bound in initViews from the layout named by getLayoutId. The configure methods show the dialog
 * first, then hide each title, content or button whose string is empty and fill the rest, so the
 * dividers and the right button's background follow from which strings are given. Content styling
 * held in fields is applied during configureThreeButtons. Listeners are stored last and read on
 * each click, after the dialog dismisses itself.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.utils.TextLineCounter;

public class MyDialogBtnNormal extends MyDialogBase {

	protected TextView btnLeft;
	protected TextView btnCenter;
	protected TextView btnRight;
	/**
	 * Captured in initViews before any configure call replaces it, so the right button can get its
	 * original background back after a single-button call swapped it.
	 */
	private Drawable btnRightDefaultBackground;

	protected View viewDivide;
	protected View divider1;
	protected View divider;
	protected MyDialogBase.ButtonClickListener leftListener = null;
	protected MyDialogBase.ButtonClickListener centerListener = null;
	protected MyDialogBase.ButtonClickListener rightListener = null;
	/**
	 * These content style fields are only stored by their setters and take effect at the next
	 * configureThreeButtons call; a contentMaxLines of 0 leaves the line limit unchanged.
	 */
	private int contentGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	private float contentTextSize = 16f;
	private int contentTextColor = ResourceIds.Color.fc1;
	private int contentMaxLines = 0;

	public MyDialogBtnNormal(Context context) {
		super(context);

	}


	@Override
	public int getLayoutId() {
		return ResourceIds.Layout2.mydialog_btn_normal;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(ResourceIds.Id.mydialog_title);
		contentView = (TextView) findViewById(ResourceIds.Id.mydialog_content);
		// Lets long content scroll inside the text view.
		contentView.setMovementMethod(new ScrollingMovementMethod());

		btnLeft = (TextView) findViewById(ResourceIds.Id.mydialog_btn_left);
		divider1 = findViewById(ResourceIds.Id.mydialog_btn_diver1);
		btnCenter = (TextView) findViewById(ResourceIds.Id.mydialog_btn_center);
		divider = findViewById(ResourceIds.Id.mydialog_btn_diver);
		btnRight = (TextView) findViewById(ResourceIds.Id.mydialog_btn_right);
		btnRightDefaultBackground = btnRight.getBackground();
		viewDivide = findViewById(ResourceIds.Id.view_divide);

		// The center button and its divider start hidden, so a freshly bound dialog shows at most
		// the left and right buttons.
		divider1.setVisibility(View.GONE);
		btnCenter.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses first, then calls whatever listener is stored at click
				// time; a null listener makes it a plain close button.
				dismiss();
				if (leftListener != null) {
					leftListener.onBtnClick(v);
				}
			}
		});

		btnCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (centerListener != null) {
					centerListener.onBtnClick(v);
				}
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (rightListener != null) {
					rightListener.onBtnClick(v);
				}
			}
		});
	}

	public void setContentGravity(int contentGravity) {
		this.contentGravity = contentGravity;
	}

	public void setContentMaxLines(int contentMaxLines) {
		this.contentMaxLines = contentMaxLines;
	}

	public void setBtnLeftVisibility(int vis) {
		if (btnLeft != null)
			btnLeft.setVisibility(vis);
	}

	/**
	 * Takes a color resource id, not a color value; it is resolved now if the content view exists,
	 * and again in configureThreeButtons.
	 */
	public void setContentTextColor(int color) {
		contentTextColor = color;
		if (contentView != null) {
			contentView.setTextColor(getContext().getResources().getColor(
					contentTextColor));
		}
	}

	public void setBtnCenterVisibility(int vis) {
		if (btnCenter != null)
			btnCenter.setVisibility(vis);
	}

	public void setBtnRightVisibility(int vis) {
		if (btnRight != null)
			btnRight.setVisibility(vis);
	}

	public void setBtnRightBackground(int right) {
		if (btnRight != null)
			btnRight.setBackgroundResource(right);
	}

	public void setLeftBtnTextColor(int colorResId) {
		if (btnLeft != null)
			btnLeft.setTextColor(ResourcesCompat.getColor(getContext().getResources(), colorResId, null));
	}

	public void setBtnLeftText(String leftStr) {
		if (btnLeft != null)
			btnLeft.setText(leftStr);
	}

	public void setBtnCenterText(String centerStr) {
		if (btnCenter != null)
			btnCenter.setText(centerStr);
	}

	public void setBtnRightText(String rightStr) {
		if (btnRight != null)
			btnRight.setText(rightStr);
	}

	/**
	 * show() runs first so the views exist before they are filled; an exception from it is only
	 * logged and configuration goes on. Example: empty leftStr and centerStr with rightStr "OK"
	 * hides the left and center buttons and both dividers, and gives the right button the
	 * single-button selector.
	 */
	public void configureThreeButtons(String titleStr, String contentStr,
			String leftStr, ButtonClickListener leftListener,
			String centerStr, ButtonClickListener centListener,
			String rightStr, ButtonClickListener rightListener) {
		try {
			show();
		} catch (Exception e) {
			Logger2.info("MyDialog", "mydialog info error：" + e.getMessage());
		}

		if (TextUtils.isEmpty(titleStr)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitle(titleStr);
		}

		if (TextUtils.isEmpty(contentStr)) {
			setContentVisibility(View.GONE);
		} else {
			setContentVisibility(View.VISIBLE);
			setContent(contentStr);
		}

		if (TextUtils.isEmpty(leftStr)) {
			setBtnLeftVisibility(View.GONE);
			// The divider goes with the left button, and the lone right button takes the
			// single-button background.
			divider.setVisibility(View.GONE);
			setBtnRightBackground(com.galvonex.common.emoticon.ResourceIds.Drawable2.selector_mydialog_btn_single);
		} else {
			setBtnLeftVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// Restores the background captured in initViews, undoing a single-button background
			// left by an earlier call on the same dialog.
			btnRight.setBackgroundDrawable(btnRightDefaultBackground);
			setBtnLeftText(leftStr);
		}

		if (TextUtils.isEmpty(centerStr)) {
			setBtnCenterVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else {
			setBtnCenterVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			setBtnCenterText(centerStr);
		}

		if (TextUtils.isEmpty(rightStr)) {
			setBtnRightVisibility(View.GONE);
		} else {
			setBtnRightVisibility(View.VISIBLE);
			setBtnRightText(rightStr);
		}

		contentView.setGravity(contentGravity);

		contentView.setTextSize(contentTextSize);
		// The extra 5dp line spacing applies only when the size is exactly 14; the multiplier of 1
		// leaves normal spacing otherwise as is.
		if (contentTextSize == 14) {
			contentView.setLineSpacing(
					DensityUtils.dip2px(getContext(), 5f), 1);
		}
		contentView.setTextColor(getContext().getResources().getColor(
				contentTextColor));

		if (contentMaxLines != 0)
			contentView.setMaxLines(contentMaxLines);

		// Without a title the content is centered vertically; when TextLineCounter, given the
		// content view and 261dp in pixels, reports more than one line, the margins are 20dp,
		// otherwise 33dp. At density 2.0 these are 40px and 66px.
		if (TextUtils.isEmpty(titleStr)) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			params.gravity = Gravity.CENTER_VERTICAL;

			if (TextLineCounter.getMaxDisplayLines(contentView, dpToPx(261f)) > 1) {
				params.topMargin = dpToPx(20f);
				params.bottomMargin = dpToPx(20f);
			} else {
				params.topMargin = dpToPx(33f);
				params.bottomMargin = dpToPx(33f);
			}

			contentView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			// With a title the content wraps its height, 4dp below the title and 20dp above the
			// buttons.
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_VERTICAL;
			params.topMargin = dpToPx(4f);
			params.bottomMargin = dpToPx(20f);

			contentView.setLayoutParams(params);
		}
		this.leftListener = leftListener;
		this.centerListener = centListener;
		this.rightListener = rightListener;
	}

	public void configureTwoButtons(String titleStr, String contentStr,
			String leftStr, ButtonClickListener leftListener, String rightStr,
			ButtonClickListener rightListener) {

		// Null center text and listener hide the center button and divider1 and clear
		// centerListener.
		configureThreeButtons(titleStr, contentStr, leftStr, leftListener,
				null, null, rightStr, rightListener);
	}


	/**
	 * btnRight is used without a null check, so initViews must have run; the color is resolved
	 * through the application context.
	 */
	public void setRightBtnDefaultColor() {
		btnRight.setTextColor(ResourcesCompat.getColor(AppContext.getContext().getResources(),
				 ResourceIds.Color.oppo_login_input_divide_color, null));
	}

	public void setRightBtnTextColor(int colorResId) {
		btnRight.setTextColor(ResourcesCompat.getColor(AppContext.getContext().getResources(), colorResId, null));
	}

	/**
	 * Like configureTwoButtons but also sets a content drawable; it leaves the center button,
	 * divider1, content styling, margins and centerListener as they were.
	 */
	public void configureWithGravity(String titleStr, int contentDrawableId,
									 String contentStr, String leftStr, ButtonClickListener leftListener,
									 String rightStr, ButtonClickListener rightListener) {

		try {
			show();
		} catch (Exception e) {
			Logger2.info("MyDialog", "mydialog info error：" + e.getMessage());
		}

		if (TextUtils.isEmpty(titleStr)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitle(titleStr);
		}
		setContentDrawable(contentDrawableId);
		if (TextUtils.isEmpty(contentStr)) {
			// Empty content is cleared to an empty string rather than hidden, so the content view
			// keeps its current visibility.
			setContent("");
		} else {
			setContentVisibility(View.VISIBLE);
			setContent(contentStr);
		}

		if (TextUtils.isEmpty(leftStr)) {
			setBtnLeftVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			setBtnRightBackground(com.galvonex.common.emoticon.ResourceIds.Drawable2.selector_mydialog_btn_single);
		} else {
			setBtnLeftVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			btnRight.setBackgroundDrawable(btnRightDefaultBackground);
			setBtnLeftText(leftStr);
		}

		if (TextUtils.isEmpty(rightStr)) {
			setBtnRightVisibility(View.GONE);
		} else {
			setBtnRightVisibility(View.VISIBLE);
			setBtnRightText(rightStr);
		}

		this.leftListener = leftListener;
		this.rightListener = rightListener;
	}


	/**
	 * Scales by display density and the cast truncates toward zero: 33dp at density 2.625 gives
	 * 86.625, returned as 86.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getContext().getResources().getDisplayMetrics());
	}
}
