/*
 * Backs the storage cleanup list with a single row delegate, keeping the rows in the base
 * adapter's list. replaceData swaps all rows at once. A check click flips an item's state through
 * the presenter and updates only that row's icon. getDataList exposes the live list.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.contract.StorageItemListener;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.presenter.StorageCleanPresenter;
import com.galvonex.filemanager.ui.adapter.delegate.StorageDelegate;

import java.util.List;

/**
 * Storage list adapter
 */
public class FSAdapter extends MultiItemTypeAdapter<YzjStorageData> implements StorageItemListener {

	/**
	 * Static lock shared by all instances; only replaceData takes it.
	 */
	private static final Object lock = new Object();

	private StorageCleanPresenter presenter;

	/**
	 * construct storage list adapter
	 */
	public FSAdapter(Activity context, StorageCleanPresenter presenter, List<YzjStorageData> dataList) {
		super(context, dataList);
		this.presenter = presenter;
		StorageDelegate itemDelegate = new StorageDelegate(context, this);
		this.addItemViewDelegate(itemDelegate);
	}

	/**
	 * replace the items
	 */
	public void replaceData(List<YzjStorageData> items){
		synchronized (lock) {

			mDataList.clear();

			// items must not be null, as addAll would throw a NullPointerException.
			mDataList.addAll(items);

			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemCheck(ViewHolder holder, YzjStorageData item) {

		if (item == null) {
			return;
		}

		// The toggled state is handed to the presenter; this adapter itself never writes
		// item.isCheck.
		boolean isChecked = !item.isCheck;
		// select it
        presenter.setItemChecked(isChecked, item);
        // set up check icon
        holder.setImageResource(ResourceIds.id.ivCheck,
                    isChecked ? ResourceIds.drawable.common_select_check
                        : ResourceIds.drawable.common_select_uncheck);
	}

	@Override
	public int getDataCount() {
		if (!ResourceUtils.isCollectionEmpty(mDataList)) {
			return mDataList.size();
		}
		return 0;
	}

	public List<YzjStorageData> getDataList(){
		// Returns the adapter's own list field, so changes a caller makes show up in the adapter.
		return this.mDataList;
	}

}
