/*
 * Group of emotion items plus its base URI, icon resource or URL, and type.
 */
package com.melvenix.android.data.set;

import com.melvenix.android.data.item.EmotionItem;

import java.util.List;

public interface EmotionDataSet {
    List<EmotionItem> getEmotions();
    
    String getBaseUri();

    int getIconResource();

    String getIconUrl();

    int getType();
}
