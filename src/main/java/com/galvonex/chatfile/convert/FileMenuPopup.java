/*
 * Shows a small anchored popup that offers upload and batch operation, either of which can be
 * hidden, and forwards the tapped choice to a FileMenuCallback. The popup window is created once
 * per instance and refilled on every show, so the hide flags can differ between calls.
 */
package com.galvonex.chatfile.convert;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.dailog.GroupFilePopupWindow;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileMenuCallback;

import java.util.LinkedHashMap;

public class FileMenuPopup {
    private Activity mActivity;
    private GroupFilePopupWindow dialog;
    private FileMenuCallback callbacks;

    public FileMenuPopup(Activity ctx,FileMenuCallback callbacks) {
        this.mActivity = ctx;
        this.dialog = GroupFilePopupWindow.create(ctx);
        this.callbacks = callbacks;
    }

    private void showMenu(LinkedHashMap<Integer, Integer> menu, LinkedHashMap<Integer, Boolean> badgeMap) {
        setMenuWidth();
        dialog.setItemsWithChecked(mActivity, menu, badgeMap, new GroupFilePopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The popup closes before the callback runs. Any item title other than upload or
                // batch operation is ignored.
                dialog.dismiss();
                switch (item.titleResId) {
                    case R.string.gf_upload:
                        callbacks.onUploadClick();
                        break;
                    case R.string.gf_batch_operation:
                        callbacks.onBatchClick();
                        break;
                }
            }
        });
    }

    public void buildItems(boolean hideBatch, boolean hideUpload){
        // LinkedHashMap keeps insertion order, so upload appears above batch operation when both
        // are shown. With both flags true, both maps are empty.
        LinkedHashMap<Integer, Integer> menu = new LinkedHashMap<>();
        if(!hideUpload){
            menu.put(R.string.gf_upload, null);
        }
        if(!hideBatch){
            menu.put(R.string.gf_batch_operation, null);
        }
        // badgeMap mirrors the menu keys, each with the value false.
        LinkedHashMap<Integer, Boolean> badgeMap = new LinkedHashMap<>();
        if(!hideUpload){
            badgeMap.put(R.string.gf_upload, false);
        }
        if(!hideBatch) {
            badgeMap.put(R.string.gf_batch_operation, false);
        }
        showMenu(menu, badgeMap);
    }

    public void show(View view, boolean hideBatch, boolean hideUpload){
        // Items are rebuilt before showAtAnchor so the popup reflects the current flags.
        buildItems(hideBatch, hideUpload);
        dialog.showAtAnchor(view);
    }

    public void setMenuWidth() {
        // 120dp is converted to pixels for the display density and applied on every showMenu call.
        int menuWidth = DensityUtils.dip2px(mActivity, 120);
        dialog.setWidth(menuWidth);
    }
}
