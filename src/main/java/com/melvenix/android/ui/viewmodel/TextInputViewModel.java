/*
 * Contract for a presenter that reacts to text changes for an ActionView.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.view.ActionView;

public interface TextInputViewModel extends Presenter {
	void setView(ActionView view);
	void onTextChanged(String s);
}
