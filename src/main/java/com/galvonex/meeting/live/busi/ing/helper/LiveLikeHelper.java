/*
 * Picks one of ten like phrases from string resources. The phrases are loaded into a static map on
 * first use and reused after that.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import androidx.collection.LongSparseArray;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.live.LiveResources;

/**
 * 点赞文字
 */
public class LiveLikeHelper {
    private static LongSparseArray<String> likeTexts;

    public static String nextLikeText() {
        // The key is the current time in milliseconds modulo 10, which always lies between 0 and
        // 9, so every key is present; for example, 1234567 ms selects the phrase stored under 7.
        // Calls within the same millisecond return the same phrase.
        return getLikeTexts().get(System.currentTimeMillis() % 10);
    }

    private static LongSparseArray<String> getLikeTexts() {
        // Built on the first call, so resources are read only when a like phrase is first needed.
        if (likeTexts == null) {
            likeTexts = new LongSparseArray<>();
            likeTexts.put(0, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_0));
            likeTexts.put(1, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_1));
            likeTexts.put(2, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_2));
            likeTexts.put(3, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_3));
            likeTexts.put(4, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_4));
            likeTexts.put(5, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_5));
            likeTexts.put(6, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_6));
            likeTexts.put(7, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_7));
            likeTexts.put(8, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_8));
            likeTexts.put(9, ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_like_9));
        }
        return likeTexts;
    }

}
