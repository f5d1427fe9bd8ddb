package com.galvonex.mediapicker.listener;

import android.view.View;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;

/**
 * Taps on the tiles of the media grid: a tap on the tile itself (null for the capture tile) and a
 * tap on its check mark.
 */
public interface MediaFolderListener {

    void onMediaClick(BMediaFile data, int position, View view);

    void onMediaSelectClick(BMediaFile data, int position, View view, BaseMpVHolder<BMediaFile> holder);
}
