/*
 * Binds a league to its loaded enterprises in two final fields; the list is held as passed, so
 * later changes to it show here.
 */
package com.galvonex.ecosystem.data;

import java.util.List;

/**
 * A league with the enterprises loaded for it.
 */
public class LeagueEnterpriseWrapper {
    public final LeagueBean leagueBean;
    public final List<LeagueEnterpriseBean> enterpriseBeans;

    public LeagueEnterpriseWrapper(LeagueBean leagueBean, List<LeagueEnterpriseBean> enterpriseBeans) {
        this.leagueBean = leagueBean;
        this.enterpriseBeans = enterpriseBeans;
    }
}
