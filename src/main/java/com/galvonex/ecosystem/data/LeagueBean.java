package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * An ecosystem league, listed after the spaces.
 */
public class LeagueBean extends AbsSpaceItemView {
    private EcoTagData ecoTagData;

    public LeagueBean() {
        itemSort = 1;
    }

    public LeagueBean(String id) {
        super(id);
        itemSort = 1;
    }

    /**
     * A league is a top-level row and has no ancestor.
     */
    @Override
    public void setAncestralId(String ancestralId) {
    }

    @Override
    public EcoTagData getEcoTagData() {
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofView(this);
        }
        return ecoTagData;
    }
}
