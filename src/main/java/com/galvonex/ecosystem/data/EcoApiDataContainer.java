/*
 * Holds two lists of entries, one for ecosystem spaces and one for leagues, each entry naming one
 * id plus an all flag or sets of member ids. The container takes both lists at construction, and
 * isEmpty reports whether neither holds anything. Each nested entry has a short constructor for
 * the id and flag alone and a full one that also takes the id sets.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.request.IProguardKeeper;

import java.util.List;
import java.util.Set;

public class EcoApiDataContainer implements IProguardKeeper {
    private List<SpaceApiData> ecosphere;
    private List<LeagueApiData> league;

    public EcoApiDataContainer(List<SpaceApiData> ecosphere, List<LeagueApiData> league) {
        this.ecosphere = ecosphere;
        this.league = league;
    }

    /**
     * True only when both lists are empty according to CollectionUtils2.isEmpty; one non-empty
     * list is enough to make it false.
     */
    public boolean isEmpty() {
        return CollectionUtils2.isEmpty(ecosphere) && CollectionUtils2.isEmpty(league);
    }

    /**
     * 生态伙伴
     */
    public static class SpaceApiData implements IProguardKeeper {
        // 当前数据对应的生态圈id
        String spaceId;

        boolean isAll;

        // 是否是未匹配角色群组
        boolean isNoRoleGroup;

        // 角色群组的id列表
        Set<String> roleGroupIds;

        // 伙伴的id列表
        Set<String> partnerIds;

        // 组织的id列表
        Set<String> orgIds;

        /**
         * Leaves isNoRoleGroup false and all three id sets null.
         */
        public SpaceApiData(String spaceId, boolean isAll) {
            this.spaceId = spaceId;
            this.isAll = isAll;
        }

        public SpaceApiData(String spaceId, boolean isAll, boolean isNoRoleGroup, Set<String> roleGroupIds,
                            Set<String> partnerIds, Set<String> orgIds) {
            this.spaceId = spaceId;
            this.isAll = isAll;
            this.isNoRoleGroup = isNoRoleGroup;
            this.roleGroupIds = roleGroupIds;
            this.partnerIds = partnerIds;
            this.orgIds = orgIds;
        }

    }

    /**
     * 生态同盟
     */
    public static class LeagueApiData implements IProguardKeeper {
        // 当前数据对应的生态同盟id
        String leagueId;

        boolean isAll;

        // 生态同盟的组织id列表
        Set<String> organizationIds;

        // 生态同盟的生态同盟id列表
        Set<String> leagueOrgIds;

        /**
         * Leaves both id sets null.
         */
        public LeagueApiData(String leagueId, boolean isAll) {
            this.leagueId = leagueId;
            this.isAll = isAll;
        }

        public LeagueApiData(String leagueId, boolean isAll, Set<String> organizationIds, Set<String> leagueOrgIds) {
            this.leagueId = leagueId;
            this.isAll = isAll;
            this.organizationIds = organizationIds;
            this.leagueOrgIds = leagueOrgIds;
        }
    }
}
