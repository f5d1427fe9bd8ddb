/*
 * Orders BaseConfigInfo objects by ascending rank for Collections.sort; as a raw Comparator, it
 * throws ClassCastException when given any other type.
 */
package com.galvonex.ui.activity.focuspush.comparator;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.Comparator;

public class RankComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByRank((BaseConfigInfo) o1, (BaseConfigInfo) o2);
    }

    public int compareByRank(BaseConfigInfo config1, BaseConfigInfo config2) {
        // Boxed compareTo keeps the result correct for any int ranks, where subtracting them could
        // overflow.
        return Integer.valueOf(config1.getRank()).compareTo(Integer.valueOf(config2.getRank()));
    }
}
