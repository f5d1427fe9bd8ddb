/*
 * Binds a folder row (item type 100), showing the folder name, a child count formatted through a
 * string resource, and the divider. Tapping the row sends the item and its file name to the
 * listener's onItemClick, whereas file rows call onCheckClick.
 */
package com.galvonex.filemanager.ui.adapter.delegate;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.module.res.R;
import com.galvonex.filemanager.contract.FileItemListener;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.bean.FileItem;

public class FolderDelegate extends BaseFileDelegate<FileItem> {

    public FolderDelegate(Activity activity, FileItemListener listener, FEConfig config) {
        super(activity, listener, config);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_folder;
    }

    // 100: folder item type
    @Override
    public boolean isForViewType(FileItem fileItem, int position) {
        return fileItem.getItemType() == 100;
    }

    @Override
    public void convert(ViewHolder holder, final FileItem fileItem, final int position) {
        // A null item or missing file info leaves the reused row as it was last bound.
        if (fileItem == null || fileItem.getFileItem() == null) {
            return;
        }
        final FileInfo2 fileInfo = fileItem.getFileItem();
        holder.setText(R.id.tvFolderName, fileInfo.getFileName());
        // The format string comes from resources and receives the child count as its single
        // argument.
        holder.setText(R.id.tvFileNum, String.format(ResourceUtils.getResString(R.string.fe_file_num_format), fileInfo.getChildCount()));
        // This follows the same last-row rule as file rows: without a listener the count is 0 and
        // the divider always shows.
        holder.setVisible(R.id.divider, position != getItemCount() - 1);
        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The file name is read from the info captured at bind time, not when the
                    // click happens.
                    listener.onItemClick(fileItem, fileInfo.getFileName(), config);
                }
            }
        });
        holder.setTag(R.id.item_fe_root, fileItem);

    }
}
