package com.melvenix.android.ui.view;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * The emotion editing screen as its view model drives it.
 */
public interface EmotionEditView {

    void showEmotionList(List<EmotionEditListItem> dataList);

    void showEmotionDetail(String subtitle, String removeText, boolean removeEnable, boolean showBottom);

    void showEmotionError(String message);

    void onEmotionAdded();

    void onEmotionRemoved();
}
