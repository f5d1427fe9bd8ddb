/*
 * A drop-down popup that lists the default open modes in a RecyclerView and marks the mode passed
 * to the constructor as selected. A tap on a row marks that row as selected, passes its
 * FEOModeData to the listener if one is set, and then dismisses the popup. The popup's animation
 * runs on the root view found in the inflated layout.
 */
package com.galvonex.filemanager.ui.openmode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.res.filemanager.ResourceIds;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.ui.adapter.OpenModeAdapter;
import com.galvonex.ui.popup.FilterDropDownPopup;

public class OpenModeDialog extends FilterDropDownPopup {

  private OpenModeAdapter openModeAdapter;
  /**
   * May stay null; item clicks check it before calling it, so the popup works without a listener.
   */
  private OnModeSelectedListener listener;
  private View rootView;

  public interface OnModeSelectedListener {

    void onModeSelected(FEOModeData openModeData);
  }

  public void setListener(
      OnModeSelectedListener listener) {
    this.listener = listener;
  }

  public OpenModeDialog(Activity activity, int selectedMode) {
    super(activity);
    // Runs after super so that the adapter exists before setOpenMode or any click can use it.
    setupView(activity, selectedMode);
  }

  private void setupView(Activity activity, int selectedMode) {
    //填充内容视图
    View contentView = LayoutInflater.from(activity)
        .inflate(ResourceIds.layout.layout_open_mode, null);
    setContentView(contentView);
    rootView = contentView.findViewById(ResourceIds.id.rootWindowOpenMode);
    //初始化数据
    openModeAdapter = new OpenModeAdapter(activity, FEOModeData.getDefaultOpenModeList());
    openModeAdapter.setSelectedMode(selectedMode);
    RecyclerView rvOpenMode = (RecyclerView) contentView
        .findViewById(ResourceIds.id.rvOpenMode);
    //设置打开方式列表
    rvOpenMode.setLayoutManager(new LinearLayoutManager(activity));
    rvOpenMode.setAdapter(openModeAdapter);
    openModeAdapter
        .setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {

          @Override
          public void onItemClick(View view, RecyclerView.ViewHolder holder,
              int position) {
            // The position indexes the adapter's own list, so the data matches the row that was
            // tapped.
            FEOModeData feoModeData = openModeAdapter.getDataList()
                .get(position);
            // The selection is updated before the popup is dismissed, so if the same popup is
            // shown again it marks the newly chosen mode.
            setOpenMode(feoModeData.getOpenMode());
            if (listener != null) {
              listener.onModeSelected(feoModeData);
            }
            dismiss();
          }

          @Override
          public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
              int position) {
            // Returning false leaves long presses unconsumed and does nothing else.
            return false;
          }
        });
  }


  public void setOpenMode(int openMode) {
    this.openModeAdapter.setSelectedMode(openMode);
    // Every row is redrawn, because the row that was selected before must lose its mark as well.
    this.openModeAdapter.notifyDataSetChanged();
  }

  //动画在上面的rootView上完成
  @Override
  protected View getAnimatedView() {
    return rootView;
  }

  /**
   * Nothing is released here, so the adapter and listener stay in place if the popup is shown
   * again.
   */
  @Override
  protected void onDismissed() {

  }
}
