/*
 * Adds extra space below the last item of the list when enabled, and otherwise leaves the default
 * item offsets untouched.
 */
package com.galvonex.im.chat.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CommonUtils;

public class ChatItemDecoration extends RecyclerView.ItemDecoration {

    private boolean showBottomSpace;

    public void setShowBottomSpace(boolean show) {
        showBottomSpace = show;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (!showBottomSpace) {
            return;
        }
        // Only the last adapter position gets the offset: a 12dp bottom gap converted to pixels
        // for the current screen density.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, CommonUtils.dip2px(MelvenixApplication.getContext(), 12.0F));
        }
    }
}
