/*
 * Backs an emotion-editing screen: it loads emotions through EmotionEditModel, wraps each
 * EmotionItem as an EmotionEditListItem for the view, and routes uploads, additions and deletions
 * between the two models. onCreate must run first, since it creates both models, registers this
 * object with each and starts the first load; onDestroy unregisters both. A successful upload asks
 * CustomEmotionModel to add the emotion, and a successful add or remove triggers
 * syncCustomEmotion. The emotions list and groupName hold the last loaded data so setEditMode can
 * rebuild rows, while the listItems field mirrors only what the view reports through
 * onItemsChanged.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.view.EmotionEditView;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditViewModel implements CustomEmotionModel.EmotionListener, EmotionEditModel.EmotionEditListener, EmotionEditViewModelApi {
	protected EmotionEditView view;
	private CustomEmotionModel customEmotionModel;
	private EmotionEditModel emotionEditModel;
	private List<EmotionItem> emotions = new ArrayList<>();
	/**
	 * Holds the baseUrl from the last successful load; setEditMode passes it back to buildItems.
	 */
	private String groupName = "";
	protected boolean isEditMode = false;
	/**
	 * Filled only by onItemsChanged and emptied by setEditMode; deleteSelected reads checked items
	 * from here, so a delete right after a mode change finds nothing selected.
	 */
	private List<EmotionEditListItem> listItems = new ArrayList<>();

	@Override
	public void setView(EmotionEditView view) {
		this.view = view;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate() {
		emotionEditModel = new EmotionEditModel();
		emotionEditModel.register(this);
		emotionEditModel.loadEmotionItems();

		customEmotionModel = new CustomEmotionModel();
		customEmotionModel.register(this);
	}

	@Override
	public void registerBus() {

	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onDestroy() {
		emotionEditModel.unregister(this);
		customEmotionModel.unregister(this);
	}

	/**
	 * Each built row starts unchecked with type Default, so any rebuild drops earlier selections.
	 */
	private List<EmotionEditListItem> buildItems(List<EmotionItem> items, String baseUrl, boolean isEditMode) {
		List<EmotionEditListItem> result = new ArrayList<>();
		for (EmotionItem item : items) {
			EmotionEditListItem myListItem = new EmotionEditListItem();
			myListItem.setEmotionDataItem(item);
			myListItem.setItemType(EmotionEditListItem.ItemType.Default);
			myListItem.setBaseUrl(baseUrl);
			myListItem.setEditMode(isEditMode);
			myListItem.setChecked(false);
			result.add(myListItem);
		}

		return  result;
	}

	private EmotionEditListItem createAddItem() {
		EmotionEditListItem myListItem = new EmotionEditListItem();
		// Placeholder data that only draws the add icon; every text getter returns null, so
		// reading a name or fileId from the add row gives null.
		EmotionItem item = new EmotionItem() {
			@Override
			public int getType() {
				return 0;
			}

			@Override
			public int getResId() {
				return R.drawable.emotion_edit_add;
			}

			@Override
			public String getStaticPicture() {
				return null;
			}

			@Override
			public String getGif() {
				return null;
			}

			@Override
			public String getName() {
				return null;
			}

			@Override
			public String getInfo() {
				return null;
			}

			@Override
			public String getFileId() {
				return null;
			}
		};

		myListItem.setEmotionDataItem(item);
		myListItem.setItemType(EmotionEditListItem.ItemType.Add);
		myListItem.setEditMode(false);

		return  myListItem;
	}

	@Override
	public void onItemsLoaded(List<EmotionItem> items, String baseUrl) {
		emotions.clear();
		emotions.addAll(items);

		groupName = baseUrl;
		// Builds a local list, so a load leaves the listItems field as it was; the add row goes
		// first, e.g. three emotions give four rows.
		List<EmotionEditListItem> listItems = buildItems(emotions, baseUrl, false);
		listItems.add(0, createAddItem());

		view.showEmotionList(listItems);
		view.showEmotionDetail("", "", false, false);
	}

	@Override
	public void onLoadItemsFail() {
		SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.toast_41));
		// On failure the view still gets a list that holds only the add row.
		List<EmotionEditListItem> listItems = new ArrayList<>();
		listItems.add(0, createAddItem());

		view.showEmotionList(listItems);
		view.showEmotionDetail("", "", false, false);
	}

	@Override
	public void onAddEmotionSuccess() {
		customEmotionModel.syncCustomEmotion();
	}

	@Override
	public void onAddEmotionFail() {

	}

	@Override
	public void onUploadSuccess(String name, String url) {
		view.onEmotionAdded();
		customEmotionModel.addCustomEmotion(name, url);
	}

	@Override
	public void onUploadFail() {
		view.onEmotionAdded();
	}

	@Override
	public void setEditMode(boolean edit) {
		// A call with the mode already in effect does nothing.
		if (edit != isEditMode) {
			isEditMode = edit;
			List<EmotionEditListItem> listItems = buildItems(emotions, groupName, isEditMode);
			// The add row appears only outside edit mode, so in edit mode listItems.size() equals
			// the emotion count that is formatted into the header.
			if (!isEditMode) {
				listItems.add(0, createAddItem());
			}

			view.showEmotionList(listItems);
			if (isEditMode) {
				view.showEmotionDetail(String.format(ResourceUtils.getStringById(R.string.ext_304), listItems.size()), ResourceUtils.getStringById(R.string.ext_305), false, true);
			} else {
				view.showEmotionDetail("", "", false, false);
			}
			this.listItems.clear();
		}
	}

	@Override
	public boolean isEditMode() {
		return isEditMode;
	}

	@Override
	public void addEmotion(String imagePath) {
		// The view gets a resource string through showEmotionError before the single-path upload
		// starts; the outcome arrives at onUploadSuccess or onUploadFail.
		view.showEmotionError(ResourceUtils.getStringById(R.string.ext_303));
		List<String> list = new ArrayList<>();
		list.add(imagePath);
		emotionEditModel.uploadFilesToServer(list);
	}

	@Override
	public void deleteSelected() {
		view.showEmotionError(ResourceUtils.getStringById(R.string.ext_303));
		List<String> list = new ArrayList<>();
		for (EmotionEditListItem item : listItems) {
			if (item.isChecked()) {
				list.add(item.getEmotionDataItem().getFileId());
			}
		}

		// With nothing checked no request is made and the view is released through onEmotionAdded,
		// the same call the remove callbacks use.
		if (list.size() > 0) {
			customEmotionModel.removeCustomEmotions(list);
		} else {
			view.onEmotionAdded();
		}
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadFinish() {

	}

	@Override
	public void onItemsChanged(List<EmotionEditListItem> items) {
		listItems.clear();
		listItems.addAll(items);

		if (isEditMode) {
			// Checked rows are counted only in edit mode; outside it the view's changes are stored
			// without a header update.
			int count = 0;
			//筛选出选择项
			for (EmotionEditListItem item : listItems) {
				if (item.isChecked()) {
					count++;
				}
			}

			// The header shows the total and the checked count, and the third argument is true
			// only when at least one row is checked, e.g. 2 of 5 checked gives 5, 2, true.
			view.showEmotionDetail(String.format(ResourceUtils.getStringById(R.string.ext_301), listItems.size()), String.format(ResourceUtils.getStringById(R.string.ext_302), count), (count > 0 ? true : false), true);
		}
	}

	@Override
	public void showEmptyView() {
		view.onEmotionRemoved();
	}

	@Override
	public void onRemoveEmotionSuccess() {
		customEmotionModel.syncCustomEmotion();
		view.onEmotionAdded();
	}

	@Override
	public void onRemoveEmotionFail() {
		view.onEmotionAdded();
	}

	@Override
	public void onEmotionDataSourceChange() {
		// A data-source change reloads from scratch, which ends in onItemsLoaded or
		// onLoadItemsFail.
		emotionEditModel.loadEmotionItems();
	}

	@Override
	public void onSyncEmotionSuccess() {

	}

	@Override
	public void onSyncEmotionFail() {

	}
}
