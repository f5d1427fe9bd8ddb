/*
 * Partner item in an ecosystem space, holding the partner name, its user count and the owning
 * space id, which setAncestralId stores and getEcoTagData uses.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * Description: 生态圈 伙伴 数据
 */
public class PartnerBean extends AbsSpaceItemView {
    // 伙伴名称
    private String partnerName;

    // 这个伙伴的userCount
    private int userCount ;

    // 生态圈的id
    private String spaceId;

    private EcoTagData ecoTagData;

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    @Override
    public void setAncestralId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        // Built from spaceId and cached; calling setAncestralId after the first call leaves the
        // tag tied to the earlier id, which may be null.
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofPartner(spaceId, this);
        }
        return ecoTagData;
    }
}
