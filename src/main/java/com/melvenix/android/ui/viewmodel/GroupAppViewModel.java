/*
 * Contract for a presenter that reads an intent, adds groups with a permission level and exposes
 * its mixed item list to a ToggleView.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.ui.view.ToggleView;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;

public interface GroupAppViewModel {

	void setView(ToggleView view);
	void handleIntent(Intent intent);
	void addGroup(Group group, int permission);
	ArrayList<Object> getItems();
	void onGroupLoaded();
}
