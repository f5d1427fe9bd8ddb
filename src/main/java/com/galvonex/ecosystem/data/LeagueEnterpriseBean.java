/*
 * League enterprise item carrying an enterprise id, a share number and the id of its league, from
 * which its tag data is built on first request.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * Description: 生态同盟企业数据
 */
public class LeagueEnterpriseBean extends AbsSpaceItemView {

    private String eid;
    private int shareNumber;
    private EcoTagData ecoTagData;
    private String leagueId;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    @Override
    public void setAncestralId(String leagueId) {
        this.leagueId = leagueId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        // Created on the first call and then reused, so the league id stored before that call is
        // the one it keeps.
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofLeagueEnterprise(leagueId, this);
        }
        return ecoTagData;
    }
}
