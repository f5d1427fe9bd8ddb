/*
 * Gives a list that holds a single DefaultEmojiSet, built once with the provider; each call
 * returns that same fixed-size list.
 */
package com.melvenix.android.data.provider;

import com.melvenix.android.data.set.DefaultEmojiSet;
import com.melvenix.android.data.set.EmotionDataSet;

import java.util.Collections;
import java.util.List;

/**
 * The built-in emoji set.
 */
public class DefaultEmotionSetProvider implements EmotionSetProvider {
    private final List<EmotionDataSet> sets = Collections.<EmotionDataSet>singletonList(new DefaultEmojiSet());

    @Override
    public List<EmotionDataSet> getEmotionSets() {
        return sets;
    }
}
