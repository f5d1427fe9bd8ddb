/*
 * Collects dialog settings through chained setters, each returning the builder, and turns them
 * into a dialog in build. Nothing is shown here: build only creates and configures a
 * MyDialogBtnNormal, and the caller decides when to show it. The same builder can build again with
 * whatever settings it holds at that moment.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

public class ConfirmDialogBuilder {

	private String title = null;
	private String content = null;
	private int iconRes = 0;
	private String firstButtonText = null;
	private String neutralButtonText = null;
	private String secondButtonText = null;
	/**
	 * By default the back key cancels the dialog, but touches outside it do not.
	 */
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = false;

	/**
	 * Selects the dialog kind in build; only 0 is handled, and any other value makes build return
	 * null.
	 */
	private int type = 0;

	/**
	 * @param title the title to set
	 */
	public ConfirmDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		return this;
	}

	/**
	 * @param content the content to set
	 */
	public ConfirmDialogBuilder setContent(String content) {
		this.content = content;
		return this;
	}

	private MyDialogBase.ButtonClickListener firstButtonListener;
	private MyDialogBase.ButtonClickListener neutralButtonListener;
	private MyDialogBase.ButtonClickListener secondButtonListener;

	/**
	 * @param firstButtonListener the firstButtonListener to set
	 */
	public ConfirmDialogBuilder setFirstButtonListener(MyDialogBase.ButtonClickListener firstButtonListener) {
		this.firstButtonListener = firstButtonListener;
		return this;
	}

	/**
	 * @param firstButtonText the firstButtonText to set
	 */
	public ConfirmDialogBuilder setFirstButtonText(String firstButtonText) {
		this.firstButtonText = firstButtonText;
		return this;
	}

	/**
	 * @param secondButtonListener the secondButtonListener to set
	 */
	public ConfirmDialogBuilder setSecondButtonListener(MyDialogBase.ButtonClickListener secondButtonListener) {
		this.secondButtonListener = secondButtonListener;
		return this;
	}

	/**
	 * @param secondButtonText the secondButtonText to set
	 */
	public ConfirmDialogBuilder setSecondButtonText(String secondButtonText) {
		this.secondButtonText = secondButtonText;
		return this;
	}

	public Dialog build(Activity activity) {
		MyDialogBtnNormal myDialogBase = null;
		if (type == 0) {
			myDialogBase = new MyDialogBtnNormal(activity);
			myDialogBase.setCancelable(this.cancelable);
			myDialogBase.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
			// Only a positive resource id sets an icon, so the default of 0 leaves the dialog
			// without one.
			if (this.iconRes > 0) {
				myDialogBase.setContentDrawable(this.iconRes);
			}
			// All three button slots are configured in one call; every text or listener that was
			// never set goes in as null.
			myDialogBase.configureThreeButtons(title, content, firstButtonText, firstButtonListener, neutralButtonText,
					neutralButtonListener, secondButtonText, secondButtonListener);
		}
		return myDialogBase;
	}
}
