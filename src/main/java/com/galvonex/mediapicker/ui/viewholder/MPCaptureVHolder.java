/*
 * Grid cell for the capture entry: it binds no media, reports clicks on its root layout to the
 * folder listener with a null item and its adapter position, and resizes that root to the
 * requested thumbnail size.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.MediaFolderListener;

public class MPCaptureVHolder extends BaseMpVHolder {

    private View rootView;

    private MediaFolderListener listener;

    @Override
    void onBindItem(Object itemData) {
        bindMedia((BMediaFile) itemData);
    }

    public MPCaptureVHolder(View itemView, MediaFolderListener listener) {
        super(itemView);
        this.listener = listener;

        rootView = itemView.findViewById(R.id.rootLayout);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == rootView) {
            if(listener != null) {
                // The capture tile carries no media item, so null is passed where the other cells
                // pass a BMediaFile.
                listener.onMediaClick(null,getAdapterPosition(), v);
            }
        }
    }
    void bindMedia(BMediaFile data) {

    }

    @Override
    public void setThumbSize(int[] size) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        rootView.setLayoutParams(lp);
    }
}
