/*
 * Wraps a caller-supplied list of items as a set with the recent_emojis icon, no base URI and type
 * 0.
 */
package com.melvenix.android.data.set;

import com.melvenix.android.data.item.EmotionItem;
import com.alnedex.im.R;

import java.util.List;

public class RecentEmotionSet implements EmotionDataSet {
    private List<EmotionItem> items;
    public  RecentEmotionSet(List<EmotionItem> list){
        // The list is stored without copying, so the caller's later changes show through
        // getEmotions.
        items = list;
    }
    @Override
    public List<EmotionItem> getEmotions() {
        return items;
    }

    @Override
    public String getBaseUri() {
        return null;
    }

    @Override
    public int getIconResource() {
        return R.drawable.recent_emojis;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }
}
