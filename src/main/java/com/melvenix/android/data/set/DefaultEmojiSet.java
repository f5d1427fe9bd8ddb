/*
 * Builds the built-in emoji list from parallel arrays in EmojiAliasTable on the first getEmotions
 * call, then returns the same list.
 */
package com.melvenix.android.data.set;

import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.item.TextItem;
import com.alnedex.im.R;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.List;

public class DefaultEmojiSet implements EmotionDataSet {
    private List<EmotionItem> items = new ArrayList<EmotionItem>();

    @Override
    public List<EmotionItem> getEmotions() {
        // A non-empty list means it is already built; if the table were empty, each call would
        // rerun the loop and add nothing.
        if(items.size() > 0) {
            return items;
        }
        // The loop length comes from the resource id array, so emojiNames and expressionNames must
        // be at least as long.
        int len = EmojiAliasTable.oppoEmojiResIds.length;
        for(int i = 0; i < len; i++) {
            String name = EmojiAliasTable.emojiNames[i];
            // A name found as a key in emojiCodeToName is replaced by its mapped value; other
            // names are kept.
            if(EmojiAliasTable.emojiCodeToName.containsKey(name)) {
                name = EmojiAliasTable.emojiCodeToName.get(name);
            }
            items.add(new TextItem(EmojiAliasTable.oppoEmojiResIds[i],name,EmojiAliasTable.expressionNames[i]));
        }
        return items;
    }

    @Override
    public String getBaseUri() {
        return null;
    }

    @Override
    public int getIconResource() {
        return R.drawable.emotion_tap_default_tt;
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
