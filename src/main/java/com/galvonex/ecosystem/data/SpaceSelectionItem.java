/*
 * Plain mutable entry for the space filter, holding display texts, space and role group ids, a
 * selected flag and child lists.
 */
package com.galvonex.ecosystem.data;

import java.util.List;

/**
 * 生态圈筛选器条目
 */

public class SpaceSelectionItem {

    public String title;

    public String subtitle;

    public String spaceId;

    public String roleGroupId;

    /**
     * 是否选中
     */
    public boolean isSelected;

    /**
     * 角色群组列表
     */
    public List<RoleGroupsBean> roleGroups;

    /**
     * 伙伴列表
     */
    public List<PartnerBean> partners;
}
