/*
 * Ecosystem space item recording a partner id, a user type and optional role group info, which
 * pairs a list of role groups with a count of partners outside any group. Its tag data comes from
 * the item itself, not from an ancestral id.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class SpaceBean extends AbsSpaceItemView {

    private String partnerId;

    /**
     * Defaults to 1, so isMainEnterprise is true until setUserType stores another value.
     */
    private int userType = 1;

    private RoleGroupInfoBean roleGroupInfo;

    private EcoTagData ecoTagData;

    public SpaceBean() {
        // Both constructors reset the inherited itemSort to 0.
        itemSort = 0;
    }

    public SpaceBean(String id) {
        super(id);
        itemSort = 0;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isMainEnterprise() {
        return userType == 1;
    }


    /**
     * Left empty: a space keeps no parent id, and getEcoTagData does not use one.
     */
    @Override
    public void setAncestralId(String ancestralId) {

    }


    public RoleGroupInfoBean getRoleGroupInfo() {
        return roleGroupInfo;
    }

    public void setRoleGroupInfo(RoleGroupInfoBean roleGroupInfo) {
        this.roleGroupInfo = roleGroupInfo;
    }

    @Override
    public EcoTagData getEcoTagData() {
        if (ecoTagData == null) {
            // Built once from this object and cached.
            ecoTagData = EcoTagData.ofView(this);
        }
        return ecoTagData;
    }

    public static class RoleGroupInfoBean implements IProguardKeeper {
        /**
         * Partners that belong to no role group, counted apart from the roleGroups list.
         */
        private int noRoleGroupPartnerCount;
        private List<RoleGroupsBean> roleGroups;

        public int getNoRoleGroupPartnerCount() {
            return noRoleGroupPartnerCount;
        }

        public void setNoRoleGroupPartnerCount(int noRoleGroupPartnerCount) {
            this.noRoleGroupPartnerCount = noRoleGroupPartnerCount;
        }

        public List<RoleGroupsBean> getRoleGroups() {
            return roleGroups;
        }

        public void setRoleGroups(List<RoleGroupsBean> roleGroups) {
            this.roleGroups = roleGroups;
        }
    }
}
