/*
 * Pairs an emotion item with its base URL and an integer view type.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.item.EmotionItem;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class EmotionGifWrapper {
    private int mViewType;
    private String mBaseUrl;
    private EmotionItem mEmotionDataItem;
}
