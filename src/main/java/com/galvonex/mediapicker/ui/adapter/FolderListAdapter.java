/*
 * Shows the media folders as a RecyclerView list in which each row has a cover, the folder name, a
 * file count and a check mark on the selected row. The host supplies the folder list and the
 * selected index through the setters, and onBindViewHolder routes to bindFolder, which reads the
 * folder through a bounds-guarded lookup. Clicking a row asks for a full rebind and then reports
 * the folder and its current adapter position to the listener. The adapter never changes
 * selectedPosition itself, so the host must call setSelectedPosition for the check mark to move.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.util.List;

/**
 * 文件夹列表adapter
 */
public class FolderListAdapter extends RecyclerView.Adapter {

    /**
     * Receives the clicked row's view, its folder and the position read at click time; the folder
     * is null if the row had no folder when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MediaFolder folder, int position);
    }

    /**
     * Looks up the four row views once, when the holder is created, so binding does not search the
     * view hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, selectImage;
        TextView titleText, countText;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(MediaPickerResources.Ids.ivFolder);
            selectImage = (ImageView) itemView.findViewById(MediaPickerResources.Ids.ivSelect);
            titleText = (TextView) itemView.findViewById(MediaPickerResources.Ids.tvTitle);
            countText = (TextView) itemView.findViewById(MediaPickerResources.Ids.tvCount);
        }
    }

    private OnItemClickListener listener;
    private Context mContext;
    private List<MediaFolder> folders;
    /**
     * -1 means no row shows the check mark; bindFolder compares it with each bound position.
     */
    private int selectedPosition = -1;

    public FolderListAdapter(Context mContext, List<MediaFolder> folders) {
        this.mContext = mContext;
        this.folders = folders;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the list to redraw.
     */
    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(MediaPickerResources.Layouts.item_folder_view, null);
        return new ViewHolder(view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    private MediaFolder getFolder(int position) {
        // Returns null for a null or empty list or for a position at or past the end, so
        // bindFolder skips rows whose data is gone.
        return ResourceUtils.isCollectionEmpty(folders) || position >= folders.size() ? null : folders.get(position);
    }

    public void bindFolder(ViewHolder holder, final int position) {
        final MediaFolder folder = getFolder(position);
        if (folder != null) {
            // 4098类型的封面通过文件Uri加载
            if(folder.getCoverType() == 4098){
                ImageLoader.loadUriImageCached(this.mContext, FileUriUtils.fromFile(new File(folder.getFolderCover())),holder.coverImage, MediaPickerResources.Drawables.image_default_pic, MediaPickerResources.Drawables.dm_img_forpic_default_mp);

            }else{
                // Other cover types pass the cover string straight to the loader, with the fade
                // flag set to false.
                ImageLoader.loadImageFadeOrNoFade(mContext, folder.getFolderCover(), holder.coverImage, MediaPickerResources.Drawables.image_default_pic, MediaPickerResources.Drawables.dm_img_forpic_default_mp, false);
            }
            holder.titleText.setText(folder.getFolderName());
            // A null or empty media list counts as 0 files; the number is formatted as text, so 12
            // files gives "12".
            int fileSize = ResourceUtils.isCollectionEmpty(folder.getMediaFileList()) ? 0 : folder.getMediaFileList().size();
            holder.countText.setText(ResourceUtils.getStringFormatted(MediaPickerResources.Strings.mp_total_page_count,
                    String.valueOf(fileSize)));

            holder.selectImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        }

        // The click handler is attached only if a listener is set at bind time, so
        // setItemClickListener must be called before rows are bound. If the folder was null, the
        // views keep their old contents and the click still passes a null folder.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time instead of using the bound value, which can
                    // be stale after rows move.
                    int position = holder.getAdapterPosition();
                    // The rebind is only requested here and runs on a later layout pass, so a
                    // setSelectedPosition call made inside onItemClick appears on that pass.
                    notifyDataSetChanged();
                    listener.onItemClick(view, folder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty folder list gives 0 rows.
        return ResourceUtils.isCollectionEmpty(folders) ? 0 : folders.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindFolder((ViewHolder) holder, position);
    }
}
