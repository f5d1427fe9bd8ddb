/*
 * Backs a file-browser list that shows folder and file rows through two view delegates, with this
 * adapter as the click listener for both. refreshData replaces the rows and restores each file
 * row's check mark from the presenter's selected-file map. A folder tap makes the presenter browse
 * into that path. A check tap passes size and count limits, then toggles the item's selection
 * through the presenter, either clearing other checks in single-select mode or updating just that
 * row's icon.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.contract.FileItemListener;
import com.galvonex.filemanager.helper.FileSearcher;
import com.galvonex.filemanager.helper.OpenModeHelper;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.presenter.FilePresenter;
import com.galvonex.filemanager.ui.adapter.delegate.FileDelegate;
import com.galvonex.filemanager.ui.adapter.delegate.FolderDelegate;

import java.util.HashMap;
import java.util.List;

/**
 * FIles list adapter
 */
public class FEAdapter extends MultiItemTypeAdapter<FileItem> implements FileItemListener {

  /**
   * Static, so one lock serializes refreshData across every adapter instance.
   */
  private static final Object lock = new Object();

  private FilePresenter presenter;

  /**
   * construct file list adapter
   */
  public FEAdapter(Activity context, FilePresenter presenter,
                   List<FileItem> dataList, FEConfig config) {
    super(context, dataList);
    this.presenter = presenter;

    // Both delegates receive this adapter as their listener, so row taps come back to onItemClick
    // and onCheckClick.
    FolderDelegate folderDelegate = new FolderDelegate(context, this, config);

    FileDelegate fileDelegate = new FileDelegate(context, this, config);

    this.addItemViewDelegate(folderDelegate);
    this.addItemViewDelegate(fileDelegate);
  }

  /**
   * refresh list items
   */
  public void refreshData(String parentPath, List<FileItem> items, FEConfig config) {
    synchronized (lock) {
      // clear old data
      mDataList.clear();

      // The selected-file map is keyed by file path, so check state is restored by path after the
      // list is rebuilt.
      HashMap<String, FileItem> selectedFileItems = presenter.getSelectedFiles();
      if (!ResourceUtils.isCollectionEmpty(items)) {
        for (FileItem fileItem : items) {
          // 101: file item
          if (fileItem.getItemType() == 101) {
            // file selected
            fileItem.setCheck(selectedFileItems.containsKey(fileItem.getFileItem().getFilePath()));
          }
          // Rows whose type is not 101 are added without touching their check state.
          mDataList.add(fileItem);
        }
      }

      notifyDataSetChanged();
    }
  }

  @Override
  public void onItemClick(FileItem item, String parentPath, FEConfig config) {
    if (presenter == null) {
      return;
    }

    // Taps on anything that is not a folder do nothing here.
    if (FileSearcher.isFolder(item)) {// is folder
      String path = item.getFileItem().getFilePath();
      // enter sub-folder
      presenter.browse(path, false);
    }
  }

  @Override
  public void onCheckClick(ViewHolder holder, FileItem item, FEConfig config) {

    if (item == null) {
      return;
    }

    // files over 100 MB cannot be selected
    if (item.getFileItem() != null && item.getFileItem().getFileSize() > 104857600L) {
      SafeToast.showShortToast(mContext, ResourceIds.string.fe_file_length_over_limit);
      return;
    }

    if (presenter.canSelect(item)) {
      // The limit falls back to 9 when there is no config or its max count is zero or negative.
      int maxCount = (config != null && config.getMaxSelectCount() > 0) ? config.getMaxSelectCount()
          : 9;
      SafeToast.showShortToast(mContext, String.format(ResourceUtils.getStringById(ResourceIds.string.fe_file_amount_over_limit), maxCount));
      return;
    }

    boolean isChecked = !item.isCheck();

    // Single-select clears every row's check, so the whole list is redrawn; in multi-select only
    // the tapped row's icon changes.
    if (config != null && config.isSelectOne()) {
      // 单选中支持
      // clear all checks
      OpenModeHelper.uncheckAll(mDataList);

      // select it
      presenter.setSelected(isChecked, item, config);

      // update list
      notifyDataSetChanged();
    } else {
      presenter.setSelected(isChecked, item, config);

      // set up check icon
      holder.setImageResource(ResourceIds.id.ivCheck,
              isChecked ? ResourceIds.drawable.common_select_check
                      : ResourceIds.drawable.common_select_uncheck);
    }
  }

  @Override
  public int getDataCount() {
    // Returns 0 when the data list is null or empty.
    if (!ResourceUtils.isCollectionEmpty(mDataList)) {
      return mDataList.size();
    }

    return 0;
  }

}
