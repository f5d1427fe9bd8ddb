/*
 * Builds a dialog like the normal button dialog, but its layout also holds a WebView and a privacy
 * tip area whose views are handed to callers through getters. initViews binds every view, sets up
 * the WebView so tapped links open outside it, and wires the buttons; the left button, unlike the
 * other two, does not dismiss the dialog. The configure methods show the dialog, hide or fill the
 * title, content and each button by whether its string is empty, then apply the stored content
 * style and store the listeners.
 */
package com.galvonex.utils.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.log.Logger2;

public class MyDialogCenterLong extends MyDialogBase {

	protected TextView btnLeft;
	protected TextView btnCenter;
	protected TextView btnRight;
	/**
	 * Read in initViews before any configure call changes it, so a later call with a left button
	 * can restore it.
	 */
	private Drawable btnRightDefaultBackground;

	protected TextView privacyTip;
	protected TextView privacyTip1;

	protected LinearLayout privacyTipLayout;
	protected WebView mWebView;

	protected View divider1;
	protected View divider;
	protected MyDialogBase.ButtonClickListener leftListener = null;
	protected MyDialogBase.ButtonClickListener centerListener = null;
	protected MyDialogBase.ButtonClickListener rightListener = null;
	/**
	 * Gravity and max lines have no setters here, so configureThreeButtons applies these defaults;
	 * a max lines of 0 skips setMaxLines.
	 */
	private int contentGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	private float contentTextSize = 16f;
	private int contentTextColor = com.galvonex.common.emoticon.ResourceIds.Color.fc1;
	private int contentMaxLines = 0;

	public MyDialogCenterLong(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return com.galvonex.common.emoticon.ResourceIds.Layout2.mydialog_center_long;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_title);
		contentView = (TextView) findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_content);
		contentView.setMovementMethod(new ScrollingMovementMethod());

		btnLeft = (TextView) findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_btn_left);
		divider1 = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_btn_diver1);
		btnCenter = (TextView) findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_btn_center);
		divider = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_btn_diver);
		btnRight = (TextView) findViewById(com.galvonex.common.emoticon.ResourceIds.Id.mydialog_btn_right);
		btnRightDefaultBackground = btnRight.getBackground();
		privacyTip = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.privacy_full_tip);
		privacyTip1 = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.privacy_full_tip_1);
		privacyTipLayout = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.privacy_full_tip_ll);
		mWebView = findViewById(com.galvonex.common.emoticon.ResourceIds.Id.web_dialog_content);
		initWebView(mWebView);
		divider1.setVisibility(View.GONE);
		btnCenter.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button leaves the dialog open; closing it is left to the listener.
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

	/**
	 * These return the views bound in initViews, or null before it has run, for callers to fill
	 * and show.
	 */
	public TextView getPrivacyTip() {
		return privacyTip;
	}

	public TextView getPrivacyTip1() {
		return privacyTip1;
	}

	public LinearLayout getPrivacyTipLayout() {
		return privacyTipLayout;
	}

	public void setBtnLeftVisibility(int vis) {
		if (btnLeft != null)
			btnLeft.setVisibility(vis);
	}

	/**
	 * Applied at once when the content view exists, and stored so configureThreeButtons sets it
	 * again.
	 */
	public void setContentTextSize(float contentTextSize) {
		this.contentTextSize = contentTextSize;
		if (contentView != null) {
			contentView.setTextSize(contentTextSize);
		}
	}

	/**
	 * The value is a color resource id, resolved here and again by configureThreeButtons.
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

	public void configureThreeButtons(String titleStr, String contentStr,
			String leftStr, ButtonClickListener leftListener,
			String centerStr, ButtonClickListener centListener,
			String rightStr, ButtonClickListener rightListener) {
		// show() runs first so the views exist; an exception from it is logged and configuration
		// continues.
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
			divider.setVisibility(View.GONE);
			// A lone right button takes the single-button background, and the divider beside the
			// left button is hidden with it.
			setBtnRightBackground(com.galvonex.common.emoticon.ResourceIds.Drawable2.selector_mydialog_btn_single);
		} else {
			setBtnLeftVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// Puts back the background captured in initViews after an earlier single-button call.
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

		contentView.setTextColor(getContext().getResources().getColor(
				contentTextColor));

		if (contentMaxLines != 0)
			contentView.setMaxLines(contentMaxLines);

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
	 * 初始化 WebView：开启 JS，隐藏滚动条，页面内链接交由外部应用打开
	 */
	private void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		// Scripts can run and may open windows without a user gesture.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger2.debug(
						"PrivacyDialog#onPageFinished url:%s", url);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger2.debug(
						"PrivacyDialog#onReceivedError description:%s", description);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of going on with the
				// page.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Every link the page navigates to is sent as an ACTION_VIEW intent through
				// mContext; returning true keeps the WebView from loading it, even when no
				// activity handles it and only a debug line is logged.
				Uri uri = request.getUrl();
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger2.debug(
							"PrivacyDialog#shouldOverrideUrlLoading no activity:%s", uri.toString());
				}
				return true;
			}
		});
	}
}
