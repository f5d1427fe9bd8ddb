/*
 * Binds the thumbnail strip. Each url becomes an item with its image, its 1-based page number, and
 * a background that uses the theme colour only for the selected position. Selection changes, from
 * taps or from selectPosition, repaint just the old and new items through a payload and tell the
 * select listener whether the user caused them. Every selection request also sends a reload
 * payload, which reloads the item's image only if its earlier load was marked as failed.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.flyco.roundview.RoundRelativeLayout;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;

import java.util.List;

class FileThumbAdapter extends CommonPayloadsAdapter<String> {

    private static final String TAG = "e";

    public interface OnSelectListener {

        void onSelectionChanged(int prev, int current, boolean fromUser);
    }

    private OnSelectListener listener;
    /**
     * The highlighted item. The constructor sets it to the caller's current page.
     */
    private int selectedPosition = 0;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    FileThumbAdapter(Context context, List<String> urlList, int currPosition) {
        super(context, R.layout.meeting_item_file, urlList);
        this.selectedPosition = currPosition;
        setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                updateSelection(position, true);
            }
        });
    }

    public void selectPosition(int position) {
        updateSelection(position, false);
    }

    /**
     * Trace: selected is 2 and the user taps 4, so prev becomes 2 and selected becomes 4. Items 2
     * and 4 rebind their backgrounds, the listener gets (2, 4, true), and item 4 then gets the
     * reload payload. Selecting 4 again skips straight to the reload payload with no listener
     * call.
     */
    private void updateSelection(int position, boolean fromUser) {
        if (position != selectedPosition) {
            int prev = selectedPosition;
            selectedPosition = position;
            // Both items need repainting: the old one loses the highlight and the new one gains
            // it.
            notifyItemChanged(prev, "PAYLOAD_SELECTED");
            notifyItemChanged(selectedPosition, "PAYLOAD_SELECTED");
            listener.onSelectionChanged(prev, position, fromUser);
        }
        // Sent even when the position is unchanged, so selecting an item can retry its failed
        // thumbnail.
        notifyItemChanged(position, "PAYLOAD_RELOAD");

    }

    @Override
    protected void convert(ViewHolder holder, String url, int position) {
        applyBackground(holder, url, position);
        loadImage(holder, url);
        holder.setText(R.id.meeting_item_file_tv_index, String.valueOf(position + 1));
    }


    @Override
    protected void convert(ViewHolder holder, String s, int position, List<Object> payloads) {
        // Partial bind. RecyclerView may deliver several payloads together, so each one is
        // handled. A selected payload repaints only the background; a reload payload reloads the
        // image only when the preview view carries the failure marker.
        for (Object payload : payloads) {
            if (TextUtils.equals("PAYLOAD_SELECTED", (String) payload)) {
                applyBackground(holder, s, position);
            } else if (TextUtils.equals("PAYLOAD_RELOAD", (String) payload) && TextUtils.equals(
                    "onLoadingFailed",
                    (String) holder.getView(R.id.meeting_item_file_iv_preview).getTag())) {
                loadImage(holder, s);
            }
        }
    }

    private void applyBackground(ViewHolder holder, String url, int position) {
        final RoundRelativeLayout root = holder.getView(R.id.meeting_item_file_container);
        // The theme colour marks the selected position; every other item gets a transparent
        // background.
        root.getDelegate()
                .setBackgroundColor(ContextCompat.getColor(getContext(),
                        selectedPosition == position ? R.color.meeting_theme
                                : android.R.color.transparent));
    }

    private void loadImage(final ViewHolder holder, String url) {
        Log.d(TAG, "loadImage: " + url);
        ImageLoader.loadWithListener(getContext(), url,
                (ImageView) holder.getView(R.id.meeting_item_file_iv_preview),
                R.drawable.meeting_file_downloading,
                R.drawable.meeting_file_fail,
                new ImageLoadListener.SimpleImageLoadListener() {

                    @Override
                    public void onLoadingFailed(String s, View view) {
                        super.onLoadingFailed(s, view);
                        // Records the failure marker on the preview view, which the reload payload
                        // check reads.
                        holder.setTag(R.id.meeting_item_file_iv_preview, "onLoadingFailed");
                    }
                });
    }
}
