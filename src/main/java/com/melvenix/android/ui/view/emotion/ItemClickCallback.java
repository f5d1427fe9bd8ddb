package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.item.EmotionItem;

/**
 * Told when an emotion in a panel page is tapped: its view type, its index in the page and the item.
 */
public interface ItemClickCallback {

    void onItemClick(View view, int type, int index, EmotionItem item);
}
