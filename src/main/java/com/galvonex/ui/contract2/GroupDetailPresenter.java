/*
 * Callbacks to display a group's info, its members with a list of hierarchy paths, a save success
 * and messages.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface GroupDetailPresenter {

	void showGroupInfo(Group group);

	void showMembers(List<PersonDetail> memberList, ArrayList<String> hierarchyPaths);

	void onSaveSuccess();

	void showMessage(String message);
}
