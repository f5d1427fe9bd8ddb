/*
 * Organization item whose type marks a space (1) or a league (2), with tag data built lazily from
 * the ancestral id.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

public class EcoOrgInfo extends AbsSpaceItemView {

    public static final int ORG_TYPE_SPACE = 1;
    public static final int ORG_TYPE_LEAGUE = 2;
    // 组织性质 1空间 2生态同盟
    private int orgType;
    private EcoTagData ecoTagData;
    private String ancestralId;

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    @Override
    public void setAncestralId(String ancestralId) {
        this.ancestralId = ancestralId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        // Built once and cached, so setAncestralId must be called first; a later id change does
        // not reach the cached tag.
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofOrg(ancestralId, this);
        }
        return ecoTagData;
    }

}
