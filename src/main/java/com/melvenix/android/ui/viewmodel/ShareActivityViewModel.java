/*
 * Contract for a share screen presenter that updates a PersonListView, receives activity results,
 * shows messages and removes chosen people.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.ui.view.PersonListView;

public interface ShareActivityViewModel extends BaseEventMessage {
	void setListView(PersonListView view);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void showMessage(String message);
	void removePerson(PersonItem item);
}
