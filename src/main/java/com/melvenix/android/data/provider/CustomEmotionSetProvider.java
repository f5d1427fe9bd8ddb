/*
 * Gives a list that holds a single CustomEmotionSet, built when the provider is made; every call
 * returns that same list.
 */
package com.melvenix.android.data.provider;

import com.melvenix.android.data.set.CustomEmotionSet;
import com.melvenix.android.data.set.EmotionDataSet;

import java.util.Collections;
import java.util.List;

/**
 * The user's own emoticons, as one set.
 */
public class CustomEmotionSetProvider implements EmotionSetProvider {
    /**
     * singletonList is fixed-size, so callers cannot add or remove sets through it.
     */
    private final List<EmotionDataSet> sets = Collections.<EmotionDataSet>singletonList(new CustomEmotionSet());

    @Override
    public List<EmotionDataSet> getEmotionSets() {
        return sets;
    }
}
