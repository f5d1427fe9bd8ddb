/*
 * Row model for a space's no-partner entry. It holds the count shown on the row and the space id
 * used to find the row's tag in EcoTagStore.
 */
package com.galvonex.ecosystem.ui.one.space;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

public class SpaceNoPartnerData extends AbsSpaceItemView {

    private int count;
    private String spaceId;

    public SpaceNoPartnerData(int count, String spaceId) {
        this.count = count;
        this.spaceId = spaceId;
    }

    public int getCount() {
        return count;
    }

    public String getSpaceId() {
        return spaceId;
    }

    /**
     * The ancestral id replaces the space id, so later tag lookups for this row use it.
     */
    @Override
    public void setAncestralId(String ancestralId) {
        spaceId = ancestralId;
    }

    /**
     * Returns null because this row's selection is kept in the store's no-partner tag, not in a
     * tag object.
     */
    @Override
    public EcoTagData getEcoTagData() {
        return null;
    }
}
