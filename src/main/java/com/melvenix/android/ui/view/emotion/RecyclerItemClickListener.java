package com.melvenix.android.ui.view.emotion;

import android.view.View;

/**
 * Click callbacks for the items of a RecyclerView.
 */
public interface RecyclerItemClickListener {

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
