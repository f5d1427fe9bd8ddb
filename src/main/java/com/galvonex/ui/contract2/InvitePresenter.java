/*
 * Callbacks to display company role tags and the members of a role.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public interface InvitePresenter {

    void showRoleTags(List<CompanyRoleTagInfo> extFriendTagInfoLst);

    void showRoleMembers(List<PersonDetail> personDetails);
}
