/*
 * Binds a file row (item type 101) in the explorer list. It sets the name, the short size, a
 * thumbnail or type icon, the source, and a slash-format day plus an hour-minute time, both taken
 * from the same date. It also sets the divider and check mark. Taps on the row root go to the
 * listener's onCheckClick with the holder, item and config.
 */
package com.galvonex.filemanager.ui.adapter.delegate;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.module.res.R;
import com.galvonex.filemanager.contract.FileItemListener;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.icon.FileIconUtils;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;

public class FileDelegate extends BaseFileDelegate<FileItem> {
    public FileDelegate(Activity activity, FileItemListener listener, FEConfig config) {
        super(activity, listener, config);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_file;
    }

    // 101: file item type
    @Override
    public boolean isForViewType(FileItem fileItem, int position) {
        return fileItem.getItemType() == 101;
    }

    @Override
    public void convert(final ViewHolder holder, final FileItem fileItem, final int position) {
        // Rows with no item or no wrapped file info are left untouched, so a reused holder keeps
        // whatever its previous binding set.
        if (fileItem == null || fileItem.getFileItem() == null) {
            return;
        }
        final FileInfo2 fileInfo = fileItem.getFileItem();
        holder.setText(R.id.tvFileName, fileInfo.getFileName());
        String size = FileOpenUtils.formatSizeShort(fileInfo.getFileSize());
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        if (ivIcon != null) {
            // Video is tested before image. Videos go through showFileImageResult with the video
            // icon, and images through showFileImage with the image icon; both also pass the
            // default picture drawable. Any other suffix gets a static icon from getIconRes.
            if (FileOpenUtils.isVideoFile(fileInfo.getSuffix())) {
                FileIconUtils.showFileImageResult(activity, fileInfo.getFilePath(), ivIcon, R.drawable.v10_file_icon_video, R.drawable.image_default_pic);
            } else if (FileOpenUtils.isImageFile(fileInfo.getSuffix())) {
                FileIconUtils.showFileImage(activity, fileInfo.getFilePath(), ivIcon, R.drawable.v10_file_icon_image, R.drawable.image_default_pic);
            } else {
                ivIcon.setImageResource(FileIconUtils.getIconRes(fileInfo.getSuffix(), false));
            }
        }
        holder.setText(R.id.tvFileSize, size);
        String dayTime = DateUtils.formatSlashDate(fileInfo.getDate());
        holder.setText(R.id.tvModifyDay, dayTime);
        holder.setText(R.id.tvSourceFrom, fileInfo.sourceName);
        String minuteTime = DateUtils.formatHourMinute(fileInfo.getDate());
        holder.setText(R.id.tvModifyMin, minuteTime);
        // The divider is hidden only under the last row. With 5 items, position 4 equals 5 - 1 and
        // is hidden, while positions 0 to 3 show it.
        boolean showDivider = position != getItemCount() - 1;
        holder.setVisible(R.id.divider, showDivider);
        // The check icon is set from the item's own flag on every bind, so a reused view never
        // keeps the previous row's state.
        holder.setImageResource(R.id.ivCheck, fileItem.isCheck() ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        // A new listener is set on each bind, capturing this holder and item, so a reused view
        // reports the item it currently shows.
        holder.setOnClickListener(R.id.item_fe_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(holder, fileItem, config);
                }
            }
        });
        // Tagging the root with the item lets code that holds only the view find the bound item.
        holder.setTag(R.id.item_fe_root, fileItem);
    }
}
