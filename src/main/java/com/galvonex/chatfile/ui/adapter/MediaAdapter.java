/*
 * Renders each non-null item as a thumbnail tile in item_media_item, sized from the shared
 * itemHeights array. Videos load a preview by their video preview id and show a duration label;
 * other items load by file id. The check icon toggles the item in the callback's selection map,
 * capped at ten. A tile click is forwarded as an "imageAndVideo" detail action together with the
 * select mode captured at bind.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileListCallback;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.util.DateUtils;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class MediaAdapter extends BaseFileAdapter<KdFileInfo, PageParams> {

    /**
     * Only index 0 is read, on each bind. The caller can therefore change the tile height by
     * writing into the array it passed in, and rows pick up the new height as they are rebound.
     */
    private int[] itemHeights;

    public MediaAdapter(Activity activity, FileListCallback<KdFileInfo, PageParams> callback, int[] itemHeights) {
        super(activity, callback);
        this.itemHeights = itemHeights;
    }

    @Override
    public void convert(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        bindMediaItem(holder, kdFileInfo, position);
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return isMediaItem(item, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_media_item;
    }

    public boolean isMediaItem(KdFileInfo kdFileInfo, int position) {
        // Accepts any non-null item, whether or not it is a folder.
        return kdFileInfo != null;
    }

    public void bindMediaItem(ViewHolder holder, KdFileInfo kdFileInfo, int position) {

        // The height is applied before the null check, so even a row with a null item keeps the
        // shared size.
        applyItemHeight(holder);

        if (kdFileInfo == null) {
            return;
        }
        final boolean isSelectMode = isSelectMode();

        holder.setVisible(R.id.gfMediaCheck, isSelectMode);
        holder.setImageResource(R.id.gfMediaCheck, isSelected(kdFileInfo) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        ImageView mediaImageView = (ImageView) holder.getView(R.id.gfMediaIcon);
        boolean isVideo = FileOpenUtils.isVideoFile(kdFileInfo.getFileExt());
        holder.setVisible(R.id.gfBgDuration, isVideo);
        holder.setVisible(R.id.gfTvDuration, isVideo);

        if (isVideo) {
            // The "w280" argument is passed to the URL assembler unchanged. The duration value is
            // multiplied by 1000L before being formatted with an mm:ss pattern.
            final String path = YzjRemoteUrlAssembler.assembleUrl(kdFileInfo.getVideoPreviewId(), "w280");
            ImageLoader.loadImageOptionalFade(holder.itemView.getContext(), path, mediaImageView, R.drawable.files_movie_placeholder, false);
            holder.setText(R.id.gfTvDuration, DateUtils.formatDuration(kdFileInfo.getVideoDuration() * 1000L, new SimpleDateFormat("mm:ss", Locale.CHINA)));
        } else {
            final String path = YzjRemoteUrlAssembler.assembleUrl(kdFileInfo.getFileId(), "w280");
            ImageLoader.loadImageOptionalFade(holder.itemView.getContext(), path, mediaImageView, R.drawable.files_picture_placeholder, false);
        }

        holder.setTag(R.id.item_gf_root, kdFileInfo);
        holder.setTag(R.id.gfMediaCheck, kdFileInfo);

        // The check icon passes its own view to toggleSelect, which casts it to ImageView to swap
        // the icon.
        holder.setOnClickListener(R.id.gfMediaCheck, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null) {
                    toggleSelect(isSelectMode, view, kdFileInfo);
                }
            }
        });
        // The tile click runs even in select mode and hands the captured isSelectMode to the
        // callback, which decides what to do.
        holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null) {
                    openMedia(isSelectMode, kdFileInfo, position);
                }
            }
        });
    }


    /**
     * 多选模式下切换选中状态
     */
    private void toggleSelect(boolean isSelectMode, View imageView, KdFileInfo kdFileInfo) {
        // Outside select mode this does nothing. Items with an empty message id are ignored. A
        // selected item is removed; a new one is refused with a toast once the map holds 10
        // entries, without posting the event. Example: with 10 selected, an eleventh is refused,
        // while deselecting one leaves 9 and posts GFEvent(102).
        if (isSelectMode) {
            if (!TextUtils.isEmpty(kdFileInfo.getMsgId())) {
                String key = kdFileInfo.getMsgId();
                HashMap<String, KdFileInfo> selectMap = getSelectedMap();
                if (selectMap.get(key) != null) {
                    selectMap.remove(key);
                    ((ImageView) imageView).setImageResource(R.drawable.common_select_uncheck);
                } else {
                    if (selectMap.size() >= 10) {
                        SafeToast.showShortToast(imageView.getContext(), R.string.gf_choose_at_most_10);
                        return;
                    }
                    selectMap.put(key, kdFileInfo);
                    ((ImageView) imageView).setImageResource(R.drawable.common_select_check);
                }
                EventBus.getDefault().post(new GFEvent(102));
            }
        }
    }

    private void openMedia(boolean isSelectMode, KdFileInfo kdFileInfo, int position) {
        // Unlike the file and folder rows, the current select-mode flag is passed along instead of
        // being handled here.
        callback.onFileActionDetail("imageAndVideo", isSelectMode, position, kdFileInfo);
    }

    private boolean isSelected(KdFileInfo kdFileInfo) {
        HashMap<String, KdFileInfo> selectMap = getSelectedMap();
        // Keys selection by message id, the same key as toggleSelect. An empty id always reads as
        // unselected.
        return !TextUtils.isEmpty(kdFileInfo.getMsgId()) && selectMap.get(kdFileInfo.getMsgId()) != null;
    }

    private void applyItemHeight(ViewHolder helper) {
        // The root view's layout params are changed and set back so that the new height takes
        // effect on a recycled row.
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        lp.height = itemHeights[0];
        helper.itemView.setLayoutParams(lp);
    }
}
