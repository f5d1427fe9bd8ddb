/*
 * Binds a stored-download row from a YzjStorageData record, reusing the file-row layout and its
 * view ids. It accepts every item, so it binds whatever list it is given. The icon path is built
 * from the storage directory and display name, the size text from the byte count, and both shown
 * times from the download time. Row taps go to the storage listener's onItemCheck with the holder
 * and the record.
 */
package com.galvonex.filemanager.ui.adapter.delegate;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.module.res.R;
import com.galvonex.filemanager.contract.StorageItemListener;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.icon.FileIconUtils;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.utils.PathUtils;

public class StorageDelegate implements ItemViewDelegate<YzjStorageData> {

    private Activity activity;
    private StorageItemListener listener;

    public StorageDelegate(Activity activity, StorageItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_file;
    }

    /**
     * There is no type check, so this delegate binds every item at every position.
     */
    @Override
    public boolean isForViewType(YzjStorageData storageData, int position) {
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final YzjStorageData storageData, final int position) {
        // A null record leaves the reused row showing its previous content.
        if (storageData == null) {
            return;
        }
        holder.setText(R.id.tvFileName, storageData.fileName);
        // The byte count is converted to a String first because formatSize is given a String here.
        String size = StringUtils2.formatSize(String.valueOf(storageData.fileSize));
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        if (ivIcon != null) {
            // local file path: storage directory + display name
            String path = PathUtils.getStorageDir() + storageData.displayName;
            // The display name is appended to the storage directory with no separator inserted.
            // Video is tested before image, making the same icon choice as file rows, but the test
            // uses fileExt and the loaders get the built path.
            if (FileOpenUtils.isVideoFile(storageData.fileExt)) {
                FileIconUtils.showFileImageResult(activity, path, ivIcon, R.drawable.v10_file_icon_video, R.drawable.image_default_pic);
            } else if (FileOpenUtils.isImageFile(storageData.fileExt)) {
                FileIconUtils.showFileImage(activity, path, ivIcon, R.drawable.v10_file_icon_image, R.drawable.image_default_pic);
            } else {
                ivIcon.setImageResource(FileIconUtils.getIconRes(storageData.fileExt, false));
            }
        }
        holder.setText(R.id.tvFileSize, size);
        holder.setText(R.id.tvSourceFrom, storageData.sourceName);
        // Both the day and the minute text come from downloadTime.
        holder.setText(R.id.tvModifyDay, DateUtils.formatSlashDate(storageData.downloadTime));
        holder.setText(R.id.tvModifyMin, DateUtils.formatHourMinute(storageData.downloadTime));
        // The divider is hidden only on the last row; the count comes from this class's own
        // getItemCount.
        holder.setVisible(R.id.divider, position != getItemCount() - 1);
        // This reads the public isCheck field, which StorageAdapterProxy.clearChecks resets.
        holder.setImageResource(R.id.ivCheck, storageData.isCheck ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemCheck(holder, storageData);
                }
            }
        });
        holder.setTag(R.id.item_fe_root, storageData);
    }

    /**
     * The count comes from the storage listener and is 0 without one, in which case every divider
     * shows.
     */
    int getItemCount() {
        return listener != null ? listener.getDataCount() : 0;
    }
}
