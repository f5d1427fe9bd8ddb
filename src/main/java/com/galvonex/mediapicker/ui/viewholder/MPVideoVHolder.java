/*
 * Binds one video cell of a media picker grid by loading a thumbnail from the file path, showing
 * the clip length and drawing a selection marker. A tap on the whole cell and a tap on the select
 * area both go to the MediaFolderListener, along with the item stored as a view tag and the
 * adapter position. For select taps the holder passes itself, so the listener can call
 * updateCheckState back on it.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.DateUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.listener.MediaFolderListener;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;

public class MPVideoVHolder extends BaseMpVHolder {
    public ImageView thumbView;
    public ImageView checkIcon;
    public View selectLayout,rootLayout;
    public TextView checkText;
    public TextView durationText;

    @Override
    void onBindItem(Object itemData) {
        // A ClassCastException is thrown if the item is not a BMediaFile, and bindMedia then also
        // needs it to be a VideoFile.
        bindMedia((BMediaFile) itemData);
    }

    private MediaFolderListener listener;

    public MPVideoVHolder(View itemView, MediaFolderListener listener) {
        super(itemView);
        this.listener = listener;
        thumbView = itemView.findViewById(R.id.ivPic);
        checkIcon = itemView.findViewById(R.id.ivCheck);
        rootLayout = itemView.findViewById(R.id.rootLayout);
        selectLayout = itemView.findViewById(R.id.rlSelect);
        checkText = itemView.findViewById(R.id.tvCheck);
        durationText = itemView.findViewById(R.id.tvDuration);


        // Both areas share onClick, which tells them apart by comparing the view's identity.
        selectLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // This class never writes this tag, so data is whatever the binding side stored there,
            // or null if nothing was stored.
            BMediaFile data = (BMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if(v == rootLayout) {
                listener.onMediaClick(data,getAdapterPosition(), v);
            } else if(v == selectLayout) {

                // Passing this lets the listener update the marker on this same holder.
                listener.onMediaSelectClick(data,getAdapterPosition(), v, this);
            }
        }
    }

    @Override
    public void updateCheckState(boolean isSingle,boolean selected, int pos) {
        // Single mode shows only the icon. Multi mode also shows pos as text in checkText, with a
        // checked background when selected, or empty text with an unchecked background when not.
        if(isSingle) {
            checkText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            final int resId = selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
            checkIcon.setImageResource(resId);
        }else {
            if(selected) {
                checkText.setText(String.valueOf(pos));
                checkText.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
                checkIcon.setImageResource(R.drawable.common_select_check);
            }else {
                checkText.setText("");
                checkText.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        }

    }

    @Override
    public void setThumbSize(int[] size) {
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        // size[0] is the width and size[1] the height, so the array needs at least two entries.
        lp.width = size[0];
        lp.height = size[1];
        rootLayout.setLayoutParams(lp);
    }

    void bindMedia(BMediaFile data) {
        // getDuration is passed to formatMillis with an mm:ss pattern that has no hour field, so
        // whole hours are prefixed separately.
        final long dura = ((VideoFile) data).getDuration();
        final String minSec = DateUtils.formatMillis(dura,new SimpleDateFormat("mm:ss"));
        // Clips of one hour or more get the whole hours in front of the mm:ss text; for example,
        // 3,725,000 ms gives the prefix 1.
        durationText.setText(dura >= 3600000L ? (dura / 3600000L) + ":" + minSec : minSec);
        final String filePath = data.getPath();
          // The thumbnail is loaded from a file Uri built from the path, and the two drawables are
          // passed as fallback images.
          ImageLoader.loadUriImage(itemView.getContext(), FileUriUtils.fromFile(new File(filePath)), thumbView, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
    }
}
