/*
 * Binds each slide preview image URL to one list row: it highlights the row whose position equals
 * selectedPosition, shows a page number and loads the image through ImageLoader with the small
 * download and reload drawables. A failed load leaves a string tag on the ImageView. A row click
 * first reports the position to the listener, then retries the load only if that tag is present.
 * setSelectedPosition is the only way to move the highlight, since it redraws every row.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.AppContext;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.audio.VoiceMeetingResources;

import java.util.List;

/**
 * 说明：ppt预览图列表适配器
 */
public class PPTPicAdapter extends CommonAdapter<String> {

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnPicClickListener listener;

    public PPTPicAdapter(Context context, List<String> datats) {
        super(context, VoiceMeetingResources.Layouts.meeting_ppt_pic_item, datats);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so that the old highlighted row is drawn again without its background.
        notifyDataSetChanged();
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final ViewHolder holder, final String item, final int position) {
        // The other rows get an explicit transparent background because recycled row views would
        // otherwise keep a highlight from an earlier binding.
        if (position == selectedPosition) {
            holder.setBackgroundRes(VoiceMeetingResources.Ids.ll_ppt_pic_bg, VoiceMeetingResources.Drawables.shape_ppt_pic_bg);
        } else {
            holder.setBackgroundRes(VoiceMeetingResources.Ids.ll_ppt_pic_bg, VoiceMeetingResources.Colors.transparent);
        }

        // Pages are numbered from 1, so position 0 shows "1".
        holder.setText(VoiceMeetingResources.Ids.tv_ppt_index, "" + (position + 1));

        final ImageView imageView = (ImageView) holder.getView(VoiceMeetingResources.Ids.iv_ppt_pic);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.loadWithListener(AppContext.getApplication(), item, imageView,
                VoiceMeetingResources.Drawables.ppt_small_download, VoiceMeetingResources.Drawables.ppt_small_reload,
                new ImageLoadListener() {
                    // This literal is the only failure marker, and onClick compares against the
                    // same string, so both must stay identical.
                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        // 设置tag，点击按钮时重新下载
                        imageView.setTag("onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });

        holder.setOnClickListener(VoiceMeetingResources.Ids.ll_ppt_pic_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicClick(position);
                }

                // The tag is cleared before the retry, so a second click while the retry is still
                // loading does not start another load; a new failure sets the tag again.
                if ("onLoadingFailed".equals(imageView.getTag())) {
                    // 下载失败时，点击重新下载
                    imageView.setTag(null);
                    // The retry uses the larger ppt_download and ppt_reload drawables instead of
                    // the small ones used on first bind.
                    ImageLoader.loadWithListener(AppContext.getApplication(), item, imageView,
                            VoiceMeetingResources.Drawables.ppt_download, VoiceMeetingResources.Drawables.ppt_reload,
                            new ImageLoadListener() {
                                @Override
                                public void onLoadingFailed(String imageUri, View view) {
                                    // 设置tag，点击按钮时重新下载
                                    imageView.setTag("onLoadingFailed");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }
                            });
                }
            }
        });
    }

    /**
     * index is the 0-based adapter position of the clicked row, not the 1-based number shown.
     */
    public interface OnPicClickListener {

        void onPicClick(int index);
    }

}
