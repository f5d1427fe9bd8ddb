/*
 * Contract for a screen presenter that takes a ResultView, receives activity results and loads its
 * data.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.ui.view.ResultView;

public interface ActivityResultViewModel extends BaseEventMessage {
	void setView(ResultView view);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void loadData();
}
