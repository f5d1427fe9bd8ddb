package com.melvenix.android.ui.view.emotion;

import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.set.EmotionDataSet;

import java.util.List;

/**
 * One page of an emotion panel: the items it shows and the data set they come from.
 */
public class EmotionPage {

    private List<EmotionItem> emotionItems;
    private EmotionDataSet dataSet;

    public List<EmotionItem> getEmotionItems() {
        return emotionItems;
    }

    public void setEmotionItems(List<EmotionItem> emotionItems) {
        this.emotionItems = emotionItems;
    }

    public EmotionDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(EmotionDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
