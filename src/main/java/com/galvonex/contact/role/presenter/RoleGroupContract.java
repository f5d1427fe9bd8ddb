/*
 * Declares the contract between the role-group screen and its presenter. The presenter loads
 * groups, searches roles and fetches persons, and reports each result through the matching View2
 * callback.
 */
package com.galvonex.contact.role.presenter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleBinding;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.RoleTagItem;

import java.util.List;

public class RoleGroupContract {
    public interface View2 {
        void showGroupRoles(List<RoleBinding> list, List<RoleTagGroup> tagGroups);

        void showSearchRoles(List<RoleInfo> infoList, List<RoleTagItem> items);

        void showGroupEmpty(boolean show);

        void showSearchEmpty(boolean show);

        void showLoading(boolean show);

        /**
         * Receives the persons looked up by id through loadPersonDetails.
         */
        void showPersons(List<PersonDetail> personList);
    }

    public interface Presenter {
        void setView(View2 view);

        void loadRoleGroups(String appId);

        void searchRoles(String keyword, String appId);

        void loadPersonDetails(List<String> personIds);
    }
}
