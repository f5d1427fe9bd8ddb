package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.data.SpaceSelectionItem;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.one.space.SpaceNoPartnerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the ecosystem lists. Each row is tied to the space or league it lies under,
 * so its tag is looked up in that one's store; sections are headed by a title row and ordered by
 * itemSort.
 */
public final class EcoItemFactory {

    private EcoItemFactory() {
    }

    private static void addSection(List<AbsSpaceItemView> rows, String title, int sort,
                                   List<? extends AbsSpaceItemView> items, String ancestralId) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (title != null) {
            SpaceTitleData titleData = SpaceTitleData.createOnlyTitle(title);
            titleData.itemSort = sort;
            rows.add(titleData);
        }
        for (AbsSpaceItemView item : items) {
            item.setAncestralId(ancestralId);
            item.itemSort = sort + 1;
            rows.add(item);
        }
    }

    /**
     * A space's role groups, then a row for its partners outside every role group when it has any.
     */
    public static List<AbsSpaceItemView> createSpaceItems(SpaceBean space) {
        List<AbsSpaceItemView> rows = new ArrayList<>();
        SpaceBean.RoleGroupInfoBean info = space.getRoleGroupInfo();
        if (info != null) {
            addSection(rows, null, 0, info.getRoleGroups(), space.getId());
            if (info.getNoRoleGroupPartnerCount() > 0) {
                rows.add(new SpaceNoPartnerData(info.getNoRoleGroupPartnerCount(), space.getId()));
            }
        }
        return rows;
    }

    /**
     * The child role groups and the partners of one role group, each under its title.
     */
    public static List<AbsSpaceItemView> createSpaceItems(SpaceSelectionItem item) {
        List<AbsSpaceItemView> rows = new ArrayList<>();
        List<RoleGroupsBean> roleGroups = item.roleGroups;
        List<PartnerBean> partners = item.partners;
        addSection(rows, "角色群组", 1, roleGroups, item.spaceId);
        addSection(rows, "伙伴", 3, partners, item.spaceId);
        return rows;
    }

    public static List<AbsSpaceItemView> createLeagueEnterpriseItems(String leagueId, List<LeagueEnterpriseBean> enterprises) {
        List<AbsSpaceItemView> rows = new ArrayList<>();
        addSection(rows, null, 0, enterprises, leagueId);
        return rows;
    }

    /**
     * The sub-organisations, then the people of one organisation, each under its title.
     */
    public static List<AbsSpaceItemView> createOrgItems(EcoOrgWrapper wrapper) {
        List<AbsSpaceItemView> rows = new ArrayList<>();
        List<EcoOrgInfo> orgs = wrapper.orgs;
        List<EcoUser> users = wrapper.users;
        addSection(rows, "部门", 1, orgs, wrapper.ancestralId);
        addSection(rows, "成员", 3, users, wrapper.ancestralId);
        return rows;
    }
}
