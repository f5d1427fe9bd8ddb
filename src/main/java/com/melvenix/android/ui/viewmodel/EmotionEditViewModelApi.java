/*
 * Contract between the emotion-edit screen and its presenter: it covers the view, switching edit
 * mode, adding from an image path, deleting selected rows and receiving changed rows.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.view.EmotionEditView;

import java.util.List;

public interface EmotionEditViewModelApi extends Presenter {
	void setView(EmotionEditView view);
	boolean isEditMode();
	void setEditMode(boolean edit);
	void addEmotion(String imagePath);
	void deleteSelected();
	void showEmptyView();
	void onItemsChanged(List<EmotionEditListItem> items);

}
