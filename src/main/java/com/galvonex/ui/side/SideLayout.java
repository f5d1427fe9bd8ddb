/*
 * Combines a SideBar with a hint label and, once bound, a RecyclerView. Selecting a label shows it
 * in the hint and scrolls the list to the position returned by the PositionProvider. The bar and
 * hint come from an inflated merge layout, and lifting the touch hides the hint again.
 */
package com.galvonex.ui.side;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.galvonex.common.emoticon.ResourceIds;

public class SideLayout extends RelativeLayout {

    private SideBar sideBar;
    private RoundTextView hintView;
    private RecyclerView recyclerView;
    private PositionProvider positionProvider;

    public SideLayout(Context context) {
        super(context);
        init(context);
    }

    public SideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this layout attaches the bar and hint directly as its children.
        View.inflate(context, ResourceIds.Layout2.corefoundation_merge_side, this);
        sideBar = findViewById(ResourceIds.Id.corefoundation_side_sb);
        hintView = findViewById(ResourceIds.Id.corefoundation_side_tv);
        sideBar.setOnStrSelectCallBack(new SideLayoutListener());
    }

    public void setDataResource(String[] data) {
        sideBar.setDataResource(data);
    }

    public void bindRecyclerView(RecyclerView recyclerView, PositionProvider position) {
        this.recyclerView = recyclerView;
        // Until this is called, selections only update the hint and scroll nothing.
        this.positionProvider = position;
    }


    private class SideLayoutListener implements SideBarCallback {

        @Override
        public void onSelect(int index, String str) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(str);
            if (positionProvider == null || recyclerView.getAdapter() == null) {
                return;
            }
            int position = positionProvider.getPosition(index, str);
            // Positions outside 0 to itemCount - 1 are ignored; a negative result, for example,
            // leaves the list where it is.
            if (position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A LinearLayoutManager scrolls the item to the very top with zero offset; other
            // managers fall back to scrollToPosition.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }

        @Override
        public void onCancel() {
            hintView.setVisibility(View.GONE);
        }
    }
}
