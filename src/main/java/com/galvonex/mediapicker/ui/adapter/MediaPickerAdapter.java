/*
 * Shows a RecyclerView grid of media thumbnails for a picker, with an optional capture tile at
 * adapter position 0 when the config enables capture and showMode is not 2. getItemCount, getItem
 * and getItemViewType all shift positions by one while that tile is present, and
 * createMediaViewHolder picks a capture, video or image holder from the view type. Binding looks
 * each file up in the presenter's selected list to set its checked state and, in multi-select
 * mode, its one-based order. updateData swaps in a new list and picks a full refresh or a ranged
 * insert; onRelease empties and drops both the list and the extras.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.ScreenUtils2;
import com.galvonex.common.AppContext;
import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.listener.MediaFolderListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.presenter.PickerPresenter;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPImageVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPVideoVHolder;
import com.galvonex.mediapicker.util.MediaListUtils;

import java.util.HashMap;
import java.util.List;

public class MediaPickerAdapter extends RecyclerView.Adapter {

    private MediaFolderListener itemListener;
    private List<BMediaFile> mediaList;
    private HashMap<String, String> extras = new HashMap<>();
    private PickerPresenter host;
    private GalleryMConfig config;
    /**
     * Width and height of each thumbnail, both set to the same value so tiles are square; every
     * holder receives this same array instance.
     */
    private int[] itemSize = new int[2];

    public MediaPickerAdapter(PickerPresenter host, List<BMediaFile> mediaList) {
        this.mediaList = mediaList;
        this.host = host;
        this.config = host.getGalleryConfig();
        // Four columns share the screen width minus 15dp of spacing; for example, a 1080px screen
        // where 15dp converts to 45px gives (1080 - 45) / 4 = 258px, with integer division
        // dropping any remainder.
        int thumbWidth = (ScreenUtils2.getScreenWidth() - DensityUtils.dip2px(AppContext.getContext(), 15.0F)) / 4;
        itemSize[0] = itemSize[1] = thumbWidth;
    }

    public void setItemListener(MediaFolderListener itemListener) {
        this.itemListener = itemListener;
    }

    public BaseMpVHolder<BMediaFile> createMediaViewHolder(ViewGroup parent, int viewType) {
        BaseMpVHolder<BMediaFile> vHolder;
        // The codes match getItemViewType; any other type, including the framework default
        // returned when no item exists, gets an image holder.
        if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(MediaPickerResources.Layouts.item_gallery_capture, parent, false);
            vHolder = new MPCaptureVHolder(view, itemListener);
        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(MediaPickerResources.Layouts.item_gallery_video, parent, false);
            vHolder = new MPVideoVHolder(view, itemListener);
        } else {
            View imageView = LayoutInflater.from(parent.getContext()).inflate(MediaPickerResources.Layouts.item_gallery_image, parent, false);
            vHolder = new MPImageVHolder(imageView, itemListener);
        }
        vHolder.setThumbSize(this.itemSize);
        return vHolder;
    }

    /**
     * Does nothing when getItem returns null, which is the capture tile at position 0 or an empty
     * list, so the capture holder never has an item bound here.
     */
    public void bindViewHolder(BaseMpVHolder<BMediaFile> viewHolder, int position) {
        BMediaFile mediaFile = getItem(position);
        if (mediaFile != null) {
            viewHolder.itemView.setTag(MediaPickerResources.Ids.tag_media_item_data, mediaFile);
            viewHolder.setExtraParams(extras);
            viewHolder.bindItem(mediaFile);
            // -1 means the file is not in the selected list.
            int idx = MediaListUtils.indexOfFile(mediaFile, host.getSelectedList());
            boolean selected = idx != -1;
            if (config.singleType) {
                viewHolder.updateCheckState(true, selected, 0);
            } else {
                // Multi-select shows the one-based pick order, e.g. the third selected file (idx
                // 2) shows 3; an unselected file (idx -1) still passes max(1, 0) = 1 but with
                // selected false.
                viewHolder.updateCheckState(false, selected, Math.max(1, idx + 1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the capture tile plus the files, e.g. 10 files with capture enabled gives 11, and
        // an empty list with capture enabled still gives 1 for the tile alone.
        int total = isCaptureEnabled() ? 1 : 0;
        if (ResourceUtils.isCollectionEmpty(mediaList)) {
            return total;
        }
        if (total != 0) {
            total += mediaList.size();
        } else {
            total = mediaList.size();
        }
        return total;
    }

    public BMediaFile getItem(int position) {
        if (ResourceUtils.isCollectionEmpty(mediaList)) {
            return null;
        }
        // With the tile shown, position 0 is the tile and position n maps to file n - 1.
        if (isCaptureEnabled()) {
            if (position == 0) {
                return null;
            }
            return mediaList.get(position - 1);
        }
        return mediaList.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    // 100: 拍照入口, 101: 视频, 102: 图片
    @Override
    public int getItemViewType(int position) {
        if (isCaptureEnabled() && position == 0) {
            return 100;
        }
        BMediaFile mediaFile = getItem(position);
        if (mediaFile != null) {
            if (mediaFile instanceof VideoFile) {
                return 101;
            }
            return 102;
        }
        // Reached only when there is no item, i.e. an empty list with no capture tile.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds holders through
        // createMediaViewHolder.
        bindViewHolder((BaseMpVHolder<BMediaFile>) holder, position);
    }

    public void updateData(List<BMediaFile> mediaFiles, int fromIndex, boolean clear) {
        this.mediaList = mediaFiles;
        // Small lists (fromIndex below 200) and explicit clears redraw everything. Larger appends
        // insert only the tail; for example, growing from 200 to 350 items with fromIndex 200
        // inserts 150 items at 200, or at 201 when the capture tile is shown.
        if (ResourceUtils.isCollectionEmpty(mediaFiles) || (fromIndex < 200 || clear)) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(fromIndex + (isCaptureEnabled() ? 1 : 0), mediaFiles.size() - fromIndex);
        }
    }

    /**
     * Every position mapping depends on this, and it rereads the config on each call.
     */
    public boolean isCaptureEnabled() {
        return config != null && config.enableCapture && config.showMode != 2;
    }

    /**
     * The list is stored by reference, so clear() also empties the list the caller passed in.
     */
    public void onRelease() {
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
    }
}
