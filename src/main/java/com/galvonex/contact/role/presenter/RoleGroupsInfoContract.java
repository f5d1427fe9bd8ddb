/*
 * Declares the contract for browsing the roles of one role group: the presenter loads, filters and
 * selects roles, and the view shows the list and the current selection.
 */
package com.galvonex.contact.role.presenter;

import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public class RoleGroupsInfoContract {
    public interface View2 {
        void showRoles(List<RoleInfo> roleList);

        /**
         * The shown presenter always passes the whole selection here, not just the change.
         */
        void showSelectedRoles(List<RoleInfo> selectedRoles);

        void showSearchEmpty(boolean show);

        void showLoading(boolean show);
    }

    public interface Presenter {
        void setView(View2 view);

        void loadRolesByGroup(String appId, String roleGroupId);

        void setMultiChoice(boolean multiChoice);

        void toggleRole(RoleInfo role);

        void selectAll(boolean selected);

        void filterRoles(String filter);

        void setExcludedRoles(List<RoleInfo> list);

        void selectRoles(List<RoleInfo> list);
    }
}
