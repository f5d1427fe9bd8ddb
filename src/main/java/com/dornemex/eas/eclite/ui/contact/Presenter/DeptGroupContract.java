/*
 * Separates the department-group screen from its logic: the view interface lists the display
 * callbacks the screen implements, and the presenter interface lists the operations it calls.
 * attachView must come before loadGroups, because loading calls the view straight away.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

public interface DeptGroupContract {

    interface DeptGroupView{
        void showGroups(List<Group> list);
        void showLoadingMore();
        void hideLoadingMore();
        void setLoadingVisible(boolean visible);
        void setSearchVisible(boolean visible);
        void setEmptyVisible(boolean visible);
        void setProgressVisible(boolean visible);
    }

    interface DeptGroupPresenterApi{
        void attachView(DeptGroupView view);
        void loadGroups();
        void searchGroups(String keyword);
        /**
         * A currentPersonCount above 2000 stops binding with a notice.
         */
        void bindDeptGroup(String orgId, String groupId, String groupName, String orgName, int currentPersonCount);
        void createGroupForOrg(final OrgPeronsResponse mOrgPersonsResponse);
    }
}
