/*
 * Lists media folders in a drop-down PopupWindow backed by a FolderListAdapter and reports choices
 * to a FolderListener. The adapter's selected position is the only record of which folder is
 * current. showAsDropDown re-syncs that position before display, and onItemClick moves it after a
 * new choice. Every dismissal, whether by a pick, an outside touch or dismiss(), fires the
 * listener's onListUpdated.
 */
package com.galvonex.mediapicker.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.picker.FolderListener;
import com.galvonex.mediapicker.ui.adapter.FolderListAdapter;

import java.util.List;

public class FolderPopupWindow implements FolderListAdapter.OnItemClickListener {
    private FolderListener listener;
    private List<MediaFolder> folders;
    private FolderListAdapter adapter;
    private PopupWindow popupWindow;

    public FolderPopupWindow(Activity activity, List<MediaFolder> folders, FolderListener listener) {
        this.folders = folders;
        this.listener = listener;
        initPopup(activity);
    }

    public void updateFolders(List<MediaFolder> folders) {
        if (adapter != null) {
            adapter.setFolders(folders);
        }
    }

    private void initPopup(Activity activity) {
        View popFolderView = LayoutInflater.from(activity).inflate(MediaPickerResources.Layouts.layot_folder_list_pop, null);
        popupWindow = new PopupWindow(popFolderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        popupWindow.setAnimationStyle(MediaPickerResources.Styles.folder_dialog_bottom);

        // 获取屏幕尺寸
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // These replace the MATCH_PARENT and WRAP_CONTENT sizes passed to the constructor with
        // full screen width and two thirds of the height; a 1080x2340 display gives 1080x1560.
        popupWindow.setWidth(metrics.widthPixels);
        popupWindow.setHeight(metrics.heightPixels * 2 / 3);
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        // Runs on any dismissal, including a folder pick, so onListUpdated fires whether or not
        // the folder changed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onListUpdated();
                }
            }
        });

        RecyclerView rvFolderList = popFolderView.findViewById(MediaPickerResources.Ids.rvFolderList);
        rvFolderList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderListAdapter(activity, folders);
        adapter.setItemClickListener(this);
        rvFolderList.setAdapter(adapter);
    }

    public void selectFolder(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
        }
    }

    public void showAsDropDown(View anchor) {
        // A selection of -1 is shown as the first folder: getSelectedIndex maps it to 0, and the
        // adapter is set to match before the list is redrawn.
        int selected = getSelectedIndex();
        if (adapter != null) {
            if (adapter.getSelectedPosition() != selected) {
                adapter.setSelectedPosition(selected);
            }
            adapter.notifyDataSetChanged();
        }
        // Calling this while the popup is already visible only refreshes the list.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    private int getSelectedIndex() {
        // Falls back to 0 when there is no adapter or nothing is selected (position -1 or lower),
        // so the first folder counts as current by default.
        return adapter != null && adapter.getSelectedPosition() > -1 ? adapter.getSelectedPosition() : 0;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onItemClick(View view, MediaFolder folder, int position) {
        // Tapping the current folder only closes the popup, and the listener's onFolderClicked is
        // not called.
        if (position == getSelectedIndex()) {
            dismiss();
            return;
        }
        if (listener != null) {
            // The listener hears of the click before the selection moves and before the dismissal
            // fires onListUpdated.
            listener.onFolderClicked(folder, position);
        }
        adapter.setSelectedPosition(position);
        popupWindow.dismiss();
    }
}
