/*
 * Hosts the storage cleanup list: it builds a StorageCleanPresenter and a
 * StorageSectionController, sets up window insets for the top bar, then loads the storage entries.
 * Presenter callbacks for the list, the bottom summary bar and clearing the checks are passed
 * straight through to the controller.
 */
package com.galvonex.filemanager.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.contract.StorageContract;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.icon.StatusBarHelper;
import com.galvonex.filemanager.presenter.StorageCleanPresenter;
import com.galvonex.filemanager.ui.controller.StorageSectionController;
import com.galvonex.res.module.ResourceIds;

import java.util.List;

public class StorageSectionUI extends SwipeBackActivity
		implements StorageContract.StorageViewContract {

	private StorageSectionController viewController;

	private StorageCleanPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.act_file_store);

		StatusBarHelper statusBarHelper = new StatusBarHelper();
		statusBarHelper.setNavBarMode(1);
		statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
		statusBarHelper.setDarkIcons(true);
		statusBarHelper.apply(this);

		initData();
	}

	private void initData() {
		presenter = new StorageCleanPresenter(this);

		viewController = new StorageSectionController(this, presenter);

		viewController.setupWindowInsets();

		// Loaded last so that showStorageList finds the controller already assigned.
		presenter.loadStorages();
	}


	@Override
	public void showStorageList(List<YzjStorageData> storages) {
		viewController.showFiles(storages);
	}

	@Override
	public void updateBottomBar() {
		viewController.updateBottomBar();
	}

	@Override
	protected void onDestroy() {
		// The presenter is released before the activity itself is torn down.
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void close() {
		this.finish();
	}

	@Override
	public void refreshList() {
		// Clears the list's check marks rather than reloading its data.
		viewController.refreshList();
	}
}
