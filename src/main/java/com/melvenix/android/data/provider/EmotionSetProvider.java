package com.melvenix.android.data.provider;

import com.melvenix.android.data.set.EmotionDataSet;

import java.util.List;

/**
 * A source of emotion sets for the emotion panel (EmotionDataManager).
 */
public interface EmotionSetProvider {
    List<EmotionDataSet> getEmotionSets();
}
