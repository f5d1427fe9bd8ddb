/*
 * Role group item in an ecosystem space, with counts of its children and partners and the owning
 * space id, set through setAncestralId and used to build its tag data.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * Description: 角色群组数据
 */
public class RoleGroupsBean extends AbsSpaceItemView {

    /**
     * 角色群组下的子级数量
     */
    private int childCount;

    /**
     * 角色群组下的伙伴数量
     */
    private int partnerCount;

    // 生态圈的id
    private String spaceId;

    private EcoTagData ecoTagData;

    public String getSpaceId() {
        return spaceId;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setPartnerCount(int partnerCount) {
        this.partnerCount = partnerCount;
    }

    public int getPartnerCount() {
        return partnerCount;
    }

    @Override
    public void setAncestralId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        // Created only on the first call from the space id held at that moment, then returned
        // unchanged.
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofRoleGroup(spaceId, this);
        }
        return ecoTagData;
    }
}
